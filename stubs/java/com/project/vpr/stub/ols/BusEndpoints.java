/*
 * Stand-in for the transit service of the SDK maker's online services (domain getSvrDomain(18),
 * read through SearchInitParam.getBusPlanDomain): transfer plans and line details computed over
 * the seed section "bus" (stations, and lines through them with first and last departures,
 * headway, speed and fare). Coordinates are the SDK's map units (1/3600000 degree), distances
 * metres, times minutes of the day. Also answers the bus-line and bus-station searches of the
 * search service (SearchEndpoints), whose coordinates are 1/1000000 degree.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** bus_route_plan.php, bus_path_info.php. */
public final class BusEndpoints {

    /** errcode of a plan or line the request does not name rightly. */
    static final int REFUSED = 1;
    private static final int MAX_PLANS = 5;
    private static final int TYPE_BUS = 1;

    static final class Station {
        long id;
        String name;
        double lng;
        double lat;
    }

    /** A line runs both ways through its stations; first/last leave either terminal. */
    static final class Line {
        int id;
        String name;
        int type;
        int city;
        int first;
        int last;
        int headway;
        int price;
        double speed;
        List<Long> stations;
    }

    static final class Seed {
        double walkSpeed;
        double maxWalk;
        List<Station> stations;
        List<Line> lines;
    }

    private final OlsStore store;
    private final SearchEndpoints places;

    private BusEndpoints(OlsStore store, SearchEndpoints places) {
        this.store = store;
        this.places = places;
    }

    public static void register(OlsServer server, OlsStore store) {
        final BusEndpoints b = new BusEndpoints(store, new SearchEndpoints(store));
        server.route("bus_route_plan.php", r -> b.plan(r));
        server.route("bus_path_info.php", r -> b.pathInfo(r));
    }

    private static Seed seed(OlsStore store) {
        Seed s = store.section("bus", Seed.class);
        if (s == null) {
            s = new Seed();
        }
        if (s.stations == null) {
            s.stations = new ArrayList<>();
        }
        if (s.lines == null) {
            s.lines = new ArrayList<>();
        }
        return s;
    }

