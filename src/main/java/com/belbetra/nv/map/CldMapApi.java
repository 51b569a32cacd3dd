/*
 * Wraps the native map engine's view, control and graphics objects behind static helpers for the
 * rest of the navigation code. The helpers cover centring and zooming the map, fitting bounding
 * boxes to the screen, switching view modes, look-down angles, skins and 3D road-name settings,
 * and drawing lines, polygons, pictures, bitmaps and text into a render target chosen by a view
 * id. Most helpers fetch the engine objects from CldNvBaseEnv on each call rather than holding
 * them. State shared across calls lives in static fields: a uid-to-size table for engine pictures,
 * plus the last applied look-down angle, angle view, skin, whole-route flag and 3D road-name
 * rectangle. Whole-route display must be undone with cancelWholeRoute before showWholeRoute can
 * succeed again, and destroy drops the size table, which is rebuilt lazily on next use.
 */
package com.belbetra.nv.map;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.assist.CldMap3DRoadDispalyType;
import com.belbetra.nv.map.assist.CldMapSkin;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.math.CldMathApi;
import com.belbetra.nv.route.CldRoute;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapAPI.HPMapDisCtrl;
import hmi.mapctrls.HPMapAPI.HPMapScreenSettings;
import hmi.mapctrls.HPMapAPI.HPMapSysSettings;
import hmi.mapctrls.HPMapAPI.HPMapUserSettings;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapControl.HPDrawWorldPolylineInterface;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPIRect;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPSize;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGLAPI;
import hmi.packages.HPGLAPI.HPGLControlParams;
import hmi.packages.HPGLAPI.HPGlSugRouteOverPassJVParams;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPMapWarper;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSALDefine.CNV_GL_NODISLAYERID;
import hmi.packages.HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWindowManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds no instance state: every field and method is static, so all callers share one set of map
 * settings.
 */
public class CldMapApi {
	
	/**
	 * Set when the view mode or look-down angle changes; notifyOverlookAngleChange clears it once
	 * it has called the listener.
	 */
	private static boolean shouldNotifyOverlookAngelChange;
	
	/**
	 * Single listener slot: setting a new listener replaces the old one, and null turns
	 * notification off.
	 */
	private static OnOverlookAngleChangeListener overlookAngleChangeListener;
	
	/**
	 * Counts notify calls while a change is pending. The first call only sets it to 1; the second
	 * resets it to 0 and fires the listener.
	 */
	private static int repeatCount;
	
	/**
	 * Last requested look-down angle. The initial -1, and any value at or below 0 or above the
	 * current maximum, is replaced by that maximum in getMapLookDownAngle.
	 */
	private static int mapLookDownAngle = -1;

	/**
	 * Maximum look-down angle most recently computed by getMapLookDownAngle, kept between calls.
	 */
	private static int maxOverDownAngle = -1;

	/**
	 * Checked together with CldBaseGlobalvas.bInitGl: drawWorldPolygon and getWinWorldRect bail
	 * out only when both are false.
	 */
	public static boolean isMapViewCreated; // 地图初始化完成标志

	/**
	 * Last value passed to setMapAngleView, used to skip repeated calls with the same value. It is
	 * stored even when the value matched no view mode.
	 */
	private static int mapAngleView;

	/**
	 * Type last applied successfully by set3DRoadnameDisplayType. A call with the same type
	 * returns 0 without touching the engine.
	 */
	public static CldMap3DRoadDispalyType map3DRoadDispalType = CldMap3DRoadDispalyType.NORMAL;
	
	/**是否已加载切换项*/
	private static boolean hasLoadSymbol; 
	
	/**
	 * Skin last loaded by switchMapSymbol. Together with hasLoadSymbol, it lets a repeat request
	 * for the same skin return 1 without reloading.
	 */
	private static CldMapSkin mapSymbol = CldMapSkin.SKIN_NORMAL;

	/**
	 * Integer codes accepted by switchMapSymbol(int): map selects SKIN_NORMAL and navi selects
	 * SKIN_IN_NAVI.
	 */
	public static class MapSymbolType {

		public final static int map = 0; // 地图
		public final static int navi = 1; // 导航
	}
	public static boolean isMapViewLoaded;
	/**
	 * showWholeRoute() takes its screen area from the master rectangle of this setting, and
	 * returns false while it is null.
	 */
	protected static HPMapScreenSettings mapScreenSetting;
	protected static HPLRect map3DRoadDispalRect = new HPLRect();// 3D路名显示范围
	/**
	 * Copy of the last rectangle sent by set3DRoadnameDisplayRegion. It is compared field by field
	 * so the same region is not sent twice in a row.
	 */
	private static HPLRect map3DRoadDispalRectLastSetting = new HPLRect();

	/**
	 * 地图自定义异常
	 * 
	 */
	public static class MapSymbolChangeException extends Exception {

		private static final long serialVersionUID = 1L;

		MapSymbolChangeException(String msg) {
			super(msg);
		}

		MapSymbolChangeException() {
			super();
		}
	}

	/**
	 * One shared rename listener, attached to the 3D road-name parameters by both the region
	 * setter and the display-type setter before they write the parameters back.
	 */
	static Cld3DRoadNameRenameListener cld3DRoadNameRenameListener = new Cld3DRoadNameRenameListener();

	/**
	 * 获取北向地图中心经纬度坐标
	 * 
	 * @return HPIWPoint北向地图中心的经纬度坐标：
	 */
	public static HPWPoint getNMapCenter() {
		// Each centre getter fills a new point through getCenter with its own selector value. The
		// matching setter (setNMapCenter, setBMapCenter, setMapCenter) writes with the same
		// selector, so a point read by one getter fits the setter that shares its selector.
		HPWPoint hpPoint = new HPWPoint();
		CldNvBaseEnv.getHpSysEnv().getMapView()
				.getCenter(0, hpPoint);
		return hpPoint;
	}

	public static HPWPoint getMapCenter() {
		HPWPoint hpPoint = new HPWPoint();
		CldNvBaseEnv.getHpSysEnv().getMapView()
				.getCenter(2, hpPoint);
		return hpPoint;
	}

	/**
	 * 地图平滑移动的起点
	 * @param bCenter 为true时先把地图中心设到起点
	 */
	public static void setMapBegin(long x, long y, boolean bCenter) {
		// With bCenter false nothing happens. With true the map jumps to the point at once, so a
		// following setMapEnd scrolls from there.
		if (bCenter) {
			HPWPoint point = new HPWPoint();
			point.x = x;
			point.y = y;
			setNMapCenter(point);
		}
	}

	/**
	 * 地图中心从当前位置平滑移动到终点(300毫秒)。平滑移动只在光标模式1下进行，
	 * 其它模式或终点无法换算成屏幕坐标时直接设为中心
	 */
	public static void setMapEnd(long x, long y) {
		// The target is converted to screen space first. A negative x or y in the converted point,
		// or any cursor mode other than 1, makes it fall back to an immediate re-centre instead of
		// a scroll.
		HPPoint screenPoint = CldCoordUtil.world2Screen(x, y);
		if (getMapCursorMode() == 1 && screenPoint.x >= 0 && screenPoint.y >= 0) {
			CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl().smoothScrollTo(screenPoint, 300);
		} else {
			HPWPoint point = new HPWPoint();
			point.x = x;
			point.y = y;
			setNMapCenter(point);
		}
	}

	/**
	 * 设置北向地图中心点
	 * 
	 * @param point
	 *            -地图中心经纬度点：HPIWPoint
	 */
	public static void setNMapCenter(HPWPoint point) {
		// Null is ignored. A redraw is requested after setting, so the new centre shows without
		// waiting for another update.
		if (point != null) {
			CldNvBaseEnv
					.getHpSysEnv()
					.getMapView()
					.setCenter(0, point);
			CldMapController.getInstatnce().updateMap(true);

		}
	}

	/**
	 * 设置地图中心经纬度
	 * 
	 * @param point
	 *            中心点的经纬度
	 */
	public static void setMapCenter(HPWPoint point) {
		if (point != null) {
			CldNvBaseEnv
					.getHpSysEnv()
					.getMapView()
					.setCenter(2, point);
			CldMapController.getInstatnce().updateMap(true);

		}
	}

	/**
	 * 获取BMap的中心点
	 * 
	 * @return
	 */
	public static HPWPoint getBMapCenter() {
		HPWPoint hpPoint = new HPWPoint();
		CldNvBaseEnv
				.getHpSysEnv()
				.getMapView()
				.getCenter(1, hpPoint);
		return hpPoint;
	}

	/**
	 * 设置bmap的中心点
	 * 
	 * @param point
	 */
	public static void setBMapCenter(HPWPoint point) {
		if (point != null) {
			// Forces cursor mode 1 before setting the centre. It then resets the custom-mark
			// manager's rectangle and requests a redraw.
			HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			if (hpMapView.getCursorMode() != 1)
				hpMapView.setCursorMode(1);
			hpMapView.setCenter(1, point);
			CldCustomMarkManager.getInstatnce().resetRect();
			CldMapController.getInstatnce().updateMap(true);
		}
	}

	/**
	 * 获取地图顺时针旋转角度
	 */
	public static int getMapRotationAngle() {
		int iRet = 0;
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// Returns 0 when no map view exists yet.
		if (hpMapView != null)
			iRet = hpMapView.getRotationAngle();
		return iRet;
	}

	/**
	 * 获得当前显示比例地图的最大俯视角度（短地图上的地图标识）
	 * 
	 * @return int 当前显示比例下所允许的最大俯视角度
	 */
	public static int getMaxLookdownAngle() {
		return getMaxLookdownAngle(null);
	}

	/**
	 * 获得当前显示比例地图的最大俯视角度（短地图上的地图标识）
	 * 
	 * @return int 当前显示比例下所允许的最大俯视角度
	 */
	public static int getMaxLookdownAngle(HPMapScreenSettings screenSetting) {
		// The engine's answer is capped by the zoom-level table in getMaxAngleByZoomLevel, and a
		// negative answer is replaced by the table value. Example: the engine says 60 at level 5,
		// whose table value is 55, so 55 is returned; the engine says -1 at level 7, so 45 is
		// returned. With no map view the engine step is skipped and the 0 in iRet is returned
		// unchanged.
		int iRet = 0;
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		if (screenSetting == null)
			screenSetting = new HPMapScreenSettings();
		if (hpMapView != null)
			iRet = hpMapView.getMaxLookdownAngle(screenSetting);
		final int iRetLevel = getMaxAngleByZoomLevel();
		if (iRet > iRetLevel) {
			iRet = iRetLevel;
		}
		if (iRet < 0) {
			iRet = iRetLevel;
		}

		return iRet;
	}

	/**
	 * 设置我方车标朝向的方向相对于图标基准方向的角度
	 * 
	 * @param iDir
	 *            用户车标的朝向
	 * @return 错误码
	 */
	public static int setCarDir(int iDir) {
		// Read-modify-write: the current user settings are fetched first so only the direction
		// changes. The int is truncated to short.
		HPMapUserSettings hpUserSet = new HPMapUserSettings();
		CldNvBaseEnv.getHpSysEnv().getMapView().getUserSettings(hpUserSet);
		hpUserSet.b9Direction = (short) iDir;
		return CldNvBaseEnv.getHpSysEnv().getMapView()
				.setUserSettings(hpUserSet);
	}

	/**
	 * 地图缩小
	 */
	public static void zoomOut() {
		CldMapController.getInstatnce().zoomOut();
	}

	public static void zoomIn() {
		CldMapController.getInstatnce().zoomIn();
	}

	/** 存放一些引擎中取到的pic的高宽 */
	private static Hashtable<Integer, HPSize> enginePicCache;

