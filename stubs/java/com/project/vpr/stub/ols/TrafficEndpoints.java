/*
 * Stand-in for the SDK maker's real-time traffic (RTI) service and the truck ETA service (see
 * OlsServer): the cities and areas with traffic pictures, an area's picture (UMSA binary), the
 * area's road states computed from the seed speeds, and /navi/etarp, an estimate from the
 * great-circle distance times a seed road factor at a seed truck speed. Seed sections "rti", "eta".
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/** Real-time traffic (RTI) and ETA. */
final class TrafficEndpoints {

    /** The seed's reply code for an area the city does not have (the SDK shows it as 25002). */
    static final int NO_AREA = 107;

    static final class Rti {
        City[] cities;
    }

    static final class City {
        int id;
        /** The picture kinds (the request's type) the city serves. */
        int[] types;
        Area[] areas;
    }

    static final class Area {
        int id;
        /** 0 = the whole city's picture. */
        int type;
        /** Base64 of the picture. */
        String png;
        Road[] roads;
    }

    static final class Road {
        String name;
        /** Current and free-flow speed, km/h. */
        double speed;
        double free;
    }

    static final class Eta {
        double roadFactor;
        double truckSpeedKmh;
    }

    private TrafficEndpoints() {
    }

    static void register(OlsServer server, final OlsStore store) {
        // the cities that serve the asked picture kind
        server.route("cgi/api/krti_get_spic_list.ums", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                long type = r.longParam("type", -1);
                JsonArray data = new JsonArray();
                for (City c : cities(store)) {
                    if (serves(c, type)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", c.id);
                        data.add(o);
                    }
                }
                return OlsReply.errorCode(0, "").put("data", data);
            }
        });
        // a city's areas, when it serves the kind
        server.route("cgi/api/krti_get_city_spic_list.ums", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                City c = city(store, r.longParam("cityid", -1));
                JsonArray data = new JsonArray();
                if (c != null && serves(c, r.longParam("type", -1)) && c.areas != null) {
                    for (Area a : c.areas) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", a.id);
                        o.addProperty("type", a.type);
                        data.add(o);
                    }
                }
                return OlsReply.errorCode(0, "").put("data", data);
            }
        });
        // the area's picture
        server.route("cgi/api/krti_get_city_area_rti_pic.ums", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                Area a = area(store, r);
                if (a == null || a.png == null) {
                    return OlsReply.umsa(1, NO_AREA, null);
                }
                return OlsReply.umsa(1, 0, Base64.getDecoder().decode(a.png));
            }
        });
        // the area's road states from the seed speeds
        server.route("cgi/api/krti_get_city_area_rti.ums", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                Area a = area(store, r);
                if (a == null) {
                    return OlsReply.errorCode(NO_AREA, "no such area");
                }
                List<String> data = new ArrayList<>();
                for (Road road : a.roads == null ? new Road[0] : a.roads) {
                    data.add(String.format(Locale.ROOT, "%s %s %.0fkm/h", road.name, state(road), road.speed));
                }
                return OlsReply.errorCode(0, "").put("data", data);
            }
        });
        // navi/etarp?params={"data":[{ds, de[], ...}]}&ak=
        server.route("navi/etarp", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                JsonElement p = r.jsonParam("params");
                if (p == null || !p.isJsonObject() || !p.getAsJsonObject().has("data")) {
                    return OlsReply.errorCode(1, "params missing");
                }
                Eta eta = store.section("eta", Eta.class);
                JsonArray data = new JsonArray();
                for (JsonElement e : p.getAsJsonObject().getAsJsonArray("data")) {
                    data.add(estimate(e.getAsJsonObject(), eta));
                }
                return OlsReply.errorCode(0, "").put("data", data);
            }
        });
    }

    /** One ETA item: start ds "x,y", then through each de[] point in order. */
    static JsonObject estimate(JsonObject item, Eta eta) {
        JsonObject out = new JsonObject();
        try {
            double[] from = point(item.get("ds").getAsString());
            double metres = 0;
            JsonArray de = item.getAsJsonArray("de");
            if (de == null || de.size() == 0) {
                throw new IllegalArgumentException("no destination");
            }
            for (JsonElement d : de) {
                double[] to = point(d.getAsString());
                metres += Geo.metres(from[0], from[1], to[0], to[1]);
                from = to;
            }
            double road = metres * eta.roadFactor;
            out.addProperty("errorCode", 0);
            out.addProperty("errorMessage", "");
            out.addProperty("time", Math.round(road / (eta.truckSpeedKmh / 3.6)));
            out.addProperty("distance", Math.round(road));
        } catch (RuntimeException e) {
            out.addProperty("errorCode", 2);
            out.addProperty("errorMessage", "bad point: " + e.getMessage());
        }
        return out;
    }

    private static double[] point(String xy) {
        String[] s = xy.split(",");
        return new double[] {Double.parseDouble(s[0].trim()), Double.parseDouble(s[1].trim())};
    }

    private static String state(Road road) {
        double ratio = road.free > 0 ? road.speed / road.free : 1;
        return ratio >= 0.7 ? "畅通" : ratio >= 0.4 ? "缓行" : "拥堵";
    }

    private static List<City> cities(OlsStore store) {
        Rti rti = store.section("rti", Rti.class);
        return rti == null || rti.cities == null ? new ArrayList<City>() : Arrays.asList(rti.cities);
    }

    private static boolean serves(City c, long type) {
        for (int t : c.types == null ? new int[0] : c.types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private static City city(OlsStore store, long id) {
        for (City c : cities(store)) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The area areaid of city cityid, or null. */
    private static Area area(OlsStore store, OlsRequest r) {
        City c = city(store, r.longParam("cityid", -1));
        long id = r.longParam("areaid", -1);
        for (Area a : c == null || c.areas == null ? new Area[0] : c.areas) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }
}
