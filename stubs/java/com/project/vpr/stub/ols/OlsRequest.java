/*
 * Stand-in for the request side of the SDK maker's online services (see OlsServer): one HTTP
 * request as the SDK's CldOlsNetUtils and CldSapKSearch build it, with its parameters decoded.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Method, path (no leading slash), headers (lower-case names), the query and any form fields
 * decoded by name, the raw body, a JSON object body, and the search body's param=<json>&ak= split.
 */
public final class OlsRequest {

    public final String method;
    public final String path;
    public final String rawQuery;
    public final Map<String, String> headers;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final byte[] body;
    /** The body when it is a JSON object (POST json, scat report), else null. */
    public final JsonObject json;
    /** The JSON after "param=" in a search body (keyword URL-decoded), else null. */
    public final JsonObject searchParam;
    /** The value after the last "&ak=" in a search body, else null. */
    public final String searchAk;

    OlsRequest(String method, String target, Map<String, String> headers, byte[] body) {
        this.method = method;
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        this.rawQuery = q < 0 ? "" : target.substring(q + 1);
        this.path = normalise(decode(rawPath));
        this.headers = Collections.unmodifiableMap(headers);
        this.query = pairs(rawQuery);
        this.body = body;
        String text = bodyText();
        String trimmed = text.trim();
        JsonObject json = null;
        JsonObject search = null;
        String ak = null;
        Map<String, String> form = new LinkedHashMap<>();
        if (trimmed.startsWith("{")) {
            json = object(trimmed);
        } else if (text.startsWith("param=")) {
            int end = text.lastIndexOf("&ak=");
            search = object(text.substring("param=".length(), end < 0 ? text.length() : end));
            ak = end < 0 ? null : decode(text.substring(end + 4));
            if (search != null && search.has("keyword") && search.get("keyword").isJsonPrimitive()) {
                search.addProperty("keyword", decode(search.get("keyword").getAsString()));
            }
        } else if (!trimmed.isEmpty()) {
            form = pairs(text);
        }
        this.json = json;
        this.searchParam = search;
        this.searchAk = ak;
        this.form = Collections.unmodifiableMap(form);
    }

    /** "a//b/" and "/a" both name "a/b"; the domain root is "". */
    static String normalise(String p) {
        String s = p.replaceAll("/{2,}", "/");
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    public String bodyText() {
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    /** A parameter by name: query first, then the JSON body, the form, the search param; or null. */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        JsonObject o = json != null && json.has(name) ? json : searchParam != null && searchParam.has(name) ? searchParam : null;
        if (o == null) {
            return form.get(name);
        }
        JsonElement e = o.get(name);
        return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public String param(String name, String otherwise) {
        String v = param(name);
        return v == null || v.isEmpty() ? otherwise : v;
    }

    public long longParam(String name, long otherwise) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (RuntimeException e) {
            try {
                return (long) Double.parseDouble(param(name).trim());
            } catch (RuntimeException e2) {
                return otherwise;
            }
        }
    }

    public double doubleParam(String name, double otherwise) {
        try {
            return Double.parseDouble(param(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A parameter that is itself JSON text (e.g. ?params={...}), parsed; null when absent or not JSON. */
    public JsonElement jsonParam(String name) {
        String v = param(name);
        if (v == null) {
            return null;
        }
        try {
            return JsonParser.parseString(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** URL-decodes where the text can be decoded, else leaves it verbatim (the holiday query's raw JSON). */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Map<String, String> pairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static JsonObject object(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
