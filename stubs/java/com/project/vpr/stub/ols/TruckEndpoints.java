/*
 * Stand-in for the SDK maker's truck services (see OlsServer): the freight platform's truck
 * record (kaccount_add_truck_info.php, stored per device and user), the corporate waybill limits
 * on a route (corp_route_limit.php, filtered from the seed section "truck" by the truck's size),
 * and the corporate waybill route plan, which stays refused (licensed truck planning).
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Truck info and delivery. */
public final class TruckEndpoints {

    /** The record list of stored trucks. */
    public static final String TRUCKS = "hy.trucks";
    /** The refusal of licensed truck planning. */
    static final int NOT_LICENSED = 24007;

    static final class Truck {
        CorpLimit[] corpLimits;
        CorpWarning[] corpWarnings;
    }

    /** A corporate restriction on one road; limits in metres and tonnes, 0 = none. */
    static final class CorpLimit {
        String corpid;
        int cellid;
        int uid;
        String roadName;
        String voiceContent;
        float limitHeight;
        float limitLong;
        float limitWidth;
        float limitWeight;
        int limitType;
        int prohibitType;
        int x;
        int y;
    }

    static final class CorpWarning {
        String corpid;
        int cellid;
        int uid;
        String roadName;
        String voiceContent;
        long x;
        long y;
    }

    private TruckEndpoints() {
    }

    static void register(OlsServer server, final OlsStore store) {
        // the truck as the platform keeps it (the get reply's names), replacing the same plate
        server.route("kaccount_add_truck_info.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                String plate = r.param("plate_num");
                if (plate == null || plate.isEmpty()) {
                    return OlsReply.errcode(1, "plate_num missing");
                }
                JsonObject t = new JsonObject();
                t.addProperty("duid", r.longParam("duid", 0));
                t.addProperty("kuid", r.longParam("kuid", 0));
                t.addProperty("vehno", plate);
                t.addProperty("vehlctype", r.longParam("plate_type", 0));
                t.addProperty("vehtype", r.longParam("truck_type", 0));
                t.addProperty("weight", r.doubleParam("weight", 0));
                t.addProperty("length", r.doubleParam("length", 0));
                t.addProperty("width", r.doubleParam("width", 0));
                t.addProperty("height", r.doubleParam("high", 0));
                t.addProperty("axles", r.longParam("axles_num", 0));
                synchronized (store) {
                    for (JsonObject old : store.records(TRUCKS, JsonObject.class)) {
                        if (old.get("vehno").equals(t.get("vehno")) && old.get("duid").equals(t.get("duid"))
                                && old.get("kuid").equals(t.get("kuid"))) {
                            for (String name : t.keySet()) {
                                old.add(name, t.get(name));
                            }
                            return OlsReply.errcode(0, "");
                        }
                    }
                    store.add(TRUCKS, t);
                }
                return OlsReply.errcode(0, "");
            }
        });
        // the corp's limits on the route's roads that the truck breaks, and its warnings there
        server.route("corp_route_limit.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                String corp = r.param("corpid", "");
                Set<String> roads = new HashSet<>(Arrays.asList(r.param("uid", "").split("\\|")));
                double height = r.longParam("tht", 0) / 10.0;
                double width = r.longParam("twh", 0) / 10.0;
                double weight = tonnes(r.longParam("twt", 0));
                Truck truck = store.section("truck", Truck.class);
                List<CorpLimit> limits = new ArrayList<>();
                List<CorpWarning> warnings = new ArrayList<>();
                for (CorpLimit l : truck == null || truck.corpLimits == null ? new CorpLimit[0] : truck.corpLimits) {
                    if (corp.equals(l.corpid) && roads.contains(String.valueOf(l.uid))
                            && (breaks(height, l.limitHeight) || breaks(width, l.limitWidth) || breaks(weight, l.limitWeight))) {
                        limits.add(l);
                    }
                }
                for (CorpWarning w : truck == null || truck.corpWarnings == null ? new CorpWarning[0] : truck.corpWarnings) {
                    if (corp.equals(w.corpid) && roads.contains(String.valueOf(w.uid))) {
                        warnings.add(w);
                    }
                }
                return OlsReply.errcode(0, "").put("limit", limits).put("warning", warnings);
            }
        });
        // licensed truck planning is not available here, ever
        server.route("corp_route_plan.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                return OlsReply.errcode(NOT_LICENSED, "licensed truck planning not available").put("isroute", 0);
            }
        });
    }

    /** The SDK's weight level (RuleP2DLevel.rule1) back to tonnes: tenths below 10 t, else 90 + t. */
    static double tonnes(long level) {
        return level < 100 ? level / 10.0 : level - 90;
    }

    private static boolean breaks(double value, float limit) {
        return limit > 0 && value > limit;
    }
}
