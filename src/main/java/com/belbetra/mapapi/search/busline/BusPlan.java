/*
 * Wraps CldKBusPlanAPI transfer planning and single-line path lookups behind two app-level
 * listeners. plan checks the option, converts both endpoints and maps planMode to tool and
 * preference codes. It then stores the option and sends the request with the one route listener
 * built in the constructor. On reply, that listener labels the converted transfer plans with the
 * stored start and destination names. requestPathInfo checks its ids and indices and sends a
 * per-call listener that turns the first returned path into a PathInfo with coordinates and
 * stations. destroy clears both listeners and the stored option, so replies arriving afterwards
 * are dropped.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.ols.module.bus.CldKBusPlanAPI;
import com.belbetra.ols.module.bus.bean.CldPassPath;
import com.belbetra.ols.module.bus.bean.CldPathInfo;
import com.belbetra.ols.module.bus.bean.CldPtsChangeScheme;
import com.belbetra.ols.module.bus.bean.CldStation;
import com.belbetra.olsbase.CldShapeCoords;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 公交规划</br>
 * 向搜索中心发起公交换乘查询
 * 
 */
public class BusPlan {
	/** 
	 * 获取实例对象
	 * 
	 * @return 返回创建的实例
	 */
	public static BusPlan newInstance() {
		return new BusPlan();
	}

	private OnBusPlanResultListener busPlanResultListener;
	private OnPathInfoResultListener pathInfoResultListener;
	private BusPlanOption planOption;
	/**
	 * Route-plan callback shared by every plan call on this instance.
	 */
	private CldKBusPlanAPI.ICldBusRoutePlanListener listener;

	public BusPlan() {
		// The field is always null during construction, so each instance builds exactly one route
		// listener here.
		if (listener == null) {
			listener = new CldKBusPlanAPI.ICldBusRoutePlanListener() {
				@Override
				public void onGetResult(int errorno,
						List<CldPtsChangeScheme> schemes) {
					// Replies are discarded when no plan listener is set, for example after
					// destroy.
					if (busPlanResultListener != null) {
						if (errorno == 0 && schemes != null) {
							// Names default to empty strings when the stored option or one of its
							// endpoints is missing. planOption holds the latest plan call's
							// option, so a reply to an earlier call is labelled with the names of
							// the most recent one.
							String start = "";
							String dest = "";
							if (planOption != null) {
								if (planOption.start != null) {
									start = planOption.start.name;
								}
								if (planOption.destination != null) {
									dest = planOption.destination.name;
								}
							}
							busPlanResultListener
									.onBusPlanResult(
											errorno,
											CldModelUtil
													.convertChangeScheme2TransPlan(
															schemes, start,
															dest));
						} else {
							// A service error or a null scheme list is passed on with the
							// service's own error code and a null result.
							busPlanResultListener.onBusPlanResult(errorno,
									null);
						}
					}
				}
			};
		}
	}

	/**
	 * 设置公交规划查询监听器
	 * 
	 * @param busPlanlistener
	 *            监听器
	 */
	public void setOnBusPlanlistener(OnBusPlanResultListener busPlanlistener) {
		this.busPlanResultListener = busPlanlistener;
	}

	/**
	 * 设置公交路径查询监听器
	 * 
	 * @param pathInfolistener
	 *            监听器
	 */
	public void setOnPathInfoResultlistener(
			OnPathInfoResultListener pathInfolistener) {
		this.pathInfoResultListener = pathInfolistener;
	}

	/**
	 * 根据起点 终点 换乘方式 、搜索模式等参数,获取公交换乘规划 </br>
	 * <font color="#ff0000">异步方法</font>
	 * 
	 * @param option
	 *            公交规划参数
	 * @return 是否成功发送查询请求
	 */
	public boolean plan(BusPlanOption option) {
		// Any missing option, endpoint, location or failed conversion returns false before
		// anything is sent. A true return only means the request was handed to the service.
		if (option == null) {
			return false;
		}
		if (option.start == null || option.destination == null) {
			return false;
		}
		if (option.start.location == null || option.destination.location == null) {
			return false;
		}
		LatLng latLng = CldModelUtil.convertLatLngInput(option.start.location);
		if (latLng == null) {
			return false;
		}
		CldShapeCoords start = new CldShapeCoords();
		// The casts to long drop any fractional part of the converted coordinates. Longitude
		// becomes X and latitude becomes Y.
		start.setX((long) latLng.longitude);
		start.setY((long) latLng.latitude);
		
		latLng = CldModelUtil.convertLatLngInput(option.destination.location);
		if (latLng == null) {
			return false;
		}
		CldShapeCoords end = new CldShapeCoords();
		end.setX((long) latLng.longitude);
		end.setY((long) latLng.latitude);
		
		CldKBusPlanAPI.CldBusPlanType type = new CldKBusPlanAPI.CldBusPlanType();
		// A negative startTime means departing now, expressed as minutes since midnight.
		if (option.startTime < 0) {
			type.startTime = getCurrentTime();
		} else {
			type.startTime = option.startTime;
		}
		// map the plan mode to the service's tool and preference codes
		if (option.planMode == 1) {
			type.planTool = 0;
			type.planFavorite = 3;
		} else if (option.planMode == 5) {
			type.planTool = 0;
			type.planFavorite = 2;
		} else if (option.planMode == 4) {
			type.planTool = 0;
			type.planFavorite = 0;
		} else if (option.planMode == 2) {
			type.planTool = 1;
			type.planFavorite = 3;
		} else if (option.planMode == 6) {
			type.planTool = 0;
			type.planFavorite = 4;
		} else if (option.planMode == 3) {
			type.planTool = 0;
			type.planFavorite = 1;
		}
		// The option is stored before the request is sent so the route listener can read the
		// endpoint names when the reply arrives.
		this.planOption = option;
		CldKBusPlanAPI.getInstance().getBusRoutePlan(start, end, type,
				listener);
		return true;
	}

