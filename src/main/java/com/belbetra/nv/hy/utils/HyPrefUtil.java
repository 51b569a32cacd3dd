/*
 * Static access to the private "hy_preferences" store. The backing instance is created lazily on
 * the first call to any method, through the holder class. All callers share one SharedPreferences
 * and one Editor. Each put applies its change to memory at once and writes it to disk
 * asynchronously.
 */
package com.belbetra.nv.hy.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@SuppressLint("NewApi")
public class HyPrefUtil {
    private SharedPreferences mPrefs = null;
    private SharedPreferences.Editor mEditor = null;
    
    /**
     * Class initialisation of this holder gives lazy, once-only creation, so the app context must
     * already be available when the first preference call happens.
     */
    private static class PrefsHolder {
        private static final HyPrefUtil sPrefUtil = new HyPrefUtil();
    }
    
    private HyPrefUtil() {
        Context appCxt = ExtPrUtil.getAppContext();
        if (Build.VERSION.SDK_INT >= 14) {
            mPrefs = appCxt.getSharedPreferences("hy_preferences",
                    Context.MODE_PRIVATE);
        } else {
            mPrefs = appCxt.getSharedPreferences("hy_preferences",
                    Context.MODE_PRIVATE);
        }
        mEditor = mPrefs.edit();
    }
    
    public static void put(String key, boolean val) {
        PrefsHolder.sPrefUtil.mEditor.putBoolean(key, val).apply();
    }
    
    public static boolean getBoolean(String key) {
        return PrefsHolder.sPrefUtil.mPrefs.getBoolean(key, false);
    }
    
    public static String getString(String key) {
        return getString(key, "");
    }
    
    public static String getString(String key, String defVal) {
        return PrefsHolder.sPrefUtil.mPrefs.getString(key, defVal);
    }
    
    public static float getFloat(String key) {
        return getFloat(key, 0.0f);
    }
    
    public static float getFloat(String key, float defVal) {
        return PrefsHolder.sPrefUtil.mPrefs.getFloat(key, defVal);
    }
    
    public static boolean getBoolean(String key, boolean defVal) {
        return PrefsHolder.sPrefUtil.mPrefs.getBoolean(key, defVal);
    }
    
    /**
     * Missing keys return defVal; reading a key stored with another type throws
     * ClassCastException, as SharedPreferences does.
     */
    public static int getInt(String key, int defVal) {
        return PrefsHolder.sPrefUtil.mPrefs.getInt(key, defVal);
    }
    
    /**
     * Narrows the stored int, so a stored 70000 reads back as 4464 (70000 - 65536).
     */
    public static short getShort(String key, int defVal) {
        return (short) getInt(key, defVal);
    }
    
    /**
     * Shorts are stored as ints, so getShort and getInt read the same entry.
     */
    public static void put(String key, short val) {
        put(key, (int) val);
    }
    
    public static void put(String key, int val) {
        PrefsHolder.sPrefUtil.mEditor.putInt(key, val).apply();
    }
    
    public static void put(String key, float val) {
        PrefsHolder.sPrefUtil.mEditor.putFloat(key, val).apply();
    }
    
    public static void put(String key, String val) {
        PrefsHolder.sPrefUtil.mEditor.putString(key, val).apply();
    }
}
