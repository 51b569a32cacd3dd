/*
 * Converts Chinese text between simplified and traditional forms with ICU transliterators, looking
 * the transliterator up on every call; null input returns null.
 */
package com.belbetra.utils;

import android.icu.text.Transliterator;

/**
 * 简繁体转换
 */
public class CldSTConvert {

    /** 简体转繁体 */
    public static String simplifiedToTraditional(String s) {
        if (s == null) {
            return null;
        }
        return Transliterator.getInstance("Hans-Hant").transliterate(s);
    }

    /** 繁体转简体 */
    public static String traditionalToSimplified(String s) {
        if (s == null) {
            return null;
        }
        return Transliterator.getInstance("Hant-Hans").transliterate(s);
    }
}
