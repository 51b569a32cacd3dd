// Stand-in for the native navigation engine: the route planner, route book, guidance position,
// emulator and locator state that the HPRoutePlanAPI, HPGuidanceAPI, HPLocAPI and HPEmuAPI shadows
// share. Not the engine: a route is the chain of straight legs start -> passes -> destination.
package com.project.vpr.stub.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSEXAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * World units are 1/3600000 degree, lengths metres (haversine, as ShadowHPMathAPI), times seconds.
 * A plan keeps one route, or three with the alternatives option (the same legs, 8 % and 16 %
 * longer). Guidance keeps one position on the selected route: the metres driven from its start.
 * Real guidance snaps the last fix to the nearest leg; the emulator advances speed x elapsed time.
 */
final class EngineRoute {

	/** A waypoint as the planner keeps it. */
	static final class Point {
		final long x, y;
		final String name;

		Point(long x, long y, String name) {
			this.x = x;
			this.y = y;
			this.name = name;
		}
	}

	/** One planned route: its points, the metres from the start to each, its speed in m/s. */
	static final class Route {
		final List<Point> points;
		final double[] cum;
		final double speed;

		Route(List<Point> points, int mode, double factor) {
			this.points = points;
			cum = new double[points.size()];
			for (int i = 1; i < cum.length; i++) {
				Point a = points.get(i - 1), b = points.get(i);
				cum[i] = cum[i - 1] + factor * length(a.x, a.y, b.x, b.y);
			}
			speed = speedOfMode(mode) / 3.6;
		}

		double total() {
			return cum[cum.length - 1];
		}

		int time(double metres) {
			return (int) Math.round(metres / speed);
		}

		/** Index of the leg that holds the given metres from the start. */
		int leg(double along) {
			int i = 0;
			while (i < cum.length - 2 && along >= cum[i + 1]) {
				i++;
			}
			return i;
		}
	}

	/** Metres of a straight line between two world points. */
	static double length(long x1, long y1, long x2, long y2) {
		return new ShadowHPMathAPI().hpGetLengthByMeter((int) x1, (int) y1, (int) x2, (int) y2);
	}

	/** km/h of a plan mode (CldRoute.RoutePlanMode bits): walk 5, min time 80, less highway 40, else 60. */
	static int speedOfMode(int mode) {
		if ((mode & 0x20) != 0) {
			return 5;
		}
		if ((mode & 0x02) != 0) {
			return 80;
		}
		if ((mode & 0x10) != 0) {
			return 40;
		}
		return 60;
	}

	/**
	 * A fix this close to the destination (metres) arrives; the car reads as on the route within
	 * the match distance; a fix further off the route than the yaw distance asks for a replan.
	 */
	static final double ARRIVE_RADIUS = 30, MATCH_DISTANCE = 50, YAW_DISTANCE = 200;

	// waypoints
	static Point start, dest;
	static final List<Point> passes = new ArrayList<>(), avoids = new ArrayList<>();
	// routes
	static final List<Route> routes = new ArrayList<>();
	static int planMode, planOption, selected = -1, highlighted = -1;
	/** Online (1) or offline (0) planning, as switchOnline set it. */
	static int onlineType;
	static Object[] backup;
	// guidance
	static double along;
	static int passed;
	static boolean arrived;
	static HPGuidanceAPI.HPGuidanceListener guidanceListener;
	// locator: the last fix
	static boolean fixValid;
	static int fixType;
	static final HPLocAPI.HPLocGpsData fix = new HPLocAPI.HPLocGpsData();
	static final HPDefine.HPSysTime fixTime = new HPDefine.HPSysTime();
	static int satellites;
	// emulator
	static boolean emuStarted, emuPaused, emuLoop;
	static int level = 1, startLevel = 1, maxLevel = 3;
	static short[] speeds = {60, 60, 60}, steps = {2, 4, 32}, sleeps = {100, 100, 50};
	static long emuClock;
	static Handler emuHandler;

	private EngineRoute() {
	}

	static synchronized void reset() {
		start = dest = null;
		passes.clear();
		avoids.clear();
		routes.clear();
		planMode = planOption = onlineType = 0;
		selected = highlighted = -1;
		backup = null;
		along = 0;
		passed = 0;
		arrived = false;
		guidanceListener = null;
		fixValid = false;
		fixType = satellites = 0;
		fix.X = fix.Y = fix.GPSCourse = fix.GPSSpeed = 0;
		// the emulator is kept: the SDK starts it only when its own CldSimulate (kept over tests)
		// is not working, and a route selected while it works is driven (select steps it again)
		EngineState.routeShape.clear();
	}

	/** The selected route, or null. */
	static Route route() {
		return selected >= 0 && selected < routes.size() ? routes.get(selected) : null;
	}

