/*
 * Converts fixed-width integers to and from byte arrays in little-endian order, least significant
 * byte first, in both signed and unsigned forms. It also holds two small helpers: one for
 * elapsed-time text and one that copies an array into a list. Readers return 0, and offset writers
 * return false, when the buffer is null or shorter than offset plus the width. A short buffer
 * therefore reads the same as a stored zero.
 */
package com.belbetra.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CldSerializer {

	/**
	 * Example: 0x0102 becomes 02 01 00 00 00 00 00 00.
	 */
	public static byte[] longToBytes(long value) {
		byte[] buf = new byte[8];
		
		buf[0] = (byte) (value & 255);
		buf[1] = (byte) ((value >> 8) & 255);
		buf[2] = (byte) ((value >> 16) & 255);
		buf[3] = (byte) ((value >> 24) & 255);
		buf[4] = (byte) ((value >> 32) & 255);
		buf[5] = (byte) ((value >> 40) & 255);
		buf[6] = (byte) ((value >> 48) & 255);
		buf[7] = (byte) ((value >> 56) & 255);
		
		return buf;
	}
	
	/**
	 * Writes in place; shifting value right by 8 on each pass emits the bytes from low to high.
	 */
	public static boolean longToBytes(long value, byte[] buf, int offset) {
		if ((null == buf) || (buf.length < 8 + offset))
			return false;
		
		for (int i = 0; i < 8; ++i) {
			buf[offset + i] = (byte) (value & 255);
			value >>= 8;
		}
		
		return true;
	}

	public static long bytesToLong(byte[] bytes) {
		if ((null == bytes) || (bytes.length < 8))
			return 0;
		
		// Each byte is masked with 0xFF to stop sign extension and cast to long before shifting,
		// since an int shift of 32 or more wraps modulo 32.
		long key = ((long) (bytes[0] & 0xFF)) | ((long) (bytes[1] & 0xFF) << 8) | ((long) (bytes[2] & 0xFF) << 16) | ((long) (bytes[3] & 0xFF) << 24) | ((long) (bytes[4] & 0xFF) << 32)
				| ((long) (bytes[5] & 0xFF) << 40) | ((long) (bytes[6] & 0xFF) << 48) | ((long) (bytes[7] & 0xFF) << 56);
		
		return key;
	}
	
	public static long bytesToLong(byte[] bytes, int offset) {
		if ((null == bytes) || (bytes.length < 8 + offset))
			return 0;
		
		long key = ((long) (bytes[offset] & 0xFF)) | ((long) (bytes[offset + 1] & 0xFF) << 8) | ((long) (bytes[offset + 2] & 0xFF) << 16) | ((long) (bytes[offset + 3] & 0xFF) << 24) | ((long) (bytes[offset + 4] & 0xFF) << 32)
				| ((long) (bytes[offset + 5] & 0xFF) << 40) | ((long) (bytes[offset + 6] & 0xFF) << 48) | ((long) (bytes[offset + 7] & 0xFF) << 56);
		
		return key;
	}

	public static byte[] intToBytes(int value) {
		byte[] buf = new byte[4];
		
		buf[0] = (byte) (value & 255);
		buf[1] = (byte) ((value >> 8) & 255);
		buf[2] = (byte) ((value >> 16) & 255);
		buf[3] = (byte) ((value >> 24) & 255);
		
		return buf;
	}
	
	/**
	 * Takes a long but stores only its low 32 bits; higher bits are dropped.
	 */
	public static boolean intToBytes(long value, byte[] buf, int offset) {
		if ((null == buf) || (buf.length < 4 + offset))
			return false;
		
		for (int i = 0; i < 4; ++i) {
			buf[offset + i] = (byte) (value & 255);
			value >>= 8;
		}
		
		return true;
	}

	public static int bytesToInt(byte[] bytes) {
		if ((null == bytes) || (bytes.length < 4))
			return 0;
		
		// Bytes FF FF FF FF give -1 here, while bytesToUint gives 4294967295 for the same bytes.
		int key = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8) | ((bytes[2] & 0xFF) << 16) | ((bytes[3] & 0xFF) << 24);
		
		return key;
	}

	public static int bytesToInt(byte[] bytes, int offset) {
		if ((null == bytes) || (bytes.length < 4 + offset))
			return 0;
		
		int key = (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8) | ((bytes[offset + 2] & 0xFF) << 16) | ((bytes[offset + 3] & 0xFF) << 24);
		
		return key;
	}

	public static byte[] shortToBytes(short value) {
		byte[] buf = new byte[2];
		
		buf[0] = (byte) (value & 255);
		buf[1] = (byte) ((value >> 8) & 255);
		
		return buf;
	}
	
	public static boolean shortToBytes(short value, byte[] buf, int offset) {
		if ((null == buf) || (buf.length < 2 + offset))
			return false;
		
		buf[offset] = (byte) (value & 255);
		buf[offset + 1] = (byte) ((value >> 8) & 255);
		
		return true;
	}

	public static short bytesToShort(byte[] bytes) {
		if ((null == bytes) || (bytes.length < 2))
			return 0;
		
		// The cast keeps the sign: bytes 00 80 give -32768 here, whereas bytesToUshort gives
		// 32768.
		short key = (short) ((bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8));
		
		return key;
	}
	
	public static short bytesToShort(byte[] bytes, int offset) {
		if ((null == bytes) || (bytes.length < offset + 2))
			return 0;
		
		short key = (short) ((bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8));
		
		return key;
	}

	/**
	 * Stores the low 32 bits of value, so 4294967295 and -1 encode the same.
	 */
	public static byte[] uintToBytes(long value) {
		byte[] buf = new byte[4];
		
		buf[0] = (byte) (value & 255);
		buf[1] = (byte) ((value >> 8) & 255);
		buf[2] = (byte) ((value >> 16) & 255);
		buf[3] = (byte) ((value >> 24) & 255);
		
		return buf;
	}

	public static boolean uintToBytes(long value, byte[] buf, int offset) {
		
		if ((null == buf) || (buf.length < 4 + offset))
			return false;
		
		for (int i = 0; i < 4; ++i) {
			buf[offset + i] = (byte) (value & 255);
			value >>= 8;
		}
		
		return true;
	}
	
	public static long bytesToUint(byte[] bytes) {
		if ((null == bytes) || (bytes.length < 4))
			return 0;
		
		long key = ((long) (bytes[0] & 0xFF)) | ((long) (bytes[1] & 0xFF) << 8) | ((long) (bytes[2] & 0xFF) << 16) | ((long) (bytes[3] & 0xFF) << 24);
		
		return key;
	}
	
	public static long bytesToUint(byte[] bytes, int offset) {
		if ((null == bytes) || (bytes.length < 4 + offset))
			return 0;
		
		// Widening to long before the shift keeps the top byte from making the result negative, so
		// the range is 0 to 4294967295.
		long key = ((long) (bytes[offset] & 0xFF)) | ((long) (bytes[offset + 1] & 0xFF) << 8) | ((long) (bytes[offset + 2] & 0xFF) << 16) | ((long) (bytes[offset + 3] & 0xFF) << 24);
		
		return key;
	}
	
	/**
	 * Only the low 16 bits are written, so 65536 encodes as 00 00.
	 */
	public static byte[] ushortToBytes(int value) {
		byte[] buf = new byte[2];
		
		buf[0] = (byte) (value & 255);
		buf[1] = (byte) ((value >> 8) & 255);
		
		return buf;
	}

	public static boolean ushortToBytes(int value, byte[] buf, int offset) {
		if ((null == buf) || (buf.length < 2 + offset))
			return false;
		
		for (int i = 0; i < 2; ++i) {
			buf[offset + i] = (byte) (value & 255);
			value >>= 8;
		}
		
		return true;
	}
	
	public static int bytesToUshort(byte[] bytes) {
		if ((null == bytes) || (bytes.length < 2))
			return 0;
		
		int key = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
		
		return key;
	}
	
	public static int bytesToUshort(byte[] bytes, int offset) {
		if ((null == bytes) || (bytes.length < offset + 2))
			return 0;
		
		int key = (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
		
		return key;
	}
	
	/**
	 * 秒转换成HH:mm:ss格式
	 * 
	 * @param second
	 * @return
	 */
	public static String timeFormat(int second) {
		final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		// SimpleDateFormat uses the default time zone. Subtracting 28800000 ms, which is 8 hours,
		// makes the hour field equal the elapsed hours modulo 24 only when that zone is 8 hours
		// ahead of UTC. second * 1000 is int arithmetic, so it is exact only up to 2147483
		// seconds.
		String strtime = format.format(second * 1000 - 28800000);

		// Whole days are folded back into the hour field: 90061 seconds formats as 01:01:01, and
		// day 1 turns it into 25:01:01.
		int day = second / (3600 * 24);
		if (day != 0) {
			String[] split = strtime.split(":");
			int hour = Integer.valueOf(split[0]);
			hour += day * 24;
			strtime = hour + ":" + split[1] + ":" + split[2];
		}
		return strtime;
	}
	
	/**
	 * 将String[]转成List<String>,如果为空或者null，则返回null
	 * @param strings
	 * @return
	 */
	public static List<String> stringsToList(final String[] strings) {
		if (null == strings || strings.length == 0) {
			return null;
		} else {
			// The list is a new ArrayList, so changing it does not touch the array.
			List<String> strList = new ArrayList<String>();
			for (int i = 0; i < strings.length; i++) {
				strList.add(strings[i]);
			}
			return strList;
		}
	}
	
}
