/*
 * Maps each character of a string to an initial letter. ASCII is upper-cased; any other character
 * is encoded in GB2312 and looked up by its two-byte code among the letter ranges in SECTION.
 */
package com.belbetra.utils;

/**
 * 汉字转拼音首字母(GB2312一级汉字按区位码分段)
 */
public class CldGBK2Alpha {

    /** 各首字母在GB2312中的起始编码 */
    private static final int[] SECTION = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

    private static final char[] ALPHA = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

    /**
     * 取字符串的拼音首字母(大写)。字母数字转大写保留，不能识别的字符原样保留。null返回""
     */
    public static String gbk2kp(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            sb.append(firstAlpha(s.charAt(i)));
        }
        return sb.toString();
    }

    private static char firstAlpha(char c) {
        if (c < 0x80) {
            return Character.toUpperCase(c);
        }
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            // A character GB2312 cannot encode comes back as a single replacement byte, so it is
            // returned unchanged.
            if (b.length < 2) {
                return c;
            }
            int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
            for (int i = 0; i < ALPHA.length; i++) {
                // Ranges are half-open, from one start up to the next. Codes outside all of them
                // fall through and keep the character.
                if (code >= SECTION[i] && code < SECTION[i + 1]) {
                    return ALPHA[i];
                }
            }
        } catch (Exception e) {
            // 不支持GB2312时原样返回
        }
        return c;
    }
}
