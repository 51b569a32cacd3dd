/*
 * Static wrapper over one private SharedPreferences file for reading and writing typed settings.
 * Every call fetches the file through the application context from CldBase, so that context must
 * be set before the first call. Reads fall back to the given default, or to "", false or 0 in the
 * short forms.
 */
package com.belbetra.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbetra.base.CldBase;

/**
 * 键值设置，保存在应用的SharedPreferences中
 */
public class CldSetting {

    private static final String PREF_NAME = "cld_setting";

    private static SharedPreferences getPref() {
        return CldBase.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return getPref().getLong(key, defValue);
    }

    public static void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // sees the new value even before it is saved.
        getPref().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        getPref().edit().putLong(key, value).apply();
    }

    public static void put(String key, float value) {
        getPref().edit().putFloat(key, value).apply();
    }

    public static void remove(String key) {
        getPref().edit().remove(key).apply();
    }
}
