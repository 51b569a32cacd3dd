/*
 * Stateless helpers for CRC32 checksums and message digests over byte arrays, strings and files.
 * Digests come out as lowercase hex from toHex unless upper case is asked for. getStringMd5 and
 * getMd5(byte[]) both funnel into getDigest, while the file forms stream the file in 8 KB blocks
 * so it never has to fit in memory.
 */
package com.belbetra.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * 常用算法：CRC校验、MD5/SHA摘要
 */
public class CldAlg {

    /**
     * 计算文件的CRC32值，文件不存在或读取失败返回0
     */
    public static long getCrcValue(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            CRC32 crc = new CRC32();
            byte[] buf = new byte[8192];
            int len;
            // The loop stops when read returns -1 at the end of the file.
            while ((len = in.read(buf)) > 0) {
                crc.update(buf, 0, len);
            }
            return crc.getValue();
        } catch (Exception e) {
            // Any failure, a missing file included, gives 0, which is also a possible CRC of real
            // data.
            return 0;
        } finally {
            // The stream is closed on every path; a close error is ignored because the result is
            // already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static long getCrcValue(byte[] data) {
        if (data == null) {
            return 0;
        }
        return getCrcValue(data, 0, data.length);
    }

    public static long getCrcValue(byte[] data, int len) {
        return getCrcValue(data, 0, len);
    }

    /**
     * offset and len must lie inside data; CRC32.update throws otherwise, and nothing here catches
     * it.
     */
    public static long getCrcValue(byte[] data, int offset, int len) {
        CRC32 crc = new CRC32();
        crc.update(data, offset, len);
        return crc.getValue();
    }

    /**
     * 计算摘要，返回十六进制字符串
     * 
     * @param data 数据
     * @param algorithm 算法名，如"MD5"、"SHA-1"
     * @param isUpperCase 是否大写
     */
    public static String getDigest(byte[] data, String algorithm, boolean isUpperCase) {
        if (data == null) {
            return null;
        }
        return getDigest(data, data.length, algorithm, isUpperCase);
    }

    public static String getDigest(byte[] data, int len, String algorithm, boolean isUpperCase) {
        try {
            // An unknown algorithm name throws here, and the method then returns null.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data, 0, len);
            String hex = toHex(md.digest());
            return isUpperCase ? hex.toUpperCase() : hex;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 计算数据的MD5(小写十六进制)
     */
    public static String getMd5(byte[] data) {
        return getDigest(data, "MD5", false);
    }

    /**
     * 计算文件的MD5(小写十六进制)，失败返回null
     */
    public static String getMd5(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                md.update(buf, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 计算字符串(UTF-8)的MD5(小写十六进制)
     */
    public static String getStringMd5(String str) {
        if (str == null) {
            return null;
        }
        try {
            return getMd5(str.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first. The mask drops the sign bits, so byte
            // 0xAB (-85) becomes "ab"; forDigit yields lowercase letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