	/**
	 * Locks on the table itself, the same monitor used by getEnginePicCache and setEnginePicCache.
	 */
	private static void cleartEnginePicCache() {
		if (enginePicCache != null) {
			synchronized (enginePicCache) {
				enginePicCache.clear();
			}
		}
	}

	/**
	 * 获取图片尺寸
	 * 
	 * @param uResDataId
	 *            绘制视图id
	 * @param id
	 *            图片id
	 * @return
	 */
	public static HPSize getImageSize(int uResDataId, int id) {
		// A non-zero handle from getPicCacheByUID means the engine already caches the picture. The
		// size is then read from the local table, which returns null if it was never filled. A
		// zero handle means a fresh lookup through the picture resource API, and the size found is
		// recorded for later hits. The handle is released on both paths.
		HWPicresAPI picserAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv()
				.getPicresAPI();
		HPGraphicAPI graphicAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		int ret = graphicAPI.getPicCacheByUID(id, uResDataId);
		HPSize size = null;
		if (ret != 0) {
			size = getEnginePicCache(id);
		} else {
			HWPicresAPI.HWPRImage image = picserAPI
					.getImageInfoByUId(id);
			if (image != null) {
				size = new HPSize(image.uiWidth, image.uiHeight);
				setEnginePicCache(id, size);
			}
		}
		graphicAPI.releasePicCache(ret, uResDataId);

		return size;
	}

	/**
	 * Creates the table on first use, so it keeps working after destroy. Returns null for an
	 * unknown uid.
	 */
	public static HPSize getEnginePicCache(int uid) {
		if (enginePicCache == null) {
			enginePicCache = new Hashtable<Integer, HPSize>();
		}
		synchronized (enginePicCache) {
			if (enginePicCache.containsKey(uid)) {
				return enginePicCache.get(uid);
			} else {
				return null;
			}
		}
	}

	/**
	 * A null size is ignored, which leaves any earlier entry in place. Removing before putting has
	 * the same effect as a plain put on a Hashtable.
	 */
	public static void setEnginePicCache(int uid, HPSize size) {
		if (enginePicCache == null) {
			enginePicCache = new Hashtable<Integer, HPSize>();
		}
		synchronized (enginePicCache) {
			if (size != null) {
				if (enginePicCache.containsKey(uid)) {
					enginePicCache.remove(uid);
					enginePicCache.put(uid, size);
				} else {
					enginePicCache.put(uid, size);
				}
			}
		}

	}

	/**
	 * The Android ARGB colour is reordered for the engine before drawing; the remaining engine
	 * arguments are fixed values.
	 */
	public static void drawLine(HPSysEnv sysEnv, HPLPoint pFrom, HPLPoint pTo,
			int color, int lWidth, int i) {
		sysEnv.getGraphicAPI().drawLine(pFrom, pTo,
				CldMapApi.androidColor2EnginColor(color), 0, lWidth, 0, i);

	}

	/**
	 * 绘制世界坐标点集合的折线
	 * 
	 * @param sysEnv
	 * @param hpwPoints
	 * @param iNumOfPoints
	 * @param lColor
	 * @param lWidth
	 * @param iVSID
	 */
	public static void drawWorldPolyLine(final HPSysEnv sysEnv,
			final HPWPoint[] hpwPoints, final int iNumOfPoints, final int lColor,
			final int lWidth, final int iVSID) {

		// Delegates with a zero border colour and zero border width.
		drawWorldPolyLine(sysEnv, hpwPoints, iNumOfPoints, lColor, lWidth, 0x00000000, 0,
				iVSID);
	}

	public static void drawWorldPolyLine(final HPSysEnv sysEnv,
			final HPWPoint[] hpwPoints, final int iNumOfPoints, final int lColor,
			final int lWidth, final int borderColor, final int lBorderWidth,
			final int iVSID) {
		// The engine converts the world points and calls back with screen points in arg1. The
		// callback draws them as a screen polyline with the captured colours and widths, using the
		// view id the engine passes back.
		CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl()
				.drawWorldPolyline(hpwPoints, iNumOfPoints, new HPDrawWorldPolylineInterface() {

					public int OnDrawWorldPolyline(Object arg0, Object arg1,
							int iVSID) {
						HPLPoint[] pPolyPoints = (HPLPoint[]) arg1;
						CldMapApi.drawPolyLine(sysEnv, pPolyPoints,
								pPolyPoints.length, lColor, lWidth, borderColor,
								lBorderWidth, iVSID);
						return 0;
					}
				}, null, iVSID);
	}

	public static void drawPolyLine(final HPSysEnv sysEnv,
			final HPLPoint[] hpwPoints, final int iSize, final int lColor,
			final int lWidth, final int iVSID) {
		// Delegates with a zero border colour and zero border width.
		drawPolyLine(sysEnv, hpwPoints, iSize, lColor, lWidth, 0x00000000, 0,
				iVSID);
	}

	public static void drawPolyLine(final HPSysEnv sysEnv,
			final HPLPoint[] hpwPoints, final int iSize, final int lColor,
			final int lWidth, final int lBorderColor, final int lBorderWidth,
			final int iVSID) {
		// Both the line colour and the border colour go through androidColor2EnginColor. iSize,
		// not the array length, tells the engine how many points to use.
		sysEnv.getGraphicAPI().drawPolyLine(hpwPoints, iSize,
				CldMapApi.androidColor2EnginColor(lColor),
				CldMapApi.androidColor2EnginColor(lBorderColor), lWidth,
				lBorderWidth, iVSID);

	}
	
	public static  void  drawRect(HPSysEnv sysEnv,HPLRect rect,int i,int j,int polyFlags, int i4)
	{
		// All arguments go straight to the engine; nothing here passes through
		// androidColor2EnginColor.
		sysEnv.getGraphicAPI().drawRectangle(rect, i, j, polyFlags, i4);
	}
	public static int drawPolygon(HPSysEnv sysEnv, HPLPoint[] pPolyPoints,
			int iNumOfPoint, int lBorderWidth, int iFillColor, int iLineColor,
			int lVisScal, int iPattern, int iCustomSize, byte[] bCustomStyle,
			int iVSID) {
		// Fill and line colours are reordered for the engine, and the engine's return value is
		// passed back.
		return sysEnv.getGraphicAPI().drawPolygon(pPolyPoints, iNumOfPoint,
				lBorderWidth, CldMapApi.androidColor2EnginColor(iFillColor),
				CldMapApi.androidColor2EnginColor(iLineColor), lVisScal, iPattern, iCustomSize, bCustomStyle, iVSID);

				
	}
	public static int drawWorldPolygon(HPSysEnv sysEnv, ArrayList<HPWPoint> hwpPoint,
			int iNumOfPoint, int lBorderWidth, int iFillColor, int iLineColor,
			int lVisScal, int iPattern, int iCustomSize, byte[] bCustomStyle, 
			int iVSID) {
		
		// Returns -1 for a null or empty list.
		if(hwpPoint==null||hwpPoint.size()==0){
			return -1;
		}
	// Also returns -1 before the map view is created and GL is initialised; it proceeds if either
	// flag is set.
	if(!isMapViewCreated&&!CldBaseGlobalvas.getInstance().bInitGl)
		return -1;
		int iPointNum=hwpPoint.size();
		ArrayList<HPWPoint> listNew=new ArrayList<HPWPoint>();
		// Drops repeated points and keeps the first occurrence, using a linear search per point,
		// so the cost grows with the square of the count. Example: [A, B, A, C] becomes [A, B, C].
		for(int i=0;i<iPointNum;i++){
			boolean isExits=false;
			for(int k=0;k<listNew.size();k++){
				if(listNew.get(k).x==hwpPoint.get(i).x&&listNew.get(k).y==hwpPoint.get(i).y){
					isExits=true;
					break;
				}
			}
			if(!isExits){
				listNew.add(hwpPoint.get(i));
			}
		}
		iPointNum=listNew.size();
		// One extra slot holds a copy of the first point, so the ring is closed before clipping;
		// for example, 3 distinct points give 4 entries ending with the first. The clip output
		// array is twice that size.
		HPLPoint[] hplPointsTemp = new HPLPoint[iPointNum + 1];
		HPLPoint[] clippolygon = new HPLPoint[hplPointsTemp.length * 2];
		HPLPoint[] hplPointsVsId;
		for (int i = 0; i < hplPointsTemp.length; i++) {
			hplPointsTemp[i] = new HPLPoint();
			if (i == iPointNum) {
				hplPointsTemp[i].x = listNew.get(0).x;
				hplPointsTemp[i].y = listNew.get(0).y;
			} else {
				hplPointsTemp[i].x = listNew.get(i).x;
				hplPointsTemp[i].y = listNew.get(i).y;
			}
		}
		for (int i = 0; i < clippolygon.length; i++) {
			clippolygon[i] = new HPLPoint();
		}
		HPLRect rect = new HPLRect();
		// The clipping window is the current view's world clip rectangle, widened by 300 on every
		// side, so edges just outside the visible area are still kept.
		HPAppEnv.getSysEnv().getMapView().getWorldClip(rect);
		// 裁剪多边形
		int clipsize = HPAppEnv
				.getSysEnv()
				.getMathAPI()
				.clipPolygon((int) rect.left-300, (int) rect.top-300,
						(int) rect.right + 300, (int) rect.bottom + 300,
						hplPointsTemp.length, hplPointsTemp, clippolygon);
		// One spare slot is kept for a closing point added after conversion.
		hplPointsVsId = new HPLPoint[clipsize + 1];
		for (int i = 0; i < hplPointsVsId.length; i++) {
			hplPointsVsId[i] = new HPLPoint();
		}
		int k=0;
		for (int i = 0; i < clipsize; i++) {
			HPWPoint tempPoint = new HPWPoint();
			tempPoint.x=clippolygon[i].x;
			tempPoint.y=clippolygon[i].y;
			// Each clipped world point is turned into screen coordinates for iVSID. A null result,
			// or one whose x or y is 0, is skipped, so k counts only the points kept.
			HPPoint hpPoint = CldCoordUtil.world2ScreenByVsn(iVSID, tempPoint, false);
			if(hpPoint == null || hpPoint.x == 0 || hpPoint.y == 0){
				continue;
			}
			hplPointsVsId[k].x=hpPoint.x;
			hplPointsVsId[k].y=hpPoint.y;
			k++;
		}
		// Fewer than two kept points cannot form an edge and yield -1.
		if(k<2){
			return -1;
		}
		// If the first and last kept points differ, the first is appended to close the ring. k
		// never exceeds clipsize here, so the spare slot fits it.
		if(hplPointsVsId[0].x!=hplPointsVsId[k-1].x||hplPointsVsId[0].y!=hplPointsVsId[k-1].y){
			hplPointsVsId[k]=new HPLPoint();
			hplPointsVsId[k].x=hplPointsVsId[0].x;
			hplPointsVsId[k].y=hplPointsVsId[0].y;
			k++;
		}
		return drawPolygon(sysEnv,hplPointsVsId, k, lBorderWidth, iFillColor, iLineColor,
				lVisScal, iPattern, iCustomSize, bCustomStyle, iVSID);
	}

