/*
 * Stand-in for the search service of the SDK maker's online services (domain getSvrDomain(1014),
 * read through SearchInitParam.getSearchDomain): POI search, suggestion, hot words, geocoding and
 * reverse geocoding, computed from the request and the seed section "search" (districts with
 * adcodes and bounds, POIs with type codes) and, for bus lines and stations, the section "bus".
 * Requests are CldSapKSearch's POST bodies param=<json>&ak=<key>; the ak is received and ignored.
 * Replies carry status{code,desc}. Search coordinates are 1/1000000 degree (the SDK's map units
 * divided by 3.6); distances are metres.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** search, suggest, hot_query, geo, rgeo. */
public final class SearchEndpoints {

    /** status.code of a request the service cannot answer (no keyword, no point, no JSON). */
    static final int REFUSED = 1;
    /** The counter of the keywords searched, read by hot_query. */
    static final String ASKED = "search.keywords";

    static final double MICRO = 1000000.0;
    private static final int DEFAULT_COUNT = 10;
    private static final int SUGGEST_COUNT = 10;
    private static final double AROUND_RANGE_M = 3000;
    private static final double LINE_RANGE_M = 1000;
    /** Reverse geocoding: POIs this near count as around the point; the nearest names the road. */
    private static final double RGEO_NEAR_M = 1000;
    /** ... and within this distance also its house number. */
    private static final double RGEO_AT_M = 200;
    private static final Pattern ROAD = Pattern.compile("^(.*?(?:大道|路|街|道))(\\d+号)?$");

    /** A district of the seed: bounds {minLng, minLat, maxLng, maxLat} in degrees. */
    static final class District {
        int adcode;
        String province;
        String city;
        String district;
        double[] bounds;

        String name() {
            return district == null || district.isEmpty() ? city : district;
        }

        boolean holds(double lng, double lat) {
            return Geo.inBox(lng, lat, bounds[0], bounds[1], bounds[2], bounds[3]);
        }

        double area() {
            return (bounds[2] - bounds[0]) * (bounds[3] - bounds[1]);
        }
    }

    /** A POI of the seed, in degrees. */
    static final class Poi {
        String id;
        String name;
        String address;
        double lng;
        double lat;
        int type_code;
        String type_name;
        String tel;
    }

    static final class Seed {
        List<District> districts;
        List<Poi> pois;
        List<String> hotQueries;
    }

    private final OlsStore store;

    SearchEndpoints(OlsStore store) {
        this.store = store;
    }

    public static void register(OlsServer server, OlsStore store) {
        final SearchEndpoints s = new SearchEndpoints(store);
        server.route("search", r -> s.search(r));
        server.route("suggest", r -> s.suggest(r));
        server.route("hot_query", r -> s.hotQuery(r));
        server.route("geo", r -> s.geo(r));
        server.route("rgeo", r -> s.rgeo(r));
    }

    private Seed seed() {
        Seed s = store.section("search", Seed.class);
        return s != null ? s : new Seed();
    }

    private List<Poi> pois() {
        List<Poi> p = seed().pois;
        return p != null ? p : Collections.<Poi>emptyList();
    }

    private List<District> districts() {
        List<District> d = seed().districts;
        return d != null ? d : Collections.<District>emptyList();
    }

    // ---------------------------------------------------------------- search

