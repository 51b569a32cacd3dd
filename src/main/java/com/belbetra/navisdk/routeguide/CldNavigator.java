/*
 * Holds one navigation session at a time: an init method builds the view for real, simulated, HUD
 * or walking guidance, stores the Activity, keeps its screen on and records the mode in two flags.
 * startNavi, onBackPressed and onResume read those flags to pick the matching start routine or to
 * cast naviView back to its concrete view type. An init method must therefore run before any of
 * them, and reset drops the stored Activity and view.
 */
package com.belbetra.navisdk.routeguide;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.navisdk.guide.CldNavigatorView;
import com.belbetra.navisdk.guide.CldSimulationView;
import com.belbetra.navisdk.guide.CldWalkNavigatorView;
import com.belbetra.navisdk.utils.CldEmulateNaviUtils;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.map.CldMapApi;

public class CldNavigator {

    // 是否为真实导航
    private boolean isRelNavi = false;
    /**
     * Checked before isRelNavi everywhere, so walking mode wins even though initWalk leaves
     * isRelNavi as it was.
     */
    private boolean isWalk = false;

    private Activity mActivity;
    private static CldNavigator navigator;
    /**
     * Holds a CldNavigatorView, CldSimulationView or CldWalkNavigatorView depending on which init
     * ran; the casts below rely on the flags matching it.
     */
    private View naviView;
    
    public static CldNavigator getInstance(){
    	if(navigator == null){
    		navigator = new CldNavigator();
    	}
    	return navigator;
    }
    
    public CldNavigatorView init(Activity mActivity, MapView mapView){
    	isWalk = false;
    	// Saves the current map cursor mode through CldModeUtils before the navigation view is
    	// built.
    	CldModeUtils.setBackMapCusorMode(CldMapApi.getMapCursorMode());
		this.mActivity = mActivity;
		isRelNavi = true;
		naviView = new CldNavigatorView(this.mActivity, mapView);
		this.mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return (CldNavigatorView) naviView;
    }
    
    public CldSimulationView initSimulation(Activity mActivity, MapView mapView){
    	isWalk = false;
    	CldModeUtils.setBackMapCusorMode(CldMapApi.getMapCursorMode());
		this.mActivity = mActivity;
		isRelNavi = false;
		naviView = new CldSimulationView(this.mActivity, mapView);
		this.mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return (CldSimulationView) naviView;
    }
    
	/**
	 * Unlike the other init methods, builds the view without a MapView and does not save the
	 * cursor mode.
	 */
	public View initHud(Activity mActivity) {
		isRelNavi = true;
		isWalk = false;
		this.mActivity = mActivity;
		naviView = new CldNavigatorView(this.mActivity);
		this.mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return naviView;
	}
	
    public CldWalkNavigatorView initWalk(Activity mActivity, MapView mapView){
        isWalk = true;
        CldModeUtils.setBackMapCusorMode(CldMapApi.getMapCursorMode());
        // Hides the map's zoom controls for walking guidance.
        mapView.showZoomControls(false);
        this.mActivity = mActivity;
        naviView = new CldWalkNavigatorView(this.mActivity, mapView);
        this.mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return (CldWalkNavigatorView) naviView;
    }
    
    /**
     * Uses the Activity stored by the last init call; simulation starts through
     * CldEmulateNaviUtils instead of CldNaviUtil.
     */
    public void startNavi() {
        if(isWalk){
            CldNaviUtil.naviWalkStart(mActivity);
        }else{
            if (isRelNavi) {
                CldNaviUtil.naviStart(mActivity, CldGuiderType.REAL);
            } else {
                CldEmulateNaviUtils.getInstance().start(mActivity);
            }
        }
	}
	
	/**
	 * Starts real HUD guidance regardless of the isWalk and isRelNavi flags.
	 */
	public void startHudNavi() {
    	CldNaviUtil.naviHudStart(mActivity, CldGuiderType.REAL);
	}
	

	
	public void onBackPressed() {
		if (naviView != null) {
		    // Checks run in the same order as the modes: walk first, then real, otherwise
		    // simulation.
		    if (isWalk) {
		        ((CldWalkNavigatorView) naviView).onBackPressed();
		    } else if (isRelNavi) {
		        ((CldNavigatorView) naviView).onBackPressed();
		    } else {
		        ((CldSimulationView) naviView).onBackPressed();
		    }
		}
	}
	
	public void onResume() {
        if (naviView != null) {
            // There is no simulation branch, so a CldSimulationView gets no resume call here.
            if (isWalk) {
                ((CldWalkNavigatorView) naviView).onResume();
            } else if (isRelNavi) {
                ((CldNavigatorView) naviView).onResume();
            }
        }
    }
	
	/**
	 * Clears the references but leaves both flags set until the next init call.
	 */
	public void reset(){
		mActivity = null;
		naviView = null;
	}

}