	public static void draw2dScalPng(HPSysEnv sysEnv, int uid, int x, int y,
			int align, int iVSID, float xScale, float yScale) {
		HPMapView mapView = sysEnv.getMapView();
		// The view is put into a scaled drawing state with the given scales before drawing, and is
		// restored to offset 0, scale 1 at the end.
		mapView.sameMapToDraw(-2.0f, -2.0f, xScale, yScale, iVSID);
		HWPicresAPI picserAPI = (HWPicresAPI) sysEnv.getPicresAPI();
		HPGraphicAPI graphicAPI = sysEnv.getGraphicAPI();
		int ret = graphicAPI.getPicCacheByUID(uid, iVSID);
		if (ret != 0) {
			HPSize size = getEnginePicCache(uid);
			if (size != null) {
				int width = size.width;
				int height = size.height;
				// The position scale is the smaller of xScale and yScale when both are non-zero,
				// and the global base scale otherwise; for example, 1.5 and 2.0 give 1.5. In this
				// cached branch the stored, unscaled width and height are passed to the engine.
				float scale = CldBaseGlobalvas.getInstance().baseScal;
				if (xScale != 0 && yScale != 0) {
					scale = Math.min(xScale, yScale);
				}
				HPPoint p = getDrawPngPosition(x, y, width, height, align,
						scale);
				graphicAPI.drawPicInCache(p.x, p.y, size.width,
						size.height, ret, iVSID);
			}
		} else {
			HWPicresAPI.HWPRImage image = picserAPI
					.getImageInfoByUId(uid);
			if (image != null) {
				int width = image.uiWidth;
				int height = image.uiHeight;
				float scal = CldBaseGlobalvas.getInstance().baseScal;
				if (xScale != 0 && yScale != 0) {
					scal = Math.min(xScale, yScale);
				}
				HPPoint p = getDrawPngPosition(x, y, width, height, align, scal);
				// Records the size so the next call that hits the engine cache can position the
				// picture.
				setEnginePicCache(uid,
						new HPSize(image.uiWidth, image.uiHeight));
				graphicAPI.drawPng(p.x, p.y, uid, iVSID);
			}
		}
		graphicAPI.releasePicCache(ret, iVSID);
		mapView.sameMapToDraw(0f, 0f, 1f, 1f, iVSID);

	}

	public static int drawPng(HPSysEnv sysEnv, int uid, int x, int y,
			int align, int iVSID, float xScale, float yScale) {
		HWPicresAPI picserAPI = (HWPicresAPI) sysEnv.getPicresAPI();
		HPGraphicAPI graphicAPI = sysEnv.getGraphicAPI();
		int ret = graphicAPI.getPicCacheByUID(uid, iVSID);
		// Each axis falls back to the global base scale when its scale is 0. Two positions are
		// computed, one per scale: x is taken from the first and y from the second, so each axis
		// is placed with its own scale. Always returns 0.
		float scalx = CldBaseGlobalvas.getInstance().baseScal;
		float scaly = CldBaseGlobalvas.getInstance().baseScal;
		if (0.0f != xScale) {
			scalx = xScale;
		}
		if (0.0f != yScale) {
			scaly = yScale;
		}
		if (ret != 0) {
			// On a cache hit with no recorded size, nothing is drawn.
			HPSize size = getEnginePicCache(uid);
			if (size != null) {
				int width = size.width;
				int height = size.height;

				HPPoint x1 = getDrawPngPosition(x, y, width, height, align,
						scalx);
				HPPoint y1 = getDrawPngPosition(x, y, width, height, align,
						scaly);
				graphicAPI.drawPicInCache(x1.x,y1.y, width, height, ret, iVSID);
			}
		} else {
			HWPicresAPI.HWPRImage image = picserAPI
					.getImageInfoByUId(uid);
			if (image != null) {
				int width = image.uiWidth;
				int height = image.uiHeight;
				HPPoint x1 = getDrawPngPosition(x, y, width, height, align,
						scalx);
				HPPoint y1 = getDrawPngPosition(x, y, width, height, align,
						scaly);
				setEnginePicCache(uid,
						new HPSize(image.uiWidth, image.uiHeight));
				graphicAPI.drawPng(x1.x, y1.y, uid, iVSID);
			}
		}
		graphicAPI.releasePicCache(ret, iVSID);
		return 0;

	}

	public static void drawPng(HPSysEnv sysEnv, int uid, int x, int y,
			int align, int iVSID, float scale) {
		HWPicresAPI picserAPI = (HWPicresAPI) sysEnv.getPicresAPI();
		HPGraphicAPI graphicAPI = sysEnv.getGraphicAPI();
		int ret = graphicAPI.getPicCacheByUID(uid, iVSID);
		// Same flow as the two-scale overload, with one scale for both axes; 0 selects the global
		// base scale.
		float normalScale = CldBaseGlobalvas.getInstance().baseScal;
		if (0.0f != scale) {
			normalScale = scale;
		}
		if (ret != 0) {
			HPSize size = getEnginePicCache(uid);
			if (size != null) {
				int width = size.width;
				int height = size.height;
				HPPoint p = getDrawPngPosition(x, y, width, height, align,
						normalScale);
				graphicAPI.drawPicInCache(p.x, p.y,
						width, height, ret, iVSID);
			}
		} else {
			HWPicresAPI.HWPRImage image = picserAPI
					.getImageInfoByUId(uid);
			if (image != null) {
				HPPoint p = getDrawPngPosition(x, y, image.uiWidth,
						image.uiHeight, align, normalScale);
				setEnginePicCache(uid,
						new HPSize(image.uiWidth, image.uiHeight));
				graphicAPI.drawPng(p.x, p.y, uid, iVSID);
			}
		}
		graphicAPI.releasePicCache(ret, iVSID);

	}

	public static void drawPng(HPSysEnv sysEnv, int uid, int x, int y,
			int align, int iVSID, int alsoldWidth, int aslhOldHight,
			float xScale, float yScale) {
		HPMapView mapView = sysEnv.getMapView();
		// Wraps the two-scale drawPng in a scaled drawing state, then restores offset 0 and scale
		// 1.
		mapView.sameMapToDraw(alsoldWidth, aslhOldHight, xScale, yScale,
				iVSID);
		drawPng(sysEnv, uid, x, y, align, iVSID, xScale, yScale);
		mapView.sameMapToDraw(0f, 0f, 1f, 1f, iVSID);
	}

	/**
	 * Works in place on every pixel: alpha and green stay put while the red and blue bytes swap,
	 * the same reordering as androidColor2EnginColor. Example: 0xFF112233 becomes 0xFF332211.
	 */
	static void argb2Rgba(int[] pixels) {
		int w = pixels.length;
		int a;
		int b;
		int p;

		// rgba
		for (int i = 0; i < w; i++) {
			p = pixels[i];
			a = (p >> 24) & 0xff;

			b = (p & 0x000000ff);
			pixels[i] = (p & 0xff000000) | a << 24 | (p & 0x0000ff00)
					| b << 16 | (p & 0x00ff0000) >>> 16;
		}
	}

	public static void drawText(int iCustId, String pwcText, HPIRect rcrtRect,
			int lTextColor, int lTextShadowColor, int lAlign, int lVisScal,
			HPPoint rpptCenterPoint, int wSize, int iRot) {

		// Colours are reordered for the engine; the text size and rotation are truncated to short.
		CldNvBaseEnv
				.getHpSysEnv()
				.getGraphicAPI()
				.drawRotationTextW(
						iCustId,
						pwcText,
						rcrtRect,
						CldMapApi.androidColor2EnginColor(lTextColor),
						CldMapApi.androidColor2EnginColor(lTextShadowColor),
						lAlign, lVisScal, rpptCenterPoint, (short) wSize,
						(short) iRot);
	}
	
	public static void drawBitmap(HPSysEnv sysEnv, Bitmap bitmap, int ix, int iy, int align, int iVSID){
		HPGraphicAPI graphicAPI = sysEnv.getGraphicAPI();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The position uses scale 1, so with align 32 a 40-wide bitmap at ix 100 starts at x 80.
		// The whole bitmap is then copied into an int array of width times height, reordered by
		// argb2Rgba and handed to the engine as a pixel matrix.
		HPPoint hpPoint = getDrawPngPosition(ix, iy, width, height, align, 1);
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		argb2Rgba(pixels);
		graphicAPI.drawRgbMatrix(hpPoint.x, hpPoint.y, bitmap.getWidth(), bitmap.getHeight(), pixels, iVSID, 4);
	}
	
	public static void drawPng(HPSysEnv sysEnv, int uid, int x, int y,
			int align, int iVSID, int olXDrawLevel, int olYDrawLevel, float level) {

		HPMapView mapView = sysEnv.getMapView();
		// Same scaled-state wrapping as the two-scale overload, with one level used for both axes.
		mapView.sameMapToDraw(olXDrawLevel, olYDrawLevel, level, level, iVSID);
		drawPng(sysEnv, uid, x, y, align, iVSID, level);
		mapView.sameMapToDraw(0f, 0f, 1f, 1f, iVSID);
	}

	public static void drawPngEx(HPSysEnv sysEnv, int uid, int x, int y,
			int align, int iVSID, float xScale, float yScale, int orien, int ret ) {
		HWPicresAPI picserAPI = (HWPicresAPI) sysEnv.getPicresAPI();
		HPGraphicAPI graphicAPI = sysEnv.getGraphicAPI();
		// Positions the picture through the public getDrawPngPosition, where xScale and yScale act
		// as fractions. orien and ret go to the engine unchanged; ret is separate from the cache
		// handle iRet.
		int iRet = graphicAPI.getPicCacheByUID(uid, iVSID);
		if (iRet != 0) {
			HPSize size = getEnginePicCache(uid);
			if (size != null) {
				int width = size.width;
				int height = size.height;

				HPPoint p = getDrawPngPosition(x, y, width, height, xScale,
						yScale, align);
				graphicAPI.drawPicInCacheEx(p.x, p.y,width, height, iRet, iVSID, orien, ret);
			}
		} else {
			HWPicresAPI.HWPRImage image = picserAPI
					.getImageInfoByUId(uid);
			if (image != null) {
				HPPoint p = getDrawPngPosition(x, y,
						image.uiWidth, image.uiHeight, xScale, yScale, align);
				setEnginePicCache(uid,
						new HPSize(image.uiWidth, image.uiHeight));
				graphicAPI.drawPngeEx(p.x, p.y, uid, iVSID, orien, ret);
			}
		}
		graphicAPI.releasePicCache(iRet, iVSID);
	}

	public static HPPoint getDrawPngPosition(int x, int y, int width, int height,
			float dx, float dy, int align) {
		// align values fall into groups that share formulas. For y, 1/2/4 share one rule, 16/32/64
		// another and 256/512/1024 a third; for x, 1/16/256, 2/32/512 and 4/64/1024 each share a
		// rule. The outer rules shrink the offset by (1 - dx) or (1 - dy), while the middle rule
		// always subtracts half the size. Example: align 1, x 100, width 40, dx 0.5 gives 100 -
		// 40*0.5/2 = 90. Other align values return the point as constructed, and results are
		// truncated to short.
		HPPoint p = new HPPoint();
		switch (align) {
		case 1:
			p.x = (short) (x - width * (1 - dx) / 2);
			p.y = (short) (y - height * (1 - dy) / 2);
			break;
		case 2:
			p.x = (short) (x - width / 2);
			p.y = (short) (y - height * (1 - dy) / 2);
			break;
		case 4:
			p.x = (short) (x + width * (1 - dx) / 2 - width);
			p.y = (short) (y - height * (1 - dy) / 2);
			break;
		case 16:
			p.x = (short) (x - width * (1 - dx) / 2);
			p.y = (short) (y - height / 2);
			break;
		case 32:
			p.x = (short) (x - width / 2);
			p.y = (short) (y - height / 2);
			break;
		case 64:
			p.x = (short) (x + width * (1 - dx) / 2 - width);
			p.y = (short) (y - height / 2);
			break;
		case 256:
			p.x = (short) (x - width * (1 - dx) / 2);
			p.y = (short) (y + height * (1 - dy) / 2 - height);
			break;
		case 512:
			p.x = (short) (x - width / 2);
			p.y = (short) (y + height * (1 - dy) / 2 - height);
			break;
		case 1024:
			p.x = (short) (x + width * (1 - dx) / 2 - width);
			p.y = (short) (y + height * (1 - dy) / 2 - height);
			break;
		}
		return p;
	}

