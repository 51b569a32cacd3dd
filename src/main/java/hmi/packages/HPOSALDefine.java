/*
 * Holds data types only, with no behaviour: each nested class is a field holder. Some keep nested
 * objects in private Object fields that start pre-created and expose typed getters or setters, and
 * several declare no fields at all.
 */
package hmi.packages;

import hmi.packages.HPDefine.HPLRect;

/**
 * Data structures of the engine's OS abstraction layer, passed to and filled by the natives.
 */
public class HPOSALDefine {

	/** 货车参数 */
	public static class HPTruckSetting {
		public short iHeight;					///< 高度等级
		public short iWeight;					///< 重量等级
		public short iWidth;					///< 宽度等级
		public short iAxleLoad;					///< 轴重等级
		public int ulVehicleType;				///< 车辆类型
		public short uiLicenseNumberType;		///< 车牌种类
		public String LicenseNumber;			///< 车牌号
	}

	public static class HPRoadInfo {
		public String Name;
	}

	/** 地图数据清单信息 */
	public static class HPManifestInfo {
		public String strMapVersion2;
		public String strISBN;
		public String strCheckVersion;
		public String strProduction;
		public String strPublish;
	}

	/** 路线路况条目 */
	public static class NaviMdRPRoadTmcStateItem {
		public int uid;
		public int status;
		public int len;
		public int connectedNext;
	}

	/** 不显示的图层id集合 */
	public static class CNV_GL_NODISLAYERID {
		public short numOfLayerId;				///< 图层的条数
		/**
		 * Fixed at 32 slots, with numOfLayerId giving how many are in use, so that count should
		 * stay within 0..32. getLayerId returns this same array, so writing into it changes the
		 * object directly.
		 */
		private int[] layerId = new int[32];	///< 图层id

		public int[] getLayerId() {
			return layerId;
		}
	}

	public static class CNV_GL_COLOR {
		/**
		 * Java bytes are signed, so a component of 255 reads back as -1; use (red & 0xFF) to get
		 * 0..255.
		 */
		public byte red;
		public byte green;
		public byte blue;
		public byte alpha;
	}

	/** 建筑物颜色 */
	public static class CNV_GL_BUILDINGPOLYGON_COLOR {
		/**
		 * Each colour starts as a fresh CNV_GL_COLOR. There are setters but no getters, so Java
		 * code replaces these objects rather than editing them in place.
		 */
		private Object roof = new CNV_GL_COLOR();
		private Object wallLight = new CNV_GL_COLOR();
		private Object wallDark = new CNV_GL_COLOR();

		public void setRoof(CNV_GL_COLOR roof) {
			this.roof = roof;
		}

		public void setWallLight(CNV_GL_COLOR wallLight) {
			this.wallLight = wallLight;
		}

		public void setWallDark(CNV_GL_COLOR wallDark) {
			this.wallDark = wallDark;
		}
	}

	/**
	 * Declares no fields, so an instance carries no data on the Java side; the same holds for the
	 * other empty classes in this file.
	 */
	public static class CNV_GL_MODELDISCTRLARRAY {
	}

	public static class CNV_GL_MIPMAPSTEXDIS {
	}

	public static class CNV_GL_LIGHTEFFECT {
	}

	public static class CNV_GL_COMMONTEXUNIT {
	}

	public static class CNV_GL_SHOW3DUINATIVE {
	}

	public static class CNV_GL_POIRADIUSARRAY {
	}

	public static class CNV_GL_PFMINFO {
	}

	public static class CNV_GL_3DUITEXTURE {
	}

	public static class CNV_GL_3DUIMODELPARAM {
	}

	public static class CNV_GL_3DUIFRAMES {
	}

	public static class CNV_GL_2DUIRECTATTR {
	}

	/** 车道状态 */
	public static class NaviLaneState {
		public boolean UTurn;
		public boolean TurnLeft;
		public boolean Forward;
		public boolean TurnRight;
		public boolean BusesOnly;
		public boolean UncertainLane;
		public boolean RightHandSideUTurn;
		public boolean HighlightedLane;
	}

	/** 3D路名参数 */
	public static class CNV_TILE_3DROADNAMEPARAMS {
		public boolean blOn;
		public boolean blCurrentRoadName;
		public int exPointOfHori;
		public int exPointOfVeri;
		public int farZoomIn;
		public int nearZoomOut;
		/**
		 * tScreenRect starts as a new HPLRect that is reached through gettScreenRect and edited in
		 * place, while rename starts as null and is typed Object.
		 */
		private Object tScreenRect = new HPLRect();
		private Object rename;

		public HPLRect gettScreenRect() {
			return (HPLRect) tScreenRect;
		}

		public void setRename(Object rename) {
			this.rename = rename;
		}
	}

	/** 道路唯一ID */
	public static class NAVI_UNIQUELINKID {
		/**
		 * DistrictOrder is a short while CellID and LinkID are ints; HPRestrictAPI's link queries
		 * take the same three values as plain ints.
		 */
		public short DistrictOrder;
		public int CellID;
		public int LinkID;
	}

	public static class HPUserTextInfo {
	}

	public static class HPMinWindow2DisctrlParams {
		public short scx;
		public short scy;
	}

	/** 电子眼 */
	public static class NaviCamera {
		public int X;
		public int Y;
		public int Z;
		public int TypeCode;
		public int RecordID;
		public int SpeedLimit;
		public int Direction;
		public int Distance;
		public String RoadName;
	}

	/** 安全提示 */
	public static class NaviSafety {
		public int X;
		public int Y;
		public int Z;
		public int TypeCode;
		public int RecordID;
		public int SpeedLimit;
	}

	public static class NaviDenote {
	}

	public static class NAVI_SYMBOLRENDER_LOAD {
	}

	public static class HPUserBgPointItem {
	}

	/** 提示音 */
	public enum HPOSALWaveId {
		/**
		 * Has a single constant, so its ordinal is 0.
		 */
		WAVE_ID_MISC_DING
	}

	public static class HPNaviDisturBroads {
	}

	public static class HPNaviDisturBroad {
	}

	public static class HPMdParkingLotDisctrl {
	}

	public static class HPMdPoiExpandedPoint {
		public int typeCode;
		public short points;
	}

	public static class HPLocLastLocParam {
	}

	/** 禁行条件 */
	public static class HPHmiForbidCondition {
		public static final int HAF_TOLLWAY = 0x1;
	}

	public static class HPEdoDistrict {
	}
}
