/*
 * Builds the Chinese reading of an int by splitting it into four-digit groups from the low end.
 * Each group is read as digit-unit pairs and gets 万 or 亿 for its position. Zeros inside and
 * between groups are read as a single 零, and two fix-ups then adjust the leading characters.
 */
package com.belbetra.utils;

/**
 * 数字转中文读法，如 105 -> 一百零五
 */
public class CldDigit2Cnchars {

    private static final String[] DIGIT = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    private static final String[] UNIT = { "", "十", "百", "千" };

    private static final String[] SECTION = { "", "万", "亿" };

    public static String numberToChinese(int num) {
        return numberToChinese(num, false);
    }

    /**
     * @param num 数字
     * @param useLiang 首位的"二"是否读作"两"(二十除外)，如 2 -> 两，200 -> 两百
     */
    public static String numberToChinese(int num, boolean useLiang) {
        if (num == 0) {
            return DIGIT[0];
        }
        // Widened to long so negating Integer.MIN_VALUE does not overflow. The largest int has
        // three groups, which SECTION's three entries cover.
        long n = num;
        String sign = "";
        if (n < 0) {
            sign = "负";
            n = -n;
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        boolean needZero = false;
        while (n > 0) {
            int section = (int) (n % 10000);
            if (needZero) {
                sb.insert(0, DIGIT[0]);
            }
            String s = sectionToChinese(section);
            if (section != 0) {
                s += SECTION[pos];
            }
            sb.insert(0, s);
            // A group under 1000 leaves a gap of zeros before it, so the next, higher group is
            // followed by 零; 10005 gives 一万零五.
            needZero = section > 0 && section < 1000;
            n /= 10000;
            pos++;
        }
        String result = sb.toString();
        // 10~19 读作"十几"
        if (result.startsWith("一十")) {
            result = result.substring(1);
        }
        if (useLiang && result.startsWith("二") && !result.startsWith("二十")) {
            result = "两" + result.substring(1);
        }
        return sign + result;
    }

    private static String sectionToChinese(int section) {
        StringBuilder sb = new StringBuilder();
        boolean zero = true;
        int unitPos = 0;
        while (section > 0) {
            int v = section % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    sb.insert(0, DIGIT[0]);
                }
            } else {
                zero = false;
                // A run of zeros between digits gives a single 零, and trailing zeros give none:
                // 105 gives 一百零五, and 1000 gives 一千.
                sb.insert(0, DIGIT[v] + UNIT[unitPos]);
            }
            unitPos++;
            section /= 10;
        }
        return sb.toString();
    }
}
