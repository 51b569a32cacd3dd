/*
 * Stand-in for the SDK maker's key and licence services (see OlsServer): the module keys
 * (get_code.php for paypoi, scat, stat and message; api/kt_get_key.php for team; the root with
 * action=kfriend_get_key for kfriend) and the online licence check authcheck_mobile.php, which
 * always refuses.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonObject;

/** Module keys and the licence check. */
final class KeyEndpoints {

    private KeyEndpoints() {
    }

    static void register(final OlsServer server, OlsStore store) {
        // one key for every get_code.php caller; paypoi and stat read data.code, the others code.
        server.route("get_code.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                String key = server.sign().issue(OlsSign.CODE);
                OlsReply reply = OlsReply.errcode(0, "").put("code", key);
                JsonObject data = new JsonObject();
                data.addProperty("code", key);
                return reply.put("data", data);
            }
        });
        server.route("api/kt_get_key.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                return OlsReply.errcode(0, "").put("code", server.sign().issue(OlsSign.TEAM));
            }
        });
        server.route("", "action", "kfriend_get_key", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                return OlsReply.errcode(0, "").put("code", server.sign().issue(OlsSign.KFRIEND));
            }
        });
        // the licence stays closed, whatever the key; no key type is ever sent.
        server.route("console/api/authcheck_mobile.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                return OlsReply.errcode(1004, "invalid key");
            }
        });
    }
}
