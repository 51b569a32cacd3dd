/*
 * Stand-in for the geometry the SDK maker's online services compute with (see OlsServer): map
 * units of 1/3600000 degree, haversine distances, boxes and polygons.
 */
package com.project.vpr.stub.ols;

/** x is longitude, y latitude; "units" are the SDK's 1/3600000-degree map coordinates. */
public final class Geo {

    public static final double UNITS_PER_DEGREE = 3600000.0;
    private static final double EARTH_RADIUS_M = 6371008.8;

    private Geo() {
    }

    public static double toDegrees(double units) {
        return units / UNITS_PER_DEGREE;
    }

    public static long toUnits(double degrees) {
        return Math.round(degrees * UNITS_PER_DEGREE);
    }

    /** Great-circle metres between two points given in degrees. */
    public static double metresDeg(double x1, double y1, double x2, double y2) {
        double p1 = Math.toRadians(y1);
        double p2 = Math.toRadians(y2);
        double dp = p2 - p1;
        double dl = Math.toRadians(x2 - x1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Great-circle metres between two points given in map units. */
    public static double metres(double x1, double y1, double x2, double y2) {
        return metresDeg(toDegrees(x1), toDegrees(y1), toDegrees(x2), toDegrees(y2));
    }

    /** Whether (x, y) lies in the box (corners in any order). */
    public static boolean inBox(double x, double y, double x1, double y1, double x2, double y2) {
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }

    /** Even-odd rule: whether (x, y) lies inside the polygon of vertices (xs[i], ys[i]). */
    public static boolean inPolygon(double x, double y, double[] xs, double[] ys) {
        boolean in = false;
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            if ((ys[i] > y) != (ys[j] > y) && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
                in = !in;
            }
        }
        return in;
    }
}
