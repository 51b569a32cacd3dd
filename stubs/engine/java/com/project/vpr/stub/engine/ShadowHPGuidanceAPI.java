// Stand-in for the native navigation engine (libhmi_package_android): the HPGuidanceAPI natives
// guidance, the route book and the e-dog reach, as a Robolectric shadow. Not the engine: no voice,
// junction views, lanes or cameras (EngineRoute keeps the route and the guidance position).
package com.project.vpr.stub.engine;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Distances and times of the selected route and of guidance on it, the route book (one item per
 * leg and one for the destination), the guidance listener that hears of passes and arrival.
 * Natives not written here answer their default (0, false, null; out-objects unchanged): voice
 * settings, junction views, pins, cameras (none), tolls and traffic lights (none).
 */
@Implements(value = HPGuidanceAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPGuidanceAPI {

	@Implementation
	protected int hpSetGuidanceListener(Object listener) {
		EngineRoute.guidanceListener = (HPGuidanceAPI.HPGuidanceListener) listener;
		return 0;
	}

	/** Totals and remainders of guidance on the selected route; the emulator drives on first. */
	@Implementation
	protected int hpGetInfo(boolean voice, Object gdInfo) {
		List<int[]> notes;
		synchronized (EngineRoute.class) {
			notes = EngineRoute.advance();
			EngineRoute.Route r = EngineRoute.route();
			if (r == null) {
				return -1;
			}
			HPGuidanceAPI.HPGDInfo info = (HPGuidanceAPI.HPGDInfo) gdInfo;
			double rem = r.total() - EngineRoute.along;
			int next = Math.min(EngineRoute.passed + 1, r.cum.length - 1);
			info.lTotalDistance = (int) Math.round(r.total());
			info.lTotalTime = r.time(r.total());
			info.lRemDistance = (int) Math.round(rem);
			info.lRemTime = r.time(rem);
			info.lPassRemDistance = (int) Math.round(r.cum[next] - EngineRoute.along);
		}
		EngineRoute.notifyGuidance(notes);
		return 0;
	}

	/** Route of a condition ((index << 8) | mode; index 0: the selected one). */
	@Implementation
	protected int hpGetTotalDistanceAndTime(int condition, Object distance, Object time) {
		EngineRoute.Route r = EngineRoute.route(condition);
		if (r == null) {
			return -1;
		}
		((HPDefine.HPLongResult) distance).setData((int) Math.round(r.total()));
		if (time != null) {
			((HPDefine.HPLongResult) time).setData(r.time(r.total()));
		}
		return 0;
	}

	/** Remainder to pass point linkIndex, or (linkIndex < 0 or past the passes) to the destination. */
	@Implementation
	protected int hpGetRemDistanceAndTime(int linkIndex, int segIndex, Object distance, Object time) {
		synchronized (EngineRoute.class) {
			EngineRoute.Route r = EngineRoute.route();
			if (r == null) {
				return -1;
			}
			int target = linkIndex >= 0 && linkIndex + 1 < r.cum.length - 1 ? linkIndex + 1 : r.cum.length - 1;
			double rem = Math.max(0, r.cum[target] - EngineRoute.along);
			((HPDefine.HPLongResult) distance).setData((int) Math.round(rem));
			((HPDefine.HPLongResult) time).setData(r.time(rem));
			return 0;
		}
	}

	@Implementation
	protected int hpGetRDCount() {
		EngineRoute.Route r = EngineRoute.route();
		return r == null ? 0 : r.points.size();
	}

	/** Item i: the leg from point i (its start, the metres to it, the name of where it leads); the last: the destination. */
	@Implementation
	protected int hpGetRDItem(int index, Object item) {
		synchronized (EngineRoute.class) {
			EngineRoute.Route r = EngineRoute.route();
			if (r == null || index < 0 || index >= r.points.size()) {
				return -1;
			}
			HPGuidanceAPI.HPGDRDInfo rd = (HPGuidanceAPI.HPGDRDInfo) item;
			boolean last = index == r.points.size() - 1;
			EngineRoute.Point p = r.points.get(index);
			rd.getPoint().x = p.x;
			rd.getPoint().y = p.y;
			rd.lLength = (int) Math.round(r.cum[index]);
			rd.lIntervalLength = last ? 0 : (int) Math.round(r.cum[index + 1] - r.cum[index]);
			rd.uiName = last ? p.name : r.points.get(index + 1).name;
			rd.uiRoadNo = "";
			rd.b15Index = (short) index;
			rd.blPassed = EngineRoute.along > r.cum[index] || EngineRoute.arrived;
			return 0;
		}
	}

	/** No road UIDs on straight legs. */
	@Implementation
	protected int hpGetRDUIDs(int index, Object[] uids, Object count) {
		((HPDefine.HPLongResult) count).setData(0);
		return 0;
	}

	/** No service areas ahead. */
	@Implementation
	protected int hpGetFartherSAPins(Object[] pins, Object count) {
		((HPDefine.HPLongResult) count).setData(0);
		return 0;
	}

	/** No roaming lane data. */
	@Implementation
	protected int hpGetRoamingLaneInfo(Object laneInfo, Object size) {
		((HPDefine.HPLongResult) size).setData(0);
		return 0;
	}
}
