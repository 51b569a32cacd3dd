/*
 * Defines fixed-size binary records of a data list: a 48-byte message head, a 36-byte application
 * head and 64-byte list entries. Each record can fill itself from an InputStream or from a byte
 * array, and can copy itself back into a caller's array in field order. getLength gives each
 * record's exact size, and the message head reads its byte-array form from offset 0 only. Text
 * fields are 32-byte arrays returned as trimmed strings, and four-byte fields become ints through
 * CldSerializer.bytesToInt.
 */
package com.belbetra.nv.mapmgr;

import com.belbetra.utils.CldSerializer;

import java.io.InputStream;

public class DataListProtocal {
	// 数据列表应用头
	public static class DataListAppHead {
		/**
		 * getLength reports 36, the sum of these two arrays, so a size change here must be matched
		 * there.
		 */
		byte[] szVersion = new byte[32];
		byte[] lDataCount = new byte[4];

		/**
		 * A read exception is printed and swallowed, leaving the arrays as they were. The stream
		 * advances by what was read, so records must be read in the order they appear.
		 */
		public void setData(InputStream in) {
			try {
				in.read(szVersion);
				in.read(lDataCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Writes offsets start to start+35, so data must hold at least start + getLength() bytes
		 * or arraycopy throws IndexOutOfBoundsException.
		 */
		public void getData(byte[] data, int start) {
			int index = 0 + start;

			System.arraycopy(szVersion, 0, data, index, szVersion.length);
			index += szVersion.length;
			System.arraycopy(lDataCount, 0, data, index, lDataCount.length);
		}

		public void setData(byte[] data, int start) {
			int index = 0 + start;
			System.arraycopy(data, index, szVersion, 0, szVersion.length);
			index += szVersion.length;
			System.arraycopy(data, index, lDataCount, 0, lDataCount.length);
		}

		public String getSZMarker() {
			// Bytes are decoded with the platform default charset. trim also strips NUL padding,
			// since it removes every leading and trailing char at or below U+0020.
			return new String(szVersion).trim();
		}

		public int getDataCount() {
			return CldSerializer.bytesToInt(lDataCount);
		}

		public static int getLength() {
			return 32 + 4;
		}
	}

	// 数据列表项
	public static class DataListData {
		/**
		 * Two 32-byte text fields, 64 bytes in all, matching getLength.
		 */
		byte[] szVersion = new byte[32];
		byte[] szLicense = new byte[32];

		public void setData(InputStream in) {
			try {
				// Version text is read before license text; reversing the order would swap the two
				// fields.
				in.read(szVersion);
				in.read(szLicense);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void getData(byte[] data, int start) {
			int index = 0 + start;
			System.arraycopy(szVersion, 0, data, index, szVersion.length);
			index += szVersion.length;
			System.arraycopy(szLicense, 0, data, index, szLicense.length);
		}

		public void setData(byte[] data, int start) {
			int index = 0 + start;
			System.arraycopy(data, index, szVersion, 0, szVersion.length);
			index += szVersion.length;
			System.arraycopy(data, index, szLicense, 0, szLicense.length);
		}

		public String getVersion() {
			return new String(szVersion).trim();
		}

		public String getLicense() {
			return new String(szLicense).trim();
		}

		public static int getLength() {
			return 64;
		}
	}

	// 报文头
	public static class DataListProtocalHead {
		byte[] szMarker = new byte[32]; // 报文说明
		byte[] lMajorVersion = new byte[4]; // 主版本号
		byte[] lMinorVersion = new byte[4]; // 副版本号
		byte[] lPatchVersion = new byte[4]; // 补丁版本号
		byte[] lAppCount = new byte[4]; // 应用数量

		public void getData(byte[] data, int start) {
			int index = 0 + start;

			System.arraycopy(szMarker, 0, data, index, szMarker.length);
			index += szMarker.length;
			System.arraycopy(lMajorVersion, 0, data, index,
					lMajorVersion.length);
			index += lMajorVersion.length;
			System.arraycopy(lMinorVersion, 0, data, index,
					lMinorVersion.length);
			index += lMinorVersion.length;
			System.arraycopy(lPatchVersion, 0, data, index,
					lPatchVersion.length);
			index += lPatchVersion.length;
			System.arraycopy(lAppCount, 0, data, index, lAppCount.length);
		}

		public void setData(InputStream in) {
			try {
				in.read(szMarker);
				in.read(lMajorVersion);
				in.read(lMinorVersion);
				in.read(lPatchVersion);
				in.read(lAppCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Unlike the other records this reads from offset 0 only, so a head stored elsewhere in a
		 * buffer has to be copied to the front first.
		 */
		public void setData(byte[] data) {
			int index = 0;
			System.arraycopy(data, index, szMarker, 0, szMarker.length);
			index += szMarker.length;
			System.arraycopy(data, index, lMajorVersion, 0,
					lMajorVersion.length);
			index += lMajorVersion.length;
			System.arraycopy(data, index, lMinorVersion, 0,
					lMinorVersion.length);
			index += lMinorVersion.length;
			System.arraycopy(data, index, lPatchVersion, 0,
					lPatchVersion.length);
			index += lPatchVersion.length;
			System.arraycopy(data, index, lAppCount, 0, lAppCount.length);
		}

		public String getSZMarker() {
			return new String(szMarker).trim();
		}

		public int getMajorVersion() {
			return CldSerializer.bytesToInt(lMajorVersion);
		}

		public int getMinorVersion() {
			return CldSerializer.bytesToInt(lMinorVersion);
		}

		public int getPatchVersion() {
			return CldSerializer.bytesToInt(lPatchVersion);
		}

		public int getAppCount() {
			return CldSerializer.bytesToInt(lAppCount);
		}

		public static int getLength() {
			// A 32-byte marker plus four 4-byte ints gives 48.
			return 32 + 4 * 4;
		}
	}
}