	/** Route of a condition ((index << 8) | mode, index from 1); index 0 means the selected one. */
	static Route route(int condition) {
		int index = (condition >> 8) & 0xff;
		if (index == 0) {
			return route();
		}
		return index <= routes.size() ? routes.get(index - 1) : null;
	}

	static int condition() {
		return route() == null ? 0 : (selected + 1) << 8 | (planMode & 0xff);
	}

	/** Builds the routes through the stored waypoints; 0 on success. */
	static synchronized int plan(int condition, int option) {
		if (start == null || dest == null) {
			return -1;
		}
		List<Point> points = new ArrayList<>();
		points.add(start);
		for (Point p : passes) {
			if (p.x != 0 && p.y != 0) {
				points.add(p);
			}
		}
		points.add(dest);
		planMode = condition & 0xff;
		planOption = option;
		routes.clear();
		int count = (option & 8) != 0 ? 3 : 1;
		for (int i = 0; i < count; i++) {
			routes.add(new Route(points, planMode, 1 + 0.08 * i));
		}
		select(1);
		return 0;
	}

	/** Selects route index (from 1); guidance starts again at its start. */
	static synchronized int select(int index) {
		if (index < 1 || index > routes.size()) {
			return -1;
		}
		selected = index - 1;
		highlighted = selected;
		along = 0;
		passed = 0;
		arrived = false;
		EngineState.routeShape.clear();
		for (Point p : route().points) {
			EngineState.routeShape.add(new long[] {p.x, p.y});
		}
		placeCar();
		if (emuStarted) {
			step();
		}
		return 0;
	}

	static synchronized void clearRoute() {
		routes.clear();
		selected = highlighted = -1;
		along = 0;
		arrived = false;
		EngineState.routeShape.clear();
	}

