/*
 * Stand-in for the SDK maker's position service (nearby drivers, "kfellows") and the road-event
 * report of its scatter-point (scat) service (see OlsServer): drivers from the seed section
 * "fellows" inside the asked box or on the asked roads, and reported events stored and counted
 * per cell of about 1 km.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Position and scatter points. */
public final class FellowEndpoints {

    /** The record list and the counter of reported road events. */
    public static final String EVENTS = "scat.events";
    public static final String EVENT_CELLS = "scat.cells";
    /** A cell's side in map units: 0.01 degree (about 1 km). */
    static final long CELL_UNITS = 36000;

    static final class Fellow {
        long duid;
        String name;
        long x;
        long y;
        /** km/h */
        int speed;
        int dir;
        /** The road the driver is on. */
        String road;
    }

    private FellowEndpoints() {
    }

    static void register(final OlsServer server, final OlsStore store) {
        // drivers inside the box, not the asking device
        server.route("get_view_kfellows.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                long duid = r.longParam("duid", 0);
                List<JsonObject> data = new ArrayList<>();
                for (Fellow f : fellows(store)) {
                    if (f.duid != duid && Geo.inBox(f.x, f.y, r.longParam("minx", 0), r.longParam("miny", 0),
                            r.longParam("maxx", 0), r.longParam("maxy", 0))) {
                        data.add(reply(f));
                    }
                }
                return OlsReply.errcode(0, "").put("data", data);
            }
        });
        // drivers on the listed roads ("id-id-id")
        server.route("get_road_kfellows.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                long duid = r.longParam("duid", 0);
                Set<String> roads = new HashSet<>(Arrays.asList(r.param("roads", "").split("-")));
                List<JsonObject> data = new ArrayList<>();
                for (Fellow f : fellows(store)) {
                    if (f.duid != duid && roads.contains(f.road)) {
                        data.add(reply(f));
                    }
                }
                return OlsReply.errcode(0, "").put("data", data);
            }
        });
        // a road event (raw JSON body), signed with the scat key
        server.route("report_event.php", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                OlsReply refused = server.sign().verify(r, OlsSign.CODE);
                if (refused != null) {
                    return refused;
                }
                if (r.json == null || !r.json.has("lX") || !r.json.has("lY")) {
                    return OlsReply.errcode(1, "event position missing");
                }
                JsonObject event = r.json.deepCopy();
                event.addProperty("time", System.currentTimeMillis() / 1000);
                for (String truck : new String[] {"weight", "length", "width", "high", "axles_num", "limit_type"}) {
                    if (r.query.containsKey(truck)) {
                        event.addProperty(truck, r.query.get(truck));
                    }
                }
                store.add(EVENTS, event);
                String cell = Math.floorDiv(event.get("lX").getAsLong(), CELL_UNITS) + ","
                        + Math.floorDiv(event.get("lY").getAsLong(), CELL_UNITS);
                return OlsReply.errcode(0, "").put("count", store.count(EVENT_CELLS, cell));
            }
        });
    }

    private static Fellow[] fellows(OlsStore store) {
        Fellow[] f = store.section("fellows", Fellow[].class);
        return f != null ? f : new Fellow[0];
    }

    /** The reply item; the speed level from the speed: 1 jammed, 2 slow, 3 free, 0 standing. */
    private static JsonObject reply(Fellow f) {
        JsonObject o = new JsonObject();
        o.addProperty("duid", f.duid);
        o.addProperty("name", f.name);
        o.addProperty("x", f.x);
        o.addProperty("y", f.y);
        o.addProperty("speed", f.speed);
        o.addProperty("speedlevel", f.speed <= 0 ? 0 : f.speed < 20 ? 1 : f.speed < 40 ? 2 : 3);
        o.addProperty("dir", f.dir);
        return o;
    }
}
