/*
 * Reads the status word from a little-endian binary reply header; the version and length fields
 * are not read.
 */
package com.belbetra.olsbase.parse;

/**
 * UMSA二进制返回数据的头部。
 * 布局(小端)：iVersion(int32) iRetStatus(int32) iDataLen(int32)，共12字节，其后为数据。
 */
public class ProtUmsaHeader {

    private int iRetStatus;

    /**
     * 从data的offset处读取头部
     */
    public void SetData(byte[] data, int offset) {
        // The status is the second int32, at offset+4, so data must hold at least offset+8 bytes.
        iRetStatus = readInt(data, offset + 4);
    }

    public int getiRetStatus() {
        return iRetStatus;
    }

    private static int readInt(byte[] data, int pos) {
        // Least significant byte first: bytes 01 00 00 00 give 1.
        return (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8) | ((data[pos + 2] & 0xff) << 16)
                | ((data[pos + 3] & 0xff) << 24);
    }
}