	/** Keeps (or, with restore, brings back) the waypoints and routes. */
	static synchronized void backup(boolean restore) {
		if (!restore) {
			backup = new Object[] {start, dest, new ArrayList<>(passes), new ArrayList<>(avoids),
					new ArrayList<>(routes), selected, planMode, planOption};
			return;
		}
		if (backup == null) {
			return;
		}
		start = (Point) backup[0];
		dest = (Point) backup[1];
		passes.clear();
		passes.addAll(cast(backup[2]));
		avoids.clear();
		avoids.addAll(cast(backup[3]));
		routes.clear();
		routes.addAll(cast(backup[4]));
		planMode = (Integer) backup[6];
		planOption = (Integer) backup[7];
		select((Integer) backup[5] + 1);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> cast(Object list) {
		return (List<T>) list;
	}

	/** Metres along the selected route of the point on it nearest to (x, y), and its distance off. */
	static double[] snap(Route r, long x, long y) {
		double best = Double.MAX_VALUE, bestAlong = 0;
		double k = Math.cos(Math.toRadians(y / 3600000.0));
		for (int i = 0; i + 1 < r.points.size(); i++) {
			Point a = r.points.get(i), b = r.points.get(i + 1);
			double dx = (b.x - a.x) * k, dy = b.y - a.y;
			double t = dx == 0 && dy == 0 ? 0 : ((x - a.x) * k * dx + (y - a.y) * dy) / (dx * dx + dy * dy);
			t = Math.max(0, Math.min(1, t));
			long px = a.x + Math.round((b.x - a.x) * t), py = a.y + Math.round((b.y - a.y) * t);
			double off = length(x, y, px, py);
			if (off < best) {
				best = off;
				bestAlong = r.cum[i] + t * (r.cum[i + 1] - r.cum[i]);
			}
		}
		return new double[] {bestAlong, best};
	}

	/** Puts the car where guidance is on the selected route. */
	static void placeCar() {
		Route r = route();
		if (r == null) {
			return;
		}
		int i = r.leg(along);
		Point a = r.points.get(i), b = r.points.get(i + 1);
		double legLength = r.cum[i + 1] - r.cum[i];
		double t = legLength <= 0 ? 1 : Math.min(1, (along - r.cum[i]) / legLength);
		EngineState.carX = a.x + Math.round((b.x - a.x) * t);
		EngineState.carY = a.y + Math.round((b.y - a.y) * t);
		double k = Math.cos(Math.toRadians(a.y / 3600000.0));
		EngineState.carDir = (int) ((Math.toDegrees(Math.atan2((b.x - a.x) * k, b.y - a.y)) + 360) % 360);
	}

	/**
	 * Moves guidance to the given metres along the selected route; returns the notifications
	 * (type, pass index) that moving there raises: 0 for each pass reached, 1 on arrival.
	 */
	static List<int[]> moveTo(double metres) {
		List<int[]> notes = new ArrayList<>();
		Route r = route();
		if (r == null || arrived) {
			return notes;
		}
		along = Math.max(0, Math.min(r.total(), metres));
		while (passed < r.points.size() - 2 && along >= r.cum[passed + 1]) {
			notes.add(new int[] {0, passed});
			passed++;
		}
		if (along >= r.total()) {
			arrived = true;
			notes.add(new int[] {1, 0});
		}
		placeCar();
		return notes;
	}

	/** Hands the notifications to the guidance listener, outside the model's lock. */
	static void notifyGuidance(List<int[]> notes) {
		HPGuidanceAPI.HPGuidanceListener listener = guidanceListener;
		if (listener == null || listener.getOnNotifyListener() == null) {
			return;
		}
		for (int[] note : notes) {
			HPGuidanceAPI.HPGDNTFParamsArrival param = new HPGuidanceAPI.HPGDNTFParamsArrival();
			param.passedOrder = (short) note[1];
			param.blEmu = emuStarted;
			param.blPassed = true;
			listener.getOnNotifyListener().onNotify(note[0], param);
		}
	}

	/** Real guidance: the last fix becomes the car, snapped to the route; true when it is off the route. */
	static boolean refresh() {
		List<int[]> notes = new ArrayList<>();
		boolean yaw = false;
		synchronized (EngineRoute.class) {
			if (emuStarted) {
				notes = advance();
			} else if (fixValid) {
				Route r = route();
				EngineState.carX = fix.X;
				EngineState.carY = fix.Y;
				EngineState.carDir = fix.GPSCourse;
				if (r != null && !arrived) {
					double[] s = snap(r, fix.X, fix.Y);
					yaw = s[1] > YAW_DISTANCE;
					if (!yaw) {
						double metres = r.total() - s[0] <= ARRIVE_RADIUS ? r.total() : s[0];
						notes = moveTo(metres);
					}
				}
			}
		}
		notifyGuidance(notes);
		return yaw;
	}

	/** Emulator: metres per second of the current level (speed km/h x step). */
	static double emuSpeed() {
		int i = Math.max(0, Math.min(level, speeds.length - 1));
		return speeds[i] / 3.6 * steps[Math.min(i, steps.length - 1)];
	}

	/** Emulator: drives on by speed x time since the last advance; loops or stops at the end. */
	static List<int[]> advance() {
		long now = SystemClock.uptimeMillis();
		List<int[]> notes = new ArrayList<>();
		if (emuStarted && !emuPaused && route() != null) {
			notes = moveTo(along + emuSpeed() * (now - emuClock) / 1000.0);
			EngineState.carSpeed = (int) Math.round(emuSpeed() * 3.6);
			if (arrived && emuLoop) {
				along = 0;
				passed = 0;
				arrived = false;
				placeCar();
			}
		}
		emuClock = now;
		return notes;
	}

	/** Emulator: drives on and posts MSG_EMU_CONTINUE (1025) at each step of the current level. */
	static void emuTick() {
		List<int[]> notes;
		synchronized (EngineRoute.class) {
			if (!emuStarted || emuHandler == null) {
				return;
			}
			notes = advance();
			emuHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					emuTick();
				}
			}, sleeps[Math.max(0, Math.min(level, sleeps.length - 1))]);
		}
		notifyGuidance(notes);
		postMessage(1025);
	}

	static synchronized void emuStart() {
		emuStarted = true;
		emuPaused = false;
		level = startLevel;
		if (arrived) {
			along = 0;
			passed = 0;
			arrived = false;
		}
		step();
	}

	/** Emulator: steps from now on the main looper (again in each test: Robolectric empties it). */
	private static void step() {
		emuClock = SystemClock.uptimeMillis();
		if (emuHandler == null) {
			emuHandler = new Handler(Looper.getMainLooper());
		}
		emuHandler.removeCallbacksAndMessages(null);
		emuHandler.post(new Runnable() {
			@Override
			public void run() {
				emuTick();
			}
		});
	}

	static synchronized void emuStop() {
		emuStarted = false;
		emuPaused = false;
		if (emuHandler != null) {
			emuHandler.removeCallbacksAndMessages(null);
		}
	}

	/** Posts an engine message through the message API the app gave HPOSEXAPI.setMsgApi. */
	static void postMessage(int msg) {
		try {
			HPOSEXAPI osex = HPAppEnv.getSysEnv().getOSEXAPI();
			Field f = HPOSEXAPI.class.getDeclaredField("mOnPostMessage");
			f.setAccessible(true);
			HPOSEXAPI.HPOSEXMessageInterface post = (HPOSEXAPI.HPOSEXMessageInterface) f.get(osex);
			if (post != null) {
				post.onTransferMessage(null, msg, 0, 0);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
