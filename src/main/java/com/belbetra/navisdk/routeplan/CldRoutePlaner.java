/*
 * Plans routes through CldRoute and exposes the planned result to callers. Every routePlan
 * overload fills its missing arguments with null or the driving type 1 and funnels into the
 * nine-argument version. That version converts the nodes into a RoutePlanParam, applies any truck
 * limit settings and hands the request to CldRoute.planRoute. Planning callbacks close the shared
 * progress dialog and then report to the caller's RoutePlanListener on the main thread. The query
 * methods read the routes CldRoute currently holds, with route serial numbers counted from 1, and
 * the share method builds a link from the start, destination and pass points.
 */
package com.belbetra.navisdk.routeplan;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldMapSurround;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldRoutePreUtil;
import com.belbetra.navisdk.utils.CldRouteUtil;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.ols.tools.CldToolKit;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CldRoutePlaner {

	/**
	 * Created lazily by getInstance; the class keeps no other fields, since all route data lives
	 * in CldRoute.
	 */
	private static CldRoutePlaner routePlaner;

	/**
	 * Double-checked creation: the outer check skips locking once the instance exists, and the
	 * inner check stops two threads that both saw null from each building one.
	 */
	public static CldRoutePlaner getInstance() {
		if (routePlaner == null) {
			synchronized (CldRoutePlaner.class) {
				if (routePlaner == null) {
					routePlaner = new CldRoutePlaner();
				}
			}
		}
		return routePlaner;
	}

	/**
	 * Callbacks for routePlan. The nine-argument routePlan invokes each of them from a Runnable
	 * posted to the main thread, except the conversion failure, which calls onRoutePlanFaied
	 * directly on the caller's thread with code -1.
	 */
	public interface RoutePlanListener {
		public void onRoutePlanSuccessed();

		public void onRoutePlanFaied(int errorCode, String error);

		public void onRoutePlanCanceled();
	}

	/**
	 * 驾车路径规划
	 * 
	 * @param context
	 * @param end
	 *            终点
	 * @param routePlanPreference
	 *            筛选策略
	 * @param routePlanListener
	 *            规划回调
	 */
	public void routePlan(Context context, RoutePlanNode end,
			int routePlanPreference, RoutePlanListener routePlanListener) {
		// Start and pass go through as null, and route type 1 is used, as in the other driving
		// overload.
		routePlan(context, null, null, end, routePlanPreference,
				routePlanListener, 1);

	}

	/**
	 * 自定义类型路径规划,如步行
	 * 
	 * @param context
	 * @param end
	 *            终点
	 * @param routePlanPreference
	 *            筛选策略
	 * @param routePlanListener
	 *            规划回调
	 * @param routeType
	 *            路径类型
	 */
	public void routePlan(Context context, RoutePlanNode end,
			int routePlanPreference, RoutePlanListener routePlanListener,
			int routeType) {
		// Same as the driving overload above, but with the caller's route type in place of 1.
		routePlan(context, null, null, end, routePlanPreference,
				routePlanListener, routeType);
	}

	/**
	 * 驾车路径规划
	 * 
	 * @param context
	 * @param start
	 *            起始点
	 * @param pass
	 *            途经点列表，允许为null或size为0
	 * @param end
	 *            终点
	 * @param routePlanPreference
	 *            筛选策略
	 * @param routePlanListener
	 *            规划回调
	 */
	public void routePlan(Context context, RoutePlanNode start,
			final List<RoutePlanNode> pass, RoutePlanNode end,
			int routePlanPreference, RoutePlanListener routePlanListener) {
		routePlan(context, start, pass, end, routePlanPreference,
				routePlanListener, 1);

	}

	/**
	 * 自定义类型路径规划,如步行
	 * 
	 * @param context
	 * @param start
	 *            起始点
	 * @param pass
	 *            途经点列表，允许为null或size为0
	 * @param end
	 *            终点
	 * @param routePlanPreference
	 *            筛选策略
	 * @param routePlanListener
	 *            规划回调
	 * @param routeType
	 *            路径类型
	 */
	public void routePlan(Context context, RoutePlanNode start,
			final List<RoutePlanNode> pass, RoutePlanNode end,
			int routePlanPreference, RoutePlanListener routePlanListener,
			int routeType) {
		// Adds a null limit config, so no truck settings are applied and planOption is left as
		// converted.
		routePlan(context, start, pass, end, routePlanPreference,
				routePlanListener, routeType, null);

	}

	/**
	 * 自定义类型路径规划,如货车
	 * 
	 * @param context
	 * @param start
	 *            起始点
	 * @param pass
	 *            途经点列表，允许为null或size为0
	 * @param end
	 *            终点
	 * @param routePlanPreference
	 *            筛选策略
	 * @param routePlanListener
	 *            规划回调
	 * @param routeType
	 *            路径类型
	 * @param limitConfig
	 *            限行配置
	 */
	public void routePlan(Context context, RoutePlanNode start,
			final List<RoutePlanNode> pass, RoutePlanNode end,
			int routePlanPreference, RoutePlanListener routePlanListener,
			int routeType, LimitConfig limitConfig) {
		// Passes null for mid.
		routePlan(context, start, pass, null, end, routePlanPreference,
				routePlanListener, routeType, limitConfig);

	}

	/**
	 * 自定义类型路径规划,如货车
	 * 
	 * @param context
	 * @param start
	 *            起始点
	 * @param pass
	 *            途经点列表，允许为null或size为0
	 * @param mid
	 *            拖挂点列表
	 * @param end
	 *            终点
	 * @param routePlanPreference
	 *            筛选策略
	 * @param routePlanListener
	 *            规划回调
	 * @param routeType
	 *            路径类型
	 * @param limitConfig
	 *            限行配置
	 */
	public void routePlan(Context context, RoutePlanNode start,
			final List<RoutePlanNode> pass, final List<RoutePlanNode> mid,
			RoutePlanNode end, int routePlanPreference,
			final RoutePlanListener routePlanListener, int routeType,
			LimitConfig limitConfig) {
		// Converts the nodes, preference and route type into the engine's RoutePlanParam; a null
		// return ends the plan before any engine call is made.
		RoutePlanParam routePlanParam = CldRoutePreUtil.planParamsConvert(
				start, pass, mid, end, routePlanPreference, false, false,
				routeType);
		if (routePlanParam == null) {// 不能离线的情况下进行了离线规划
			// The progress dialog is closed first so it does not stay up after the failure is
			// reported.
			CldProgress.cancelProgress();
			routePlanListener.onRoutePlanFaied(-1, "无网络、不能离线规划，路径规划失败");
			return;
		}
		// Truck settings are applied only when a vehicle number is set; a config without vehno
		// still reaches the allowMulti check below.
		if (limitConfig != null && !TextUtils.isEmpty(limitConfig.vehno)) {
			routePlanParam.truckSetting = CldTruckUtil.newTrucksetting(
					limitConfig, routeType);
			routePlanParam.avoidLimit = limitConfig.avoidLimit;
			// The avoid-limit flag is recorded in the CldRouteLimit singleton as well as on this
			// request.
			CldRouteLimit.getIns().setCarAvoidLimit(limitConfig.avoidLimit);
		}
		// Clearing only the bit with value 8 keeps the other option bits; e.g. a planOption of 13
		// becomes 5.
		if (limitConfig != null && !limitConfig.allowMulti) {
			// 不允许多路线时去掉备选路线选项
			routePlanParam.planOption &= ~8;
		}
		// Each result path (success, fail, cancel) closes the progress dialog at once and posts
		// the caller notification to the main thread, where a null routePlanListener is skipped.
		CldRoute.planRoute(routePlanParam, new IRoutePlanListener() {

			@Override
			public void onRoutePlanStart() {
				// 路线相关清理工作
				if (CldRoute.isPlannedRoute()) {
					CldMapApi.cancelWholeRoute();
					CldRoute.clearRoute();
				}
			}

			@Override
			public void onRoutePlanSucess() {
				// 设置当前规划的路径类型
				CldRouteUtil.setRoutePlanType(0);
				CldProgress.cancelProgress();
				CldToolKit.runOnMainThreadAsync(new Runnable() {

					@Override
					public void run() {
						// A whole-route view already showing is cancelled before showWholeRoute.
						// The caller is notified after the route is displayed, and the map redraw
						// follows.
						if (CldMapApi.isWholeRoute()) {
							CldMapApi.cancelWholeRoute();
						}
						CldMapApi.showWholeRoute();
						if (routePlanListener != null) {
							routePlanListener.onRoutePlanSuccessed();
						}
						CldMapController.getInstatnce().updateMap(true);
					}

				});
			}

			@Override
			public void onRoutePlanFail(int errorCode) {
				CldProgress.cancelProgress();
				// Copied into a final local so the posted Runnable can read it.
				final int finalErorr = errorCode;
				CldToolKit.runOnMainThreadAsync(new Runnable() {

					@Override
					public void run() {
						if (routePlanListener != null) {
							// formateError turns the numeric code into the message text that is
							// handed to the caller together with the code.
							String erorrDisplay = CldRouteUtil
									.formateError(finalErorr);
							routePlanListener.onRoutePlanFaied(finalErorr,
									erorrDisplay);
						}
					}

				});
			}

			@Override
			public void onRoutePlanCancle() {
				CldProgress.cancelProgress();
				CldToolKit.runOnMainThreadAsync(new Runnable() {

					@Override
					public void run() {
						if (routePlanListener != null) {
							routePlanListener.onRoutePlanCanceled();
						}
					}

				});
			}
		});
	}

	/**
	 * 是否已经有规划的路线
	 * 
	 * @return
	 */
	public boolean hasPlannedRoute() {
		// Also true while a plan is still in progress, so callers treat an ongoing plan as an
		// existing route.
		boolean hasRoute = CldRoute.isPlannedRoute()
				|| CldRoute.isPlanningRoute();
		return hasRoute;
	}

	/**
	 * 清除规划线路;
	 */
	public void clearRoute() {
		// Clears the engine route, then the route markers on the map, then forces a redraw so the
		// old route is not left on screen.
		CldRoute.clearRoute();
		CldMapSurround.clearRouteMarker();
		CldMapController.getInstatnce().updateMap(true);
	}

	/**
	 * 设置当前选择的路径
	 * 
	 * @param index
	 *            index从1开始
	 */
	public void setSelectRouteByIndex(int index) {
		// Valid indexes run from 1 to getNumOfMulRoute(); e.g. with 3 routes, 0 and 4 are silently
		// ignored.
		if (index > getNumOfMulRoute() || index < 1) {
			return;
		}
		CldRoute.highlightMulRoute(index);
	}

	/**
	 * 获取当前选择的路径
	 * 
	 * @return index index从1开始
	 */
	public int getSelectedRouteIndex() {
		return CldRoute.getHighLightMulRouteIndex();
	}

	/**
	 * 当前线路数量
	 * 
	 * @return 当前线路数量
	 */
	public int getNumOfMulRoute() {
		// When the engine reports no multiple routes, a single planned or planning route still
		// counts as 1; otherwise the result is 0.
		int numRoutes = CldRoute.getNumOfMulRoute();
		if (numRoutes > 0) {
			return numRoutes;
		}

		return hasPlannedRoute() ? 1 : 0;

	}

	/**
	 * 获取指定线路的主路名 如有高速就是高速名
	 * 
	 * @param serialNum
	 *            从1递增
	 * @param repeaterIndex
	 *            放大器index
	 * @return 主路名
	 */
	public String getRouteMainRoadName(int serialNum, int repeaterIndex) {
		// Returns the routeDesc field of the engine's simple description for route serialNum.
		return CldRoute.getRouteMainRoadSimpleDescEx(serialNum, repeaterIndex).routeDesc;
	}

	/**
	 * 不同线路,所有红绿灯的总数
	 * 
	 * @param repeaterIndex
	 *            放大器index
	 * @return
	 */
	public int getTrafficLightCount(int repeaterIndex) {
		// repeaterIndex is shifted up by one before it goes to the engine; e.g. 0 is passed as 1.
		int lightCount = CldRoute.getMulTrafficLightCount(repeaterIndex + 1);
		return lightCount;
	}

	/**
	 * 获取路径的距离与时间
	 * 
	 * @param serialNum
	 *            从1递增
	 * @return long[0] 距离(米) long[1] 时间(秒)
	 */
	public long[] getRouteDistanceAndTime(int serialNum) {
		// The engine fills the two result holders in place; their values are copied into a
		// two-element array, distance first.
		HPDefine.HPLongResult distance = new HPDefine.HPLongResult();
		HPDefine.HPLongResult time = new HPDefine.HPLongResult();
		CldRoute.getMulRouteDisAndTime(serialNum, distance, time);
		long[] array = new long[2];
		array[0] = distance.getData();
		array[1] = time.getData();
		return array;
	}

	/**
	 * 获取分享路径的URL链接
	 * 
	 * @return url
	 */
	public String getRouteShareUrl() {
		// An empty string is returned when no route exists or is being planned, and below when
		// either endpoint is missing or has a zero coordinate.
		if (!hasPlannedRoute()) {
			return "";
		}
		String url = "";
		try {
			HPRPPosition start = CldRoute.getStart();
			HPRPPosition end = CldRoute.getDestination();
			if (start == null || start.getPoint() == null
					|| start.getPoint().x == 0 || start.getPoint().y == 0
					|| end == null || end.getPoint() == null
					|| end.getPoint().x == 0 || end.getPoint().y == 0) {
				return "";
			}
			// Only the destination name is URL-encoded as UTF-8; the coordinates are converted to
			// kcode form and have their spaces removed when the link is built.
			String addr = URLEncoder.encode(end.uiName, "utf-8");
			String saddr = CldCoordUtil.cldToKCode(start.getPoint());
			String daddr = CldCoordUtil.cldToKCode(end.getPoint());
			// Plan mode and map version go into the link as plain strings.
			String method = CldRoute.getRoutePlanMode() + "";
			String ver = CldMapLoader.getAutoMapver();
			String waypoint = "";
			int count = CldRoute.getNumOfPass();
			StringBuffer buff = new StringBuffer();
			HPRPPosition postPos;
			// Each non-null pass point is prefixed with ';', and the first character is then
			// dropped; e.g. two points A and B give ';A;B' and then 'A;B'.
			for (int i = 0; i < count; i++) {
				postPos = CldRoute.getPass(i);
				if (postPos != null) {
					buff.append(";");
					buff.append(CldCoordUtil.cldToKCode(postPos.getPoint()));
				}
			}
			if (!TextUtils.isEmpty(buff)) {
				waypoint = buff.toString().substring(1);
			}
			url = "http://www.share-host.example/share/?f=d&saddr="
					+ saddr.replaceAll(" ", "") + "&daddr="
					+ daddr.replaceAll(" ", "") + "&type=kcode&n=" + addr
					+ "&p=" + waypoint + "&c=" + method + "&a=&ac=&fc=&ver="
					+ ver + "&hl=zh-cn";
			CldLog.p("ShareRouteUrl---" + url);
			return url;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

}