	/**
	 * Returns the local time as minutes since midnight. For example, 14:35 gives 14 * 60 + 35 =
	 * 875.
	 */
	private int getCurrentTime() {
		Calendar ca = Calendar.getInstance();
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int min = ca.get(Calendar.MINUTE);
		return hour * 60 + min;
	}

	/**
	 * 获取公交路线详细信息 </br>
	 * <font color="#ff0000">异步方法</font>
	 * 
	 * @param cityId
	 *            公交所在城市id
	 * @param lineId
	 *            线路id
	 * @param startIndex
	 *            上车站序号
	 * @param endIndex
	 *            下车站序号
	 * @return 是否成功发送查询请求
	 */
	public boolean requestPathInfo(int cityId, long lineId, String startIndex,
			String endIndex) {
		// Nonpositive ids or non-numeric index strings return false without sending a request.
		if (cityId <= 0) {
			return false;
		}
		if (lineId <= 0) {
			return false;
		}
		if (!SearchUtils.isNumeric(startIndex)) {
			return false;
		}
		if (!SearchUtils.isNumeric(endIndex)) {
			return false;
		}
		int sIndex = 0;
		int eIndex = 0;
		// If parsing still throws, the stack trace is printed and the index stays 0. The request
		// is then sent with 0.
		try {
			sIndex = Integer.parseInt(startIndex);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			eIndex = Integer.parseInt(endIndex);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// A new listener is made for each call. It reads pathInfoResultListener when the reply
		// arrives, not when the request is sent.
		CldKBusPlanAPI.getInstance().getPathInfo(cityId, lineId, sIndex,
				eIndex, new CldKBusPlanAPI.ICldPathInfoListener() {
					@Override
					public void onGetResult(int errorno,
							List<CldPathInfo> pathInfos) {
						if (errorno == 0
								&& pathInfos != null && pathInfos.size() > 0) {
							// Only the first returned path is converted. Any further entries are
							// ignored.
							CldPathInfo path = pathInfos.get(0);
							if (path != null) {
								PathInfo pathInfo = new PathInfo();
								pathInfo.distance = path.getDistance();
								pathInfo.pathID = path.getPathID();
								pathInfo.pathName = path.getPathName();
								pathInfo.type = path.getType();
								if (path.getListOfShapeCoords() != null) {
									for (CldShapeCoords c : path
											.getListOfShapeCoords()) {
										if (c != null) {
											// The coordinate list is created lazily, so it stays
											// null when the service returns no non-null
											// coordinates.
											if (pathInfo.shapeCoords == null) {
												pathInfo.shapeCoords = new ArrayList<LatLng>();
											}
											// The service's Y is used as latitude and X as
											// longitude, and the point is then passed through
											// CldModelUtil.coordinate.
											LatLng p = CldModelUtil
													.coordinate(new LatLng(c
															.getY(), c.getX()));
											pathInfo.shapeCoords.add(p);
										}
									}
								}
								if (path.getListOfStations() != null) {
									for (CldStation s : path
											.getListOfStations()) {
										BusStation station = new BusStation();
										station.id = s.getID() + "";
										// Raw service coordinates are written first, then replaced
										// by the converted location object.
										station.location.latitude = s.getY();
										station.location.longitude = s.getX();
										station.location = CldModelUtil
												.coordinate(station.location);
										station.name = s.getName();
										station.type = s.getType();
										if (s.getListOfPassPath() != null) {
											for (CldPassPath pPath : s
													.getListOfPassPath()) {
												if (pPath != null) {
													PassStationLine passLine = new PassStationLine();
													passLine.distance = pPath
															.getDistance();
													// Times arrive as minutes since midnight and are
													// split into hours and minutes on today's date. For
													// example, 615 becomes 10:15.
													passLine.endTime = new Date();
													passLine.endTime
															.setHours(pPath
																	.geteTime() / 60);
													passLine.endTime
															.setMinutes(pPath
																	.geteTime() % 60);
													passLine.startTime = new Date();
													passLine.startTime
															.setHours(pPath
																	.getsTime() / 60);
													passLine.startTime
															.setMinutes(pPath
																	.getsTime() % 60);
													passLine.name = pPath
															.getPathName();
													passLine.stationCount = pPath
															.getNumOfStation();
													station.passStationLines
															.add(passLine);
												}
											}
										}
										// The station list is also created lazily, so a path
										// without stations leaves passStations null.
										if (pathInfo.passStations == null) {
											pathInfo.passStations = new ArrayList<BusStation>();
										}
										pathInfo.passStations.add(station);
									}
								}
								if (pathInfoResultListener != null) {
									pathInfoResultListener.onPathInfoResult(
											errorno, pathInfo);
								}
							} else {
								// A null first path, a service error or an empty list is reported
								// as -1 with a null result, and the service's error code is not
								// passed on.
								if (pathInfoResultListener != null) {
									pathInfoResultListener.onPathInfoResult(
											-1, null);
								}
							}
						} else {
							if (pathInfoResultListener != null) {
								pathInfoResultListener.onPathInfoResult(
										-1, null);
							}
						}
					}
				});
		return true;
	}

	/**
	 * 释放资源
	 */
	public void destroy() {
		// Route and path replies that arrive after this are dropped, because both callbacks check
		// their listener for null.
		busPlanResultListener = null;
		pathInfoResultListener = null;
		planOption = null;
	}

}
