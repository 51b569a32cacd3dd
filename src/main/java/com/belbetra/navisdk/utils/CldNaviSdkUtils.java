/*
 * Reads and caches app-wide values (the API key from the application's manifest meta-data, a
 * display scale, the density dpi) and builds drawables from resource ids through the guidance
 * environment's drawable launcher. getDrawableByID is the single lookup that the state-list
 * builder and the roundabout composer both use. The three cached values are filled on first use,
 * and zero or empty means not yet loaded. The roundabout image is cached in static fields keyed by
 * the first pin's point and the current exit index, so repeated calls for the same roundabout
 * return the same LayerDrawable.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWDrawableLauncher;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;
import java.util.List;

public class CldNaviSdkUtils {

	/**
	 * Cached key, or null until a lookup succeeds; once it is non-empty the package manager is not
	 * asked again.
	 */
	private static String apiKeyValue;

	public static String getAuthValue(Context context) {
		if(TextUtils.isEmpty(apiKeyValue)) {
			String api_key = "";
			ApplicationInfo appInfo;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				// Reads the manifest meta-data entry of this application's own package and caches
				// it, even when it is empty, so an empty value is looked up again on the next
				// call.
				api_key = metaData.getString("com.belbetra.lbsapi.API_KEY");
				CldLog.d("Tag", "api_key loaded");
				apiKeyValue = api_key;
			} catch (PackageManager.NameNotFoundException e) {
				// On a missing package the cache keeps its previous value, so the method returns
				// null if no earlier call succeeded.
				e.printStackTrace();
			}
		}
		return apiKeyValue;
	}

	
	private static float displayScale;
	/**
	 * Half the system density, cached after first use; because 0 is the "not computed" marker, a
	 * zero result is recomputed on every call.
	 */
	public static float getDisplayScale() {
		if(displayScale == 0) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// For example a density of 3.0 gives 1.5, and 2.0 gives 1.0, so 1.0 corresponds to a
			// density of 2.0.
			displayScale = (float)(CldSdkCxt.getAppContext().getResources().getDisplayMetrics().density/2.0);
			CldLog.d("displayScale:", displayScale+"");
		}
		return displayScale;
	}
	
	private static int densityDpi;
	/**
	 * Taken from the default display's metrics when the app context, window manager and display
	 * are all available; otherwise the metrics stay at their defaults.
	 */
	public static int getDensityDpi() {
		if(densityDpi == 0) {
			Context context = CldSdkCxt.getAppContext();
			if(context != null) {
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = null;
				DisplayMetrics outMetrics = new DisplayMetrics();
				if(wm != null) {
					display = wm.getDefaultDisplay();
				}
				if(display != null) {
					display.getMetrics(outMetrics);
				}
				densityDpi = outMetrics.densityDpi;
			}
		}
		// 160 is the Android baseline density (mdpi), used when the display could not be read, so
		// callers never get 0.
		if(densityDpi == 0) {
			densityDpi = 160;
		}
		return densityDpi;
	}
	
	/**
	 * 将资源Id转成Drawable
	 */
	public static Drawable getDrawableByID(int id) {
		HWDrawableLauncher drawablelaunch = (HWDrawableLauncher) CldNvBaseEnv
				.getHpSysEnv().getDrawableLauncher();
		// Returns null when the guidance environment has no drawable launcher, so every caller
		// must handle a null drawable.
		if (drawablelaunch == null) {
			return null;
		}
		return drawablelaunch.SearchBitmapOffset(id);
	}
	
	/**
	 * Builds a background that changes with view state; returns null unless the normal, focused
	 * and pressed drawables all resolve, while the disabled one is optional.
	 */
	public static StateListDrawable getBackGroundListDrawable(int nor, int focus,
			int pressed, int disable) {

		Drawable norDrawable = getDrawableByID(nor);
		Drawable focusDrawable = getDrawableByID(focus);
		Drawable pressDrawable = getDrawableByID(pressed);
		Drawable disableDrawable = getDrawableByID(disable);
		if (norDrawable != null && focusDrawable != null
				&& pressDrawable != null) {
			StateListDrawable listbg = new StateListDrawable();
			// A StateListDrawable uses the first state set that matches in the order added, so
			// focused takes precedence over pressed, and both take precedence over enabled.
			listbg.addState(new int[] { android.R.attr.state_focused },
					focusDrawable);
			listbg.addState(new int[] { android.R.attr.state_pressed },
					pressDrawable);
			// The disabled entry (negated enabled) must come before the plain enabled entry, or an
			// enabled-only match would never be reached in this order.
			if (disableDrawable != null) {
				listbg.addState(
						new int[] { -android.R.attr.state_enabled },
						disableDrawable);
			}
			listbg.addState(new int[] { android.R.attr.state_enabled },
					norDrawable);
			return listbg;
		}

		return null;

	}
	
	
	/*
	 * 环岛图：出口按 22.5 度划分为 16 个扇区。
	 * 底图为 2000，其余出口叠加 2170 + 扇区*10，当前出口叠加 2010 + 扇区*10。
	 */
	static int mLastIndexOfRoundaboutExit;
	static HPDefine.HPWPoint mLastRoundaboutPoint = new HPDefine.HPWPoint();
	static Drawable mLastRoundaboutDrawable;
	
	/**
	 * Composes the roundabout picture from stacked layers: the base image, one layer for each exit
	 * in a non-zero sector, then the highlighted current exit on top, because later layers in a
	 * LayerDrawable draw above earlier ones.
	 */
	public static Drawable showRoundaboutImage(HPGuidanceAPI.HPGDJV guidance) {

		if(guidance == null) return null;
		
		HPDefine.HPWPoint pt = null;
		if (guidance.ucNumber > 0) {
			pt = guidance.getPinInfo(0).getPoint();
		}
		// The cache is hit only when a pin point exists; with no pins pt is null, so the image is
		// rebuilt on every call.
		boolean isSamePoint = mLastRoundaboutDrawable != null && pt != null &&
				mLastRoundaboutPoint.x == pt.x &&
				mLastRoundaboutPoint.y == pt.y &&
				mLastIndexOfRoundaboutExit == guidance.b7IndexOfRoundaboutExit;
		
		if(isSamePoint) {
			return mLastRoundaboutDrawable;
		}
		
		LayerDrawable layerDrawable = null;
		
		List<Integer> drawables = new ArrayList<Integer>();
		
		int index = 2000;
		drawables.add(new Integer(index));
		short[] tExitAngles = guidance.tExitAngles;
		
		// Walks the first b7NumOfRoundaboutExit entries of tExitAngles, so that count must not
		// exceed the array's length.
		for(int i = 0;i < guidance.b7NumOfRoundaboutExit;i++){
			short indexOfRoundaboutExit = tExitAngles[i];
			// Angle to sector, e.g. 0 gives (0+180)%360=180, 180/11.25=16, +1=17, %32=17, bg_no=8,
			// layer id 2000+80+170=2250; a result of bg_no 0 adds no layer.
			int degree = ((int)(((indexOfRoundaboutExit + 180) % 360)/11.25)+1)%32;
			
			int bg_no = degree/2;
			if(bg_no != 0){
				drawables.add(new Integer(2000+bg_no*10+170));
			}
		}
		
		// The current exit uses the same sector formula but the 2010 base; e.g. angle 0 gives
		// bg_no 8 and id 2090.
		int degree = ((int)(((tExitAngles[guidance.b7IndexOfRoundaboutExit] + 180) % 360)/11.25)+1)%32;
		int bg_no = degree/2;
		index = bg_no*10 +2010;
		drawables.add(new Integer(index));
		
		Drawable[] drawsTemp = new Drawable[drawables.size()];
		for (int i = 0; i < drawables.size(); i++) {
			Drawable drawable = getDrawableByID(drawables.get(i));
			drawsTemp[i] = drawable;
		}
		// Any id the launcher cannot resolve leaves a null slot in the layer array.
		layerDrawable = new LayerDrawable(drawsTemp);
		mLastRoundaboutDrawable = layerDrawable;
		// pt is null when the guidance has no pins; the point is then left as it was.
		if (pt != null) {
			mLastRoundaboutPoint.x = pt.x;
			mLastRoundaboutPoint.y = pt.y;
		}
		mLastIndexOfRoundaboutExit = guidance.b7IndexOfRoundaboutExit;
		
		return layerDrawable;
	}
	

}
