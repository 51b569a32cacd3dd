/*
 * Stand-in for the reply shapes of the SDK maker's online services (see OlsServer): the JSON
 * envelopes the SDK's parsers read (errcode/errmsg, errorCode/errorMessage, status{code,desc})
 * and the UMSA binary of the traffic picture.
 */
package com.project.vpr.stub.ols;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** One HTTP reply: status, content type and body. JSON replies stay open to put() until sent. */
public final class OlsReply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    private final byte[] bytes;
    private final JsonElement json;

    private OlsReply(int status, String contentType, byte[] bytes, JsonElement json) {
        this.status = status;
        this.contentType = contentType;
        this.bytes = bytes;
        this.json = json;
    }

    /** HTTP 200 with the given JSON. */
    public static OlsReply json(JsonElement json) {
        return new OlsReply(200, "application/json; charset=utf-8", null, json);
    }

    /** HTTP 200 with plain text. */
    public static OlsReply text(String text) {
        return new OlsReply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    /** {"errcode":code,"errmsg":msg}: the ProtBase envelope most modules read. */
    public static OlsReply errcode(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return json(o);
    }

    /** {"errorCode":code,"errorMessage":msg}: traffic, ETA and holiday. */
    public static OlsReply errorCode(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", msg);
        return json(o);
    }

    /** {"status":{"code":code,"desc":desc}}: search. */
    public static OlsReply status(int code, String desc) {
        JsonObject s = new JsonObject();
        s.addProperty("code", code);
        s.addProperty("desc", desc);
        JsonObject o = new JsonObject();
        o.add("status", s);
        return json(o);
    }

    /** A path nothing serves: HTTP 404 with {"errcode":404}. */
    public static OlsReply notFound() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 404);
        return new OlsReply(404, "application/json; charset=utf-8", null, o);
    }

    /** The UMSA binary: little-endian int32 version, retStatus, dataLen, then the data. */
    public static OlsReply umsa(int version, int retStatus, byte[] data) {
        byte[] d = data == null ? new byte[0] : data;
        ByteBuffer b = ByteBuffer.allocate(12 + d.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(version).putInt(retStatus).putInt(d.length).put(d);
        return new OlsReply(200, "application/octet-stream", b.array(), null);
    }

    /** Adds a member to a JSON object reply (any value Gson can write). */
    public OlsReply put(String name, Object value) {
        json.getAsJsonObject().add(name, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return this;
    }

    byte[] body() {
        return bytes != null ? bytes : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }
}
