/*
 * Builds request descriptors for the online modules. The GET builders join map entries into a
 * query string, optionally URL-encode the values, add a sign and attach the result to the URL. The
 * POST builders copy the map into a JSON body or a string form map, with the sign as one more
 * entry. Every sign is the MD5 of a source string followed by the key. For map-based calls the
 * source comes from CldSapParser.formatSource, not from the joined query.
 */
package com.belbetra.olsbase;

import android.text.TextUtils;

import com.belbetra.ols.tools.MD5Util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在线接口请求参数组装：GET的url、POST的json/表单数据，及签名
 * <p>
 * 签名：sign = MD5(按键名升序的"k1=v1&k2=v2..." + 密钥)，密钥为空时不签名。
 */
public class CldOlsNetUtils {

    /**
     * 组装GET请求，参数值做URL编码
     * 
     * @param map 参数(按map的顺序拼接)
     * @param urlHead 接口地址
     * @param key 签名密钥，为空不签名
     */
    public static CldKReturn getGetParms(Map<String, Object> map, String urlHead, String key) {
        return buildGet(map, urlHead, key, true);
    }

    /**
     * 组装GET请求，参数值不再编码(调用者已编码)
     */
    public static CldKReturn getGetParmsNoEncode(Map<String, Object> map, String urlHead, String key) {
        return buildGet(map, urlHead, key, false);
    }

    /**
     * 组装POST请求，post数据为参数(含签名)的json
     */
    public static CldKReturn getPostParms(Map<String, Object> map, String url, String key) {
        return getPostParms(map, CldSapParser.formatSource(map), url, key);
    }

    /**
     * 组装POST请求，用给定的签名源串签名
     * 
     * @param source 签名源串
     */
    public static CldKReturn getPostParms(Map<String, Object> map, String source, String url, String key) {
        CldKReturn ret = new CldKReturn();
        // LinkedHashMap keeps the caller's entry order in the JSON, with sign placed last.
        Map<String, Object> post = new LinkedHashMap<String, Object>();
        if (map != null) {
            post.putAll(map);
        }
        if (!TextUtils.isEmpty(key)) {
            post.put("sign", sign(source, key));
        }
        ret.url = url;
        ret.jsonPost = CldSapParser.mapToJson(post);
        return ret;
    }

    /**
     * 组装表单POST请求
     * 
     * @param source 签名源串，为null时按参数生成
     */
    public static CldKReturn getCustPostParms(Map<String, Object> map, String source, String url, String key) {
        CldKReturn ret = new CldKReturn();
        Map<String, String> post = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                // String.valueOf turns a null value into the text "null" rather than dropping the
                // entry.
                post.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        if (!TextUtils.isEmpty(key)) {
            // A non-null source takes precedence over the generated one. The form is a plain
            // HashMap, so field order is not preserved.
            post.put("sign", sign(source != null ? source : CldSapParser.formatSource(map), key));
        }
        ret.url = url;
        ret.mapPost = post;
        return ret;
    }

    private static CldKReturn buildGet(Map<String, Object> map, String urlHead, String key, boolean encode) {
        CldKReturn ret = new CldKReturn();
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                // Entries with an empty or null key are left out of the query string, yet the sign
                // is still computed from the whole map.
                if (TextUtils.isEmpty(e.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("&");
                }
                String value = String.valueOf(e.getValue());
                // Only values are encoded and keys go in raw; for example, a value "a b" becomes
                // a+b when encoding is on.
                sb.append(e.getKey()).append("=").append(encode ? encode(value) : value);
            }
        }
        if (!TextUtils.isEmpty(key)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("sign=").append(sign(CldSapParser.formatSource(map), key));
        }
        String head = (urlHead == null) ? "" : urlHead;
        // With no parameters and no sign the URL is the head alone. Otherwise ? starts the query,
        // or & if the head already has one; for example, "x.php?a=1" plus b=2 gives
        // "x.php?a=1&b=2".
        if (sb.length() == 0) {
            ret.url = head;
        } else {
            ret.url = head + (head.contains("?") ? "&" : "?") + sb.toString();
        }
        return ret;
    }

    private static String sign(String source, String key) {
        return MD5Util.MD5(source + key);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not expected to run.
            return value;
        }
    }
}
