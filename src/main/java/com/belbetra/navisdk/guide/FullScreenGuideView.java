/*
 * Full-screen navigation guidance overlay that inflates its layout by resource name. It shows the
 * next turn, distance, road name, remaining distance and time, satellite status, and a
 * junction-view picture panel that replaces the normal panels while it is shown. One Handler
 * drives everything: location refreshes from CldMapUpdater (registered while attached) and other
 * messages routed through CldModeUtils end in updateGuideUi, which fills both panels and picks
 * which one is visible. A mirror toggle flips every CldMirrorView upside down through a shared
 * draw listener, and a bottom button bar hides itself 10 seconds after each interaction. Closing,
 * either by the return controls or by message 2024, drops the picture buffer, turns the HUD flag
 * off and notifies the OnStopListener.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.map.IMapUpdateLocationListener;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldMapSetting;

import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPLocAPI;

import java.util.Date;

public class FullScreenGuideView extends RelativeLayout {

    /**
     * Static, so the mirror choice is shared by every instance and survives re-creation; initView
     * sets the button text from it and the draw listener reads it on every draw.
     */
    private static boolean isMirror = false;
    
    private ReflectResource reflectResource;
    private View v;
    private RelativeLayout rlSatelliteSearch, rlSatelliteSuccess;
    private TextView saveText, searchPosition;
    private TextView upDistance, next, nextRoad;

    private CldMirrorView layNormal;
    private TextView downDistance, downTime;

    private RelativeLayout rlBottom;
    private TextView btnMirror;
    private RelativeLayout rlReturn;
    private ImageView imgReturn;
    private ImageView imgDirection;

    private CldMirrorView layHalfJv;

    private CldMirrorView bgMain;
    private ProgressBar halfJvProgress;
    private CldJvImageView halfJvPicture;
    private Button halfJvClose;
    private TextView halfJvDistance;
    private ImageView halfJvDirection;
    private TextView halfJvNext, halfJvNextRoad;

    private OnStopListener onStopListener;

    private ImageView mirrorClose;
    
    private Drawable drawable;
    private CldMirrorView.MirrorDrawListener drawListener;
    
    /**
     * Junction-view picture size in pixels, computed in init from the orientation: portrait uses
     * the full screen width by 225 dp, landscape uses 377 dp by the full screen height. w and h
     * also size jvScreenBuffer32 and are passed to CldGuide.getJvPicJoinTurn.
     */
    private int w, h, left, top;

    /**
     * Private message codes for the UI handler; UPDATE_GUIDE_UI evaluates to 34, next to the
     * bottom-bar hide code 33.
     */
    private static final int UPDATE_BOTTOM_BUTTON = 33;
    private static final int UPDATE_GUIDE_UI = UPDATE_BOTTOM_BUTTON + 1;
    /**
     * Set when the user closes the junction view; updateGuideUi keeps the picture hidden while it
     * is set and clears it once the guide reports eType 0.
     */
    private boolean isJVClosed = false;
    private Activity activity;
    private Context mContext;
    /**
     * Pixel buffer of w*h+10 ints handed to CldGuide.getJvPicJoinTurn; it is reallocated by init
     * and set to null on close.
     */
    private int[] jvScreenBuffer32;

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    /**
     * The handler field initializer runs after super() and before this body, so both init's
     * message posts and CldModeUtils.setHandler receive a non-null handler.
     */
    @SuppressWarnings("deprecation")
	public FullScreenGuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.mContext = CldNvBaseEnv.getAppContext();
        init();
        CldModeUtils.setHandler(handler);
    }
    
    private void init(){
    	// Example: in portrait at density 3.0, h = 225 dp = 675 px; with a 1080 px wide screen the
    	// buffer below holds 1080*675+10 = 729,010 ints.
    	w = CldModeUtils.isPortraitScreen() ? getScreenWorH(true) : dip2px(getContext(), 377);
        h = CldModeUtils.isPortraitScreen() ? dip2px(getContext(), 225) : getScreenWorH(false);
        top = CldModeUtils.isPortraitScreen() ? dip2px(getContext(), 6) : 0;
        left = CldModeUtils.isPortraitScreen() ? 0 : dip2px(getContext(), 263);
    	
    	CldGuideUtil.setHud(true);
        // If the allocation throws an exception, the buffer is left null rather than aborting the
        // layout setup.
        try {
            jvScreenBuffer32 = new int[w * h + 10];
        } catch (Exception e) {
            e.printStackTrace();
            jvScreenBuffer32 = null;
        }
        // init also runs on every orientation change, so the previously inflated layout is removed
        // first to keep only one copy as a child.
        if (v != null){
        	removeView(v);
        }
    	reflectResource  =  new ReflectResource(activity);
    	
    	v = reflectResource.getResLayoutView(activity, "navisdk_full_screen_guide", ReflectResource.ResourcesType.LAYOUT);
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
    	addView(v, layoutParams);
    	initView(v);
        initListener();
    }

    private void initView(View view) {
    	bgMain = (CldMirrorView) reflectResource.getResWidgetView(view, "bg_main", ReflectResource.ResourcesType.ID);
        rlSatelliteSearch = (RelativeLayout) reflectResource.getResWidgetView(view, "rl_satellite_search", ReflectResource.ResourcesType.ID);
        rlSatelliteSuccess = (RelativeLayout) reflectResource.getResWidgetView(view, "rl_satellite_success", ReflectResource.ResourcesType.ID);
        saveText = (TextView) reflectResource.getResWidgetView(view, "save_text",  ReflectResource.ResourcesType.ID);
        drawable = reflectResource.getResDrawable("img_mirror", ReflectResource.ResourcesType.DRAWABLE);        
        saveText.setBackgroundDrawable(drawable);
        searchPosition = (TextView) reflectResource.getResWidgetView(view, "search_position",  ReflectResource.ResourcesType.ID);

        upDistance = (TextView) reflectResource.getResWidgetView(view, "up_distance",  ReflectResource.ResourcesType.ID);
        imgDirection = (ImageView) reflectResource.getResWidgetView(view, "img_direction",  ReflectResource.ResourcesType.ID);
        next = (TextView) reflectResource.getResWidgetView(view, "next",  ReflectResource.ResourcesType.ID);
        nextRoad = (TextView) reflectResource.getResWidgetView(view, "next_road",  ReflectResource.ResourcesType.ID);

        layNormal = (CldMirrorView)reflectResource.getResWidgetView(view, "lay_normal",  ReflectResource.ResourcesType.ID);
        downDistance = (TextView) reflectResource.getResWidgetView(view, "down_distance_num",  ReflectResource.ResourcesType.ID);
        downTime = (TextView) reflectResource.getResWidgetView(view, "down_time_num",  ReflectResource.ResourcesType.ID);

        rlBottom = (RelativeLayout) reflectResource.getResWidgetView(view, "lay_bottom",  ReflectResource.ResourcesType.ID);
        rlReturn = (RelativeLayout) reflectResource.getResWidgetView(view, "btn_return",  ReflectResource.ResourcesType.ID);
        drawable = reflectResource.getResDrawable("img_mirror", ReflectResource.ResourcesType.DRAWABLE);         
        rlReturn.setBackgroundDrawable(drawable);
        
        imgReturn = (ImageView) reflectResource.getResWidgetView(view, "img_return",  ReflectResource.ResourcesType.ID);
        drawable = reflectResource.getResDrawable("img_back", ReflectResource.ResourcesType.DRAWABLE); 
        imgReturn.setImageDrawable(drawable);
        btnMirror = (TextView) reflectResource.getResWidgetView(view, "btn_mirror",  ReflectResource.ResourcesType.ID);
        drawable = reflectResource.getResDrawable("img_mirror", ReflectResource.ResourcesType.DRAWABLE); 
        btnMirror.setBackgroundDrawable(drawable);
        
        layHalfJv = (CldMirrorView)reflectResource.getResWidgetView(view, "bg_half_jv",  ReflectResource.ResourcesType.ID);
        halfJvProgress = (ProgressBar) reflectResource.getResWidgetView(view, "half_jv_progress",  ReflectResource.ResourcesType.ID);
        drawable = reflectResource.getResDrawable("progress_background", ReflectResource.ResourcesType.DRAWABLE); 
        halfJvProgress.setProgressDrawable(drawable);
        halfJvProgress.setVisibility(View.VISIBLE);
        halfJvPicture = (CldJvImageView) reflectResource.getResWidgetView(view, "half_jv_pic",  ReflectResource.ResourcesType.ID);
        halfJvClose = (Button)reflectResource.getResWidgetView(view, "half_jv_close",  ReflectResource.ResourcesType.ID);
        drawable = reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img", ReflectResource.ResourcesType.DRAWABLE); 
        halfJvClose.setBackgroundDrawable(drawable);
        halfJvDistance = (TextView) reflectResource.getResWidgetView(view, "half_jv_distance",  ReflectResource.ResourcesType.ID);
        halfJvDirection = (ImageView)reflectResource.getResWidgetView(view, "half_jv_direction",  ReflectResource.ResourcesType.ID);
        halfJvNext = (TextView) reflectResource.getResWidgetView(view, "half_jv_next",  ReflectResource.ResourcesType.ID);
        halfJvNextRoad = (TextView)reflectResource.getResWidgetView(view, "half_jv_next_road",  ReflectResource.ResourcesType.ID);
        
        mirrorClose = (ImageView)reflectResource.getResWidgetView(view, "mirror_close",  ReflectResource.ResourcesType.ID);
        
        // Portrait only: the picture spans the full screen width and one third of its height, and
        // the close icon's bottom margin sits 40 dp above that third. For example, 1920 px height
        // at density 3.0 gives a margin of 640 − 120 = 520 px.
        if (CldModeUtils.isPortraitScreen()) {
            halfJvPicture.setLayoutParams( new RelativeLayout.LayoutParams(
                    CldMapSdkUtils.getScreenDisplay().widthPixels,
                    CldMapSdkUtils.getScreenDisplay().heightPixels / 3));
            RelativeLayout.LayoutParams params = (LayoutParams) mirrorClose.getLayoutParams();
            params.setMargins(0, 0, 0, CldMapSdkUtils.getScreenDisplay().heightPixels
                    / 3 - dip2px(getContext(), 40));
        }

        // This close control acts only in mirror mode, while halfJvClose acts only in normal mode;
        // both mark the view as closed by the user.
        mirrorClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isJVClosed = true;
                if (isMirror) {
                    CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
                }
            }
        });
        String sourceString = "可节省 50% 流量 ";
        // The span indexes come from the same literal, so the colour covers exactly the three
        // characters of "50%".
        int start = sourceString.indexOf("50%");

        SpannableStringBuilder ssb = new SpannableStringBuilder(sourceString);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0, 198, 112));
        ssb.setSpan(span, start, start + "50%".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        saveText.setText(ssb);
        // One listener is shared by all three mirror views. In mirror mode it scales y by −1 about
        // the view centre, which flips the content vertically, then restores the canvas so later
        // drawing is not flipped.
        drawListener = new CldMirrorView.MirrorDrawListener() {
            
            @Override
            public void draw(Canvas canvas, RelativeLayout view) {
                if (isMirror) {
                    canvas.save();
                    canvas.scale(1, -1, view.getWidth() / 2, view.getHeight() / 2);
                    ((CldMirrorView)view).superDraw(canvas);
                    canvas.restore();
                }else {
                    ((CldMirrorView)view).superDraw(canvas);
                }
            }
        };
        layHalfJv.setBackgroundColor(Color.TRANSPARENT);
        bgMain.setBackgroundColor(Color.TRANSPARENT);
        layNormal.setBackgroundColor(Color.TRANSPARENT);
        layHalfJv.setOnMirrorDrawListener(drawListener);
        bgMain.setOnMirrorDrawListener(drawListener);
        layNormal.setOnMirrorDrawListener(drawListener);
        halfJvPicture.setOnDrawListener(new JVDrawer());
        btnMirror.setText(isMirror ? "正像" : "镜像");
        // An immediate guide refresh is posted, and the bottom bar's 10-second auto-hide timer is
        // restarted.
        handler.sendEmptyMessage(UPDATE_GUIDE_UI);
        handler.removeMessages(UPDATE_BOTTOM_BUTTON);
        handler.sendEmptyMessageDelayed(UPDATE_BOTTOM_BUTTON, 10000);
    }

    /**
     * Paints the junction-view bitmap on every draw of halfJvPicture. It skips drawing through the
     * labelled block when there is no guide info or the junction type is 0, prints and swallows
     * any exception, and always returns true.
     */
    private class JVDrawer implements CldJvImageView.JvDrawInterface {

        @Override
        public boolean onDraw(CldJvImageView imageView, Canvas canvas) {

            try {
                c: {
                    // Bounds come from the progress bar's top and width (landscape adds the top to
                    // the right edge), a 12 dp left inset in portrait, and a bottom of one third
                    // of the screen height in portrait or the image height in landscape.
                    int vLeft, vTop = 0, vRight = 0, vBottom = 0;
                    if (CldModeUtils.isPortraitScreen()) {
                        vLeft = CldModeUtils.dip2px(12);
                    } else {
                        vLeft = 0;
                    }

                    if (halfJvProgress != null) {
                        vTop = halfJvProgress.getTop();
                        vRight = halfJvProgress.getWidth();
                        if (!CldModeUtils.isPortraitScreen()) {
                            vRight += vTop;
                        }
                    }

                    if (imageView != null) {
                        if (CldModeUtils.isPortraitScreen()) {
                            vBottom = getScreenWorH(false) / 3;
                        } else {
                            vBottom = imageView.getHeight();
                        }
                    }

                    CldLog.d("pc: " + imageView.getLeft() + " " + imageView.getTop()
                            + " " + imageView.getWidth() + " " + imageView.getHeight());
                    CldLog.d("pc: " + vTop + " " + vLeft + " " + vRight + " " + vBottom);

                    HPGDInfo info = CldGuide.getGdInfo(false);

                    if (info == null) {
                        break c;
                    }

                    HPGDJV gdjv = info.getJv();

                    if (gdjv.eType == 0) {
                        break c;
                    }

                    // A new bitmap is produced on each draw from the current day/night style and
                    // the w x h buffer, and it is recycled right after drawing so bitmaps do not
                    // accumulate between frames.
                    Bitmap jvPicJoinTurn = CldGuide.getJvPicJoinTurn(getDayOrNight(), w, h,
                            jvScreenBuffer32);
                    BitmapDrawable drawable = new BitmapDrawable(jvPicJoinTurn);
                    drawable.setBounds(vTop, vLeft, vRight, vBottom);
                    drawable.draw(canvas);
                    jvPicJoinTurn.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    private void initListener() {

        // Tapping the map background or the normal panel either hides a shown junction view or
        // reveals the bottom bar and restarts its 10-second hide timer; both listeners behave the
        // same way.
        bgMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CldGuide.isDisplayJvPic()) {
                    jvShow(false);
                } else {
                    rlBottom.setVisibility(View.VISIBLE);
                    handler.removeMessages(UPDATE_BOTTOM_BUTTON);
                    handler.sendEmptyMessageDelayed(UPDATE_BOTTOM_BUTTON, 10000);
                }
            }
        });

        layNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CldGuide.isDisplayJvPic()) {
                    jvShow(false);
                } else {
                    rlBottom.setVisibility(View.VISIBLE);
                    handler.removeMessages(UPDATE_BOTTOM_BUTTON);
                    handler.sendEmptyMessageDelayed(UPDATE_BOTTOM_BUTTON, 10000);
                }
            }
        });

        halfJvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isJVClosed = true;
                if (!isMirror) {
                    CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
                }
            }
        });

        rlReturn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onClose();
                
            }
        });
        imgReturn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onClose();
                
            }
        });

        // Toggling mirror mode keeps the bottom bar visible, updates the label, invalidates the
        // three mirror views so the shared draw listener redraws them with the new orientation,
        // and restarts the auto-hide timer.
        btnMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMirror = !isMirror;
                if (isMirror) {
                    rlBottom.setVisibility(View.VISIBLE);
                    btnMirror.setText("正像");
                } else {
                    rlBottom.setVisibility(View.VISIBLE);
                    btnMirror.setText("镜像");
                }
                layHalfJv.invalidate();
                bgMain.invalidate();
                layNormal.invalidate();
                handler.removeMessages(UPDATE_BOTTOM_BUTTON);
                handler.sendEmptyMessageDelayed(UPDATE_BOTTOM_BUTTON, 10000);
            }
        });
    }

    /**
     * Shared close path for the return controls, onBackPressed and message 2024. It releases the
     * picture buffer and clears the HUD flag before notifying the listener.
     */
    protected void onClose() {
            jvScreenBuffer32 = null;
            CldGuideUtil.setHud(false);
            if (onStopListener != null) {
                onStopListener.onStop();
            }
            System.gc();
    }

    /**
     * Created with no explicit Looper, so it is bound to the looper of the thread that builds this
     * view. Messages arrive from this class, from the map updater listener and from whatever
     * CldModeUtils forwards to the handler registered in the constructor.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2001:
                HPGDInfo info = (HPGDInfo) msg.obj;
                // The payload is not rendered here; the case posts UPDATE_GUIDE_UI, which fetches
                // fresh info from the navigator.
                handler.sendEmptyMessage(UPDATE_GUIDE_UI);
                break;
            case 2022:
                CldModeUtils.playWarningVoice();
                CldProgress.cancelProgress();
                break;
            case 2023:
                CldProgress.cancelProgress();
                Toast.makeText(getContext(), "路线重算失败", Toast.LENGTH_LONG).show();
                break;
            case 2021:
                // Flips the junction-view display flag and shows a blocking progress dialog, which
                // cases 2022 and 2023 later cancel.
                CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
                CldProgress.showProgress(getContext(), "路线重算中...", null);
                break;
            case 2024:
                // Shutdown order: navigation is stopped, the handler is unregistered so no further
                // messages route here, the route is cleared, onBackPressed runs onClose (repeating
                // the buffer, HUD and GC steps and notifying the listener), and only then is the
                // activity finished.
                jvScreenBuffer32 = null;
                CldGuideUtil.setHud(false);
                System.gc();
                CldNaviUtil.naviStop();
                CldModeUtils.setHandler(null);
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                CldRoute.clearRoute();
                onBackPressed();
                activity.finish();
                break;
            // Fires 10 seconds after the last interaction; every path that shows the bar removes a
            // pending instance first, so only the latest countdown hides it.
            case UPDATE_BOTTOM_BUTTON:
                if (rlBottom.getVisibility() == View.VISIBLE) {
                    rlBottom.setVisibility(View.GONE);
                }
                break;
            // sent when the map updater refreshes the location
            case 2026:
            case UPDATE_GUIDE_UI:

                // The navigator is resumed before fresh guide info is requested; a missing
                // navigator or missing info ends handling with no UI change.
                CldGuider naviGuide = CldGuide.getNavigator();
                if (naviGuide == null) {
                    return;
                }
                naviGuide.onResume();
                final HPGDInfo mInfo = naviGuide.requestNewGuideInfomation();
                if (mInfo == null) {
                    return;
                }
                updateGuideUi(mInfo);
                // Guidance voice is played on each refresh only while CldGuideRecord reports the
                // navigation status.
                if (CldGuideRecord.getInStance().isNaviStatu()) {
                    CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                }
                break;
            default:
                break;
            }
        }

    };



    /**
     * Fills the normal panel and the junction panel with the same turn icon, distance and road
     * texts so either can be shown without another refresh, then chooses which one is visible. It
     * returns early when the info has no junction data or no location API is available.
     */
    protected void updateGuideUi(HPGDInfo info) {
        HPLocAPI locApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        HPGDJV guideJv = info.getJv();

        if (guideJv == null || locApi == null) {
            return;
        }

        boolean isHighWay = locApi.isHighWay();
        // On highways, unless the junction picture is being forced on, the info is passed through
        // CldGuide.filterNoNameICJCSA before the visibility decision and the texts are derived
        // from it.
        if (isHighWay && !CldGuide.isDisplayJvPic()) {

            CldGuide.filterNoNameICJCSA(info);
        }

        boolean isShowJv;

        if (CldGuide.isDisplayJvPic()) {
            isShowJv = true;
        } else {
            if (CldGuide.isDisplayJvPic()) {
                isShowJv = false;
            } else {
                // A non-zero junction type shows the picture unless the user closed it. Example:
                // the type becomes 2, the user taps close, and the picture stays hidden on later
                // refreshes; when the type drops back to 0 the closed flag resets, so the next
                // junction shows again.
                if (guideJv.eType != 0) {
                    isShowJv = true;
                    if (isJVClosed) {
                        isShowJv = false;
                    }
                } else {
                    isJVClosed = false;
                    isShowJv = false;
                }
            }
        }

        Drawable drawable = CldGuideUtil.drawNormalDirection(info);
        if (drawable != null) {
            imgDirection.setImageDrawable(drawable);
            halfJvDirection.setImageDrawable(drawable);
        }

        SpannableStringBuilder nextCrossDis = CldGuideUtil.getNextCrossDistance(info);
        upDistance.setText(nextCrossDis);
        halfJvDistance.setText(nextCrossDis);

        String strNext = CldGuideUtil.getNextEnterTip(info);
        next.setText(strNext);
        halfJvNext.setText(strNext);

        SpannableStringBuilder strNextRoadName = CldGuideUtil.getNextCrossRoadName(info);
        nextRoad.setText(strNextRoadName);
        halfJvNextRoad.setText(strNextRoadName);

        SpannableStringBuilder strRemainDis = CldGuideUtil.getRemainDistance(info, true);
        downDistance.setText(strRemainDis);

        SpannableStringBuilder strRemainTime = CldGuideUtil.getRemainTime(info, true);
        downTime.setText(strRemainTime);

        // The progress value is set on every refresh, even while the junction panel is hidden.
        int progress = CldGuideUtil.getHalfJVProgress(info);
        halfJvProgress.setProgress(progress);
        if (isShowJv) {
            jvShow(true);
            layHalfJv.invalidate();
        } else {
            jvShow(false);
            // Inside a tunnel the satellite-success panel is shown regardless of GPS validity;
            // otherwise exactly one of the search and success panels is visible, chosen by
            // CldLocator.isGpsValid.
            if (CldNvBaseEnv.getHpSysEnv().getLocAPI().isTunnel()) {
                viewShow(rlSatelliteSearch, false);
                viewShow(rlSatelliteSuccess, true);
            } else {
                viewShow(rlSatelliteSearch, !CldLocator.isGpsValid());
                viewShow(rlSatelliteSuccess, CldLocator.isGpsValid());
            }
            bgMain.invalidate();
        }
    }

    /**
     * The junction panel is visible exactly when the background and normal panels are not; showing
     * it also hides the bottom bar, while hiding it leaves the bar unchanged.
     */
    private void jvShow(boolean show) {
        viewShow(layHalfJv, show);
        viewShow(bgMain, !show);
        viewShow(layNormal, !show);
        if (show) {
            viewShow(rlBottom, false);
        }
    }

    private void viewShow(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Both portrait and landscape rebuild the view through init, which recomputes sizes,
     * reallocates the buffer and re-inflates the layout; any other orientation value leaves the
     * view unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            init();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            init();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example: 377 dp
     * at density 2.0 gives 754.0 + 0.5, which truncates to 754.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Reads the activity's default display each call, so the result reflects the current
     * orientation; init and the portrait branch of JVDrawer depend on this.
     */
    public int getScreenWorH(boolean bWidth) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (bWidth) {
            return dm.widthPixels;
        } else {
            return dm.heightPixels;
        }
    }

    public interface OnStopListener {
        void onStop();
    }

    public void onBackPressed() {
        onClose();
    }

    /**
     * Returns 1 or 0 as the style argument for getJvPicJoinTurn. Render mode 1 maps to 1, mode 2
     * maps to 0, any unknown mode maps to 1, and mode 0 is computed from position and time.
     */
    private int getDayOrNight() {
        switch (CldMapSetting.getMapRenderMode()) {
        case 1:
            return 1;

        case 2:
            return 0;

        // decided from the current time and position
        case 0: {
            int style = 1;
            HPWPoint pos = CldLocator.getLocationPosition();
            // Without a position fix, mode 0 falls back to 1.
            if (pos == null) {
                return 1;
            }
            int x = (int) pos.x;
            int y = (int) pos.y;
            CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
            // The device clock is used when GPS is invalid or absent; otherwise the GPS time is
            // used, and if that time is null the style keeps its initial value 1.
            if (!CldLocator.isGpsValid() || gpsInfo == null) {
                Date date = new Date();
                style = CldAppUtilJni.getMapDisplayMode(
                        date.getYear(),
                        date.getMonth() + 1,
                        0,
                        date.getDay(),
                        date.getHours(), date.getMinutes(), date.getSeconds(), x, y);
            } else {
                HPSysTime time = gpsInfo.time;
                if (time != null) {
                    style = CldAppUtilJni
                            .getMapDisplayMode(time.Year,
                                    time.Month, time.DayOfWeek,
                                    time.Day, time.Hour,
                                    time.Minute, time.Second, x, y);
                }
            }
            // Only a computed style of 2 yields 0; every other value yields 1.
            if (2 != style) {
                return 1;
            }
            return 0;
        }

        default:
            return 1;
        }
    }

    /**
     * Clears the HUD flag and progress state and drops the activity reference, which init,
     * getScreenWorH and the handler's 2024 case dereference, so this instance should not be used
     * afterwards.
     */
    public void reset() {
        CldGuideUtil.setHud(false);
        CldProgress.reset();
        activity = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // CldMapUpdater holds a single static listener, so attaching another instance replaces
        // this one. Each location refresh posts message 2026, which re-runs the guide UI update on
        // the handler's thread.
        CldMapUpdater.locationListener = new IMapUpdateLocationListener() {

			@Override
			public void refreshLocation() {
				handler.sendEmptyMessage(2026);
			}
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the static listener on detach stops location refreshes from posting to a
        // handler whose view is gone.
        super.onDetachedFromWindow();
        CldMapUpdater.locationListener = null;
    }
}
