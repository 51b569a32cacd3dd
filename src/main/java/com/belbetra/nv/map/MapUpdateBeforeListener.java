/*
 * Fills the engine's map settings in place just before each map redraw, after casting the screen,
 * current and display-control arguments from plain Objects. The screen size and landscape flag
 * that the GL size callback stores in CldBaseGlobalvas set the master rectangle and the map
 * center. The view angle from CldMapApi and the current scale index choose the look-down angle,
 * hidden layers, POI density, floor height and icon options, partly from MapExpConfigLoader
 * tables. Missing environment, arguments or screen size return 1. Otherwise the registered
 * IMapUpdateListener is called once every display field has been filled, and 0 is returned.
 */
package com.belbetra.nv.map;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.map.assist.CldMap3DRoadDispalyType;
import com.belbetra.nv.map.config.MapExpConfigLoader;
import com.belbetra.nv.map.config.MapExpControlParam;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldMapSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGLAPI;
import hmi.packages.HPOSALDefine;

import java.util.ArrayList;

public class MapUpdateBeforeListener implements HPMapListener.HPOnBeforeUpdateInterface {
	/**
	 * Layer IDs hidden at scale indexes below 8. The engine gets this array with a count of 2, so
	 * the count must match the array length.
	 */
	private int[] s_DisplayBGLayer_3D_1 = new int[] {510,12};
	private int[] s_DisplayBGLayer_2D_1 = new int[] {510,12};
	/**
	 * Empty layer list, paired with a count of 0 when no background layer is hidden in 3D.
	 */
	private int[] s_DisplayBGLayer_3D   =  new int[0];
	
