/*
 * Stores and reads simple typed values by key in one private SharedPreferences file named by
 * DATA_NAMES. Each call opens that file through the Context it is given, and every setter uses
 * commit, which writes to disk synchronously before it returns. A getter on a key that was never
 * set returns its type's default: false, 0, 0L, 0f, an empty string, or null for a string set.
 */
package com.project.vpr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SystemParamShared {

    private static final boolean DEFAULT_BOOLEAN = false;
    private static final float DEFAULT_FLOAT = 0f;
    private static final int DEFAULT_INT = 0;
    /**
     * Declared as int, but widened to long when it is passed to getLong.
     */
    private static final int DEFAULT_LONG = 0;
    private final static String DATA_NAMES = "vpr_ad_share_data";

    /**
     * Returns 0 both for a stored 0 and for a missing key, so callers cannot tell the two apart.
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public static Integer getInt(String codeValue, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        return sharePreference.getInt(codeValue, DEFAULT_INT);
    }

    /**
     * Uses the same file, key lookup and default as getInt.
     */
    public static Integer getIntfu(String codeValue, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        return sharePreference.getInt(codeValue, DEFAULT_INT);
    }
    public static void setInt(String codeValue, int value, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        // commit blocks the calling thread until the write is done and returns whether it
        // succeeded; that result is ignored here.
        sharePreference.edit().putInt(codeValue, value).commit();
    }

    public static String getString(String codeValue, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        // A key that was never set gives an empty string.
        String str_return = sharePreference.getString(codeValue, "");
        return str_return;
    }

    public static void setString(String codeValue, String value, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        // Passing null as value removes the key, so getString then returns an empty string.
        sharePreference.edit().putString(codeValue, value).commit();
    }

    /**
     * Reads back what setStringSet stored; a missing key gives null.
     */
    public static Set<String> getStringSet(String codeValue, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        Set<String> str_return = sharePreference.getStringSet(codeValue, null);
        return str_return;
    }

    /**
     * Stored as a string set, which getStringSet above reads back.
     */
    public static void setStringSet(String codeValue, Set<String> value, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        sharePreference.edit().putStringSet(codeValue, value).commit();
    }

    public static long getLong(String codeValue, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        // A missing key gives 0L.
        long long_return = sharePreference.getLong(codeValue, DEFAULT_LONG);
        return long_return;
    }

    public static void setLong(String codeValue, long value, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        sharePreference.edit().putLong(codeValue, value).commit();
    }

    public static float getFloat(String codeValue, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        // A missing key gives 0f.
        float float_return = sharePreference.getFloat(codeValue, DEFAULT_FLOAT);
        return float_return;
    }

    public static void setFloat(String codeValue, float value, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        sharePreference.edit().putFloat(codeValue, value).commit();
    }

    public static boolean getBoolean(String codeValue, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        // A missing key gives false, so a flag stored as false and a flag never set look the same.
        boolean boolean_return = sharePreference.getBoolean(codeValue, DEFAULT_BOOLEAN);
        return boolean_return;
    }

    public static void setBoolean(String codeValue, boolean value, Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(DATA_NAMES,
                context.MODE_PRIVATE);
        sharePreference.edit().putBoolean(codeValue, value).commit();
    }
}
