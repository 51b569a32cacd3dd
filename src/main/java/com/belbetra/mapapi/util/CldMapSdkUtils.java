/*
 * Static helpers for the map SDK. They read the API key from manifest metadata, cache display
 * scale, density and screen size, and fetch engine drawables. They also fit the map to a set of
 * coordinates, step the zoom with an animation, convert coordinates, and prepare the navigation
 * directory during init. Cached values are kept in static fields after the first read, so later
 * device or manifest changes are not seen. Both zoom animations go through doubleClick and its
 * shared lastClickTime, so a zoom-in and a zoom-out within 500 ms block each other.
 */
package com.belbetra.mapapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.view.ScaleView;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapScaleAnimation;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class CldMapSdkUtils {
	
	
	private static DisplayMetrics screenDisplay;
	private static int densityDpi;
    private static float displayScale;
    private static long lastClickTime;
    public final static int MIN_CLICK_DELAY_TIME = 500; // 两次点击的最小间隔（毫秒）
    /**
     * Cached API key. It stays null or empty until a read finds a value, so getAuthValue re-reads
     * the metadata on every call until then.
     */
    private static String apiKeyValue;
    
      /**
      * 获取鉴权key值
      * @param mContext
      * @return
     */
    public static String getAuthValue(Context mContext) {
    if (TextUtils.isEmpty(apiKeyValue)) {
    ApplicationInfo appInfo;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The log records only whether a key was found, not the key itself.
            apiKeyValue = appInfo.metaData.getString("com.belbetra.lbsapi.API_KEY");
            CldLog.d("Tag", "api_key loaded:" + !TextUtils.isEmpty(apiKeyValue));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        }
        return apiKeyValue;
    }

    public static float getDisplayScale() {
        // 0 means the scale has not been computed yet. The result is half the density, so a
        // density of 3.0 gives 1.5. With no context or resources it is 1.0, and that fallback is
        // cached too.
        if (displayScale == 0) {
        	new DisplayMetrics();
        	if(CldSdkCxt.getAppContext()!=null){
        		if(CldSdkCxt.getAppContext().getResources()!=null){
        			displayScale = (float) (CldSdkCxt.getAppContext().getResources().getDisplayMetrics().density / 2.0);
        			
        		}else{
        			displayScale = (float) 1.0;
        			
        		}
        	}else{
        		displayScale = (float) 1.0;
        	}
            CldLog.d("displayScale:",displayScale+"");
        }
        return displayScale;
    }
    

    public static int getDensityDpi() {
    	
        if (densityDpi == 0) {
        	 
            Context context = CldSdkCxt.getAppContext();
            if (context != null) {
                WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metric = new DisplayMetrics();
                Display display = null;
                if (null != windowMgr) {
                    display = windowMgr.getDefaultDisplay();
                }
                if (null != display) {
                    display.getMetrics(metric);
                }
                densityDpi = metric.densityDpi;
            }
        }
        // Any lookup that leaves 0 (no context, window manager or display) falls back to 160.
        // Because 160 is stored, later calls return it without retrying the lookup.
        if (densityDpi == 0) {
        	densityDpi =160;
        }
        return densityDpi;
    }
    
    /**
     * 通过ID得到对应的drawable
     * 
     * @param drawableId
     * @return
     */
    public static Drawable getDrawableByID(int drawableId) {
        HWDrawableLauncher bl =
                (HWDrawableLauncher) CldNvBaseEnv.getHpSysEnv()
                        .getDrawableLauncher();
        return bl.SearchBitmapOffset(drawableId);
    }
    
    
    /**
     * 通过PRInfo得到对应的drawable
     * 
     * @param prt
     * @return
     */
    public static Drawable getDrawable(HWPicresAPI.HWPRInfo prt){
    	HWDrawableLauncher bl =
                (HWDrawableLauncher) CldNvBaseEnv.getHpSysEnv()
                        .getDrawableLauncher();
        // Returns null when the environment has no drawable launcher.
        return bl==null?null:(Drawable)bl.SearchSymbolOffset(prt);
    	
    }

    /**
     * 设置maker不同执行状态下的背景图
     * 
     * @param normalId
     * @param focusedId
     * @param pressedId
     * @param disabledId
     * @return
     */
    public static StateListDrawable getBackGroundListDrawable(int normalId,
            int focusedId, int pressedId, int disabledId) {
        StateListDrawable listDraw = null;
        Drawable normalDrawable = getDrawableByID(normalId);
        Drawable focusedDrawable = getDrawableByID(focusedId);
        Drawable pressedDrawable = getDrawableByID(pressedId);
        Drawable disabledDrawable = getDrawableByID(disabledId);
        // The normal, focused and pressed images are required; if any of them is missing the
        // method returns null. The disabled image is optional.
        if(normalDrawable!=null && focusedDrawable!=null && pressedDrawable!=null){
            listDraw = new StateListDrawable();
            // StateListDrawable uses the first entry whose states match, so focused wins over
            // pressed. The disabled entry must come before the enabled one or it could never be
            // chosen.
            listDraw.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
            listDraw.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            if(disabledDrawable!=null){
                listDraw.addState(new int[] { -android.R.attr.state_enabled }, disabledDrawable);
            }
            listDraw.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        }
        return listDraw;
    }
    

    /**
     * 屏幕是否是竖屏
     */
    public static boolean isPortraitScreen() {
        // Reads the orientation from CldNvBaseEnv's context, while the other helpers use
        // CldSdkCxt.
        return (CldNvBaseEnv.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    
    /**
     * 获取屏幕大小
     *
     * @return
     */
    public static DisplayMetrics getScreenDisplay() {
        // Cached on the first call. Without a context a 1280x720 metrics object is created and
        // kept, so the real screen is never read afterwards.
        if (screenDisplay == null) {
            Context context = CldSdkCxt.getAppContext();
            if (context == null || context.getResources() == null) {
                screenDisplay = new DisplayMetrics();
                screenDisplay.widthPixels = 1280;
                screenDisplay.heightPixels = 720;
            } else {
                screenDisplay = context.getResources().getDisplayMetrics();
            }
        }
        return screenDisplay;
    }

    
    
    /**
     * 自适应展示标点范围比例
     *
     * @param paths
     */
    public static void zoomToSpan(List<LatLng> paths) {
        // Three cases: two or more points fit a bounding box, one point centers the map, and a
        // null or empty list only sets zoom level 2.
        if (paths != null && paths.size() > 0) {
            if (paths.size() > 1) {
                HPDefine.HPLRect rect = CldBaseGlobalvas.getInstance().screenRect;
                if (rect != null) {
                    // The screen size comes from the shared screenRect; if it is null, nothing
                    // changes.
                    int w = (int) (rect.right - rect.left);
                    int h = (int) (rect.bottom - rect.top);
                    // lt_* collect the maximum values and rb_* the minimum values, with 0 treated
                    // as unset for the minimums. For example, points (x 100, y 50) and (x 80, y
                    // 70) give lt_x 100, lt_y 70, rb_x 80 and rb_y 50.
                    int lt_x = 0, lt_y = 0, rb_x = 0, rb_y = 0;
                    for (LatLng path : paths) {
                        if (path == null) {
                            continue;
                        }
                        // Each point is converted to engine coordinates before it is compared, and
                        // the result is truncated to int.
                        LatLng pt = CoordinateConverter.LatLngConvertCld(path);

                        if (pt.latitude > lt_y) {
                            lt_y = (int) pt.latitude;
                        }
                        if (pt.longitude > lt_x) {
                            lt_x = (int) pt.longitude;
                        }
                        if (rb_y == 0 || pt.latitude < rb_y) {
                            rb_y = (int) pt.latitude;
                        }
                        if (rb_x == 0 || pt.longitude < rb_x) {
                            rb_x = (int) pt.longitude;
                        }
                    }
                    // Passes min x, max x, min y, max y, then the screen width and height, in that
                    // order.
                    CldMapApi.zoomProperScal(rb_x, lt_x, rb_y, lt_y, w, h,
                            true, 8);
                }
            } else {
                //只有一个点标识时
                HPDefine.HPWPoint startPoint = new HPDefine.HPWPoint();
                // For a single point the map centers on it at level 2. If the conversion returns
                // null, the map is left unchanged.
                LatLng lng = CoordinateConverter.LatLngConvertCld(paths.get(0));
                if (lng != null) {
                    startPoint.x = (long) lng.longitude;
                    startPoint.y = (long) lng.latitude;
                    CldMapApi.setBMapCenter(startPoint);
                    CldMapApi.setZoomLevel(2);
                }
            }
        }else{
            CldMapApi.setZoomLevel(2);
        }

    }
    
    
    public static void zoomToSpanByPoints(List<HPDefine.HPWPoint> paths) {
        // The points are already in engine coordinates, so there is no conversion. Unlike
        // zoomToSpan, a single point is not centered; a list of one or none only sets level 2.
        if (paths!=null&&paths.size()>1) {
            HPDefine.HPLRect rect = CldBaseGlobalvas.getInstance().screenRect;
            if (rect != null) {
                int w = (int) (rect.right - rect.left);
                int h = (int) (rect.bottom - rect.top);
                int lt_x = 0, lt_y = 0, rb_x = 0, rb_y = 0;
                for (HPDefine.HPWPoint point : paths) {
                    if (point == null) {
                        continue;
                    }
                    if (point.y > lt_y) {
                        lt_y = (int) point.y;
                    }
                    if (point.x > lt_x) {
                        lt_x = (int) point.x;
                    }
                    if (rb_y == 0 || point.y < rb_y) {
                        rb_y = (int) point.y;
                    }
                    if (rb_x == 0 || point.x < rb_x) {
                        rb_x = (int) point.x;
                    }
                }
                CldMapApi.zoomProperScal(rb_x, lt_x, rb_y, lt_y, w, h, true, 8);
            }
        }else{
            CldMapApi.setZoomLevel(2);
        }

    }

    
    /**
     * 防抖动的双击 true 可以双击
     */
    public static boolean doubleClick() {
    	// Calls at 0, 300 and 600 ms: the 300 call is rejected. Only accepted calls update
    	// lastClickTime, so the 600 call is measured against 0 and accepted. Because of abs(), a
    	// clock that moved back by more than 500 ms also passes.
    	long currentTime = Calendar.getInstance().getTimeInMillis();
    	long timeD = currentTime - lastClickTime;
    	if (Math.abs(timeD) <= MIN_CLICK_DELAY_TIME) { // 间隔不超过500ms则忽略本次点击
    		return false;
    	} else {
    		// 间隔足够，记录本次点击时间
    		lastClickTime = currentTime;
    		return true;
    	}
    }
    
    
    
    public static void animaZoomIn(final Context context) {
    	if(!doubleClick()){
    		return;
    	}
        // Zooming in animates from the current level to the next lower level index.
        int level = CldMapApi.getZoomLevel();
        //通过动画控制
        //监听动画结束时的状态判断
        CldMapScaleAnimation scaleAnimation = new CldMapScaleAnimation(level, level - 1);
        // The 500 ms duration matches MIN_CLICK_DELAY_TIME, so further clicks are refused for
        // about the length of one animation.
        scaleAnimation.mDuration = 500;
        scaleAnimation.mListener = new CldMapAnimation.ICldMapAnimationListener() {

            @Override
            public void onAnimationStart(CldMapAnimation animation) {

            }

            @Override
            public void onAnimationRepeat(CldMapAnimation animation) {

            }

            @Override
            public void onAnimationEnd(CldMapAnimation animation) {
				// When the scale settles: refresh KClan events, show a toast if the engine is at
				// its maximum scale, and notify the registered double-finger zoom listener.
				CldKclanUtil.tryToUpdateKClanEvent();
                if (CldMapApi.isMaxScal()) {
                    if (context != null) {
						Toast.makeText(context, "已是最大级别", Toast.LENGTH_SHORT).show();
                    }
                }
                if(CldMap.getMapDoubleFingerZoomListener() != null){
                    CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
                }
            }
        };
        scaleAnimation.start(0);
    }

    public static void animaZoomOut(final Context context) {
    	if(!doubleClick()){
    		return;
    	}
        int level = CldMapApi.getZoomLevel();
        // The last index of ScaleView.scaleRatioValue is the zoom-out limit; at that level the
        // call returns without animating.
        if (level == ScaleView.scaleRatioValue.length - 1) {
            return;
        }
        //通过动画控制
        //监听动画结束时的状态判断
        CldMapScaleAnimation scaleAnimation = new CldMapScaleAnimation(level, level + 1);
        scaleAnimation.mDuration = 500;
        scaleAnimation.mListener = new CldMapAnimation.ICldMapAnimationListener() {

            @Override
            public void onAnimationStart(CldMapAnimation animation) {

            }

            @Override
            public void onAnimationRepeat(CldMapAnimation animation) {

            }

            @Override
            public void onAnimationEnd(CldMapAnimation animation) {
				CldKclanUtil.tryToUpdateKClanEvent();
                // The minimum-scale toast appears only after the animation ends and the engine
                // reports that it is at the minimum.
                if (CldMapApi.isMinScal()) {
                    if (context != null) {
						Toast.makeText(context, "已是最小级别", Toast.LENGTH_SHORT).show();
                    }

                }

                if(CldMap.getMapDoubleFingerZoomListener() != null){
                    CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
                }
            }
        };

        scaleAnimation.start(0);
    }
    
    public static HPDefine.HPWPoint convertLatLng2Point(LatLng latLng){
    	// A null input returns a new, unfilled point instead of null. Otherwise the converted
    	// coordinates are truncated to long.
    	HPDefine.HPWPoint point = new HPDefine.HPWPoint();
    	if(latLng!=null){
    		LatLng pt = CoordinateConverter.LatLngConvertCld(latLng);
        	point.x = (long)pt.longitude;
        	point.y = (long)pt.latitude;
    	}
    	return point;
    }
    
    
    /**
	 * 保留小数点后面的六位有效数字
	 * @param value
	 * @return
	 */
	public static double FormatLatlog(double value){
		// Rounds HALF_UP to six decimal places, so 1.23456789 becomes 1.234568. The BigDecimal
		// holds the double's exact binary value, so the rounding works on that value rather than
		// on its decimal text.
		BigDecimal p =new BigDecimal(value);
		p = p.setScale(6,BigDecimal.ROUND_HALF_UP);
		return p.doubleValue();
	}
	
	public static boolean initValue(String appPath, String naviOneDirname,
			final String apiKey, final CldMap.NaviInitListener initListener) {
		// An empty key fails at once through the listener, so initListener must be non-null on
		// this path.
		if (TextUtils.isEmpty(apiKey)) {
			initListener.initFailed("鉴权key值为空");
			return false;
		}
		
		/** 导航目录名称 **/
		String apkName = "";
		// The directory name is the given name, or else the last dot-separated part of the package
		// name (a.b.app gives app). If both are empty, the directory name is left as it was.
		if (!TextUtils.isEmpty(naviOneDirname)) {
			CldSdkCxt.setNavioneDir(naviOneDirname);
		} else {
			apkName = CldSdkCxt.getPkName(); // 应用程序pk名称
			if (!TextUtils.isEmpty(apkName)) {
				String[] strs = apkName.split("\\.");
				if (strs != null && strs.length > 0) {
					CldSdkCxt.setNavioneDir(strs[strs.length - 1]);
				}
			}
		}
		String naviOnePath = CldSdkCxt.getNavioneDir();
		/** 上次使用的路径 **/
		String lastAppPath = CldSdkCxt.readNaviOnePath();

		// A saved path is reused only if it ends with the current directory name. Otherwise it is
		// cleared, so renaming the directory forces a new path.
		if (TextUtils.isEmpty(lastAppPath)
				|| !lastAppPath.endsWith(naviOnePath)) {
			lastAppPath = null;
			CldSdkCxt.clearAppPath();
		}

		// With a usable saved path nothing more is done and the method returns true.
		if (!TextUtils.isEmpty(lastAppPath)) { // 没有改变路径或名称的情况下，直接初始化
		} else { // 上次路径不可用时，根据传入的路径重新设置
			if (!TextUtils.isEmpty(appPath) && !TextUtils.isEmpty(naviOneDirname)) {
				// Both branches append the directory name to appPath, create the directory if it
				// is missing, and save the path; only the failure message differs. An empty
				// appPath returns true without setting any path.
				appPath = appPath + File.separator + naviOnePath;
				File file = new File(appPath);
				if (!file.exists()) {
					boolean result = file.mkdirs();
					if (!result) {
						initListener.initFailed("目录路径或名称错误！");
						return false;
					}
					// setAppPath is reached only after mkdirs succeeds or the directory already
					// exists.
					CldSdkCxt.setAppPath(appPath);
				} else {
					CldSdkCxt.setAppPath(appPath);
				}

			} else if (!TextUtils.isEmpty(appPath) && TextUtils.isEmpty(naviOneDirname)) {
				appPath = appPath + File.separator + naviOnePath;
				File file = new File(appPath);
				if (!file.exists()) {
					boolean result = file.mkdirs();
					if (!result) {
						initListener.initFailed("目录路径错误！");
						return false;
					}
					CldSdkCxt.setAppPath(appPath);
				} else {
					CldSdkCxt.setAppPath(appPath);
				}
			}
		}
		return true;
	}
    

}