	@Override
	public int OnBeforeUpdate(Object pCurrSettings, Object pScreenSettings, Object pDisCtrl, Object pVALSettings) {
			HPMapAPI.HPMapCurrentSettings mapCurrsetting;
			HPMapAPI.HPMapScreenSettings mapSetting;
			HPMapAPI.HPMapDisCtrl mapDisCtrl;
			try {
				CldBaseGlobalvas baseGbvas = CldBaseGlobalvas.getInstance();

				// Each of these checks returns 1 before any setting is written.
				if (CldNvBaseEnv.getHpSysEnv() == null) {
					return 1;
				}
				
				if (pScreenSettings == null) {
					return 1;
				}
				if (pCurrSettings == null || pScreenSettings == null
						|| pDisCtrl == null || baseGbvas == null) {
					return 1;
				}
				// The GL size callback stores the screen size, and a zero in either dimension
				// stops the update here.
				if (baseGbvas.glScreenHeight == 0 || baseGbvas.glScreenWidth == 0) {
					return 1;
				}
				if (baseGbvas.screenRect == null) {
					return 1;
				}
				// Right and bottom are the size rounded down to an even number plus one, so a
				// width of 1080 or 1081 both give 1081.
				baseGbvas.screenRect.left = 0;
				// 宽高取偶数后加 1
				baseGbvas.screenRect.right = ((baseGbvas.glScreenWidth>>1)<<1) + 1;
				baseGbvas.screenRect.top = 0;
				baseGbvas.screenRect.bottom = ((baseGbvas.glScreenHeight>>1)<<1) + 1;

				HPDefine.HPLRect mapSettingRect;

				mapSetting = (HPMapAPI.HPMapScreenSettings) pScreenSettings;
				mapCurrsetting = (HPMapAPI.HPMapCurrentSettings) pCurrSettings;
				mapDisCtrl = (HPMapAPI.HPMapDisCtrl) pDisCtrl;
				mapSetting.iFieldOfView = 70;
				
				CldGuide.setPassBridgeJvStatus(mapCurrsetting.eUnderBrigeStatus);
				
				// Status 1 turns the pass-bridge flag on and Jv visibility off, and any other
				// value does the reverse.
				CldGuide.setPassBridgeJv((mapCurrsetting.eUnderBrigeStatus == 1));
				CldGuide.setJvVisible((mapCurrsetting.eUnderBrigeStatus != 1));

				// View modes 2 and 3 take the look-down angle from CldMapApi, while 0, 1 and any
				// other value get angle 0. Sky height starts at 0 in every branch.
				if (CldMapApi.getMapAngleView() == 2 || CldMapApi.getMapAngleView() == 3) {  // 3D视图
					mapSetting.iLookDownAngle =  (short) CldMapApi.getMapLookDownAngle(mapSetting);
					mapSetting.lSkyHeight = 0;
					if (mapCurrsetting.b5ScaleIndex < 8) {
						// 隐藏背景图层 510、12
						mapDisCtrl.iNumOfNoDisplayBGLayer = 2;
						mapDisCtrl.lpNoDisplayBGLayer = s_DisplayBGLayer_3D_1;
					}else{
						mapDisCtrl.iNumOfNoDisplayBGLayer = 0;
						mapDisCtrl.lpNoDisplayBGLayer = s_DisplayBGLayer_3D;
					}
				} else if (CldMapApi.getMapAngleView() == 0
						||CldMapApi.getMapAngleView() == 1
						){
					// 2D视图天空高度为0
					mapSetting.lSkyHeight = 0;
					mapSetting.iLookDownAngle = 0;
					if (mapCurrsetting.b5ScaleIndex < 8) {
						// 隐藏背景图层 510、12
						mapDisCtrl.iNumOfNoDisplayBGLayer = 2;
						mapDisCtrl.lpNoDisplayBGLayer = s_DisplayBGLayer_2D_1;
					}else{
						mapDisCtrl.iNumOfNoDisplayBGLayer = 0;
					}
				}else {
					// 2D天空高度为0
					mapSetting.lSkyHeight = 0;
					mapSetting.iLookDownAngle = 0;
					if (mapCurrsetting.b5ScaleIndex < 8) {
						// 隐藏背景图层 510、12
						mapDisCtrl.iNumOfNoDisplayBGLayer = 2;
						mapDisCtrl.lpNoDisplayBGLayer = s_DisplayBGLayer_2D_1;
					}else{
						mapDisCtrl.iNumOfNoDisplayBGLayer = 0;
					}
				}

				// Sky height becomes 1 when blRevisedOK is set. It is added to the master
				// rectangle's top below, which moves that top down by one.
				if (mapCurrsetting.blRevisedOK) {
					mapSetting.lSkyHeight = 1;
				}

				CldMapApi.notifyOverlookAngleChange();
				// The master rectangle and center point belong to the screen settings and are
				// edited in place. If either is null, the method returns 1, but only after the
				// fields above have already been written.
				mapSettingRect = mapSetting.getMaster();
				HPDefine.HPPoint ptLoc = mapSetting.getMsCenter();
				if (mapSettingRect != null && ptLoc != null) {
					// Landscape centers the point vertically. With bottom 1921, (0 + 1921) >> 1 =
					// 960, and subtracting 1 gives 959.
					if (baseGbvas.isLandScreen) {
						mapSettingRect.left = baseGbvas.screenRect.left;
						mapSettingRect.top = baseGbvas.screenRect.top
								+ mapSetting.lSkyHeight;
						mapSettingRect.right = baseGbvas.screenRect.right;
						mapSettingRect.bottom = baseGbvas.screenRect.bottom;

						ptLoc.x = (short) ((mapSetting.getMaster().left + mapSetting
								.getMaster().right) >> 1);
						ptLoc.y = (short) ((baseGbvas.screenRect.top + baseGbvas.screenRect.bottom) >> 1);
						ptLoc.y -= 1;
					} else {
						// Portrait puts the center half a view down only for eViewMode 0 to 3, and
						// other modes leave it at the top edge. For bottom 1921, iViewLength is
						// 1921 and the offset is 1920 >> 1 = 960.
						int nCenterOffset = 0;
						short iViewLength = (short) (baseGbvas.screenRect.bottom - baseGbvas.screenRect.top);

						mapSettingRect.left = baseGbvas.screenRect.left;
						mapSettingRect.top = baseGbvas.screenRect.top
								+ mapSetting.lSkyHeight;
						mapSettingRect.right = baseGbvas.screenRect.right;
						mapSettingRect.bottom = baseGbvas.screenRect.bottom;

						ptLoc.x = (short) ((mapSetting.getMaster().left + mapSetting
								.getMaster().right) >> 1);

						switch (mapCurrsetting.eViewMode) {
						case 0:
						case 1:
						case 2:
						case 3:
							nCenterOffset = (short) ((iViewLength - 1) >> 1);
							break;
						default:
							nCenterOffset = 0;
							break;
						}
						ptLoc.y = (short) (baseGbvas.screenRect.top + nCenterOffset);
					}
					// Whole-route display replaces the center with the exact middle of the
					// rectangle, without the landscape minus one: (0 + 1921) / 2 = 960.
					if (CldMapApi.isWholeRoute()) {
						mapSettingRect.left = baseGbvas.screenRect.left;
						mapSettingRect.top = baseGbvas.screenRect.top
								+ mapSetting.lSkyHeight;
						mapSettingRect.right = baseGbvas.screenRect.right;
						mapSettingRect.bottom = baseGbvas.screenRect.bottom;

						ptLoc.x = (short) ((mapSettingRect.left + mapSettingRect.right) / 2);
						ptLoc.y = (short) ((mapSettingRect.top + mapSettingRect.bottom) / 2);
					}

					// Traffic is enabled only while getScaleValue(-1) is below getScaleValue(14),
					// and it is left untouched when the option is off or there is no map view.
					if (CldKclanSetting.isViewTmcOpen()) {
						HPMapView mapView = CldNvBaseEnv.getHpSysEnv()
								.getMapView();
						if (mapView != null) {
							int scaleValueCur = mapView.getScaleValue(-1);
							int scaleValueStatic = mapView.getScaleValue(14);
							CldKNvTmc.getInstance().enableTmc(
									scaleValueCur < scaleValueStatic);
						}
					}

					// CldMapApi keeps a reference to this settings object, so it always holds the
					// most recently filled one.
					CldMapApi.mapScreenSetting = mapSetting;
					// One-way road arrows are drawn only at scale index 5 or below.
					mapDisCtrl.eDrawOneWayRoadArrow = (byte) ((mapCurrsetting.b5ScaleIndex <=5) ? 1 : 0);
					
					// The road layers in this list are hidden at every scale, and the count of 3
					// must match the array length.
					mapDisCtrl.iNumOfNoDisplayRoadLayer = 3;
					int[] lpNoDisplayRoadLayer = {
						75,
						79,
						80
					};	
					mapDisCtrl.lpNoDisplayRoadLayer = lpNoDisplayRoadLayer;
					
					// Icon scale is capped at 1: a base scale of 1.5 becomes 1 and 0.75 stays. A
					// NaN also fails the < 1 test and becomes 1.
					float realWidScale = CldBaseGlobalvas.getInstance().baseScal;
					if(!(realWidScale < 1)){
						realWidScale = 1;
					}
					
					mapDisCtrl.fIconWidthScales = realWidScale;
					mapDisCtrl.fIconHeightScales = realWidScale;
					
					if (CldMapSetting.isShowCollectionIcon()) // 设置中设置收藏夹是否显示
					{
						mapDisCtrl.eAddrBDisMode = 3;
					} else {
						mapDisCtrl.eAddrBDisMode = 0;
					}

					// 是否显示常用地点图标
					mapDisCtrl.blOffenUsed = CldMapSetting.isShowOffenUseIcon();
					// Pin icons show only at scale index 4 or below, and only during real or
					// emulated navigation.
					mapDisCtrl.eDisplayPinIcon = (byte) ((mapCurrsetting.b5ScaleIndex <=4&&(CldGuide.isInNaviStatus()||CldGuide.isInNaviEmuStatus()) ) ? 1
							: 0);
					mapDisCtrl.blDynamicRoadName = mapCurrsetting.b5ScaleIndex < 10 ? true
							: false; //显示路名
					mapDisCtrl.blShowGuidePost = mapCurrsetting.b5ScaleIndex < 10 ? true
							: false; //显示导向牌
					mapDisCtrl.blOGLIconSametoLabel = 1;// 背景图标与标注同步
					// Default POI spacing is 5 for scale indexes 0 and 1, 6 for indexes 2 to 5,
					// and 0 above 5.
					mapDisCtrl.exPoiRectPoints = (byte) (mapCurrsetting.b5ScaleIndex > 5 ? 0
							: (mapCurrsetting.b5ScaleIndex == 0
									|| mapCurrsetting.b5ScaleIndex == 1 ? 5 : 6));// 扩展poi间隔
					// 切图最小比例尺为比例尺表中最后一级的2倍
					mapDisCtrl.lTilePngMinScaleValue = mapDisCtrl.lpMapScaleTable[mapDisCtrl.ucNumOfSacleTable - 1]*2;
					/*
					 * 按比例尺设置POI密度  
					 */
					mapDisCtrl.exPoiRectPoints = (byte) (mapCurrsetting.b5ScaleIndex > 5 ? 0
							: (mapCurrsetting.b5ScaleIndex == 0
									|| mapCurrsetting.b5ScaleIndex == 1 ? 5 : 6));
					// The config density replaces the default whenever the entry for this scale
					// index exists and is not -1. The scale index is used directly as the array
					// index, so an index past the end throws and ends the update in the catch.
					MapExpControlParam.PoiDensityControlBean poiDensityControlBean = MapExpConfigLoader
							.getInstatnce().getPoiDensityControlParmas()[mapCurrsetting.b5ScaleIndex];
					if (poiDensityControlBean != null && poiDensityControlBean.density != -1) {
						mapDisCtrl.exPoiRectPoints = (byte) poiDensityControlBean.density;
					}	

					
					/*同类POI密度控制 */
					ArrayList<MapExpControlParam.SamePoiControlBean> lists = MapExpConfigLoader
							.getInstatnce().getSamePoiControlParmas(
									mapCurrsetting.b5ScaleIndex);
					if (lists != null && lists.size()>0) {
						HPMapView mapView = CldNvBaseEnv.getHpSysEnv()
								.getMapView();
						HPOSALDefine.HPMdPoiExpandedPoint exPoint[] = new HPOSALDefine.HPMdPoiExpandedPoint[lists.size()];
						// Null beans are skipped, so index counts only the filled slots and is
						// passed as the count. Any slots after it stay null.
						int index = 0;
						for (MapExpControlParam.SamePoiControlBean samePoiControlBean : lists) {
							if (samePoiControlBean != null) {
								exPoint[index]  = new HPOSALDefine.HPMdPoiExpandedPoint();
								exPoint[index].typeCode = samePoiControlBean.kindCode;
								exPoint[index].points = (short) samePoiControlBean.density;
								index++;
							}
						}
						mapView.setPoiExpandedPoint(exPoint, index);
					}
				
					// In 3D with bit value 4 of enginInitType set, floor height steps from 600 cm
					// at scale index 0 down to 300 cm at index 3, and is 0 beyond that. Without
					// that bit, the config table supplies the height, and floorHeightCM is left
					// unchanged when the entry is missing or not positive.
					if(CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2){
						if ((CldEngine.getInstance().enginInitType & 4) > 0) {
							switch (mapCurrsetting.b5ScaleIndex) {
							case 0:
								mapDisCtrl.floorHeightCM=600;
								break;
							case 1:
								mapDisCtrl.floorHeightCM=500;
								break;
							case 2:
								mapDisCtrl.floorHeightCM=400;
								break;
							case 3:
								mapDisCtrl.floorHeightCM=300;
								break;
								
							default:
								mapDisCtrl.floorHeightCM=0;
								break;
							}	
						}else{
							MapExpControlParam.FloorControlBean floorControlBean = MapExpConfigLoader
									.getInstatnce().getFloorControlParmas()[mapCurrsetting.b5ScaleIndex];
							if (floorControlBean != null && floorControlBean.floorHeight > 0) {
								mapDisCtrl.floorHeightCM = (short) floorControlBean.floorHeight;
							}
						}
					}else {
						mapDisCtrl.floorHeightCM=0;
					}
					// This block runs after the floor block and overrides it when bit value 4 is
					// set outside navigation and emulation. 2D views get floor height 0 with GL
					// layer 11 hidden, and 3D views get 300 with an empty hidden-layer list.
					if ((CldEngine.getInstance().enginInitType & 4) > 0&& !CldGuide.isInNaviStatus()&&!CldGuide.isInNaviEmuStatus()) {
						if(CldMapApi.getMapAngleView()==0||CldMapApi.getMapAngleView()==1){
							mapDisCtrl.lBuildingMaxScaleValue = 4777;
							mapDisCtrl.floorHeightCM=0;
							// 隐藏图层 11
							HPGLAPI.HPGLControlParams pGLCtrlInfo = new HPGLAPI.HPGLControlParams();
							HPGLAPI glapi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
							HPOSALDefine.CNV_GL_NODISLAYERID noDisLayer = pGLCtrlInfo.getNoDisLayer();
							
							int layerId[] = noDisLayer.getLayerId();
							
							layerId[0] = 11;
							noDisLayer.numOfLayerId = 1;
							glapi.setContrlParam(pGLCtrlInfo, 1);
						}else{
							mapDisCtrl.lBuildingMaxScaleValue = 4777;
							mapDisCtrl.floorHeightCM=300;
							// 不隐藏任何图层
							HPGLAPI.HPGLControlParams pGLCtrlInfo = new HPGLAPI.HPGLControlParams();
							HPGLAPI glapi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
							pGLCtrlInfo.getNoDisLayer().numOfLayerId = 0;
							glapi.setContrlParam(pGLCtrlInfo, 1);
						}
					}
					
				
					// Hidden POI types depend on the scale index and on whether real or emulated
					// navigation is running. They are applied only when the list is non-empty.
					boolean isInNavi = CldGuide.isInNaviStatus()|| CldGuide.isInNaviEmuStatus();
					int[] lpHideType = MapExpConfigLoader.getInstatnce().getPoiHideType(mapCurrsetting.b5ScaleIndex, isInNavi);
					
					if (lpHideType!=null &&lpHideType.length>0) {
						CldMapApi.switchMapLabPoi(lpHideType, MapExpConfigLoader.getInstatnce().getPoiHideNum());
					}
					
					// The listener receives the same objects after the display fields above are
					// filled, so it sees their final values.
					IMapUpdateListener mapUpdateListener = CldMapController.getInstatnce().mapUpdateListener;
					if (mapUpdateListener != null) {
						mapUpdateListener.onBefore(pCurrSettings, pScreenSettings, pDisCtrl,pVALSettings);
					}
					
					// Upright 3D road names are confined to the band from 80 below the master top
					// down to the center y, so this step must follow the center calculation.
					if (CldMapApi.map3DRoadDispalType == CldMap3DRoadDispalyType.UPRIGHT) {
						CldMapApi.map3DRoadDispalRect.left = mapSettingRect.left;
						CldMapApi.map3DRoadDispalRect.right = mapSettingRect.right;
						CldMapApi.map3DRoadDispalRect.top = mapSettingRect.top+80;
						CldMapApi.map3DRoadDispalRect.bottom = ptLoc.y;
						
						CldMapApi.set3DRoadnameDisplayRegion(CldMapApi.map3DRoadDispalRect);
					}
				} else {
					return 1;
				}
				return 0;
			} catch (Exception e) {
				// Any exception is logged, and the method then returns 0, the same value as
				// success.
				e.printStackTrace();
				CldLog.i("e", "MapUpdateBeforeListener NullPointerException!!!");
			}

		return 0;
	}
}