    private static Station station(Seed seed, long id) {
        for (Station s : seed.stations) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private static double metres(Station a, Station b) {
        return Geo.metresDeg(a.lng, a.lat, b.lng, b.lat);
    }

    // ---------------------------------------------------------------- plan

    /** One ride: a line from the station at index from to the one at index to (either way). */
    private static final class Ride {
        Line line;
        int from;
        int to;
        int board;
        int alight;
        double metres;
        int wait;
    }

    private static final class Plan {
        final List<Ride> rides = new ArrayList<>();
        final double[] walks;
        int arrive;
        double walked;

        Plan(double... walks) {
            this.walks = walks;
            for (double w : walks) {
                walked += w;
            }
        }
    }

    /**
     * Walk to a station near the start, ride one line or two with a change at a shared station,
     * walk from a station near the destination. Departures are waited for from stime (minutes of
     * the day); tool 1 rides buses only; favorite 1 puts fewest changes first, 2 least walking,
     * others the earliest arrival.
     */
    OlsReply plan(OlsRequest r) {
        double sx = Geo.toDegrees(r.longParam("sx", 0));
        double sy = Geo.toDegrees(r.longParam("sy", 0));
        double ex = Geo.toDegrees(r.longParam("ex", 0));
        double ey = Geo.toDegrees(r.longParam("ey", 0));
        if (sx == 0 || sy == 0 || ex == 0 || ey == 0) {
            return OlsReply.errcode(REFUSED, "start or destination missing");
        }
        int stime = (int) r.longParam("stime", 0);
        boolean busOnly = r.longParam("tool", 0) == 1;
        final long favorite = r.longParam("favorite", 0);
        Seed seed = seed(store);
        double walkPerMin = (seed.walkSpeed > 0 ? seed.walkSpeed : 4.5) * 1000 / 60;
        List<Line> lines = new ArrayList<>();
        for (Line l : seed.lines) {
            if (!busOnly || l.type == TYPE_BUS) {
                lines.add(l);
            }
        }
        List<Plan> plans = new ArrayList<>();
        for (Line l1 : lines) {
            for (int b = 0; b < l1.stations.size(); b++) {
                Station board = station(seed, l1.stations.get(b));
                double walkIn = Geo.metresDeg(sx, sy, board.lng, board.lat);
                if (walkIn > seed.maxWalk) {
                    continue;
                }
                int atStation = stime + minutes(walkIn, walkPerMin);
                for (int t = 0; t < l1.stations.size(); t++) {
                    if (t == b) {
                        continue;
                    }
                    Ride first = ride(seed, l1, b, t, atStation);
                    if (first == null) {
                        continue;
                    }
                    Station off = station(seed, l1.stations.get(t));
                    double walkOut = Geo.metresDeg(off.lng, off.lat, ex, ey);
                    if (walkOut <= seed.maxWalk) {
                        Plan p = new Plan(walkIn, walkOut);
                        p.rides.add(first);
                        p.arrive = first.alight + minutes(walkOut, walkPerMin);
                        keep(plans, p);
                    }
                    for (Line l2 : lines) {
                        if (l2 == l1 || !l2.stations.contains(off.id)) {
                            continue;
                        }
                        int c = l2.stations.indexOf(off.id);
                        for (int a = 0; a < l2.stations.size(); a++) {
                            Station last = station(seed, l2.stations.get(a));
                            double walkLast = Geo.metresDeg(last.lng, last.lat, ex, ey);
                            Ride second = a == c || walkLast > seed.maxWalk ? null : ride(seed, l2, c, a, first.alight);
                            if (second != null) {
                                Plan p = new Plan(walkIn, walkLast);
                                p.rides.add(first);
                                p.rides.add(second);
                                p.arrive = second.alight + minutes(walkLast, walkPerMin);
                                keep(plans, p);
                            }
                        }
                    }
                }
            }
        }
        Collections.sort(plans, new Comparator<Plan>() {
            @Override
            public int compare(Plan a, Plan b) {
                int c = favorite == 1 ? a.rides.size() - b.rides.size()
                        : favorite == 2 ? Double.compare(a.walked, b.walked) : a.arrive - b.arrive;
                return c != 0 ? c : a.arrive != b.arrive ? a.arrive - b.arrive : Double.compare(a.walked, b.walked);
            }
        });
        JsonArray data = new JsonArray();
        for (Plan p : plans.subList(0, Math.min(MAX_PLANS, plans.size()))) {
            data.add(scheme(seed, p, stime, walkPerMin, sx, sy, ex, ey));
        }
        return OlsReply.errcode(0, "").put("data", data);
    }

    /** Keeps the best plan for each sequence of lines. */
    private static void keep(List<Plan> plans, Plan p) {
        for (int i = 0; i < plans.size(); i++) {
            Plan q = plans.get(i);
            if (sameLines(q, p)) {
                if (p.arrive < q.arrive || p.arrive == q.arrive && p.walked < q.walked) {
                    plans.set(i, p);
                }
                return;
            }
        }
        plans.add(p);
    }

    private static boolean sameLines(Plan a, Plan b) {
        if (a.rides.size() != b.rides.size()) {
            return false;
        }
        for (int i = 0; i < a.rides.size(); i++) {
            if (a.rides.get(i).line != b.rides.get(i).line) {
                return false;
            }
        }
        return true;
    }

    private static int minutes(double metres, double perMinute) {
        return (int) Math.ceil(metres / perMinute);
    }

    /** The ride from index from to index to, boarding the first vehicle at or after the minute ready; null when none runs. */
    private static Ride ride(Seed seed, Line l, int from, int to, int ready) {
        int dep = departure(seed, l, from, to, ready);
        if (dep < 0) {
            return null;
        }
        Ride r = new Ride();
        r.line = l;
        r.from = from;
        r.to = to;
        r.metres = along(seed, l, from, to);
        r.board = dep;
        r.wait = dep - ready;
        r.alight = dep + minutes(r.metres, l.speed * 1000 / 60);
        return r;
    }

    /** The first departure at station index from in the direction of index to, at or after ready; -1 after the last. */
    private static int departure(Seed seed, Line l, int from, int to, int ready) {
        int terminal = to > from ? 0 : l.stations.size() - 1;
        int offset = minutes(along(seed, l, terminal, from), l.speed * 1000 / 60);
        int k = Math.max(0, (int) Math.ceil((ready - offset - l.first) / (double) l.headway));
        int leaves = l.first + k * l.headway;
        return leaves > l.last ? -1 : leaves + offset;
    }

    /** Metres along the line between two station indexes. */
    private static double along(Seed seed, Line l, int from, int to) {
        double m = 0;
        for (int i = Math.min(from, to); i < Math.max(from, to); i++) {
            m += metres(station(seed, l.stations.get(i)), station(seed, l.stations.get(i + 1)));
        }
        return m;
    }

    private JsonObject scheme(Seed seed, Plan p, int stime, double walkPerMin, double sx, double sy, double ex, double ey) {
        JsonObject o = new JsonObject();
        StringBuilder label = new StringBuilder();
        int price = 0;
        double total = p.walked;
        JsonArray rides = new JsonArray();
        for (Ride r : p.rides) {
            label.append(label.length() > 0 ? "→" : "").append(r.line.name);
            price += r.line.price;
            total += r.metres;
            rides.add(segment(seed, r));
        }
        o.addProperty("label", label.toString());
        o.addProperty("price", price);
        o.addProperty("totalDis", Math.round(total));
        o.addProperty("totalTime", p.arrive - stime);
        o.addProperty("totalWalkDis", Math.round(p.walked));
        o.add("startP", units(sx, sy));
        o.add("destP", units(ex, ey));
        o.add("listOfCScheme", rides);
        JsonArray walks = new JsonArray();
        Station board = station(seed, p.rides.get(0).line.stations.get(p.rides.get(0).from));
        Ride lastRide = p.rides.get(p.rides.size() - 1);
        Station off = station(seed, lastRide.line.stations.get(lastRide.to));
        walks.add(walk(p.walks[0], walkPerMin, sx, sy, board.lng, board.lat));
        walks.add(walk(p.walks[1], walkPerMin, off.lng, off.lat, ex, ey));
        o.add("listOfWScheme", walks);
        return o;
    }

    private static JsonObject walk(double metres, double perMinute, double x1, double y1, double x2, double y2) {
        JsonObject w = new JsonObject();
        w.addProperty("distance", Math.round(metres));
        w.addProperty("time", minutes(metres, perMinute));
        JsonArray shape = new JsonArray();
        shape.add(units(x1, y1));
        shape.add(units(x2, y2));
        w.add("listOfShapeCoords", shape);
        return w;
    }

    private JsonObject segment(Seed seed, Ride r) {
        Line l = r.line;
        Station end = station(seed, l.stations.get(r.to > r.from ? l.stations.size() - 1 : 0));
        Station begin = station(seed, l.stations.get(r.to > r.from ? 0 : l.stations.size() - 1));
        JsonObject s = new JsonObject();
        s.addProperty("pathID", l.id);
        s.addProperty("pathLineName", l.name);
        s.addProperty("pathName", l.name + "(" + begin.name + "-" + end.name + ")");
        s.addProperty("strDirection", "开往" + end.name);
        s.addProperty("type", l.type);
        s.addProperty("distance", Math.round(r.metres));
        s.addProperty("time", r.alight - r.board + r.wait);
        JsonObject option = new JsonObject();
        option.addProperty("pathID", l.id);
        option.addProperty("pathName", l.name);
        option.addProperty("type", l.type);
        int offset = departure(seed, l, r.from, r.to, 0) - l.first;
        option.addProperty("sTime", l.first + offset);
        option.addProperty("eTime", l.last + offset);
        JsonArray options = new JsonArray();
        options.add(option);
        s.add("listOfSegPath", options);
        JsonArray stations = new JsonArray();
        JsonArray shape = new JsonArray();
        int step = r.to > r.from ? 1 : -1;
        for (int i = r.from; i != r.to + step; i += step) {
            Station st = station(seed, l.stations.get(i));
            stations.add(stationJson(seed, st));
            shape.add(units(st.lng, st.lat));
        }
        s.add("listOfStation", stations);
        s.add("listOfShapeCoords", shape);
        return s;
    }

    /** A station with the lines through it (first and last departure at it, length, station count). */
    private static JsonObject stationJson(Seed seed, Station st) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", st.id);
        o.addProperty("name", st.name);
        o.addProperty("type", stationType(seed, st));
        JsonObject at = units(st.lng, st.lat);
        o.add("x", at.get("x"));
        o.add("y", at.get("y"));
        JsonArray through = new JsonArray();
        for (Line l : seed.lines) {
            int i = l.stations.indexOf(st.id);
            if (i >= 0) {
                int offset = minutes(along(seed, l, 0, i), l.speed * 1000 / 60);
                JsonObject pass = new JsonObject();
                pass.addProperty("distance", Math.round(along(seed, l, 0, l.stations.size() - 1)));
                pass.addProperty("sTime", l.first + offset);
                pass.addProperty("eTime", l.last + offset);
                pass.addProperty("pathName", l.name);
                pass.addProperty("numOfStation", l.stations.size());
                through.add(pass);
            }
        }
        o.add("listOfPassPath", through);
        return o;
    }

