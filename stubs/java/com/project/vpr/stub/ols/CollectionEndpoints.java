/*
 * Stand-in for the network-location log collection service (see OlsServer): the location
 * service's UploadService posts each zipped log file to collection/writedata; the server keeps the
 * file with the device's identity in the record list UPLOADS and answers "true" (anything else
 * makes the client keep the file and try again).
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonObject;

import java.util.Base64;

/** The M6 log upload. */
public final class CollectionEndpoints {

    /** The record list of uploaded files: {ver, zei, zsi, size, data (Base64), time}. */
    public static final String UPLOADS = "collection.uploads";

    private CollectionEndpoints() {
    }

    static void register(OlsServer server, final OlsStore store) {
        server.route("collection/writedata", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                if (!"POST".equals(r.method) || r.body == null || r.body.length == 0) {
                    return OlsReply.text("false");
                }
                JsonObject file = new JsonObject();
                file.addProperty("ver", r.param("ver", ""));
                file.addProperty("zei", r.param("zei", ""));
                file.addProperty("zsi", r.param("zsi", ""));
                file.addProperty("size", r.body.length);
                file.addProperty("data", Base64.getEncoder().encodeToString(r.body));
                file.addProperty("time", System.currentTimeMillis());
                store.add(UPLOADS, file);
                return OlsReply.text("true");
            }
        });
    }
}