    OlsReply search(OlsRequest r) {
        JsonObject p = r.searchParam;
        if (p == null) {
            return OlsReply.status(REFUSED, "param missing");
        }
        String db = str(p, "db");
        String type = str(p, "query_type");
        String keyword = str(p, "keyword").trim();
        if ("ID_QUERY".equals(type)) {
            return "busline".equals(db) ? BusEndpoints.lineById(store, this, keyword) : poiById(keyword, point(p.get("center")));
        }
        if ("bus".equals(db)) {
            if (keyword.isEmpty()) {
                return OlsReply.status(REFUSED, "keyword is empty");
            }
            double[] box = box(p);
            return BusEndpoints.searchLinesAndStations(store, this, keyword, box, start(p), count(p));
        }
        String category = str(p, "category");
        Map<String, String> filters = filters(p);
        boolean recommend = "POI_RECOMMEND".equals(type);
        if (keyword.isEmpty() && category.isEmpty() && filters.isEmpty() && !recommend) {
            return OlsReply.status(REFUSED, "keyword is empty");
        }
        if (!keyword.isEmpty()) {
            store.count(ASKED, keyword);
        }
        double[] center = point(p.get("center"));
        Scope scope = scope(p, type, center);
        if (scope == null) {
            return OlsReply.status(REFUSED, "no area to search");
        }
        List<Hit> hits = new ArrayList<>();
        for (Poi poi : pois()) {
            if (scope.holds(poi) && matches(poi, keyword) && inCategory(poi, category) && passes(poi, filters)) {
                Hit h = new Hit(poi);
                h.distance = center == null ? 0 : Geo.metresDeg(center[0], center[1], poi.lng, poi.lat);
                h.along = scope.along(poi);
                hits.add(h);
            }
        }
        sort(hits, p, type, center != null);
        JsonObject reply = ok();
        reply.addProperty("search_id", Long.toHexString(System.nanoTime()));
        reply.addProperty("type", "RESULT_SEARCH");
        reply.addProperty("count", hits.size());
        JsonArray page = new JsonArray();
        for (Hit h : page(hits, start(p), count(p))) {
            page.add(poiSpec(h.poi, h.distance));
        }
        reply.add("pois", page);
        return OlsReply.json(reply);
    }

    private OlsReply poiById(String id, double[] center) {
        JsonArray found = new JsonArray();
        for (Poi poi : pois()) {
            if (poi.id.equals(id)) {
                found.add(poiSpec(poi, center == null ? 0 : Geo.metresDeg(center[0], center[1], poi.lng, poi.lat)));
            }
        }
        JsonObject reply = ok();
        reply.addProperty("type", "RESULT_SEARCH");
        reply.addProperty("count", found.size());
        reply.add("pois", found);
        return OlsReply.json(reply);
    }

    /** One matching POI with its distance from the center and its place along a journey line. */
    private static final class Hit {
        final Poi poi;
        double distance;
        double along;

        Hit(Poi poi) {
            this.poi = poi;
        }
    }

    /** Where a search looks: a box, a polygon, a circle or a band along a line (degrees). */
    private static final class Scope {
        double[] box;
        double[] xs;
        double[] ys;
        double[] circle;
        double range;
        boolean line;

        boolean holds(Poi poi) {
            if (box != null && !Geo.inBox(poi.lng, poi.lat, box[0], box[1], box[2], box[3])) {
                return false;
            }
            if (circle != null && Geo.metresDeg(circle[0], circle[1], poi.lng, poi.lat) > range) {
                return false;
            }
            if (xs != null && !line && !Geo.inPolygon(poi.lng, poi.lat, xs, ys)) {
                return false;
            }
            return xs == null || !line || nearLine(poi)[0] <= range;
        }

        double along(Poi poi) {
            return line ? nearLine(poi)[1] : 0;
        }

