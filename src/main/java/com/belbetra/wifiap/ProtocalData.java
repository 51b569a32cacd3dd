/*
 * Defines the fixed binary records exchanged with the in-car unit: a 16-byte header, a 50-byte
 * device announcement that is read, and a 416-byte destination that is written. All fields sit at
 * fixed offsets. readString and writeString move text between Java strings and zero-padded UTF-8
 * fields of fixed width.
 */
package com.belbetra.wifiap;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 类描述：与车机热点通讯的协议数据。整数为小端序，字符串为UTF-8、定长、以0结尾补齐。
 */
public class ProtocalData {

    private static final String CHARSET = "UTF-8";

    /**
     * 协议头，16字节：数据长度(含协议头)、命令码、数据CRC32、是否压缩，各4字节
     */
    public static class ProtocalHead {
        public static final int SIZE = 16;
        private int dataLen;
        private int code;
        private long crc32;
        private int isZip;

        public void SetData(byte[] data) {
            // data must hold at least 16 bytes; only the first 16 are read, in the order length,
            // code, CRC32, zip flag.
            ByteBuffer buf = ByteBuffer.wrap(data, 0, SIZE).order(ByteOrder.LITTLE_ENDIAN);
            dataLen = buf.getInt();
            code = buf.getInt();
            // The masked read keeps the CRC unsigned, so a stored 0xFFFFFFFF becomes 4294967295
            // rather than -1.
            crc32 = buf.getInt() & 0xFFFFFFFFL;
            isZip = buf.getInt();
        }

        public byte[] GetData() {
            ByteBuffer buf = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);
            buf.putInt(dataLen);
            buf.putInt(code);
            // The cast writes back the low 32 bits, the reverse of the masked read.
            buf.putInt((int) crc32);
            buf.putInt(isZip);
            return buf.array();
        }

        public int GetDataLen() {
            return dataLen;
        }

        public void SetDataLen(int len) {
            dataLen = len;
        }

        public int GetCode() {
            return code;
        }

        public void SetCode(int code) {
            this.code = code;
        }

        public long GetCRC32() {
            return crc32;
        }

        public void SetCRC32(long crc) {
            // Masking keeps the value in the unsigned 32-bit range that GetData can write back.
            crc32 = crc & 0xFFFFFFFFL;
        }

        public void SetisZip(int zip) {
            isZip = zip;
        }
    }

    /**
     * 车机广播的设备信息，50字节：设备名34字节、TCP地址16字节
     */
    public static class DeviceInfo {
        public static final int SIZE = 50;
        private static final int NAME_LEN = 34;
        private static final int IP_LEN = 16;
        public String deviceName = "";
        public String tcpIP = "0.0.0.0";

        public void SetData(byte[] data) {
            deviceName = readString(data, 0, NAME_LEN);
            tcpIP = readString(data, NAME_LEN, IP_LEN);
        }
    }

    /**
     * 发送给车机的目的地：K码32字节、名称128字节、地址256字节
     */
    public static class ApPoiInfo {
        private static final int KCODE_LEN = 32;
        private static final int NAME_LEN = 128;
        private static final int ADDR_LEN = 256;
        public String kcode;
        public String name;
        public String addr;

        public byte[] GetData() {
            // The array starts all zero, so every field not filled to its end is already
            // terminated; a null string leaves its field empty.
            byte[] data = new byte[KCODE_LEN + NAME_LEN + ADDR_LEN];
            writeString(data, 0, KCODE_LEN, kcode);
            writeString(data, KCODE_LEN, NAME_LEN, name);
            writeString(data, KCODE_LEN + NAME_LEN, ADDR_LEN, addr);
            return data;
        }
    }

    static String readString(byte[] data, int offset, int len) {
        int end = offset;
        // Stops at the first zero byte, the field end or the array end, whichever comes first;
        // bytes 'a','b','c',0 give "abc".
        while (end < offset + len && end < data.length && data[end] != 0) {
            end++;
        }
        try {
            return new String(data, offset, end - offset, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 超长时截断，最后一个字节总是0
     */
    static void writeString(byte[] data, int offset, int len, String str) {
        if (str == null) {
            return;
        }
        try {
            byte[] bytes = str.getBytes(CHARSET);
            // At most len-1 bytes are copied, so a 40-byte string in a 32-byte field keeps its
            // first 31 bytes and byte 31 stays 0. Truncation counts bytes, not characters.
            System.arraycopy(bytes, 0, data, offset, Math.min(bytes.length, len - 1));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }
    }
}
