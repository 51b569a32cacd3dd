// Stand-in for the native navigation engine (libhmi_package_android): the HPRoutePlanAPI natives
// route planning reaches, as a Robolectric shadow. Not the engine: a route is the chain of straight
// legs start -> passes -> destination (EngineRoute).
package com.project.vpr.stub.engine;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Waypoint store, planning, route count and selection, segments and links (one of each per leg).
 * Natives not written here answer their default (0, false, null; out-objects unchanged): road
 * UIDs, TMC states, restrictions, parameter blobs, online packages.
 */
@Implements(value = HPRoutePlanAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPRoutePlanAPI {

	private static EngineRoute.Point point(Object p, String name) {
		HPDefine.HPWPoint w = (HPDefine.HPWPoint) p;
		return new EngineRoute.Point(w.x, w.y, name);
	}

	private static int fill(EngineRoute.Point p, Object position) {
		if (p == null) {
			return -1;
		}
		HPRoutePlanAPI.HPRPPosition pos = (HPRoutePlanAPI.HPRPPosition) position;
		HPDefine.HPWPoint w = new HPDefine.HPWPoint();
		w.x = p.x;
		w.y = p.y;
		pos.setPoint(w);
		pos.uiName = p.name;
		return 0;
	}

	private static int fill(List<EngineRoute.Point> list, int index, Object position) {
		return index >= 0 && index < list.size() ? fill(list.get(index), position) : -1;
	}

	@Implementation
	protected int hpSetStarted(Object point, String name) {
		synchronized (EngineRoute.class) {
			EngineRoute.start = point(point, name);
		}
		return 0;
	}

	@Implementation
	protected int hpSetDestination(Object point, String name) {
		synchronized (EngineRoute.class) {
			EngineRoute.dest = point(point, name);
		}
		return 0;
	}

	@Implementation
	protected int hpAddPassed(Object point, String name) {
		synchronized (EngineRoute.class) {
			EngineRoute.passes.add(point(point, name));
		}
		return 0;
	}

	@Implementation
	protected int hpAddAvoided(Object point, String name) {
		synchronized (EngineRoute.class) {
			EngineRoute.avoids.add(point(point, name));
		}
		return 0;
	}

	/** Option bits (HPRPPositionType): 1 start, 2 destination, 4 avoided, 8 passed. */
	@Implementation
	protected int hpClearParams(int option) {
		synchronized (EngineRoute.class) {
			if ((option & 1) != 0) {
				EngineRoute.start = null;
			}
			if ((option & 2) != 0) {
				EngineRoute.dest = null;
			}
			if ((option & 4) != 0) {
				EngineRoute.avoids.clear();
			}
			if ((option & 8) != 0) {
				EngineRoute.passes.clear();
			}
		}
		return 0;
	}

	@Implementation
	protected int hpClearRoute() {
		EngineRoute.clearRoute();
		return 0;
	}

	@Implementation
	protected int hpGetStarted(Object position) {
		return fill(EngineRoute.start, position);
	}

	@Implementation
	protected int hpGetDestination(Object position) {
		return fill(EngineRoute.dest, position);
	}

	@Implementation
	protected int hpGetPassedCount() {
		return EngineRoute.passes.size();
	}

	@Implementation
	protected int hpGetPassed(int index, Object position) {
		synchronized (EngineRoute.class) {
			return fill(EngineRoute.passes, index, position);
		}
	}

	@Implementation
	protected int hpGetAvoidedCount() {
		return EngineRoute.avoids.size();
	}

	@Implementation
	protected int hpGetAvoided(int index, Object position) {
		synchronized (EngineRoute.class) {
			return fill(EngineRoute.avoids, index, position);
		}
	}

	@Implementation
	protected int hpPlan(int condition, int option) {
		return EngineRoute.plan(condition, option);
	}

	@Implementation
	protected int hpOfflinePlanInThread(int condition, int option, int timeOut, Object handle) {
		return EngineRoute.plan(condition, option);
	}

	@Implementation
	protected int hpTrackPlan(int condition, int reserved, int numOfPoints, Object points, int coordType) {
		return EngineRoute.plan(condition, 0);
	}

	/** Replans from the car (when known) to the same destination with the same mode. */
	@Implementation
	protected int hpReplan(boolean historyPos) {
		synchronized (EngineRoute.class) {
			if (EngineState.hasFix) {
				EngineRoute.start = new EngineRoute.Point(EngineState.carX, EngineState.carY, "我的位置");
			}
			return EngineRoute.plan(EngineRoute.planMode, EngineRoute.planOption & ~8);
		}
	}

	/** Item of an offline plan in a thread (flag 1: HPRPMTOfflineItem): the selected route's totals. */
	@Implementation
	protected int hpGetMTOfflineItem(Object handle, int index, Object item, Object res, int flag) {
		EngineRoute.Route r = EngineRoute.route(index + 1 << 8);
		if (flag != 1 || r == null) {
			return -1;
		}
		HPRoutePlanAPI.HPRPMTOfflineItem mt = (HPRoutePlanAPI.HPRPMTOfflineItem) item;
		mt.eRpCondition = EngineRoute.planMode;
		mt.lTotalDistance = (int) Math.round(r.total());
		mt.lTotalTime = r.time(r.total());
		return 0;
	}

	@Implementation
	protected void hpGetErrorInfo(Object info) {
		HPRoutePlanAPI.HPRPErrorInfo e = (HPRoutePlanAPI.HPRPErrorInfo) info;
		e.lRpRet = EngineRoute.routes.isEmpty() ? -1 : 0;
		e.ret = e.lRpRet;
		e.routes = EngineRoute.routes.size();
	}

	@Implementation
	protected int hpGetNumOfRoutes() {
		return EngineRoute.routes.size();
	}

	@Implementation
	protected int hpGetCurSelectedCondition() {
		synchronized (EngineRoute.class) {
			return EngineRoute.condition();
		}
	}

	/** Condition (index << 8) | mode, index from 1; index 0 selects the first route. */
	@Implementation
	protected int hpSelect(int condition) {
		return EngineRoute.select(Math.max(1, (condition >> 8) & 0xff));
	}

	@Implementation
	protected int hpHighlight(int condition) {
		synchronized (EngineRoute.class) {
			int index = Math.max(1, (condition >> 8) & 0xff);
			if (index > EngineRoute.routes.size()) {
				return -1;
			}
			EngineRoute.highlighted = index - 1;
			return 0;
		}
	}

	@Implementation
	protected int hpBackup() {
		EngineRoute.backup(false);
		return 0;
	}

	@Implementation
	protected int hpRecover() {
		EngineRoute.backup(true);
		return 0;
	}

	@Implementation
	protected int hpSwitchOnline(int mode) {
		EngineRoute.onlineType = mode;
		return 0;
	}

	@Implementation
	protected int hpGetOnlineType() {
		return EngineRoute.onlineType;
	}

	/** Links and segments of the selected route: one of each per leg. */
	@Implementation
	protected int hpGetNumOfItems(Object numOfLinks, Object numOfSegments) {
		EngineRoute.Route r = EngineRoute.route();
		int legs = r == null ? 0 : r.points.size() - 1;
		((HPDefine.HPLongResult) numOfLinks).setData(legs);
		((HPDefine.HPLongResult) numOfSegments).setData(legs);
		return r == null ? -1 : 0;
	}

	@Implementation
	protected int hpGetSegmentByIndex(short segIndex, Object segment) {
		EngineRoute.Route r = EngineRoute.route();
		if (r == null || segIndex < 0 || segIndex >= r.points.size() - 1) {
			return -1;
		}
		EngineRoute.Point a = r.points.get(segIndex), b = r.points.get(segIndex + 1);
		HPRoutePlanAPI.HPRPSegment s = (HPRoutePlanAPI.HPRPSegment) segment;
		s.StartX = s.StartVPX = (int) a.x;
		s.StartY = s.StartVPY = (int) a.y;
		s.DestX = s.DestVPX = (int) b.x;
		s.DestY = s.DestVPY = (int) b.y;
		s.StartPoint = new HPDefine.HPWPoint();
		s.StartPoint.x = a.x;
		s.StartPoint.y = a.y;
		s.LengthOfSegment = (int) Math.round(r.cum[segIndex + 1] - r.cum[segIndex]);
		s.NumOfLinks = 1;
		return 0;
	}

	/** The one link of a segment (callers pass segment index, then link index). */
	@Implementation
	protected int hpGetLinkByIndex(short segIndex, short linkIndex, Object link) {
		EngineRoute.Route r = EngineRoute.route();
		if (r == null || linkIndex != 0 || segIndex < 0 || segIndex >= r.points.size() - 1) {
			return -1;
		}
		EngineRoute.Point b = r.points.get(segIndex + 1);
		HPRoutePlanAPI.HPRPLink l = (HPRoutePlanAPI.HPRPLink) link;
		double metres = r.cum[segIndex + 1] - r.cum[segIndex];
		l.Length = (int) Math.round(metres);
		l.AvgTime = r.time(metres);
		l.ToNodeX = (int) b.x;
		l.ToNodeY = (int) b.y;
		return 0;
	}

	/** Metres along the selected route from its start to the point nearest the given one, and the rest. */
	@Implementation
	protected int hpGetPointToStartDistance(Object point, int valueStyle, Object dis, Object restDis) {
		synchronized (EngineRoute.class) {
			EngineRoute.Route r = EngineRoute.route();
			if (r == null) {
				return -1;
			}
			HPDefine.HPWPoint w = (HPDefine.HPWPoint) point;
			double along = EngineRoute.snap(r, w.x, w.y)[0];
			((HPDefine.HPLongResult) dis).setData((int) Math.round(along));
			if (restDis != null) {
				((HPDefine.HPLongResult) restDis).setData((int) Math.round(r.total() - along));
			}
			return 0;
		}
	}
}
