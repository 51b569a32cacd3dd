/*
 * Groups Parcelable value types carrying heads-up display data: spoken prompts, guidance state,
 * GPS fixes, speed cameras, junction-view switches, lane lists and service areas. Each type pairs
 * a CREATOR and a Parcel-reading constructor with writeToParcel. The constructor reads fields in
 * exactly the order writeToParcel writes them, so a field added on one side must be added on the
 * other at the same position. None carries file descriptors, so describeContents returns 0
 * throughout.
 */
package com.belbetra.nv.guide;

import android.os.Parcel;
import android.os.Parcelable;

public class CldHudModel {

	public static class HudTTS implements Parcelable {
		/**
		 * Stays -1 when the sender never set a type.
		 */
		public int type = -1;
		public String voiceText;

		/**
		 * newArray only allocates the array; its elements start null.
		 */
		public static final Parcelable.Creator<HudTTS> CREATOR = new Parcelable.Creator<HudTTS>() {
			public HudTTS createFromParcel(Parcel in) {
				return new HudTTS(in);
			}

			public HudTTS[] newArray(int size) {
				return new HudTTS[size];
			}
		};

		public HudTTS() {

		}

		public HudTTS(Parcel in) {
			type = in.readInt();
			voiceText = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(type);
			dest.writeString(voiceText);
		}
	}

	public static class HudGuide implements Parcelable {
		public int distance;
		public int remDistance;
		public int remTime;
		public String roadName;
		public int speed;
		public int time;
		public short direction;
		public short angle;
		public byte roadDescType;
		/**
		 * readByteArray fills this existing 15-byte array and requires the parcel to hold an array
		 * of the same length. Replacing it with an array of a different length before sending
		 * makes the receiving side throw.
		 */
		public byte[] reserver = new byte[15];
		public int roadType;

		public static final Parcelable.Creator<HudGuide> CREATOR = new Parcelable.Creator<HudGuide>() {
			public HudGuide createFromParcel(Parcel in) {
				return new HudGuide(in);
			}

			public HudGuide[] newArray(int size) {
				return new HudGuide[size];
			}
		};

		public HudGuide() {

		}

		public HudGuide(Parcel in) {
			distance = in.readInt();
			remDistance = in.readInt();
			remTime = in.readInt();
			roadName = in.readString();
			speed = in.readInt();
			time = in.readInt();
			// direction and angle are written as ints and narrowed back to short here, so any
			// value outside the short range loses its high bits.
			direction = (short) in.readInt();
			angle = (short) in.readInt();
			roadDescType = in.readByte();
			in.readByteArray(reserver);
			roadType = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(distance);
			dest.writeInt(remDistance);
			dest.writeInt(remTime);
			dest.writeString(roadName);
			dest.writeInt(speed);
			dest.writeInt(time);
			dest.writeInt(direction);
			dest.writeInt(angle);
			dest.writeByte(roadDescType);
			dest.writeByteArray(reserver);
			dest.writeInt(roadType);
		}
	}

	public static class HudGps implements Parcelable {
		public int x;
		public int y;
		public int z;
		public int course;
		public int speed;
		public int time;
		public int satalitenum;
		public int date;

		public static final Parcelable.Creator<HudGps> CREATOR = new Parcelable.Creator<HudGps>() {
			public HudGps createFromParcel(Parcel in) {
				return new HudGps(in);
			}

			public HudGps[] newArray(int size) {
				return new HudGps[size];
			}
		};

		public HudGps() {

		}

		public HudGps(Parcel in) {
			x = in.readInt();
			y = in.readInt();
			z = in.readInt();
			// Speed is read before course, matching the write order even though the fields are
			// declared the other way round.
			speed = in.readInt();
			course = in.readInt();
			time = in.readInt();
			satalitenum = in.readInt();
			date = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(x);
			dest.writeInt(y);
			dest.writeInt(z);
			dest.writeInt(speed);
			dest.writeInt(course);
			dest.writeInt(time);
			dest.writeInt(satalitenum);
			dest.writeInt(date);
		}
	}

	public static class HudCamera implements Parcelable {
		public short type; // 相机类型
		public short speed;// 限速值（Km/h）
		public int distance; // 距离（m）

		public int rangeSpeed;
		public int rangeDistance;

		public static final Parcelable.Creator<HudCamera> CREATOR = new Parcelable.Creator<HudCamera>() {
			public HudCamera createFromParcel(Parcel in) {
				return new HudCamera(in);
			}

			public HudCamera[] newArray(int size) {
				return new HudCamera[size];
			}
		};

		public HudCamera() {

		}

		public HudCamera(Parcel in) {
			type = (short) in.readInt();
			speed = (short) in.readInt();
			distance = in.readInt();
			rangeSpeed = in.readInt();
			rangeDistance = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// type and speed are widened to int for transport and cast back to short by the
			// reading constructor.
			dest.writeInt(type);
			dest.writeInt(speed);
			dest.writeInt(distance);
			dest.writeInt(rangeSpeed);
			dest.writeInt(rangeDistance);
		}
	}

	/**
	 * 切换路口信息
	 */
	public static class HudJv implements Parcelable {
		public int id; // 类型
		public int index; // 索引

		public static final Parcelable.Creator<HudJv> CREATOR = new Parcelable.Creator<HudJv>() {
			public HudJv createFromParcel(Parcel in) {
				return new HudJv(in);
			}

			public HudJv[] newArray(int size) {
				return new HudJv[size];
			}
		};

		public HudJv() {

		}

		public HudJv(Parcel in) {
			id = in.readInt();
			index = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeInt(index);
		}
	}

	/**
	 * lane信息 车道信息
	 */
	public static class HudLane implements Parcelable {
		public int count;// 车道总数
		/**
		 * The fixed-length rule for reserver applies here too: the receiver's 16-byte array must
		 * match the sent array's length. count travels separately and is not checked against that
		 * length.
		 */
		public byte[] lane_list = new byte[16]; // 车道信息

		public static final Parcelable.Creator<HudLane> CREATOR = new Parcelable.Creator<HudLane>() {
			public HudLane createFromParcel(Parcel in) {
				return new HudLane(in);
			}

			public HudLane[] newArray(int size) {
				return new HudLane[size];
			}
		};

		public HudLane() {

		}

		public HudLane(Parcel in) {
			count = in.readInt();
			in.readByteArray(lane_list);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(count);
			dest.writeByteArray(lane_list);
		}
	}

	/**
	 * SA : 服务区
	 */
	public static class HudSA implements Parcelable {
		/**
		 * Both name and distance pairs are always written, whatever count holds, and writeString
		 * accepts null names.
		 */
		public int count; // 数量
		public String sa1Name;
		public int sa1Distance; // 距离自车的距离（m）
		public String sa2Name;
		public int sa2Distance;

		public static final Parcelable.Creator<HudSA> CREATOR = new Parcelable.Creator<HudSA>() {
			public HudSA createFromParcel(Parcel in) {
				return new HudSA(in);
			}

			public HudSA[] newArray(int size) {
				return new HudSA[size];
			}
		};

		public HudSA() {

		}

		public HudSA(Parcel in) {
			count = in.readInt();
			sa1Name = in.readString();
			sa1Distance = in.readInt();
			sa2Name = in.readString();
			sa2Distance = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(count);
			dest.writeString(sa1Name);
			dest.writeInt(sa1Distance);
			dest.writeString(sa2Name);
			dest.writeInt(sa2Distance);
		}
	}

}