	public static void drawText(int iCustId, String pwcText, HPIRect rcrtRect,
			int lTextColor, int lTextShadowColor, int lAlign, int lVisScal) {
		CldNvBaseEnv
				.getHpSysEnv()
				.getGraphicAPI()
				.drawTextW(
						iCustId,
						pwcText,
						rcrtRect,
						CldMapApi.androidColor2EnginColor(lTextColor),
						CldMapApi.androidColor2EnginColor(lTextShadowColor),
						lAlign, lVisScal);
	}

	private static HPPoint getDrawPngPosition(int x, int y, int width,
			int height, int align, float scale) {
		// Same align groups, but here scale grows the offset. The first x rule gives x +
		// w*0.5*(scale-1), the third gives x - w*0.5*(scale+1), and the middle gives x - w/2
		// whatever the scale; y follows the same pattern. Example: align 1, x 100, width 40, scale
		// 2 gives 120, and align 4 with scale 1 gives 60. Unknown align values return the point as
		// constructed.
		HPPoint p = new HPPoint();
		switch (align) {
		case 1:
			p.x = (short) (x + width * 0.5 * (scale - 1));
			p.y = (short) (y + height * 0.5 * (scale - 1));
			break;
		case 2:
			p.x = (short) (x - width / 2);
			p.y = (short) (y + height * 0.5 * (scale - 1));
			break;
		case 4:
			p.x = (short) (x - width * 0.5 * (scale + 1));
			p.y = (short) (y + height * 0.5 * (scale - 1));
			break;
		case 16:
			p.x = (short) (x + width * 0.5 * (scale - 1));
			p.y = (short) (y - height / 2);
			break;
		case 32:
			p.x = (short) (x - width / 2);
			p.y = (short) (y - height / 2);
			break;
		case 64:
			p.x = (short) (x - 0.5 * width * (scale + 1));
			p.y = (short) (y - height / 2);
			break;
		case 256:
			p.x = (short) (x + width * 0.5 * (scale - 1));
			p.y = (short) (y - height * 0.5 * (scale + 1));
			break;
		case 512:
			p.x = (short) (x - width / 2);
			p.y = (short) (y - height * 0.5 * (scale + 1));
			break;
		case 1024:
			p.x = (short) (x - width * 0.5 * (scale + 1));
			p.y = (short) (y - height * 0.5 * (scale + 1));
			break;
		}
		return p;
	}

	public static int drawPolyLineofPng(int iVSID, HPLPoint[] lpPolyLinePoints,
			int iNumOfPoints, int iResUid) {
		HPGraphicAPI graphicAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		HWPicresAPI picserAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv()
				.getPicresAPI();
		int ret = graphicAPI.getPicCacheByUID(iResUid, iVSID);
		// In the cached branch the size comes from the local table. If that entry was never
		// filled, size is null and nothing is drawn.
		if (ret != 0) {
			HPSize size = getEnginePicCache(iResUid);
			if (size != null)
				graphicAPI.drawPolyLineInCache(lpPolyLinePoints, iNumOfPoints, ret,
						(short) (size.width), (short) (size.height), 1, iVSID);
		} else {
			HWPicresAPI.HWPRImage image = picserAPI
					.getImageInfoByUId(iResUid);
			if (image != null) {
				setEnginePicCache(iResUid,
						new HPSize(image.uiWidth, image.uiHeight));
				// On the uncached path the engine draws from the resource uid; the size recorded
				// just above serves later cached calls.
				graphicAPI.drawPolyLineOfPngEx(lpPolyLinePoints, iNumOfPoints,
						iResUid, 1, iVSID);
			}
		}
		// Returns the result of releasing the cache handle, not the result of the draw.
		return graphicAPI.releasePicCache(ret, iVSID);
	}

	public static int drawWorldPolyLineOfPng(int iVSID,
			HPWPoint[] p, int iNumOfPoints, int iResUid) {
		HPGraphicAPI graphicAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		HWPicresAPI picserAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv()
				.getPicresAPI();
		int ret = graphicAPI.getPicCacheByUID(iResUid, iVSID);
		// Same cache pattern, with world points. The extra byte arguments are fixed, and the view
		// id is truncated to short.
		if (ret != 0) {
			HPSize size = getEnginePicCache(iResUid);
			if (size != null)
				graphicAPI.drawWorldPolyLineInCache(p, iNumOfPoints, ret,
					(short) (size.width), (short) (size.height),
					(byte) (1 & 0xFF), (byte) (1), (byte) (1), (short)iVSID);
		} else {
			HWPicresAPI.HWPRImage image = picserAPI
					.getImageInfoByUId(iResUid);
			if (image != null) {
				setEnginePicCache(iResUid,
						new HPSize(image.uiWidth, image.uiHeight));
				graphicAPI.drawWorldPolyLineOfPngHp(p, iNumOfPoints, iResUid,
						(byte) (1 & 0xFF), (byte) (1), (byte) (1), (short)iVSID);
						
			}
		}
		return graphicAPI.releasePicCache(ret, iVSID);
	}

	public static int drawPolyLineOfTexture(int i, HPLPoint[] pPolyPoints,
			int iNumOfPoint, int iResUid) {
		HPGraphicAPI graphicAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		HWPicresAPI picserAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv()
				.getPicresAPI();

		// The picture is looked up at iResUid * 100, and -1 is returned when nothing is found
		// there. Pixels are copied into an array before recycle, because a recycled bitmap's
		// pixels can no longer be read; the engine receives the copy.
		BitmapDrawable drawable = (BitmapDrawable) picserAPI
				.loadImageByUId(iResUid * 100);
		if (drawable == null) {
			return -1;
		}
		int width = drawable.getBitmap().getWidth();
		int hight = drawable.getBitmap().getHeight();
		Bitmap pb = drawable.getBitmap();
		int[] bitData = new int[width * hight];
		pb.getPixels(bitData, 0, width, 0, 0, width, hight);
		pb.recycle();
		graphicAPI.drawPolyLineOfTexture(pPolyPoints, iNumOfPoint, bitData,
				width, hight, 1, i);
		return 0;
	}

	/**
	 * 获取地图抽取的图片资源
	 * 
	 * @param uId
	 *            图片id（内部按 uId / 100 查找）
	 * @return
	 */

	public static Drawable getPicDrawable(int uId) {
        Drawable drawable = null;
        HWDrawableLauncher drawableLauncher = (HWDrawableLauncher) CldNvBaseEnv
                .getHpSysEnv().getDrawableLauncher();
        if (drawableLauncher != null) {
            // Integer division: uId 12345 looks up offset 123. Returns null when no drawable
            // launcher is available.
            drawable = drawableLauncher.SearchBitmapOffset(uId / 100);
        }
        return drawable;
    }

	/**
	 * 地图调用
	 **/
	public static void setTitleSwitch(int switchFlg) {
		CldNvBaseEnv.getHpSysEnv().getMapView().tileSwitch(switchFlg);
	}

	public static int getMapAngleView() {
		return mapAngleView;
	}

	public static void setMapAngleView(int iMapAngle) {
		// Repeating the current value returns at once. Values 0 to 3 are passed to setMapViewMode.
		// Any other value changes no view mode but is still stored, and the overlook flag is
		// raised in both cases.
		if(getMapAngleView() == iMapAngle) {
			return;
		}
		shouldNotifyOverlookAngelChange = true;
		switch (iMapAngle) {
		case 0: // 上北
			setMapViewMode(0);
			break;
		case 1: // 左北右南
			setMapViewMode(1);
			break;
		case 2: // 下北上南
			setMapViewMode(2);
			break;
		case 3: // 车头向上
			setMapViewMode(3);
			break;
		}

		CldMapApi.mapAngleView = iMapAngle;
	}

	/**
	 * 设置地图的显示模式
	 * 
	 * @param mode
	 * @return
	 */
	protected static int setMapViewMode(int mode) {
		int iRet = -1;
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// Returns -1 when there is no map view, otherwise the engine's result.
		if (hpMapView != null)
			iRet = hpMapView.setViewMode(mode);
		return iRet;
	}

	/**
	 * 获取地图的显示模式
	 * 
	 * @return
	 */
	public static int getMapViewMode() {
		int iRet = -1;
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		if (hpMapView != null)
			iRet = hpMapView.getViewMode();
		return iRet;
	}

	/**
	 * 是否地图达到最小刻度
	 * 
	 * @return
	 */
	public static boolean isMinScal() {
		// True when the scale index sits at the engine's largest index; isMaxScal below checks for
		// index 0 instead.
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int maxIndex = hpMapView.getMaxScaleIndex();
		int cur = hpMapView.getScaleIndex();
		return cur == maxIndex;
	}
	/**
	 * 是否地图达到最大刻度
	 * 
	 * @return
	 */
	public static boolean isMaxScal() {
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int cur = hpMapView.getScaleIndex();
		return cur == 0;
	}
	
	public static int getProperScal(long left, long right, long bottom,long top,int i,int j,int maxlevel) {

		HPLRect hplRect = new HPLRect();
		long fromX = right;
		long toX = left;
		long fromY = top;
		long toY = bottom;
		// Widens the box on each side by its width and height divided by maxlevel, then asks the
		// engine for the scale index that fits it in i by j. Example: left 1000, right 2000,
		// maxlevel 8 gives padx 125 and x from 875 to 2125. rect.top takes the smaller y and
		// rect.bottom the larger. A maxlevel of 0 throws ArithmeticException from the long
		// division.
		long padx = (fromX - toX) / (maxlevel);
		long pady = (fromY - toY) / (maxlevel);
		hplRect.left = toX - padx;
		hplRect.right = fromX + padx;
		hplRect.top = toY - pady;
		hplRect.bottom = fromY + pady;
		int ret = CldNvBaseEnv.getHpSysEnv().getMapView()
				.getScaleIndexByRect(hplRect, i, j);
		return ret;
	}

		/**
		 * 根据两点之间的经纬度值确定地图显示范围
		 * 
		 * @param left
		 *            最左边的点横坐标
		 * @param top
		 *            最上面的点的纵坐标
		 * @param right
		 *            最右边点的横坐标
		 * @param bottom
		 *            最下面点的纵坐标
		 * @param i
		 *            窗口宽度
		 * @param j
		 *            窗口高度
		 * @param isISCZoomTo
		 *            是否移动到中心点
		 * @param maxlevel
		 *            边距比例，范围宽高除以此值作为外扩边距
		 */

		public static void zoomProperScal(long left, long right, long bottom,
				long top, int i, int j, boolean isISCZoomTo, int maxlevel) {
			HPLRect hplRect = new HPLRect();
			long fromX = right;
			long toX = left;
			long fromY = top;
			long toY = bottom;
			// Pads the box as getProperScal does, then applies the fitted index. If centring is
			// requested, the padded box's midpoint becomes the centre through setBMapCenter, which
			// also forces cursor mode 1. Example: bottom 0, top 800, maxlevel 8 gives pady 100, y
			// from -100 to 900 and centre y 400.
			long padx = (fromX - toX) / (maxlevel);
			long pady = (fromY - toY) / (maxlevel);
			hplRect.left = toX - padx;
			hplRect.right = fromX + padx;
			hplRect.top = toY - pady;
			hplRect.bottom = fromY + pady;
			HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			mapView.setScaleIndex(mapView.getScaleIndexByRect(hplRect, i, j));
			if (isISCZoomTo) {
				HPWPoint hpWPoint = new HPWPoint();
				hpWPoint.x = (hplRect.left + hplRect.right) / 2;
				hpWPoint.y = (hplRect.top + hplRect.bottom) / 2;
				setBMapCenter(hpWPoint);
			}
		}