    /** 2 where a metro line stops, else 1 (the SDK's station types). */
    private static int stationType(Seed seed, Station st) {
        for (Line l : seed.lines) {
            if (l.type != TYPE_BUS && l.stations.contains(st.id)) {
                return l.type;
            }
        }
        return TYPE_BUS;
    }

    private static JsonObject units(double lng, double lat) {
        JsonObject o = new JsonObject();
        o.addProperty("x", Geo.toUnits(lng));
        o.addProperty("y", Geo.toUnits(lat));
        return o;
    }

    // ---------------------------------------------------------------- path info

    /** The stretch of a line between two station indexes (either order) in a city of the line. */
    OlsReply pathInfo(OlsRequest r) {
        Seed seed = seed(store);
        Line line = null;
        for (Line l : seed.lines) {
            if (l.id == r.longParam("lineid", -1)) {
                line = l;
            }
        }
        SearchEndpoints.District asked = places.districtNamed(r.param("cityid", ""));
        SearchEndpoints.District home = line == null ? null : places.districtNamed(String.valueOf(line.city));
        if (line == null || asked == null || home == null || !asked.city.equals(home.city)) {
            return OlsReply.errcode(REFUSED, "no such line in this city");
        }
        int from = (int) r.longParam("sindex", -1);
        int to = (int) r.longParam("eindex", -1);
        if (from < 0 || to < 0 || from >= line.stations.size() || to >= line.stations.size()) {
            return OlsReply.errcode(REFUSED, "no such station on the line");
        }
        JsonObject info = new JsonObject();
        info.addProperty("pathID", line.id);
        info.addProperty("pathName", line.name);
        info.addProperty("type", line.type);
        info.addProperty("distance", Math.round(along(seed, line, from, to)));
        JsonArray shape = new JsonArray();
        JsonArray stations = new JsonArray();
        int step = to >= from ? 1 : -1;
        for (int i = from; i != to + step; i += step) {
            Station st = station(seed, line.stations.get(i));
            shape.add(units(st.lng, st.lat));
            stations.add(stationJson(seed, st));
        }
        info.add("listOfShapeCoords", shape);
        info.add("listOfStation", stations);
        JsonArray data = new JsonArray();
        data.add(info);
        return OlsReply.errcode(0, "").put("data", data);
    }

