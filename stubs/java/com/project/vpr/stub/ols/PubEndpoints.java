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
import java.util.Map;

/** Common (pub) services and the holiday calendar. */
final class PubEndpoints {

    /** One seed holiday: date yyyymmdd, type (the SDK takes 1 as a holiday). */
    static final class Holiday {
        int date;
        int type;
    }

    /** The seed section "pub". */
    static final class Pub {
        /** One map release per package id: the fields get_map_version.php answers. */
        JsonObject[] maps;
        String rtiVersion;
        Limit[] limits;
    }

    /** A district's restriction text. */
    static final class Limit {
        int districtid;
        String limitinfo;
    }

    private PubEndpoints() {
    }

    private static Pub pub(OlsStore store) {
        Pub p = store.section("pub", Pub.class);
        return p != null ? p : new Pub();
    }

    static void register(OlsServer server, final OlsStore store) {
        // the map release of the asked package
        server.route("get_map_version.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                long packageId = r.longParam("packageid", 0);
                JsonObject[] maps = pub(store).maps;
                for (JsonObject m : maps == null ? new JsonObject[0] : maps) {
                    if (m.has("packageid") && m.get("packageid").getAsLong() == packageId) {
                        OlsReply reply = OlsReply.errcode(0, "");
                        for (Map.Entry<String, JsonElement> e : m.entrySet()) {
                            if (!"packageid".equals(e.getKey())) {
                                reply.put(e.getKey(), e.getValue());
                            }
                        }
                        return reply;
                    }
                }
                return OlsReply.errcode(1, "no map for package " + packageId);
            }
        });
        server.route("get_rti_version.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                String ver = pub(store).rtiVersion;
                return ver == null ? OlsReply.errcode(1, "no traffic version") : OlsReply.errcode(0, "").put("ver", ver);
            }
        });
        // the district's restriction text; an unknown district gets an empty list
        server.route("get_limit_info.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                long district = r.longParam("districtid", -1);
                List<Limit> out = new ArrayList<>();
                Limit[] limits = pub(store).limits;
                for (Limit l : limits == null ? new Limit[0] : limits) {
                    if (l.districtid == district) {
                        out.add(l);
                    }
                }
                return OlsReply.errcode(0, "").put("data", out);
            }
        });
        // trs_get.ums?params={"query_type":4,"date":0} (raw JSON in the query)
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
