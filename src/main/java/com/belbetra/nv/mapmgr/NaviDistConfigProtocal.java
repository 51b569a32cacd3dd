/*
 * Defines fixed-size binary records of the map distribution configuration. A 48-byte head holds a
 * marker, three version numbers and a file count, and 72-byte entries each hold a used value, a
 * mask and a 64-byte file name. Both records fill from an InputStream or a byte array and copy
 * back out in field order. The head's byte-array form reads from offset 0 only, and ints come from
 * CldSerializer.bytesToInt.
 */
package com.belbetra.nv.mapmgr;

import com.belbetra.utils.CldSerializer;

import java.io.InputStream;

/**
 * 地图分布配置报文
 * 
 */
public class NaviDistConfigProtocal {

	// 报文头
	public static class ProtocalHead {
		byte[] szMarker = new byte[32]; // 报文说明
		byte[] lMajorVersion = new byte[4]; // 主版本号
		byte[] lMinorVersion = new byte[4]; // 副版本号
		byte[] lPatchVersion = new byte[4]; // 补丁版本号
		byte[] lFileCount = new byte[4]; // 文件数量

		public ProtocalHead() {
		}
		
		/**
		 * Writes 48 bytes from start, so data needs at least start + 48 bytes.
		 */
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
			System.arraycopy(lFileCount, 0, data, index, lFileCount.length);
		}

		public void setData(InputStream in) {
			// Fields are read in declaration order; an exception is printed and leaves the
			// remaining arrays unchanged.
			try {
				in.read(szMarker);
				in.read(lMajorVersion);
				in.read(lMinorVersion);
				in.read(lPatchVersion);
				in.read(lFileCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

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
			System.arraycopy(data, index, lFileCount, 0, lFileCount.length);
		}

		public String getSZMarker() {
			// trim removes the NUL padding of the 32-byte marker along with spaces.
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

		public int getFileCount() {
			return CldSerializer.bytesToInt(lFileCount);
		}

		public static int getLength() {
			return 32 + 4 * 4;
		}
	}

	// 地图所需文件条目
	public static class Data {
		/**
		 * Sizes sum to 4 + 4 + 64 = 72, the value getLength returns.
		 */
		byte[] ulUsed = new byte[4]; // 是否使用
		byte[] ulMask = new byte[4]; // 掩码
		byte[] szName = new byte[64]; // 文件名

		public Data() {
		}

		public void setData(InputStream in) {
			try {
				in.read(ulUsed);
				in.read(ulMask);
				in.read(szName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void getData(byte[] data, int start) {
			int index = 0 + start;
			System.arraycopy(ulUsed, 0, data, index, ulUsed.length);
			index += ulUsed.length;
			System.arraycopy(ulMask, 0, data, index, ulMask.length);
			index += ulMask.length;
			System.arraycopy(szName, 0, data, index, szName.length);
		}

		public void setData(byte[] data, int start) {
			// The name occupies offsets start+8 to start+71, so data must hold at least start + 72
			// bytes.
			int index = 0 + start;
			System.arraycopy(data, index, ulUsed, 0, ulUsed.length);
			index += ulUsed.length;
			System.arraycopy(data, index, ulMask, 0, ulMask.length);
			index += ulMask.length;
			System.arraycopy(data, index, szName, 0, szName.length);
		}

		public int getUlUsed() {
			return CldSerializer.bytesToInt(ulUsed);
		}

		public int getUlMask() {
			return CldSerializer.bytesToInt(ulMask);
		}



		public String getSzName() {
			// The 64-byte name is decoded with the default charset and stripped of padding by
			// trim.
			return new String(szName).trim();
		}

		public static int getLength() {
			return 4 * 2 + 64;
		}
	};
}