    // ---------------------------------------------------------------- db "bus" and "busline"

    /** Lines whose name holds the keyword or that stop at a station whose name does, and those stations; in the box when given. */
    static OlsReply searchLinesAndStations(OlsStore store, SearchEndpoints places, String keyword, double[] box, int start, int count) {
        Seed seed = seed(store);
        List<Station> stations = new ArrayList<>();
        for (Station s : seed.stations) {
            if (s.name.contains(keyword) && (box == null || Geo.inBox(s.lng, s.lat, box[0], box[1], box[2], box[3]))) {
                stations.add(s);
            }
        }
        List<Line> lines = new ArrayList<>();
        for (Line l : seed.lines) {
            boolean stops = false;
            boolean inBox = box == null;
            for (long id : l.stations) {
                Station s = station(seed, id);
                stops |= stations.contains(s);
                inBox |= box != null && Geo.inBox(s.lng, s.lat, box[0], box[1], box[2], box[3]);
            }
            if (inBox && (l.name.contains(keyword) || stops)) {
                lines.add(l);
            }
        }
        JsonObject reply = SearchEndpoints.ok();
        reply.addProperty("type", "RESULT_SEARCH");
        reply.addProperty("busline_count", lines.size());
        JsonArray lineSpecs = new JsonArray();
        for (int i = start; i < lines.size() && i < start + count; i++) {
            lineSpecs.add(lineSpec(seed, places, lines.get(i)));
        }
        reply.add("buslines", lineSpecs);
        reply.addProperty("count", stations.size());
        JsonArray pois = new JsonArray();
        for (int i = start; i < stations.size() && i < start + count; i++) {
            pois.add(stationPoi(seed, places, stations.get(i)));
        }
        reply.add("pois", pois);
        return OlsReply.json(reply);
    }

