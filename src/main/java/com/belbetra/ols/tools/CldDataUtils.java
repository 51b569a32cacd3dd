/*
 * Reads little-endian integers from the first bytes of an array, masking each byte to avoid sign
 * extension. For example, bytes {0x34, 0x12} give the short 0x1234.
 */
package com.belbetra.ols.tools;

/**
 * 二进制数据转换(小端)
 */
public class CldDataUtils {

    /** 2字节转short */
    public static short k_Int16ToShort(byte[] b) {
        return (short) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
    }

    /** 4字节转int */
    public static int k_Int32ToInt(byte[] b) {
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }
}
