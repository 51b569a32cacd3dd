/*
 * Turns online-interface replies into objects and builds request parameters. parseJson decodes a
 * reply with one shared Gson and keeps the raw text in the CldKReturn. parseObject then copies the
 * reply's error code and message into that return, so a caller reads the outcome from ret rather
 * than from the returned object. On request maps, the putXxxToMap helpers leave out zero and empty
 * values, and formatSource writes the remaining entries in a fixed key order.
 */
package com.belbetra.olsbase;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtBaseSpec;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Map;

/**
 * 在线接口数据解析及参数组装
 */
public class CldSapParser {

    private static final String TAG = "ols_parser";

    /**
     * One instance serves every call; Gson is thread-safe, so concurrent parses can share it.
     */
    private static final Gson gson = new Gson();

    /**
     * 解析json，结果的错误码写入ret，解析失败返回null且ret.errCode为10004
     */
    public static <T> T parseJson(String json, Class<T> cls, CldKReturn ret) {
        T obj = null;
        try {
            // An empty or null reply skips Gson and leaves obj null, which parseObject turns into
            // the parse error.
            if (!TextUtils.isEmpty(json)) {
                obj = gson.fromJson(json, cls);
            }
        } catch (Exception e) {
            CldLog.e(TAG, "parse err: " + e.getMessage());
            obj = null;
        }
        if (ret != null) {
            // The raw text is kept even when parsing failed, null included.
            ret.jsonReturn = json;
        }
        parseObject(obj, cls, ret);
        return obj;
    }

    public static <T> T parseJson(byte[] data, Class<T> cls, CldKReturn ret) {
        String json = null;
        if (data != null) {
            try {
                // Bytes are read as UTF-8; null data leaves json null and so ends in the parse
                // error.
                json = new String(data, "UTF-8");
            } catch (Exception e) {
                json = null;
            }
        }
        return parseJson(json, cls, ret);
    }

    /**
     * 把已解析对象中的错误码写入ret；对象为null时ret.errCode为10004
     */
    public static <T> void parseObject(T obj, Class<T> cls, CldKReturn ret) {
        if (ret == null) {
            return;
        }
        // Reply types are tried in order: null, then ProtBase (errcode/errmsg), then ProtBaseSpec
        // (errorcode/errormsg). Any other type counts as success with errCode 0, and errMsg keeps
        // whatever ret already held.
        if (obj == null) {
            ret.errCode = CldOlsErrManager.ERR_PARSE;
            ret.errMsg = "parse err";
        } else if (obj instanceof ProtBase) {
            ret.errCode = ((ProtBase) obj).errcode;
            ret.errMsg = ((ProtBase) obj).errmsg;
        } else if (obj instanceof ProtBaseSpec) {
            ret.errCode = ((ProtBaseSpec) obj).errorcode;
            ret.errMsg = ((ProtBaseSpec) obj).errormsg;
        } else {
            ret.errCode = 0;
        }
    }

    /**
     * Unlike parseJson, it touches no CldKReturn and gives null on malformed input.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            CldLog.e(TAG, "parse err: " + e.getMessage());
            return null;
        }
    }

    public static String objectToJson(Object obj) {
        return gson.toJson(obj);
    }

    public static String mapToJson(Map<String, Object> map) {
        return gson.toJson(map);
    }

    /**
     * 按键名升序拼成"a=1&b=2"，空键跳过，map为null时返回""
     */
    public static String formatSource(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        // Keys are sorted so the same map always yields the same string; for example {b=2, a=1,
        // ""=3} gives "a=1&b=2".
        String[] keys = map.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Values are appended in their string form, so a null value is written as "null".
            sb.append(key).append("=").append(map.get(key));
        }
        return sb.toString();
    }

    /** 值不为0时放入map */
    public static void putIntToMap(Map<String, Object> map, String key, int value) {
        // Zero counts as unset, so a key whose value is 0 never reaches the map and is missing
        // from formatSource's output.
        if (value != 0) {
            map.put(key, value);
        }
    }

    /** 值不为0时放入map */
    public static void putLongToMap(Map<String, Object> map, String key, long value) {
        if (value != 0) {
            map.put(key, value);
        }
    }

    /** 值不为空时放入map */
    public static void putStringToMap(Map<String, Object> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