		public static void zoomProperScalOnTopHalf(long left, long right,
				long bottom, long top, int i, int j, boolean isISCZoomTo, int maxlevel, int reversal) {
			HPLRect hplRect = new HPLRect();
			long y=top-bottom;
			long fromX = right;
			long toX = left;
			long fromY = top;
			long toY = bottom;
			long padx = (fromX - toX) / (maxlevel);
			// The lower y edge is padded by height / maxlevel, but the upper edge is extended by
			// two thirds of the height, and the index is fitted to half the window height.
			// Example: bottom 0, top 900, maxlevel 9 gives rect.top -100 and rect.bottom 1500,
			// fitted into j / 2.
			long pady = (y) / (maxlevel);
			hplRect.left = toX - padx;
			hplRect.right = fromX + padx;
			hplRect.top = toY - pady;
			hplRect.bottom = fromY + y*2/3;
			HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			mapView.setScaleIndex(mapView.getScaleIndexByRect(hplRect, i, j / 2));
			if (isISCZoomTo) {
				HPWPoint hpWPoint = new HPWPoint();
				hpWPoint.x = (hplRect.left + hplRect.right) / 2;
				hpWPoint.y = (hplRect.top + hplRect.bottom) / 2;
				setBMapCenter(hpWPoint);
			}
		}
		
		public static void zoomProperScal(long left, long right, long bottom,
				long top, int width, int height, int offHeight, boolean isCenterToHalfBottom, int maxlevel) {
			HPLRect hplRect = new HPLRect();
			long y=top-bottom;
			long fromX = right;
			long toX = left;
			long fromY = top;
			long toY = bottom;
			long padx = (fromX - toX) / (maxlevel);
			// Pads the box as zoomProperScalOnTopHalf does, but fits the index to width by
			// offHeight rather than by height.
			long pady = (y) / (maxlevel);
			hplRect.left = toX - padx;
			hplRect.right = fromX + padx;
			hplRect.top = toY - pady;
			hplRect.bottom = fromY + y*2/3;
			HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			mapView.setScaleIndex(mapView.getScaleIndexByRect(hplRect, width, offHeight));
			if (isCenterToHalfBottom) {
				// The ratio is computed in floating point so it stays fractional.
				float yscale = (float) offHeight / height;
				HPWPoint hpWPoint = new HPWPoint();
				hpWPoint.x = (long) ((hplRect.left + hplRect.right) * yscale);
				hpWPoint.y = (long) ((hplRect.top + hplRect.bottom) * yscale);
				setBMapCenter(hpWPoint);
			}
		}

		/**
		 * 根据两点之间的经纬度值确定地图显示范围
		 * 
		 * @param left
		 *            最左边的点横坐标
		 * @param top
		 *            最上面的点的纵坐标
		 * @param right
		 *            最右边点的横坐标
		 * @param bottom
		 *            最下面点的纵坐标
		 * @param i
		 *            窗口宽度
		 * @param j
		 *            窗口高度
		 * @param isISCZoomTo
		 *            是否移动到中心点
		 * @param maxlevel
		 *            边距比例，范围宽高除以此值作为外扩边距
		 * @param maxScalIndex
		 *            比例尺索引上限
		 */

		public static void zoomProperScal(long left, long right, long bottom,
				long top, int i, int j, boolean isISCZoomTo, int maxlevel, int maxScalIndex) {
			HPLRect hplRect = new HPLRect();
			long fromX = right;
			long toX = left;
			long fromY = top;
			long toY = bottom;
			long padx = (fromX - toX) / (maxlevel);
			long pady = (fromY - toY) / (maxlevel);
			hplRect.left = toX - padx;
			hplRect.right = fromX + padx;
			hplRect.top = toY - pady;
			hplRect.bottom = fromY + pady;
			HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			int scalIndex = mapView.getScaleIndexByRect(hplRect, i, j);
			CldLog.d("zoomProperScal", "maxScalIndex:"+maxScalIndex+"scalIndex:"+scalIndex);
			// Caps the fitted index at maxScalIndex: a fitted 15 with a cap of 12 applies 12, and
			// a fitted 9 applies 9.
			if(scalIndex > maxScalIndex){
				mapView.setScaleIndex(maxScalIndex);
			} else {
				mapView.setScaleIndex(scalIndex);
			}
			if (isISCZoomTo) {
				HPWPoint hpWPoint = new HPWPoint();
				hpWPoint.x = (hplRect.left + hplRect.right) / 2;
				hpWPoint.y = (hplRect.top + hplRect.bottom) / 2;
				setBMapCenter(hpWPoint);
			}
		}
		
		public static void zoomProperScal(List<LatLng> list, int i, int j,
				int padInterval) {
			// An empty list returns. Coordinates are truncated to long and used directly as world
			// values, and no centring is done.
			if(list.size()==0){
				 return;
			}
			long xs[] = new long[list.size()];
			long ys[] = new long[list.size()];
			for (int k = 0; k < list.size(); k++) {
				xs[k] = (long) list.get(k).longitude;
				ys[k] = (long) list.get(k).latitude;
			}
			zoomProperScal(CldMathApi.findMin(xs), CldMathApi.findMax(xs),
					CldMathApi.findMin(ys), CldMathApi.findMax(ys), i, j,
					false, padInterval);
		}
	
	/**
	 * 根据地图上的点确定地图显示范围
	 * 
	 * @param list
	 *            地图上的点
	 * @param width
	 *            窗口宽度
	 * @param height
	 *            窗口高度
	 * @param isZoomTo
	 *            是否移动到中心点
	 * @param padInterval
	 *            边距比例，范围宽高除以此值作为外扩边距
	 */

	public static void zoomProperScal(ArrayList<HPWPoint> list, int width,
			int height, boolean isZoomTo, int padInterval) {
		 // An empty list does nothing. A single point with isZoomTo is only centred and keeps the
		 // scale. A single point without it becomes a zero-size box with zero padding.
		 if(list.size()==0){
			 return;
		 }
		 if(list.size()==1&&isZoomTo){
			 setBMapCenter(list.get(0));
			 return;
		 }
		long xs[] = new long[list.size()];
		long ys[] = new long[list.size()];
		for (int k = 0; k < list.size(); k++) {
			xs[k] = list.get(k).x;
			ys[k] = list.get(k).y;
		}
		zoomProperScal(CldMathApi.findMin(xs), CldMathApi.findMax(xs),
				CldMathApi.findMin(ys), CldMathApi.findMax(ys), width, height,
				isZoomTo, padInterval);
	}
	public static void zoomProperScal(List<LatLng> list, int i, int j,
			boolean isISCZoomTo, int padInterval) {
		// A single point with centring is only centred; otherwise the bounding box of all points
		// is fitted.
		if(list.size()==1&&isISCZoomTo){
			HPWPoint p=new HPWPoint();
			p.x=(long) list.get(0).longitude;
			p.y=(long) list.get(0).latitude;
			 setBMapCenter(p);
			 return;
		 }
		long xs[] = new long[list.size()];
		long ys[] = new long[list.size()];
		for (int k = 0; k < list.size(); k++) {
			xs[k] = (long) list.get(k).longitude;
			ys[k] = (long) list.get(k).latitude;
		}
		zoomProperScal(CldMathApi.findMin(xs), CldMathApi.findMax(xs),
				CldMathApi.findMin(ys), CldMathApi.findMax(ys), i, j,
				isISCZoomTo, padInterval);
	}


	/**
	 * 根据点列表和中心点确定地图显示范围
	 * 
	 * @param list
	 *            地图上的点
	 * @param centerPoint
	 *            中心点
	 * @param i
	 *            窗口宽度
	 * @param j
	 *            窗口高度
	 */

	public static void zoomProperScal(List<HPWPoint> list, HPWPoint centerPoint,
			int i, int j) {
		if (list == null || list.size() <= 0) {
			return;
		}
		// Computes the bounding box of the points, shifts it so its middle lands on centerPoint,
		// and shrinks every side by one eighth of the box width, using the x extent for both axes.
		HPWPoint kHPWPoint = list.get(0);
		long maxX = kHPWPoint.x;
		long maxY = kHPWPoint.y;
		long minX = maxX, minY = maxY;
		for (int index = 1; index < list.size(); index++) {
			kHPWPoint = list.get(index);
			if (kHPWPoint.x < minX)
				minX = kHPWPoint.x;
			if (kHPWPoint.x > maxX)
				maxX = kHPWPoint.x;
			if (kHPWPoint.y < minY)
				minY = kHPWPoint.y;
			if (kHPWPoint.y > maxY)
				maxY = kHPWPoint.y;
		}
		long dValueX = maxX - minX;
		long dValueY = maxY - minY;

		int value = 0;
		if (dValueX < dValueY) {
			value = -1;
		} else if (dValueX == dValueY) {
			value = 0;
		} else {
			value = 1;
		}

		long dCenterX = (minX + maxX) / 2;
		long dCenterY = (minY + maxY) / 2;
		long dDValueX = centerPoint.x - dCenterX;
		long dDValueY = centerPoint.y - dCenterY;
		// Example: x 0..800, y 0..400 and centre (500, 200) give a shift of (100, 0) and a shrink
		// of 100. The result is x 200..800 and y 100..300, whose middle is (500, 200) again.
		long absVLength = Math.abs(dValueX) / 8;
		HPLRect zoomRect = new HPLRect();
		zoomRect.left = minX + dDValueX + absVLength;
		zoomRect.right = maxX + dDValueX - absVLength;
		zoomRect.top = minY + dDValueY + absVLength;
		zoomRect.bottom = maxY + dDValueY - absVLength;
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		mapView.setScaleIndex(mapView.getScaleIndexByRect(zoomRect, i, j));
		HPWPoint newCenter = new HPWPoint();
		newCenter.x = (zoomRect.left + zoomRect.right) / 2;
		newCenter.y = (zoomRect.top + zoomRect.bottom) / 2;
		setBMapCenter(newCenter);
	}

	/**
	 * 转动屏幕
	 * 
	 * @param iRotationAngle
	 *            角度
	 * @return 成功为0，否则失败
	 */
	public static int rotate( int iRotationAngle) 
	{
		int iRet = -1;

			HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			// Returns innerRotate's result unchanged.
			iRet = hpMapView.innerRotate(iRotationAngle);

		return iRet;
	}

	/**
	 * 获取有效的显示比例
	 * 
	 * @return int 当前比例值（0-19）
	 */
	public static int getZoomLevel() {
		int iRet = 0;
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int iLevel =  hpMapView.getScaleIndex();
		// Indexes outside 0..19 are reported as 0; for example, -1 gives 0.
		if (iLevel < 0 || iLevel > 19) {
			iRet = 0;
		} else {
			iRet = iLevel;
		}
		return iRet;
	}

	/**
	 * 设置地图显示等级
	 * 
	 * @param nLevel
	 *            比例值
	 * @return 成功为0，否则失败
	 */
	public static int setZoomLevel(int nLevel) {
		int iRet = -1;
			HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			iRet = hpMapView.setScaleIndex(nLevel);
		return iRet;
	}
	/**
	 * Set by showWholeRoute and cleared by cancelWholeRoute; while it is set, showWholeRoute
	 * refuses to run again.
	 */
	private static boolean isWholeRoute;

