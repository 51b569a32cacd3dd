/*
 * Adapts the map engine's drawing callbacks to the SDK's screen layout and overlays. Before each
 * frame, onBefore reads the display scale and the positions of Views registered through the static
 * setters. It then writes the master and slave regions and their centers into the engine's screen
 * settings. After a frame, onAfter draws either the destination line or the car, route and safety
 * overlays. Other callbacks filter along-route pins down to safety and camera drawings, hold back
 * tile refreshes during planning, and pass building colour notifications to the engine manager.
 */
package com.belbetra.navisdk.listener;

import android.view.View;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldMapSurround;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.navisdk.CldNaviEngineManager;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.IMapUpdateListener;
import com.belbetra.nv.route.CldRoute;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPSysEnv;

public class CldMapUpdateListener implements IMapUpdateListener {

	/**
	 * Views whose on-screen bounds are read during onBefore; they are static, so all instances
	 * share them, and they stay null until set, in which case onBefore falls back or skips the
	 * region they define.
	 */
	private static View mMapBoundportrait;
	private static View mToolbarBound;
	private static View mHalfJvBound_portrait; // 竖屏的PIP参数
	private static View mHalfJvBound_landscape; // 横屏的PIP参数
	private static View mFullJvBound;

	public static View getMapBoundportrait() {
		return mMapBoundportrait;
	}

	public static void setMapBoundportrait(View mapBoundportrait) {
		mMapBoundportrait = mapBoundportrait;
	}

	public static void setHalfJvBound_portrait(View mHalfJvBound_portrait) {
		CldMapUpdateListener.mHalfJvBound_portrait = mHalfJvBound_portrait;
	}

	public static void setHalfJvBound_landscape(View mHalfJvBound_landscape) {
		CldMapUpdateListener.mHalfJvBound_landscape = mHalfJvBound_landscape;
	}

	public synchronized static void setFullJvBound(View mFullJvBound) {
		CldMapUpdateListener.mFullJvBound = mFullJvBound;
	}