        /** {metres from the line, metres along it to the nearest point}, on a local flat projection. */
        double[] nearLine(Poi poi) {
            double k = Math.cos(Math.toRadians(poi.lat));
            double mPerDeg = Geo.metresDeg(0, 0, 0, 1);
            double best = Double.MAX_VALUE;
            double bestAlong = 0;
            double walked = 0;
            if (xs.length == 1) {
                return new double[] {Geo.metresDeg(xs[0], ys[0], poi.lng, poi.lat), 0};
            }
            for (int i = 1; i < xs.length; i++) {
                double ax = xs[i - 1] * k * mPerDeg;
                double ay = ys[i - 1] * mPerDeg;
                double bx = xs[i] * k * mPerDeg;
                double by = ys[i] * mPerDeg;
                double px = poi.lng * k * mPerDeg;
                double py = poi.lat * mPerDeg;
                double len2 = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
                double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * (bx - ax) + (py - ay) * (by - ay)) / len2));
                double d = Math.hypot(px - (ax + t * (bx - ax)), py - (ay + t * (by - ay)));
                if (d < best) {
                    best = d;
                    bestAlong = walked + t * Math.sqrt(len2);
                }
                walked += Math.sqrt(len2);
            }
            return new double[] {best, bestAlong};
        }
    }

    private Scope scope(JsonObject p, String type, double[] center) {
        Scope s = new Scope();
        if ("AROUND_QUERY".equals(type) || "POI_RECOMMEND".equals(type)) {
            if (center == null) {
                return null;
            }
            s.circle = center;
            s.range = intOf(p, "range") > 0 ? intOf(p, "range") : AROUND_RANGE_M;
        } else if ("POLYGON_QUERY".equals(type) || "LINE_BUFFER_QUERY".equals(type)) {
            if (!shape(p.get("shape"), s)) {
                return null;
            }
            s.line = "LINE_BUFFER_QUERY".equals(type);
            s.range = intOf(p, "range") > 0 ? intOf(p, "range") : LINE_RANGE_M;
        } else {
            s.box = box(p);
        }
        return s;
    }

    /** The bounds of two corners when given, else the bounds of the named city; null for anywhere. */
    double[] box(JsonObject p) {
        JsonElement b = p.get("bounds");
        if (b != null && b.isJsonArray() && b.getAsJsonArray().size() >= 2) {
            double[] c1 = point(b.getAsJsonArray().get(0));
            double[] c2 = point(b.getAsJsonArray().get(1));
            if (c1 != null && c2 != null) {
                return new double[] {Math.min(c1[0], c2[0]), Math.min(c1[1], c2[1]), Math.max(c1[0], c2[0]), Math.max(c1[1], c2[1])};
            }
        }
        District d = districtNamed(str(p, "city"));
        return d == null ? null : d.bounds;
    }

    /** A base point and its running differences, as CldSapKSearch writes a polygon or a route. */
    private static boolean shape(JsonElement e, Scope s) {
        if (e == null || !e.isJsonObject()) {
            return false;
        }
        JsonObject o = e.getAsJsonObject();
        double[] base = point(o.get("base"));
        if (base == null) {
            return false;
        }
        JsonArray dx = o.has("x_diff") ? o.getAsJsonArray("x_diff") : new JsonArray();
        JsonArray dy = o.has("y_diff") ? o.getAsJsonArray("y_diff") : new JsonArray();
        int n = Math.min(dx.size(), dy.size());
        s.xs = new double[n + 1];
        s.ys = new double[n + 1];
        s.xs[0] = base[0];
        s.ys[0] = base[1];
        for (int i = 0; i < n; i++) {
            s.xs[i + 1] = s.xs[i] + dx.get(i).getAsDouble() / MICRO;
            s.ys[i + 1] = s.ys[i] + dy.get(i).getAsDouble() / MICRO;
        }
        return true;
    }

    /** Nearby and recommend searches, and any search asked to sort by distance, go nearest first. */
    private static void sort(List<Hit> hits, JsonObject p, String type, boolean hasCenter) {
        JsonObject rule = p.has("sort_rule") && p.get("sort_rule").isJsonObject() ? p.getAsJsonObject("sort_rule") : null;
        boolean byField = rule != null && "distance".equals(str(rule, "field"));
        if (byField && hasCenter) {
            final boolean ascending = rule.has("ascending") && rule.get("ascending").getAsBoolean();
            Collections.sort(hits, new Comparator<Hit>() {
                @Override
                public int compare(Hit a, Hit b) {
                    return ascending ? Double.compare(a.distance, b.distance) : Double.compare(b.distance, a.distance);
                }
            });
        } else if ("AROUND_QUERY".equals(type) || "POI_RECOMMEND".equals(type)) {
            Collections.sort(hits, new Comparator<Hit>() {
                @Override
                public int compare(Hit a, Hit b) {
                    return Double.compare(a.distance, b.distance);
                }
            });
        } else if ("LINE_BUFFER_QUERY".equals(type)) {
            Collections.sort(hits, new Comparator<Hit>() {
                @Override
                public int compare(Hit a, Hit b) {
                    return Double.compare(a.along, b.along);
                }
            });
        }
    }

    /** Every word of the keyword appears in the name, address, type or district of the POI. */
    private boolean matches(Poi poi, String keyword) {
        if (keyword.isEmpty()) {
            return true;
        }
        District d = districtAt(poi.lng, poi.lat);
        String text = (poi.name + "|" + poi.address + "|" + poi.type_name + "|"
                + (d == null ? "" : d.city + "|" + d.name())).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Categories "a|b": a type name, or the leading digits of a type code. */
    private static boolean inCategory(Poi poi, String category) {
        if (category.isEmpty()) {
            return true;
        }
        for (String c : category.split("\\|")) {
            if (!c.isEmpty() && (c.equals(poi.type_name) || (c.matches("\\d+") && String.valueOf(poi.type_code).startsWith(c)))) {
                return true;
            }
        }
        return false;
    }

    /** field_filters [{key, value}] as the filter menu sends them. */
    private static Map<String, String> filters(JsonObject p) {
        Map<String, String> out = new LinkedHashMap<>();
        JsonElement f = p.get("field_filters");
        if (f != null && f.isJsonArray()) {
            for (JsonElement e : f.getAsJsonArray()) {
                if (e.isJsonObject() && !str(e.getAsJsonObject(), "key").isEmpty()) {
                    out.put(str(e.getAsJsonObject(), "key"), str(e.getAsJsonObject(), "value"));
                }
            }
        }
        return out;
    }

    /** Filters on type_name, type_code (leading digits), district name or adcode; other keys are not known here. */
    private boolean passes(Poi poi, Map<String, String> filters) {
        for (Map.Entry<String, String> f : filters.entrySet()) {
            String v = f.getValue();
            District d = districtAt(poi.lng, poi.lat);
            if ("type_name".equals(f.getKey()) && !v.equals(poi.type_name)
                    || "type_code".equals(f.getKey()) && !String.valueOf(poi.type_code).startsWith(v)
                    || "district".equals(f.getKey()) && (d == null || !v.equals(d.name()))
                    || "adcode".equals(f.getKey()) && (d == null || !v.equals(String.valueOf(d.adcode)))) {
                return false;
            }
        }
        return true;
    }

    private static <T> List<T> page(List<T> all, int start, int count) {
        int from = Math.min(Math.max(0, start), all.size());
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private static int start(JsonObject p) {
        return Math.max(0, intOf(p, "start"));
    }

    private static int count(JsonObject p) {
        return intOf(p, "count") > 0 ? intOf(p, "count") : DEFAULT_COUNT;
    }

    // ---------------------------------------------------------------- suggest

    OlsReply suggest(OlsRequest r) {
        JsonObject p = r.searchParam;
        String keyword = p == null ? "" : str(p, "keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return OlsReply.status(REFUSED, "keyword is empty");
        }
        double[] box = box(p);
        double[] center = point(p.get("center"));
        List<Poi> starts = new ArrayList<>();
        List<Poi> contains = new ArrayList<>();
        for (Poi poi : pois()) {
            if (box != null && !Geo.inBox(poi.lng, poi.lat, box[0], box[1], box[2], box[3])) {
                continue;
            }
            String name = poi.name.toLowerCase(Locale.ROOT);
            if (name.startsWith(keyword)) {
                starts.add(poi);
            } else if (matches(poi, keyword)) {
                contains.add(poi);
            }
        }
        starts.addAll(contains);
        JsonArray out = new JsonArray();
        for (Poi poi : page(starts, 0, SUGGEST_COUNT)) {
            out.add(poiSpec(poi, center == null ? 0 : Geo.metresDeg(center[0], center[1], poi.lng, poi.lat)));
        }
        JsonObject reply = ok();
        reply.add("pois", out);
        return OlsReply.json(reply);
    }

    // ---------------------------------------------------------------- hot_query

    /** The keywords searched most on this run, then the seed's order; is_category keeps type names only. */
    OlsReply hotQuery(OlsRequest r) {
        JsonObject p = r.searchParam != null ? r.searchParam : new JsonObject();
        int count = intOf(p, "count") > 0 ? intOf(p, "count") : DEFAULT_COUNT;
        boolean categories = p.has("is_category") && p.get("is_category").getAsBoolean();
        final Map<String, Integer> asked = store.counts(ASKED);
        List<String> words = new ArrayList<>(asked.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = asked.get(b) - asked.get(a);
                return c != 0 ? c : a.compareTo(b);
            }
        });
        if (seed().hotQueries != null) {
            for (String w : seed().hotQueries) {
                if (!words.contains(w)) {
                    words.add(w);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (String w : words) {
            if (out.size() < count && (!categories || isTypeName(w))) {
                out.add(w);
            }
        }
        JsonObject reply = ok();
        reply.add("queries", out);
        return OlsReply.json(reply);
    }

    private boolean isTypeName(String w) {
        for (Poi poi : pois()) {
            if (w.equals(poi.type_name)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- geo

    /**
     * A district by its name (district() sends the city as the address), else the POIs whose
     * address or name the address holds, in the named city when restricted.
     */
    OlsReply geo(OlsRequest r) {
        JsonObject p = r.searchParam;
        String address = p == null ? "" : str(p, "address").trim();
        if (address.isEmpty()) {
            return OlsReply.status(REFUSED, "address is empty");
        }
        District city = districtNamed(str(p, "city"));
        boolean restricted = p.has("restricted") && p.get("restricted").getAsBoolean();
        JsonArray results = new JsonArray();
        District named = districtNamed(address);
        if (named != null && (!restricted || city == null || named.city.equals(city.city))) {
            results.add(districtItem(named));
        } else {
            String rest = address;
            for (District d : districts()) {
                rest = stripPrefix(stripPrefix(stripPrefix(rest, d.province), d.city), d.district);
            }
            for (Poi poi : pois()) {
                if (restricted && city != null && !Geo.inBox(poi.lng, poi.lat, city.bounds[0], city.bounds[1], city.bounds[2], city.bounds[3])) {
                    continue;
                }
                boolean byAddress = !rest.isEmpty() && !poi.address.isEmpty() && (poi.address.contains(rest) || rest.contains(poi.address));
                boolean byName = !rest.isEmpty() && rest.contains(poi.name);
                if (byAddress || byName) {
                    results.add(poiItem(poi, byAddress));
                }
            }
        }
        JsonObject reply = ok();
        reply.add("results", results);
        return OlsReply.json(reply);
    }

    private JsonObject districtItem(District d) {
        JsonObject item = new JsonObject();
        JsonArray matched = new JsonArray();
        matched.add(node("GEO_AREA", d.name(), (d.bounds[0] + d.bounds[2]) / 2, (d.bounds[1] + d.bounds[3]) / 2));
        item.add("matched", matched);
        item.add("pcd", pcd(d));
        item.add("p", micro((d.bounds[0] + d.bounds[2]) / 2, (d.bounds[1] + d.bounds[3]) / 2));
        // the bounds as one closed shape: base at the south-west corner, then each corner in turn
        JsonObject shape = new JsonObject();
        shape.add("base", micro(d.bounds[0], d.bounds[1]));
        long w = Math.round((d.bounds[2] - d.bounds[0]) * MICRO);
        long h = Math.round((d.bounds[3] - d.bounds[1]) * MICRO);
        shape.add("x_diff", ints(w, 0, -w, 0));
        shape.add("y_diff", ints(0, h, 0, -h));
        JsonArray shapes = new JsonArray();
        shapes.add(shape);
        JsonObject all = new JsonObject();
        all.add("shapes", shapes);
        item.add("shapes", all);
        return item;
    }

    private JsonObject poiItem(Poi poi, boolean byAddress) {
        JsonObject item = new JsonObject();
        JsonArray matched = new JsonArray();
        Matcher m = ROAD.matcher(poi.address);
        if (byAddress && m.matches()) {
            matched.add(node("GEO_ROAD", m.group(1), poi.lng, poi.lat));
            if (m.group(2) != null) {
                matched.add(node("GEO_NUMBER", m.group(2), poi.lng, poi.lat));
            }
        } else {
            matched.add(node("GEO_POI", poi.name, poi.lng, poi.lat));
        }
        item.add("matched", matched);
        District d = districtAt(poi.lng, poi.lat);
        if (d != null) {
            item.add("pcd", pcd(d));
        }
        item.add("p", micro(poi.lng, poi.lat));
        return item;
    }

    private static String stripPrefix(String s, String prefix) {
        return prefix != null && !prefix.isEmpty() && s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    // ---------------------------------------------------------------- rgeo

    /**
     * Each point: its smallest district, the road (and, very near, the number) of the nearest seed
     * POI, and up to pn POIs around it, nearest first. Two points with RGEO_BOUNDS are a box: the
     * district of its middle.
     */
    OlsReply rgeo(OlsRequest r) {
        JsonObject p = r.searchParam;
        JsonArray points = p != null && p.has("p") && p.get("p").isJsonArray() ? p.getAsJsonArray("p") : new JsonArray();
        if (points.size() == 0) {
            return OlsReply.status(REFUSED, "no point");
        }
        List<double[]> asked = new ArrayList<>();
        for (JsonElement e : points) {
            double[] pt = point(e);
            if (pt != null) {
                asked.add(pt);
            }
        }
        if ("RGEO_BOUNDS".equals(str(p, "point_type")) && asked.size() >= 2) {
            double[] a = asked.get(0);
            double[] b = asked.get(1);
            asked.clear();
            asked.add(new double[] {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2});
        }
        int pn = Math.max(0, intOf(p, "pn"));
        JsonArray results = new JsonArray();
        for (double[] pt : asked) {
            District d = districtAt(pt[0], pt[1]);
            if (d == null) {
                continue;
            }
            results.add(rgeoItem(pt, d, pn));
        }
        JsonObject reply = ok();
        reply.add("results", results);
        return OlsReply.json(reply);
    }

    private JsonObject rgeoItem(final double[] pt, District d, int pn) {
        JsonObject item = new JsonObject();
        item.add("pcd", pcd(d));
        item.add("xy", micro(pt[0], pt[1]));
        List<Poi> near = new ArrayList<>();
        for (Poi poi : pois()) {
            if (Geo.metresDeg(pt[0], pt[1], poi.lng, poi.lat) <= RGEO_NEAR_M) {
                near.add(poi);
            }
        }
        Collections.sort(near, new Comparator<Poi>() {
            @Override
            public int compare(Poi a, Poi b) {
                return Double.compare(Geo.metresDeg(pt[0], pt[1], a.lng, a.lat), Geo.metresDeg(pt[0], pt[1], b.lng, b.lat));
            }
        });
        StringBuilder address = new StringBuilder(d.province + d.city + (d.district == null ? "" : d.district));
        JsonArray location = new JsonArray();
        if (!near.isEmpty()) {
            Poi nearest = near.get(0);
            Matcher m = ROAD.matcher(nearest.address);
            if (m.matches()) {
                location.add(node("GEO_ROAD", m.group(1), nearest.lng, nearest.lat));
                address.append(m.group(1));
                if (m.group(2) != null && Geo.metresDeg(pt[0], pt[1], nearest.lng, nearest.lat) <= RGEO_AT_M) {
                    location.add(node("GEO_NUMBER", m.group(2), nearest.lng, nearest.lat));
                    address.append(m.group(2));
                }
            }
        }
        item.add("location", location);
        item.addProperty("address", address.toString());
        JsonArray pois = new JsonArray();
        for (Poi poi : page(near, 0, pn)) {
            pois.add(poiSpec(poi, Geo.metresDeg(pt[0], pt[1], poi.lng, poi.lat)));
        }
        item.add("pois", pois);
        return item;
    }

    // ---------------------------------------------------------------- districts and shapes

    /** The smallest seed district whose bounds hold the point, or null. */
    District districtAt(double lng, double lat) {
        District best = null;
        for (District d : districts()) {
            if (d.holds(lng, lat) && (best == null || d.area() < best.area())) {
                best = d;
            }
        }
        return best;
    }

    /** A district by adcode, full name ("深圳市", "南山区") or short name ("深圳"); city level first. */
    District districtNamed(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String n = name.trim();
        District found = null;
        for (District d : districts()) {
            String full = d.name();
            boolean same = n.equals(String.valueOf(d.adcode)) || n.equals(full) || n.equals(d.city + d.district)
                    || full.length() > 2 && n.equals(full.substring(0, full.length() - 1));
            if (same && (found == null || found.area() < d.area())) {
                found = d;
            }
        }
        return found;
    }

    JsonObject poiSpec(Poi poi, double distance) {
        JsonObject o = new JsonObject();
        o.addProperty("id", poi.id);
        o.addProperty("name", poi.name);
        o.addProperty("address", poi.address);
        o.add("xy", micro(poi.lng, poi.lat));
        District d = districtAt(poi.lng, poi.lat);
        if (d != null) {
            o.add("pcd", pcd(d));
        }
        if (poi.tel != null && !poi.tel.isEmpty()) {
            JsonArray tel = new JsonArray();
            tel.add(poi.tel);
            o.add("tel_num", tel);
        }
        o.addProperty("type_code", poi.type_code);
        o.addProperty("type_name", poi.type_name);
        o.addProperty("distance", Math.round(distance));
        return o;
    }

    static JsonObject pcd(District d) {
        JsonObject o = new JsonObject();
        o.addProperty("province", d.province);
        o.addProperty("city", d.city);
        o.addProperty("district", d.district == null ? "" : d.district);
        o.addProperty("adcode", d.adcode);
        return o;
    }

    private static JsonObject node(String level, String name, double lng, double lat) {
        JsonObject o = new JsonObject();
        o.addProperty("level", level);
        o.addProperty("name", name);
        o.add("xy", micro(lng, lat));
        return o;
    }

    /** A search point {x, y} in 1/1000000 degree. */
    static JsonObject micro(double lng, double lat) {
        JsonObject o = new JsonObject();
        o.addProperty("x", Math.round(lng * MICRO));
        o.addProperty("y", Math.round(lat * MICRO));
        return o;
    }

    private static JsonArray ints(long... v) {
        JsonArray a = new JsonArray();
        for (long i : v) {
            a.add(i);
        }
        return a;
    }

    /** {lng, lat} in degrees of a search point, or null when absent or zero. */
    static double[] point(JsonElement e) {
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        JsonObject o = e.getAsJsonObject();
        double x = o.has("x") ? o.get("x").getAsDouble() : 0;
        double y = o.has("y") ? o.get("y").getAsDouble() : 0;
        return x == 0 || y == 0 ? null : new double[] {x / MICRO, y / MICRO};
    }

    static JsonObject ok() {
        JsonObject s = new JsonObject();
        s.addProperty("code", 0);
        s.addProperty("desc", "ok");
        JsonObject o = new JsonObject();
        o.add("status", s);
        return o;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String name) {
        try {
            return o.has(name) ? o.get(name).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