	public static boolean isWholeRoute() {
		return isWholeRoute;
	}
	public static boolean showWholeRoute() {
		 if (mapScreenSetting == null) {
			 return false;
		 }
	    // Width and height of the master rectangle, truncated to short before being passed on.
	    short sWidth = (short) (mapScreenSetting.getMaster().right - mapScreenSetting.getMaster().left);
	    short sHeight = (short) (mapScreenSetting.getMaster().bottom - mapScreenSetting.getMaster().top);
	        return showWholeRoute((int) mapScreenSetting.getMaster().left,
	        		(int) mapScreenSetting.getMaster().top, sWidth, sHeight);
	}

	public static boolean showWholeRoute(int wLeft, int wTop, int wWidth,
			int wHeight) {
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPMapControl hpMapControl = CldNvBaseEnv.getHpSysEnv().getGlobalVars()
				.getMapControl();
		CldBaseGlobalvas instance = CldBaseGlobalvas.getInstance();
		HPMapWarper hpMapWarper = mapView.getMapWarper();
		// Requires the map control and warper, no whole-route view already active, and a planned
		// route or a loaded driver route; otherwise returns false.
		if (hpMapControl != null && hpMapWarper != null && !isWholeRoute()) {
			if (!CldRoute.isPlannedRoute() && !CldRoute.hasLoadDriverRoute()) {
				return false;
			}
			HPLRect hplRect = instance.screenRect;
			// 宽高取偶数后减一
			wWidth = ((wWidth >> 1) << 1) - 1;
			wHeight = ((wHeight >> 1) << 1) - 1;
			// Example: a width of 800 becomes 799, and 801 also becomes 799. The shared screen
			// rectangle and screen centre in CldBaseGlobalvas are overwritten, so other users of
			// those globals see the whole-route area until cancelWholeRoute restores the full
			// display.
			hplRect.top = wTop;
			hplRect.left = wLeft;
			hplRect.right = wLeft + wWidth;
			hplRect.bottom = wTop + wHeight;
			instance.mapScreenCenter.x = (short) (wLeft + wWidth / 2);
			instance.mapScreenCenter.y = (short) (wTop + wHeight / 2);
			isWholeRoute = true;
			// Map events are disabled through the warper while the whole route is shown.
			hpMapWarper.setIsDisableEvents(true);
			hpMapControl.showWholeRoute(wWidth, wHeight);
			return true;
		}
		return false;
	}
	/**
	 * 获取地图俯视角度(短地图)
	 * 
	 * @return int 返回角度范围:[30..70]
	 */
	public static int getMapLookDownAngle() {
		// View modes 0 and 1 report 0. Otherwise the stored angle is clamped against the current
		// maximum and the clamped value is kept, so a zoom change that lowers the maximum also
		// lowers the stored angle for good. The initial -1 becomes the maximum.
		switch (CldMapApi.getMapViewMode()) {
		case 0:
		case 1:// 正北、左北为0度
		{
			return 0;
		}
		default:
			maxOverDownAngle = getMaxLookdownAngle();
			if (mapLookDownAngle <= 0 || mapLookDownAngle > maxOverDownAngle) {
				mapLookDownAngle = maxOverDownAngle;
			}
			return mapLookDownAngle;
		}
	}
	/**
	 * 获取地图俯视角度(短地图)
	 * 
	 * @return int 返回角度范围:[30..70]
	 */
	public static int getMapLookDownAngle(HPMapScreenSettings hpMapScreenSettings) {
		// Same as the no-argument form, but passes the given screen setting on when computing the
		// maximum.
		switch (CldMapApi.getMapViewMode()) {
		case 0:
		case 1:// 正北、左北为0度
		{
			return 0;
		}
		default:
			maxOverDownAngle = getMaxLookdownAngle(hpMapScreenSettings);
			if (mapLookDownAngle <= 0 || mapLookDownAngle > maxOverDownAngle) {
				mapLookDownAngle = maxOverDownAngle;
			}
			return mapLookDownAngle;
		}
	}
	
	/**
	 * 设置地图的俯视角度
	 * 
	 */
	public static void setMapLookDownAngle(int angle) {
		 // Stores angle as given and raises the notification flag. Values outside (0, maximum] are
		 // replaced only later, when getMapLookDownAngle runs.
		 int angleMax=getMaxAngleByZoomLevel();
		 if(mapLookDownAngle>angleMax){
			 mapLookDownAngle=angleMax;
		 }
		mapLookDownAngle = angle;
		shouldNotifyOverlookAngelChange = true;
	}

	/**
	 * Levels 0 to 2 allow 70, levels 3 to 6 allow 65, 60, 55 and 50, and level 7 onward allows 45.
	 * getZoomLevel reports out-of-range indexes as 0, so they get 70.
	 */
	private static int getMaxAngleByZoomLevel() {
		int iLevel=getZoomLevel();
		int maxAngle=45;
		switch (iLevel) {
		case 0:
			maxAngle = 70;
			break;
		case 1:
			maxAngle = 70;
			break;
		case 2:
			maxAngle = 70;
			break;
		case 3:
			maxAngle = 65;
			break;
		case 4:
			maxAngle = 60;
			break;
		case 5:
			maxAngle = 55;
			break;
		case 6:
			maxAngle = 50;
			break;
		case 7:
		default:
			maxAngle = 45;
			break;
		}
		return maxAngle;
	}

	/**
	 * 设置地图光标
	 */
	public static boolean setMapCursorMode(int mode) {
		HPMapView mapview = CldNvBaseEnv.getHpSysEnv().getMapView();
		// Returns true in every case, including when there is no map view.
		if(getMapCursorMode() ==mode ){ 
			return true;
		}
		if (mapview != null)
			mapview.setCursorMode(mode);
		return true;
	}

	/**
	 * 获取地图当前标识
	 */
	public static int getMapCursorMode() {		
		// Reports 0 when there is no map view.
		HPMapView mapview = CldNvBaseEnv.getHpSysEnv().getMapView();
		if (mapview != null)
			return mapview.getCursorMode();
		return 0;
	}


	public static boolean cancelWholeRoute() {
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPMapControl hpMapControl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
		CldBaseGlobalvas instance = CldBaseGlobalvas.getInstance();
		HPMapWarper hpMapWarper = mapView.getMapWarper();
		// Returns false unless a whole-route view is active. Otherwise the shared screen rectangle
		// is reset to the full default display; for example, 1080x1920 gives right 1079, bottom
		// 1919 and centre (539, 959). Events are then re-enabled and the engine is given a size of
		// 0 by 0.
		if(hpMapControl == null || !isWholeRoute()) {
			return false;
		} else {
			Display display = new HPWindowManager(CldNvBaseEnv.getAppContext()).getDefaultDisplay();
			HPLRect rect = instance.screenRect;
			rect.top = 0l;
			rect.left = 0l;
			rect.right = display.getWidth() - 1;
			rect.bottom = display.getHeight() - 1;
			instance.mapScreenCenter.x = (short) ((display.getWidth() - 1) / 2);
			instance.mapScreenCenter.y = (short) ((display.getHeight() - 1) / 2);
			isWholeRoute = false;
			if (hpMapWarper != null) {
				hpMapWarper.setIsDisableEvents(false);
			}
			hpMapControl.showWholeRoute(0, 0); 
			return true;
		}
		
	}

	public static CldMapSkin getMapSkin() {		
		return mapSymbol;
	}
	
	public static int setSugRouteOverpassJVIsEnabled(boolean isEnabled) {
		final HPGlSugRouteOverPassJVParams kHPGlSugRouteOverPassJVParams = new HPGLAPI.HPGlSugRouteOverPassJVParams();
		HPGLAPI glapi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
		// Read-modify-write of the overpass parameters. The model is hidden unless enabled, and it
		// is hidden for network types 8 and 16 whatever isEnabled says. Returns the engine's set
		// result.
		glapi.getSugRouteOverpassJVParams(kHPGlSugRouteOverPassJVParams);
		kHPGlSugRouteOverPassJVParams.blHide = !isEnabled;
		int networkType = CldPhoneNet.getNetworkType();
		if (networkType == 8
				|| networkType == 16) {
			kHPGlSugRouteOverPassJVParams.blHide = true;
		}
		return glapi.setSugRouteOverpassJVParams(kHPGlSugRouteOverPassJVParams);
	}

	public static boolean getSugRouteOverpassJVIsEnabled() {
		final HPGlSugRouteOverPassJVParams kHPGlSugRouteOverPassJVParams = new HPGLAPI.HPGlSugRouteOverPassJVParams();
		HPGLAPI glapi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
		glapi.getSugRouteOverpassJVParams(kHPGlSugRouteOverPassJVParams);
		// Returns blHide as read, so true means the model is hidden.
		return kHPGlSugRouteOverPassJVParams.blHide;
	}

	public static int setSugRouteOverpassJVMapVersion(String mapVersion) {
		/** 建议高架/城市高架模型可视参数 */
		final HPGlSugRouteOverPassJVParams kHPGlSugRouteOverPassJVParams = new HPGLAPI.HPGlSugRouteOverPassJVParams();
		/** 引擎句柄 */
		HPGLAPI glapi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
		// Keeps the other current parameters, replaces the data version and sets three look-down
		// angle values.
		glapi.getSugRouteOverpassJVParams(kHPGlSugRouteOverPassJVParams);
		kHPGlSugRouteOverPassJVParams.sDataVersion = mapVersion;
		kHPGlSugRouteOverPassJVParams.setLookDownAngle(new short[] { 0x001E,
				0x0041, 0x001E });
		CldLog.i("MAP", "mapVersion:" +mapVersion);
		return glapi.setSugRouteOverpassJVParams(kHPGlSugRouteOverPassJVParams);
	}

	/**
	 * Two nulls count as equal; a single null never equals a rectangle.
	 */
	private static boolean isScameLrect(HPLRect rect1, HPLRect rect2) {
		if (rect1 != null && rect2 != null) {
			if (rect1.left == rect2.left && rect1.right == rect2.right
					&& rect1.bottom == rect2.bottom && rect1.top == rect2.top) {
				return true;
			}
		} else if (rect1 == null && rect2 == null) {
			return true;
		}
		return false;
	}

	/**
	 * 3d路名显示范围
	 * 
	 * @param rect
	 * @return
	 */
	protected static int set3DRoadnameDisplayRegion(HPLRect rect) {
		// A null rect, or one equal to the last region sent, returns 0 with no engine calls. The
		// last-sent copy is updated only when the engine provides a screen rectangle to fill; if
		// it provides none, the same region is sent again next time.
		if (rect != null && !isScameLrect(rect, map3DRoadDispalRectLastSetting)) {
			HPMapView kHPMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			/** 存放3d路名参数 */
			final CNV_TILE_3DROADNAMEPARAMS kCNV_TILE_ROADNAMEPARAMS = new HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS();
			kHPMapView.getParams(0,
					kCNV_TILE_ROADNAMEPARAMS);
			kCNV_TILE_ROADNAMEPARAMS.setRename(cld3DRoadNameRenameListener);
			HPLRect tScreenRect = kCNV_TILE_ROADNAMEPARAMS.gettScreenRect();
			if (tScreenRect != null) {
				tScreenRect.left = rect.left;
				tScreenRect.top = rect.top;
				tScreenRect.right = rect.right;
				tScreenRect.bottom = rect.bottom;
				map3DRoadDispalRectLastSetting.left = rect.left;
				map3DRoadDispalRectLastSetting.top = rect.top;
				map3DRoadDispalRectLastSetting.right = rect.right;
				map3DRoadDispalRectLastSetting.bottom = rect.bottom;
			}
			return kHPMapView.setParams(0,
					kCNV_TILE_ROADNAMEPARAMS);
		}
		return 0;
	}