    /** The line of that id (a detail search), or none. */
    static OlsReply lineById(OlsStore store, SearchEndpoints places, String id) {
        Seed seed = seed(store);
        JsonArray found = new JsonArray();
        for (Line l : seed.lines) {
            if (String.valueOf(l.id).equals(id)) {
                found.add(lineSpec(seed, places, l));
            }
        }
        JsonObject reply = SearchEndpoints.ok();
        reply.addProperty("type", "RESULT_SEARCH");
        reply.addProperty("busline_count", found.size());
        reply.add("buslines", found);
        return OlsReply.json(reply);
    }

    private static JsonObject lineSpec(Seed seed, SearchEndpoints places, Line l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(l.id));
        o.addProperty("name", l.name);
        o.addProperty("type", String.valueOf(l.type));
        SearchEndpoints.District city = places.districtNamed(String.valueOf(l.city));
        if (city != null) {
            o.add("city", SearchEndpoints.pcd(city));
        }
        o.addProperty("start_time", String.valueOf(l.first));
        o.addProperty("end_time", String.valueOf(l.last));
        o.addProperty("length", String.format(Locale.ROOT, "%.1f", along(seed, l, 0, l.stations.size() - 1) / 1000));
        o.addProperty("price", String.valueOf(l.price));
        o.addProperty("metro_status", 0);
        JsonObject shape = new JsonObject();
        JsonArray dx = new JsonArray();
        JsonArray dy = new JsonArray();
        JsonArray platforms = new JsonArray();
        long lastX = 0;
        long lastY = 0;
        for (int i = 0; i < l.stations.size(); i++) {
            Station s = station(seed, l.stations.get(i));
            long x = Math.round(s.lng * SearchEndpoints.MICRO);
            long y = Math.round(s.lat * SearchEndpoints.MICRO);
            if (i == 0) {
                shape.add("base", SearchEndpoints.micro(s.lng, s.lat));
            } else {
                dx.add(x - lastX);
                dy.add(y - lastY);
            }
            lastX = x;
            lastY = y;
            JsonObject platform = new JsonObject();
            platform.addProperty("id", String.valueOf(s.id));
            platform.addProperty("name", s.name);
            platform.addProperty("address", linesThrough(seed, s));
            platform.add("xy", SearchEndpoints.micro(s.lng, s.lat));
            platforms.add(platform);
        }
        shape.add("x_diff", dx);
        shape.add("y_diff", dy);
        o.add("shape", shape);
        JsonObject all = new JsonObject();
        all.add("platforms", platforms);
        o.add("platforms", all);
        return o;
    }

    /** A station as a search POI: its lines joined by ';' as the address, the SDK's bus or metro station type code. */
    private static JsonObject stationPoi(Seed seed, SearchEndpoints places, Station s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(s.id));
        o.addProperty("name", s.name);
        o.addProperty("address", linesThrough(seed, s));
        o.add("xy", SearchEndpoints.micro(s.lng, s.lat));
        SearchEndpoints.District d = places.districtAt(s.lng, s.lat);
        if (d != null) {
            o.add("pcd", SearchEndpoints.pcd(d));
        }
        boolean metro = stationType(seed, s) != TYPE_BUS;
        o.addProperty("type_code", metro ? 19050000 : 19160000);
        o.addProperty("type_name", metro ? "地铁站" : "公交站");
        return o;
    }

    private static String linesThrough(Seed seed, Station s) {
        StringBuilder b = new StringBuilder();
        for (Line l : seed.lines) {
            if (l.stations.contains(s.id)) {
                b.append(b.length() > 0 ? ";" : "").append(l.name);
            }
        }
        return b.toString();
    }
}
