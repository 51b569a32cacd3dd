/*
 * Shared helpers for the online modules: default substitution for empty strings, the current time
 * in whole seconds, key pass-through, reading a whole file into memory, and trimming text to where
 * the JSON starts.
 */
package com.belbetra.olsbase;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 在线模块公共函数
 */
public class CldPubFuction {

    /**
     * 参数为空时取默认值
     * 
     * @param def 默认值
     * @param value 参数
     */
    public static String isStrParmRequest(String def, String value) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * 本地时间(秒)
     */
    public static long getLocalTime() {
        // Integer division truncates; for example, 12999 ms gives 12 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 服务器下发的密钥。下发的形式即直接使用的形式，不做变换。
     */
    public static String decodeKey(String key) {
        return key;
    }

    /**
     * 读取文件内容，失败返回null
     */
    public static byte[] fileToByte(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure, including a missing file, yields null rather than a partial array.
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
     * 规整json字符串：去掉首尾空白及首部的BOM，取第一个'{'或'['开始的内容
     */
    public static String formatJsonString(String json) {
        if (json == null) {
            return null;
        }
        String s = json.trim();
        // trim does not remove U+FEFF, so the BOM is stripped separately.
        if (s.startsWith("\ufeff")) {
            s = s.substring(1);
        }
        int obj = s.indexOf('{');
        int arr = s.indexOf('[');
        // Start is the earlier of the first { and the first [, ignoring whichever is absent. For
        // example, cb({"a":[1]}) starts at the {, giving {"a":[1]}) with the trailing text kept.
        int start = (obj < 0) ? arr : ((arr < 0) ? obj : Math.min(obj, arr));
        // A start of 0 or -1 leaves s as it is, so text with no { or [ comes back trimmed but
        // otherwise unchanged.
        if (start > 0) {
            s = s.substring(start);
        }
        return s;
    }
}