    public void onBefore(Object arg1, Object arg2, Object arg3,
			Object localObject) {
    	HPMapAPI.HPMapCurrentSettings mapSet = (HPMapAPI.HPMapCurrentSettings)arg1;
    	HPMapAPI.HPMapScreenSettings screenSet = (HPMapAPI.HPMapScreenSettings)arg2;
    	HPMapAPI.HPMapDisCtrl discCtrl = (HPMapAPI.HPMapDisCtrl)arg3;
		CldBaseGlobalvas mapGlobal = CldBaseGlobalvas.getInstance();
		HPDefine.HPLRect screenRect = mapGlobal.screenRect;
		// Also stored in the shared global. Icons scale down with the display but never above 1:
		// 0.75 gives 0.75, while 1.5 gives 1.
		float baseScal = CldNaviSdkUtils.getDisplayScale();
		CldBaseGlobalvas.getInstance().baseScal = baseScal;
		if (baseScal < 1) {
			discCtrl.fIconWidthScales = baseScal;
			discCtrl.fIconHeightScales = baseScal;
		} else {
			discCtrl.fIconWidthScales = 1;
			discCtrl.fIconHeightScales = 1;
		}
		View view = null;
		if (!CldMapApi.isWholeRoute()) {
			// In map angle views 1, 2 and 3 under isInNaviStatus or isInNaviEmuStatus, the master
			// center drops to three quarters of the screen height with integer division, e.g.
			// height 800 gives (799 * 3) / 4 = 599.
			if ((CldMapApi.getMapAngleView() == 3||CldMapApi.getMapAngleView() == 1||CldMapApi.getMapAngleView() == 2) && (CldGuide.isInNaviStatus() || CldGuide.isInNaviEmuStatus())) {
				int y1 = (short) (screenRect.bottom - screenRect.top) - 1;
				y1 *= 3;
				y1 /= 4;
				screenSet.getMsCenter().y = (short) y1;
			}

			if (mapGlobal.isLandScreen && mMapBoundportrait != null) {
				// In landscape the master region starts at the right edge of the map bound view,
				// rounded down to an even value (left 0 and width 301 give 300), and the center x
				// moves to the middle of what remains.
				screenSet.getMaster().left = (short)((mMapBoundportrait.getLeft() + mMapBoundportrait.getWidth()) >> 1 << 1);
				screenSet.getMsCenter().x = (short) (((screenSet.getMaster().left + screenSet.getMaster().right) >> 1));
			}
			// A view is picked only outside whole-route mode; in whole-route mode view stays null
			// and the slave region can only be zeroed below.
			if (!mapGlobal.isLandScreen) {
				view = mHalfJvBound_portrait;
			} else {
				view = mHalfJvBound_landscape;
			}
			// With no half bound view for the current orientation the call ends here, so the slave
			// region and the whole-route step below are left untouched.
			if (view == null) {
				return;
			}
		}
		// The slave region is laid out only when a planned route exists, eGDJVType is nonzero,
		// blDisplayJV is set and the map is not in whole-route mode; otherwise it is zeroed.
		if (CldRoute.isPlannedRoute()
				&& mapSet.eGDJVType != 0
				&& mapSet.blDisplayJV && !CldMapApi.isWholeRoute()) {
			// Type 3 in landscape fills the full bound view; without that view it uses a box that
			// starts at the screen's left edge and 200 times the display scale below its top.
			if (mapGlobal.isLandScreen
					&& mapSet.eGDJVType == 3) {
				if (mFullJvBound != null) {
					screenSet.getSlave().left = mFullJvBound.getLeft();
					screenSet.getSlave().top = mFullJvBound.getTop();
					// Widths and heights are rounded down to even and the right and bottom edges
					// are made inclusive with -1, e.g. left 10 and width 301 give right 309.
					screenSet.getSlave().right = mFullJvBound.getLeft()
							+ (((((mFullJvBound.getWidth() >> 1)) << 1)) - 1);
					screenSet.getSlave().bottom = mFullJvBound.getTop()
							+ (((((mFullJvBound.getHeight() >> 1)) << 1)) - 1);
					screenSet.getSeCenter().x = (short) (mFullJvBound
							.getLeft() + mFullJvBound.getWidth() / 2);
					screenSet.getSeCenter().y = (short) (mFullJvBound.getTop() + mFullJvBound
							.getHeight() / 2);
				} else {
					screenSet.getSlave().left = screenRect.left;
					screenSet.getSlave().top = (long) (screenRect.top
							+ (200 * CldMapSdkUtils.getDisplayScale()));
					// The right and bottom edges are the even-rounded extent plus 1, e.g. screen
					// left 0 and right 1280 give 1281.
					screenSet.getSlave().right = screenRect.left
							+ (((screenRect.right - screenRect.left) >> 1) << 1)
							+ 1;
					screenSet.getSlave().bottom = screenRect.top
							+ (((screenRect.bottom - screenRect.top) >> 1) << 1)
							+ 1;
					screenSet.getSeCenter().x = (short) ((screenRect.left + screenRect.right) / 2);
					screenSet.getSeCenter().y = (short) ((screenRect.top + screenRect.bottom) / 2);
				}

			} else if (view != null) {
				screenSet.getSlave().left = view.getLeft();
				// The top is pushed down by the sky height, and the bottom is measured from that
				// shifted top.
				screenSet.getSlave().top = view.getTop() + screenSet.lSkyHeight;
				screenSet.getSlave().right = (view.getLeft()
						+ (((view.getWidth() >> 1) << 1)) - 1);
				screenSet.getSlave().bottom = screenSet.getSlave().top
						+ (((view.getHeight() >> 1) << 1) - 1);
				screenSet.getSeCenter().x = (short) (((screenSet.getSlave().left + screenSet
						.getSlave().right) >> 1));
				screenSet.getSeCenter().y = (short) (((screenSet.getSlave().top + screenSet
						.getSlave().bottom) >> 1));
			}

			// With a slave region shown, landscape keeps the master center in the middle
			// horizontally, while portrait puts center y halfway between the slave and master
			// bottoms, e.g. 399 and 1279 give 839.
			if(mapGlobal.isLandScreen)
			{
				screenSet.getMsCenter().x = (short)(((screenSet.getMaster().left+screenSet.getMaster().right) >>1));
			}
			else
			{
				screenSet.getMsCenter().y = (short)(((int)(screenSet.getSlave().bottom+screenSet.getMaster().bottom) >>1));
			}


			if (mToolbarBound != null) {
				mToolbarBound.getHeight();
			}
		} else {
			screenSet.getSlave().left = 0;
			screenSet.getSlave().top = 0;
			screenSet.getSlave().bottom = 0;
			screenSet.getSlave().right = 0;
			screenSet.getSeCenter().x = 0;
			screenSet.getSeCenter().y = 0;
		}

		// The landscape shift above was skipped in whole-route mode, so it is applied here, but
		// only under isInNaviStatus, not under isInNaviEmuStatus alone.
		if(CldMapApi.isWholeRoute()) {
			CldLog.i("wr","left:"+screenRect.left+"Top:"+screenRect.top+"   right:"+screenRect.right+"   bottom:"+screenRect.bottom+"   CenterX:"+(int)mapGlobal.mapScreenCenter.x+"  CenterY:"+(int)mapGlobal.mapScreenCenter.y);
			if (mapGlobal.isLandScreen && mMapBoundportrait != null&&CldGuide.isInNaviStatus()) {
				screenSet.getMaster().left = (short)((mMapBoundportrait.getLeft() + mMapBoundportrait.getWidth()) >> 1 << 1);
				screenSet.getMsCenter().x = (short) (((screenSet.getMaster().left + screenSet.getMaster().right) >> 1));
			}
		}

    }
    
