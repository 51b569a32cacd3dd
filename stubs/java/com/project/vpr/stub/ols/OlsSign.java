/*
 * Stand-in for the request signing of the SDK maker's online services (see OlsServer): the
 * module keys the server issues and the check sign = md5(formatSource(params) + key), where
 * formatSource sorts the names, skips empty ones and "sign", and joins name=value with '&'.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The key registry of one server run: one random key per group ("code" for every get_code.php,
 * "team", "kfriend"), issued on first ask and kept to verify later signatures.
 */
public final class OlsSign {

    public static final String CODE = "code";
    public static final String TEAM = "team";
    public static final String KFRIEND = "kfriend";
    /** The errcode of a signature that does not match the issued key. */
    public static final int MISMATCH = 402;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> keys = new HashMap<>();
    private int bytes = 8;

    /** The group's key, made on the first ask of this run. */
    public synchronized String issue(String group) {
        String key = keys.get(group);
        if (key == null) {
            byte[] b = new byte[bytes];
            random.nextBytes(b);
            key = hex(b);
            keys.put(group, key);
        }
        return key;
    }

    /** The group's key, or null when none has been issued this run. */
    public synchronized String key(String group) {
        return keys.get(group);
    }

    /** Forgets every issued key; new keys get the given number of random bytes (hex). */
    synchronized void reset(int keyBytes) {
        keys.clear();
        bytes = keyBytes;
    }

    /**
     * Null when the request's signature is right for the group's issued key, else the 402 reply.
     * The signed parameters are the query's when it carries "sign" (GET, scat report), else the
     * JSON body's. A request without a signature, or for a group with no key issued, is refused too:
     * only a caller that holds the issued key can sign.
     */
    public OlsReply verify(OlsRequest r, String group) {
        String key = key(group);
        Map<String, String> params = new TreeMap<>();
        String sign = null;
        if (r.query.containsKey("sign")) {
            params.putAll(r.query);
            sign = params.remove("sign");
        } else if (r.json != null && r.json.has("sign")) {
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonNull() ? "null" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            sign = params.remove("sign");
        }
        if (key == null || sign == null || !sign.equalsIgnoreCase(md5(formatSource(params) + key))) {
            return OlsReply.errcode(MISMATCH, "sign error");
        }
        return null;
    }

    /** Sorted "k1=v1&k2=v2", empty names left out. */
    public static String formatSource(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
