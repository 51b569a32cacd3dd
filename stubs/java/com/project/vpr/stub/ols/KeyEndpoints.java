/*
 * Stand-in for the SDK maker's key and licence services (see OlsServer): the module keys K1-K6
 * (get_code.php for paypoi, scat, stat and message; api/kt_get_key.php for team; the root with
 * action=kfriend_get_key for kfriend) and the online licence check authcheck_mobile.php, which
 * always refuses.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonObject;

/** OLS.md "Module keys" and R22. */
final class KeyEndpoints {

    private KeyEndpoints() {
    }

    static void register(final OlsServer server, OlsStore store) {
        // K1, K2, K3, K5: one key for every get_code.php caller; paypoi and stat read data.code,
        // the others code (OLS.md 0.5).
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
        // K4
        server.route("api/kt_get_key.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                return OlsReply.errcode(0, "").put("code", server.sign().issue(OlsSign.TEAM));
            }
        });
        // K6
        server.route("", "action", "kfriend_get_key", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                return OlsReply.errcode(0, "").put("code", server.sign().issue(OlsSign.KFRIEND));
            }
        });
        // R22: the licence stays closed, whatever the key; no key type is ever sent.
        server.route("console/api/authcheck_mobile.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                return OlsReply.errcode(1004, "invalid key");
            }
        });
    }
}