	/**
	 * 设置 标识显示类型
	 */
	public static int set3DRoadnameDisplayType(
			CldMap3DRoadDispalyType map3DRoadDispaly) {
		// Requesting the type already applied returns 0. Otherwise fixed margins and zoom limits
		// are written, and labels are switched on only for UPRIGHT. The type is remembered only
		// when setParams returns 0, so a failed call is retried on the next request.
		if (map3DRoadDispalType == map3DRoadDispaly) {
			return 0;
		}
		HPMapView kHPMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		/** 存放3d路名参数 */
		final CNV_TILE_3DROADNAMEPARAMS kCNV_TILE_ROADNAMEPARAMS = new HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS();
		kHPMapView.getParams(0,
				kCNV_TILE_ROADNAMEPARAMS);
		kCNV_TILE_ROADNAMEPARAMS.blCurrentRoadName = false;
		kCNV_TILE_ROADNAMEPARAMS.exPointOfHori = 10;
		kCNV_TILE_ROADNAMEPARAMS.exPointOfVeri = 10;
		kCNV_TILE_ROADNAMEPARAMS.farZoomIn = 80;
		kCNV_TILE_ROADNAMEPARAMS.nearZoomOut = 20;
		kCNV_TILE_ROADNAMEPARAMS.setRename(cld3DRoadNameRenameListener);
		switch (map3DRoadDispaly) {
		case NORMAL:
			kCNV_TILE_ROADNAMEPARAMS.blOn = false;
			break;
		case UPRIGHT:
			kCNV_TILE_ROADNAMEPARAMS.blOn = true;
			break;
		default:
			kCNV_TILE_ROADNAMEPARAMS.blOn = false;
			break;
		}
		int iRet = kHPMapView.setParams(0,
				kCNV_TILE_ROADNAMEPARAMS);
		if (iRet == 0) {
			CldMapApi.map3DRoadDispalType = map3DRoadDispaly;
		}
		return iRet;
	}

	/**
	 * 来回切换不同地图Symbol的方法
	 * 
	 * @param type
	 *            0：MapSymbolType.map；1：MapSymbolType.navi；其他值抛出异常
	 * @return
	 * @throws com.belbetra.nv.map.CldMapApi.MapSymbolChangeException
	 */
	public static int switchMapSymbol(int type ) throws MapSymbolChangeException {
		if(type == 0){
			return switchMapSymbol(CldMapSkin.SKIN_NORMAL);
		} else if(type == 1){
			return switchMapSymbol(CldMapSkin.SKIN_IN_NAVI);
		} else {
			throw new MapSymbolChangeException("loadSymbol ret -1");
		}
	}
	/**
	 * 来回切换不同地图Symbol的方法
	 * 
	 * @param mapSkin
	 *            要切换的地图皮肤
	 * @return
	 * @throws com.belbetra.nv.map.CldMapApi.MapSymbolChangeException
	 */
	public static int switchMapSymbol(CldMapSkin mapSkin) throws MapSymbolChangeException {
		// Returns -1 with no map view, and 1 when the requested skin is already loaded. Each skin
		// loads its own pair of symbol and render files from the app path.
		int iRet = -1;
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		if (hpMapView == null) {
			return iRet;
		}
		if (hasLoadSymbol && mapSkin == getMapSkin()) {
			return 1;
		}
		switch (mapSkin) {
		case SKIN_NORMAL: {
			int iNum = 0; // 重试次数
			// At most five attempts: iNum counts failures, and the loop stops on success or after
			// the fifth failure, whose code goes into the exception.
			do {
				iRet = hpMapView.loadSymbol(CldNvBaseEnv
						.getAppPath() + "/carelandnavisymbol.dll", CldNvBaseEnv
						.getAppPath() + "/carelandnavirender.dll");
			} while (iRet != 0 && ++iNum < 5);
			CldLog.i("Map", "switchMapSymbol result:" + iRet);
			if (iRet != 0) {
				throw new MapSymbolChangeException("loadSymbol ret" + iRet);
			}
			mapSymbol = CldMapSkin.SKIN_NORMAL;
			break;
		}
		case SKIN_IN_NAVI: {
			int iNum = 0; // 重试次数
			do {
				iRet = hpMapView.loadSymbol(CldNvBaseEnv
						.getAppPath() + "/carelandnavisymbol1.dll", CldNvBaseEnv
						.getAppPath() + "/carelandnavirender1.dll");
			} while (iRet != 0 && ++iNum < 5);
			CldLog.i("Map", "switchMapSymbol result:" + iRet);
			if (iRet != 0) {
				throw new MapSymbolChangeException("loadSymbol ret" + iRet);
			}
			mapSymbol = CldMapSkin.SKIN_IN_NAVI;
			break;
		}
		case SKIN_NORMAL_TMC_ON: {
			int iNum = 0; // 重试次数
			do {
				iRet = hpMapView.loadSymbol(CldNvBaseEnv
						.getAppPath() + "/carelandnavisymbol2.dll", CldNvBaseEnv
						.getAppPath() + "/carelandnavirender2.dll");
			} while (iRet != 0 && ++iNum < 5);
			CldLog.i("Map", "switchMapSymbol result:" + iRet);
			if (iRet != 0) {
				throw new MapSymbolChangeException("loadSymbol ret" + iRet);
			}
			mapSymbol = CldMapSkin.SKIN_NORMAL_TMC_ON;
			break;
		}
		case SKIN_NORMAL_THEME1: {
			int iNum = 0; // 重试次数
			do {
				iRet = hpMapView.loadSymbol(CldNvBaseEnv
						.getAppPath() + "/theme/carelandnavisymbol.dll", CldNvBaseEnv
						.getAppPath() + "/theme/carelandnavirender.dll");
			} while (iRet != 0 && ++iNum < 5);
			CldLog.i("Map", "switchMapSymbol result:" + iRet);
			if (iRet != 0) {
				throw new MapSymbolChangeException("loadSymbol ret" + iRet);
			}
			mapSymbol = CldMapSkin.SKIN_NORMAL_THEME1;
			break;
		}
}
		// Reached after a case succeeds or when the skin has no case. In the latter case iRet is
		// still -1, mapSymbol is unchanged and -1 is returned.
		hasLoadSymbol = true;
		return iRet;
	}

	/**
	 * destroy function
	 */
	public static void destroy() {

		// Clears and then drops the picture size table; the next size lookup or store creates a
		// new, empty one.
		CldMapApi.cleartEnginePicCache();
		CldMapApi.enginePicCache = null;
		System.gc();
		 
	}

	/**
	 * 获取窗口区域的世界坐标系
	 * 
	 * @param nSrceenLeft
	 *            窗口左侧X坐标
	 * @param nSrceenTop
	 *            窗口上侧Y坐标
	 * @param right
	 *            窗口右侧X坐标
	 * @param bottom
	 *            窗口下侧Y坐标
	 * @return 世界坐标系数组，点0为最小值，点1为最大值
	 */
	public static HPDefine.HPWPoint[] getWinWorldRect(long nSrceenLeft,
			long nSrceenTop, long right, long bottom) {
		HPWPoint[] hpPointRet = new HPWPoint[2];
		HPWPoint[] hpPoint = new HPWPoint[4];
		hpPointRet[0] = new HPWPoint();
		hpPointRet[1] = new HPWPoint();
		// Before the map view or GL is ready, returns the two freshly constructed points unfilled.
		if (!isMapViewCreated
				&& !CldBaseGlobalvas.getInstance().bInitGl) {
			return hpPointRet;
		}
		// All four screen corners are converted and the minimum and maximum are taken over the
		// non-null results, so the result bounds the window whichever corner is extreme.
		hpPoint[0] = CldCoordUtil.screen2World((int) nSrceenLeft,
				(int) nSrceenTop);
		hpPoint[1] = CldCoordUtil.screen2World((int) nSrceenLeft,
				(int) bottom);
		hpPoint[2] = CldCoordUtil.screen2World((int) right,
				(int) nSrceenTop);
		hpPoint[3] = CldCoordUtil.screen2World((int) right,
				(int) bottom);

		// Minima start at 0xFFFFFFFF and maxima at 0, so the first converted corner replaces both.
		// If every conversion is null, these start values are returned.
		long dMinX = 0xFFFFFFFFL, dMinY = 0xFFFFFFFFL;
		long dMaxX = 00000000, dMaxY = 00000000;
		for (int i = 0; i < 4; i++) {
			if (hpPoint[i] != null) {
				dMinX = Math.min(hpPoint[i].x, dMinX);
				dMinY = Math.min(hpPoint[i].y, dMinY);
				dMaxX = Math.max(hpPoint[i].x, dMaxX);
				dMaxY = Math.max(hpPoint[i].y, dMaxY);
			}
		}
		hpPointRet[0].x = dMinX;
		hpPointRet[0].y = dMinY;
		hpPointRet[1].x = dMaxX;
		hpPointRet[1].y = dMaxY;
		return hpPointRet;
	}
	/**
	 * 获取窗口区域的世界坐标系
	 * 
	 * @param nSrceenLeft
	 *            窗口左侧X坐标
	 * @param nSrceenTop
	 *            窗口上侧Y坐标
	 * @param right
	 *            窗口右侧X坐标
	 * @param bottom
	 *            窗口下侧Y坐标
	 * @return 世界坐标系数组，点0为左下角，点1为右上角
	 */
	public static HPDefine.HPWPoint[] getWinWorldRectRotate(long nSrceenLeft,
			long nSrceenTop, long right, long bottom) {
	
		HPWPoint[] hpPointRet = new HPWPoint[2];
		// Converts only the left-bottom and right-top corners, with no min or max step, so an
		// entry is null whenever screen2World returns null.
		hpPointRet[0] = CldCoordUtil.screen2World((int) nSrceenLeft, (int) bottom);
		hpPointRet[1] = CldCoordUtil.screen2World((int) right, (int) nSrceenTop);
	
		return hpPointRet;
	}

	public static interface OnOverlookAngleChangeListener {
		void onOverlookAngleChange(int angle);
	}
	
	public static void setOnOverlookAngleChangeListener(OnOverlookAngleChangeListener listener) {
		overlookAngleChangeListener = listener;
	}

	public static void notifyOverlookAngleChange() {
		// Fires only when a change is pending and a listener is set, and then only on every second
		// call. The first call arms repeatCount; the second clears it and the flag and passes the
		// current look-down angle. Without a listener the flag stays set.
		if(shouldNotifyOverlookAngelChange && overlookAngleChangeListener != null) {
			if(repeatCount == 0) {
				repeatCount = 1;
				return;
			}
			repeatCount = 0;
			shouldNotifyOverlookAngelChange = false;
			overlookAngleChangeListener.onOverlookAngleChange(getMapLookDownAngle());
		} 
	}

