/*
 * Stand-in for the SDK maker's common (pub) services and holiday calendar (see OlsServer):
 * the map and traffic version checks, district limits (get_limit_info.php) and trs_get.ums,
 * answered from the seed sections "pub" and "holidays".
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** OLS.md O14 (R6-R8) and O16 (R9). */
final class PubEndpoints {

    /** One seed holiday: date yyyymmdd, type (the SDK takes 1 as a holiday). */
    static final class Holiday {
        int date;
        int type;
    }

    private PubEndpoints() {
    }

    static void register(OlsServer server, final OlsStore store) {
        // R9: trs_get.ums?params={"query_type":4,"date":0} (raw JSON in the query)
        server.route("trs_get.ums", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                JsonElement p = r.jsonParam("params");
                if (p == null || !p.isJsonObject()) {
                    return OlsReply.errorCode(1, "params missing");
                }
                JsonObject q = p.getAsJsonObject();
                if (!q.has("query_type") || q.get("query_type").getAsInt() != 4) {
                    return OlsReply.errorCode(2, "unsupported query_type");
                }
                int from = q.has("date") ? q.get("date").getAsInt() : 0;
                if (from <= 0) {
                    from = Calendar.getInstance().get(Calendar.YEAR) * 10000 + 101;
                }
                List<Holiday> out = new ArrayList<>();
                Holiday[] seed = store.section("holidays", Holiday[].class);
                for (Holiday h : seed == null ? new Holiday[0] : seed) {
                    if (h.date >= from) {
                        out.add(h);
                    }
                }
                return OlsReply.errorCode(0, "").put("holiday", out);
            }
        });
    }
}