    public void onAfter(Object arg1, boolean arg2, int arg3)
    {
        HPSysEnv sysenv = CldNvBaseEnv.getHpSysEnv();

        // arg2 picks one of two passes. True draws only the line to the destination. False draws
        // the location and car circles, route symbol, car icon, scale and safe road in that order,
        // then calls showOrHideKClan.
        if (arg2) {

            CldMapSurround.drawToDestLine(sysenv,arg3);

            return;
        } else {
            CldMapSurround.drawLocCircle(sysenv,arg3);
            CldMapSurround.drawCarCircle(sysenv,arg3);
            CldMapSurround.drawRouteSymbol(sysenv,arg3);
            CldMapSurround.drawCarIcon(sysenv,arg3);
            
            CldMapSurround.drawScale();
            CldMapSurround.drawSafeNaRoad(sysenv,arg3);

            CldKclanUtil.showOrHideKClan();

            return;
        }
    }

    public void onTileRefreh()
    {
        // No map update runs while a route is being planned, isYawingReplanningRoute holds or the
        // progress view shows; tiles that arrive then do not cause a redraw.
        if ((CldRoute.isPlanningRoute()) || (CldRoute.isYawingReplanningRoute())
                || (CldProgress.isShowProgress()))
            return;
        CldMapController.getInstatnce().updateMap(false);
    }
    
    public void onUpdate(boolean arg1)
    {
    }

    @Override
    public boolean onDrawSky(HPDefine.HPIRect hpirect, HPMapAPI.HPMapScreenSettings hpmapscreensettings, HPDefine.HPPoint hppoint, int i) {
        // Returns false for every call and draws nothing.
        return false;
    }

    public void onDrawSafety(HPCommonAPI.HPSafety hpsafety, HPDefine.HPPoint hppoint, byte byte1, short word)
    {
        CldLog.i("GD","onDrawSafety");
    }
    
    public void onDrawCamera(HPCommonAPI.HPCamera hpcamera, HPDefine.HPPoint hppoint, HPDefine.HPPoint hppoint2, byte byte1, byte byte2, short word)
    {
        CldLog.i("GD","onDrawCamera");

    }

    public void onDrawAlongRoutePinEx(Object obj, Object object, HPDefine.HPPoint hppoint, short word)
    {
        // obj must be an HPGDPinExInfo; only pin types 1 to 4 pass, and the point must lie at
        // positive x and y.
        HPGuidanceAPI.HPGDPinExInfo pinInfo = (HPGuidanceAPI.HPGDPinExInfo)obj;
        if( pinInfo.eType != 2
        && pinInfo.eType != 4
        && pinInfo.eType != 1
        && pinInfo.eType != 3
        )
        {
            return;
        }

        if(object != null && hppoint != null && hppoint.x>0 &&  hppoint.y>0)
	    {
	        // Safety and hidden-danger data share one drawing call, cameras are drawn only with a
	        // positive Distance, and any other object type is ignored.
	        if(object instanceof HPCommonAPI.HPSafety || object instanceof HPGuidanceAPI.HPHiddenDangerData)
	        {
	            CldMapSurround.drawRouteSafety(object,hppoint,word);
	        }
	        else if(object instanceof HPCommonAPI.HPCamera )
	        {
	            HPCommonAPI.HPCamera hpCamera = (HPCommonAPI.HPCamera)object;

	            if(hpCamera.Distance > 0 )
                CldMapSurround.drawRouteCamra((HPCommonAPI.HPCamera)object,hppoint,word);
	        }
	    }
    }

    public boolean OnNotify(int i, Object obj)
    {
        // Only notification 0 is handled: its HPLong turns building colouring on when nonzero.
        // Every branch returns false.
        if (i == 0)
        {
            if (obj == null)
                return false;
            boolean valBool = ((HPDefine.HPLong)obj).getData() != 0;
            CldNaviEngineManager.getInstance().setBuildingColor(valBool);
            return false;
        } else
        {
            return false;
        }
    }

	@Override
	public void updateRestrictNotify() {
	}
}