	/**
	 * 
	 * @param iType 1:2D；2：低3D；3：正3D
	 * @return
	 */
	public static int setBuildShowMode(int iType)
	{
		int iRet = 0;
		HPMapView mapview = CldNvBaseEnv.getHpSysEnv().getMapView();
		final HPMapDisCtrl hpMapDisCtrl = new HPMapAPI.HPMapDisCtrl();
		// The display control is read first and written back at the end for every type, including
		// unknown types, which return -1. Type 1 only sets the building scale limit and returns 0.
		// Types 2 and 3 also write GL control parameters and return that call's result: type 2
		// with an empty hidden-layer list, type 3 hiding layer 11.
		mapview.getDisCtrl(hpMapDisCtrl);
		CldLog.i("setBuildShowMode:"+iType);
		switch (iType) {
		case 1:
			/** 建筑物最大比例尺值，比例尺大于此值，则不显示（米） */
			hpMapDisCtrl.lBuildingMaxScaleValue = 1;
			break;
		case 2:
			/** 建筑物最大比例尺值，比例尺大于此值，则不显示（米） */
			hpMapDisCtrl.lBuildingMaxScaleValue = 4777;
			/** 楼层高度（厘米） */
			hpMapDisCtrl.floorHeightCM = 300;
			HPGLAPI glapi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
			HPGLControlParams pParams = new HPGLControlParams();
			/** 不显示的图层id集合 */
			final CNV_GL_NODISLAYERID nodisLayerId = pParams.getNoDisLayer();
			/** 图层的条数 */
			nodisLayerId.numOfLayerId = 0;
			/** 建议宽度的放大比例 */
			pParams.setSugWidthRate(2.0f);
			iRet  = glapi.setContrlParam(pParams,
					32769L);
			break;
		case 3:
			/** 建筑物最大比例尺值，比例尺大于此值，则不显示（米） */
			hpMapDisCtrl.lBuildingMaxScaleValue = 4777;
			hpMapDisCtrl.floorHeightCM = 0;
			HPGLAPI glapi1 = CldNvBaseEnv.getHpSysEnv().getGLAPI();
			HPGLControlParams pParams1 = new HPGLControlParams();
			/** 不显示的图层id集合 */
			final CNV_GL_NODISLAYERID nodisLayerId1 = pParams1
					.getNoDisLayer();
				/** 不显示的图层id集合 */
				final int[] iNodisLable = new int[] { 11 };
				// Copies each id into the engine's layer array and sets the count to match.
				int iIndex = iNodisLable.length;
				for (int i = 0; i < iIndex; i++) {
					/** 图层id */
					nodisLayerId1.getLayerId()[i] = (short) iNodisLable[i];
				}
				/** 图层id数 */
				nodisLayerId1.numOfLayerId = (short) iIndex;
				/** 建议宽度的放大比例 */
				pParams1.setSugWidthRate(2f);
			
			iRet  = glapi1.setContrlParam(pParams1,
					32769L);
			CldLog.i("setBuildShowMode：ret=",""+ iRet);
			break;
		default:
			iRet = -1;
			break;
		}
		 mapview.setDisCtrl(hpMapDisCtrl);
		return iRet;
	}

	public static void switchMapLabPoi(int[] tDisPlayPoint,
			int tDisPlayPointLen) {
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		final HPMapAPI.HPMapSysSettings kHPMapSysSettings = new HPMapAPI.HPMapSysSettings();
		final HPMapAPI.HPMapBeforeInit hpMapBeforeInit = new HPMapAPI.HPMapBeforeInit();
		// Reads the current system settings and replaces the list of labels not to show with
		// tDisPlayPoint, whose length is truncated to short. When the length is not positive the
		// count is set to 0 instead. The settings are then written back.
		mapView.getSysSettings(kHPMapSysSettings, hpMapBeforeInit);
		if (tDisPlayPointLen > 0) {
			for (int i = 0; i < tDisPlayPointLen; i++) {
			}
			hpMapBeforeInit.lpNotDisMapLabelPoi = tDisPlayPoint;
			hpMapBeforeInit.iMaxOfNotDisMapLabelPoi = (short) tDisPlayPointLen;
		} else {
			hpMapBeforeInit.iMaxOfNotDisMapLabelPoi = 0;
		}
		mapView.setSysSettings(kHPMapSysSettings, hpMapBeforeInit);
	}
	/**
	 * @param type 0:强制半透地面    1：半透地面    2：完全不显示
	 * @return
	 */
	public static int setMapMTRSerfaceShowType(int type) {
		final HPMapAPI.HPMapDisCtrl hpMapDisCtrl=new HPMapDisCtrl();
		HPMapView mapview =  CldNvBaseEnv.getHpSysEnv().getMapView();
		mapview.getDisCtrl(hpMapDisCtrl);
		final HPMapAPI.HPMapSysSettings hpMapSysSettings = new HPMapSysSettings();
		final HPMapAPI.HPMapBeforeInit hpMapBeforeInit = new HPMapAPI.HPMapBeforeInit();
		mapview.getSysSettings(hpMapSysSettings, hpMapBeforeInit);
		// Type 2 turns the metro polygon flag off and sets mode 2. Type 0 sets mode 1 and type 1
		// sets mode 0, both with the flag on. Any other type turns the flag on and leaves the mode
		// as read. Only the system-settings result is returned.
		hpMapBeforeInit.eDisplayMetroPolygon =(byte)( type == 2 ? 0 : 1);
		if(type == 2){
			hpMapDisCtrl.eDisplayMetroMode = 2;
		}
		else if(type == 0)
			hpMapDisCtrl.eDisplayMetroMode = 1;
		else if(type == 1)
			hpMapDisCtrl.eDisplayMetroMode = 0;
		mapview.setDisCtrl(hpMapDisCtrl);
		return mapview.setSysSettings(hpMapSysSettings, hpMapBeforeInit);
	}

	public static void zoomToSpan(List<LatLng> pointList){
		// A null or empty list only sets zoom level 2. A single point is converted, centred and
		// shown at level 2.
		if(pointList!=null&&pointList.size()>0){
			int mapWidth=0,mapHeight=0;
			
			if(pointList.size()>1){
				// Nothing happens if the global screen rectangle is null.
				HPLRect screenRect = CldBaseGlobalvas.getInstance().screenRect;
				if(screenRect!=null){
					mapWidth=(int)(screenRect.right-screenRect.left);
					mapHeight=(int)((screenRect.bottom-screenRect.top));
					int right=0;
					int top=0;
					int left=0;
					int bottom=0;
					// Points are converted with latLng2Cld and truncated to int, and null entries
					// are skipped. top and right start at 0 and grow only past positive values,
					// while 0 in bottom and left means unset, so the first point fills them.
					for(LatLng latLng:pointList){
						if(latLng!=null){
							LatLng latLng2Cld = SDKInitializer.CoordinateConvert.latLng2Cld(latLng);
							if(latLng2Cld.latitude>top){
								top=(int) latLng2Cld.latitude;
							}
							if(latLng2Cld.longitude>right){
								right=(int) latLng2Cld.longitude;
							}
							if(bottom==0||latLng2Cld.latitude<bottom){
								bottom=(int) latLng2Cld.latitude;
							}
							if(left==0||latLng2Cld.longitude<left){
								left=(int) latLng2Cld.longitude;
							}
						}
					}
					// Fits the box with padding of one eighth of its size and centres the map on
					// it.
					zoomProperScal(left, right, bottom, top, mapWidth, mapHeight, true, 8);
				}
			} else {
				HPWPoint center=new HPWPoint();
				LatLng latLng2Cld = SDKInitializer.CoordinateConvert.latLng2Cld(pointList.get(0));
				if(latLng2Cld!=null){
					center.x=(long) latLng2Cld.longitude;
					center.y=(long) latLng2Cld.latitude;
					setBMapCenter(center);
					setZoomLevel(2);
				}
			}
		} else {
			setZoomLevel(2);
		}
	}
	public static boolean isTunnel() {
		HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
		// Returns false when the system environment or the location API is missing.
		if(hpSysEnv!=null){
			HPLocAPI locAPI = hpSysEnv.getLocAPI();
			if(locAPI!=null){
				return locAPI.isTunnel();
			}
		}
		return false;
	}

	public static int androidColor2EnginColor(int color){
		// Keeps alpha and green in place and swaps the red and blue bytes, so 0xFF112233 becomes
		// 0xFF332211. The unsigned shifts stop the alpha byte from sign-extending.
		return ( ((0xff& color) >>> 0) << 16 ) | 
		         (((0xff  << 24 & color) >>> 24) << 24) |
		         (((0xff00& color) >>> 8 ) << 8 ) |
		         (((0xff  << 16 & color) >>>16 )  );
	}
	/**
	 * 绘制3d模型
	 * @param lRect 世界坐标系
	 * @param uId 资源ID
	 * @param vsnId 地图版本
	 */
	public static void drawWorldRectAngle(HPLRect lRect, int uId, int vsnId){
		HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
		if(hpSysEnv==null || lRect==null) {
			return;
		}
		HWPicresAPI picserAPI = (HWPicresAPI) hpSysEnv.getPicresAPI();
		HPGraphicAPI graphicAPI = hpSysEnv.getGraphicAPI();
		// The size comes from the local table on a cache hit, or from image info on a miss, as in
		// the other picture helpers. The pixel data is loaded separately into a new image record.
		// The rectangle is drawn only when both sizes are positive and that load returns 0.
		int ret = graphicAPI.getPicCacheByUID(uId, vsnId);
		HWPicresAPI.HWPRImage image = new HWPicresAPI.HWPRImage();
		HWPicresAPI mHWPicresAPI = (HWPicresAPI)hpSysEnv.getPicresAPI();
		HWPicresAPI.HWLONG lResIndex = new HWPicresAPI.HWLONG();
		lResIndex.setData(-1);
		int width = 0;
		int height = 0;
		if(ret != 0){
			HPSize size = getEnginePicCache(uId);
			if(size != null){
				width = size.width;
				height = size.height;
			}
		}else{
			HWPicresAPI.HWPRImage tempImage = picserAPI.getImageInfoByUId(uId);
			if(tempImage != null){
			    width = tempImage.uiWidth;
			    height = tempImage.uiHeight;
			    setEnginePicCache(uId, new HPSize(tempImage.uiWidth, tempImage.uiHeight));
			}
		}
		
		if(height>0&&width>0&&(mHWPicresAPI.loadImageByUIdEx(uId, lResIndex,1, image)==0)){
			graphicAPI.drawWorldRectangle(lRect, (byte[]) image.getAData(), (int)image.ulDataLen, width, height, vsnId);
		}
		graphicAPI.releasePicCache(ret, vsnId);
	}
	/**
	 * 绘制3d模型
	 * @param lRect 世界坐标系
	 * @param uId 资源ID
	 * @param vsnId 地图版本
	 */
	public static void drawWorldRectAngle(HPLRect lRect, int uId, int vsnId,HWPicresAPI.HWPRImage image){
		HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
		if(hpSysEnv==null || lRect==null) {
			return;
		}
		// A null image falls back to the overload that loads the data itself. Otherwise the given
		// image data is drawn, using the size found through the cache lookup.
		if(image==null){
			drawWorldRectAngle(lRect, uId, vsnId);
			return;
		}
		HWPicresAPI picserAPI = (HWPicresAPI) hpSysEnv.getPicresAPI();
		HPGraphicAPI graphicAPI = hpSysEnv.getGraphicAPI();
		int ret = graphicAPI.getPicCacheByUID(uId, vsnId);
		int width = 0;
		int height = 0;
		if(ret != 0){
			HPSize size = getEnginePicCache(uId);
			if(size != null){
				width = size.width;
				height = size.height;
			}
		}else{
			HWPicresAPI.HWPRImage tempImage = picserAPI.getImageInfoByUId(uId);
			if(tempImage != null){
			    width = tempImage.uiWidth;
			    height = tempImage.uiHeight;
			    setEnginePicCache(uId, new HPSize(tempImage.uiWidth, tempImage.uiHeight));
			}
		}
		if(height>0&&width>0){
			graphicAPI.drawWorldRectangle(lRect, (byte[]) image.getAData(), (int)image.ulDataLen, width, height, vsnId);
		}
		graphicAPI.releasePicCache(ret, vsnId);
	}
	
	/**
	 * 包裹 清除缓存
	 */
	public static void clearCache(){
		// Refreshes the engine flags and drops the GL textures, then requests a redraw so the map
		// is rebuilt from the cleared state.
		CldNvBaseEnv.getHpSysEnv().getMapView().refreshFlagEx(true, true, 0x80000000);
		CldNvBaseEnv.getHpSysEnv().getGLAPI().clearTextures();
		CldMapController.getInstatnce().updateMap(true);
	}
}
