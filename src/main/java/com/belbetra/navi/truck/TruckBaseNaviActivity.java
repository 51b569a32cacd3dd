/*
 * Hosts a navigation view inside a FrameLayout supplied by the caller, runs either real or
 * simulated route guidance, and watches for the vehicle leaving the route. setMapViewLayout must
 * come before initNavigator, which builds the map and navigator view, attaches stop and guide
 * callbacks, then starts guidance, optional GPS log replay and a 5-second off-route monitor.
 * Off-route state is shared between the monitor tick, which enters yaw, warns by voice and zooms
 * the map, and the HUD callback, which ends yaw once the remaining distance changes. The lifecycle
 * overrides forward pause and resume to the map and navigator, and onDestroy releases the map, the
 * replay and the monitor.
 */
package com.belbetra.navi.truck;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.location.CldLocationManager;
import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.navisdk.CldNaviManager;
import com.belbetra.navisdk.guide.BaseNavigorView;
import com.belbetra.navisdk.guide.BaseNavigorView.OnStopListener;
import com.belbetra.navisdk.guide.CldNavigatorView;
import com.belbetra.navisdk.guide.IOnGuideListener;
import com.belbetra.navisdk.routeguide.CldNavigator;
import com.belbetra.navisdk.util.view.CldPromptDialog;
import com.belbetra.navisdk.util.view.CldPromptDialog.PromptDialogListener;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.CldHudModel;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.location.CldGpsEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.CldLocator.GPSInfo;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.utils.CldTask;
import com.belbetra.utils.CldTask.ICldRunResponse;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPLocAPI.HPLocCurrentPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;

public class TruckBaseNaviActivity extends Activity {
	private MapView mMapView = null;
	private BaseNavigorView navigatorView = null;
	private FrameLayout mNaviViewLayout = null;
    private boolean mIsEmu = false;

	private IOnGuideListener mIOnGuideListener = null;
	private OnIOnYaWingNotifyListener mIOnYaWingNotifyListener = null;

	private ScheduledFuture<?> mMonitor;
	/**
	 * Remaining distance from the previous HUD update while yawing; -1 means no baseline has been
	 * recorded since yaw began.
	 */
	private int mLastRemDis = -1;
	/**
	 * Counts the monitor ticks that have passed through the warning step during the current yaw;
	 * it is capped at 6 and reset whenever yaw ends.
	 */
	private int mYanWarnningNum = 0;
	private boolean mIsYawing = false;
    private int mStartNormal = 0; // 0 未判定 1 开始即偏航 2 曾正常行驶
    private HPWPoint  mYawPoint; //偏航点
	/**
	 * Set while the map is zoomed to frame the yaw point, so that whichever path ends yaw restores
	 * zoom level 3 only when needed.
	 */
	private boolean mIsYawZoom = false;
	/**
	 * Static, so GPS replay state outlives a single activity instance and openGpsEmu cannot start
	 * a second emulator.
	 */
	private static boolean mIsGpsEmu = false;
	private static CldGpsEmulator emulator = null;

    protected String strNaviYaWingVoice = "您已偏离规定线路，请尽快驶回原路线";

    protected String strNaviStopPrompt_Content = "确定要停止导航？";
    protected String strNaviGpsOpenTips = "精确定位服务未开启，请在设置中打开\"定位\"服务";
    protected String strNaviEmuGpsOpenTip = "开启GPS模拟定位功能!";
    protected String strPrompt_OK = "确定";
    protected String strPrompt_Cancel = "取消";

    @Override
    protected void onCreate(Bundle bundle){
    	super.onCreate(bundle);
    }

    /**
     * Must be called before initNavigator, because initViews adds the navigator view to this
     * layout.
     */
    public void setMapViewLayout(FrameLayout rlNaviViewLayout) {
    	mNaviViewLayout = rlNaviViewLayout;
	}
    
    /**
     * Views must exist before listeners are attached, and guidance starts in initData only after
     * the listeners are in place.
     */
    public void initNavigator() {
    	initViews();
    	initListeners();
    	initData();
    }
    
    public void setOnGuideListener(IOnGuideListener listener) {
    	mIOnGuideListener = listener;
    }
    
	public void setOnYaWingNotifyListener(OnIOnYaWingNotifyListener listener) {
		mIOnYaWingNotifyListener = listener;
	}

    private void initViews() {
    	// The intent extra chooses between simulated route playback and real guidance.
    	mIsEmu = getIntent().getBooleanExtra("is_emu_navi", false);
		mMapView = CldNaviManager.getInstance().createNMapView(this);
		mMapView.showCompassControls(false);
		if(mIsEmu) {
			navigatorView = CldNavigator.getInstance().initSimulation(this, mMapView);
			CldSimulate.getInstance().setLoop(false); // 不循环播放
		} else {
			navigatorView = CldNavigator.getInstance().init(this, mMapView);
		}  
		navigatorView.setFocusable(true);
		mNaviViewLayout.addView(navigatorView);

		// The keep-screen-on flag is cleared in onStop and set again in onResume.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    private void initListeners() {
        navigatorView.setOnStopListener(new OnStopListener() {
			@Override
			public boolean onBeforeStop() {
				// Returns true after only showing the confirmation; stopNavi runs solely from the
				// dialog's confirm button.
				CldPromptDialog.createPromptDialog(TruckBaseNaviActivity.this, null, strNaviStopPrompt_Content, strPrompt_OK, strPrompt_Cancel, new PromptDialogListener() {
					@Override
					public void onSure() {
						stopNavi();
					}
					@Override
					public void onCancel() {
					}
				});
				return true;
			}
			
			@Override
			public void onStop() {
			}
		});
        
        navigatorView.setOnGuideListener(new IOnGuideListener() {
			@Override
			public void onArriveDest() {
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onArriveDest();
				}
				// The off-route monitor stops on arrival, so no yaw warnings follow.
				stopMonitor();
		        
		        String destText = CldRoute.getDestination().uiName;
				// A destination named "Depot A" yields the spoken and shown text "Depot A 已到达"; an
				// empty name falls back to the fixed word.
				final String tts = TextUtils.isEmpty(destText) ? "目的地" : (destText + " 已到达");
				CldVoiceApi.PlayVoice(tts, -1);
				CldPromptDialog.createPromptDialog(TruckBaseNaviActivity.this, null, tts, strPrompt_OK, null, new PromptDialogListener() {
					@Override
					public void onSure() {
						stopNavi();
					}
					
					@Override
					public void onCancel() {
					}
				});
			}
			@Override
			public void onArriveDestNear() {
				TruckBluntbanUtils.clearBluntbanRouteSymbol();
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onArriveDestNear();
				}
			}
			@Override
			public void onArrivePass(Object obj) {
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onArrivePass(obj);
				}
			}
			@Override
			public void onYaWingPlanStart() {
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onYaWingPlanStart();
				}
			}
			@Override
			public void onYaWingPlanFail(int errCode) {
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onYaWingPlanFail(errCode);
				}
			}
			@Override
			public void onYaWingPlanSuccess() {
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onYaWingPlanSuccess();
				}
			}
			@Override
			public void onOverSpeed(int curSpeed) {
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onOverSpeed(curSpeed);
				}
			}
			@Override
			public void onHudUpdate(CldHudInfo hudInfo) {
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onHudUpdate(hudInfo);
				}
				// The guidance utility receives every HUD update, null included, before the null
				// checks below.
				TruckGuidanceUtils.getInstance().updateGuide(hudInfo);
				if(hudInfo == null) {
					return;
				}
				CldHudModel.HudGuide hudGuide = hudInfo.getHudGuide();
				if (hudGuide == null) {
					return;
				}
				// Outside yaw nothing is recorded; entering yaw resets mLastRemDis to -1 in the
				// monitor tick.
				if (!mIsYawing) return;
				// Yaw ends here as soon as the remaining distance changes between two HUD updates
				// while yawing; the first update after entering yaw only records a baseline
				// because entering yaw sets mLastRemDis to -1.
				if (-1 != mLastRemDis) {
					if (hudGuide.remDistance != mLastRemDis) {
						mIsYawing = false;
						CldDriveAchievement.getInstance().setIsYaw(false);
						mYanWarnningNum = 0;
						// The zoom reset goes through CldTask.postResponse, the same path the
						// monitor tick uses to read and change mIsYawZoom.
						CldTask.postResponse(null, new ICldRunResponse() {
							@Override
							public void onResponse(Object object) {
								if (mIsYawZoom) {
									mIsYawZoom = false;
									CldMapApi.setZoomLevel(3);
								}
							}
						});
					}
				}
				mLastRemDis = hudGuide.remDistance;
			}
			@Override
			public void onCityChange(String oldCity, String newCity) {
				if(mIOnGuideListener != null) {
					mIOnGuideListener.onCityChange(oldCity, newCity);
				}
			}
		});
    }
    
    private void initData() {
    	// Auto-finish is turned off only for real guidance; the cast relies on the non-simulated
    	// view being a CldNavigatorView.
    	if(!mIsEmu){
    		((CldNavigatorView)navigatorView).setAutoFinish(false);
        }
		CldNavigator.getInstance().startNavi();
		
		// This must run before the check below, because it sets mIsGpsEmu; while a GPS log is
		// replaying, the device GPS setting is not checked.
		openGpsEmu(this); // 打开GPS模拟导航
		// 引导过程中，检测是否打开gps，判断手机定位服务是否开启
		if (!mIsEmu && !mIsGpsEmu) {
			boolean isGpsEnabled = CldLocationManager.getInstance().isGpsEnabled();
			if(isGpsEnabled == false){
				ShowAskGpsDialog();
			}
		}
		// In simulation startMonitor returns at once, so no off-route checks run.
		startMonitor();
		TruckGuidanceUtils.getInstance().startNavi();
    }
    
	@Override
	public void onBackPressed() {
		// Back is handed to the navigator instead of super, so the activity is not finished
		// directly here.
		CldNavigator.getInstance().onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
			mMapView.update();
		}

		CldNavigator.getInstance().onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.destroy();
		}
		// Stopping the static emulator and restarting location restores real positioning; clearing
		// the flag lets a later instance start replay again.
		if (mIsGpsEmu == true) {
			// 停止GPS模拟定位
			emulator.stop();
			CldLocationManager.getInstance().startLocation();
			mIsGpsEmu = false;
		}
		stopMonitor();
	}
	    
    /** 
     * 若应用目录下存在 GPS_EMU.LOG，则开启GPS模拟定位
     */
    protected void openGpsEmu(Context context) {
		// Does nothing during simulation or when a replay is already running.
		if (mIsEmu || mIsGpsEmu) return;
		// The trigger file is the app path joined with "/GPS_EMU.LOG".
		String filePath = CldSdkCxt.getAppPath() + "/" + "GPS_EMU.LOG";
		File emuFile = new File(filePath);
		if (emuFile.exists()) {
			// Real location is stopped first so only the emulator supplies positions; onDestroy
			// restarts it.
			CldLocationManager.getInstance().stopLocation();
			emulator = new CldGpsEmulator();
			emulator.setGpsEmuLoop(false);
			emulator.start();
			mIsGpsEmu = true;
			Toast.makeText(context, strNaviEmuGpsOpenTip, Toast.LENGTH_SHORT).show();
		} else	{
			mIsGpsEmu = false;
		}
	}

    public void ShowAskGpsDialog() {
    	CldPromptDialog.createPromptDialog(TruckBaseNaviActivity.this, null, strNaviGpsOpenTips, strPrompt_OK, strPrompt_Cancel, new PromptDialogListener() {
    		
    		@Override
    		public void onSure() {
    			Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If no location settings screen exists, general settings are tried; a second
				// failure is ignored.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					intent.setAction(Settings.ACTION_SETTINGS);
					try {
						startActivity(intent);
					} catch (Exception e) {
					}
				}
    		}
    		
    		@Override
    		public void onCancel() {
    		}
    	});
    }
    
    /**
     * Sticky result of isYawing: once true, it is re-evaluated on every call without the speed or
     * distance gate.
     */
    private boolean bYawed = false;
    /**
     * While not yawed, road status is checked only when GPS is valid and speed exceeds 8 or the
     * distance to the last GRP is at least 50. Example: speed 5 and distance 30 keep the result
     * false whatever the status; speed 10 with eRoadStatus 2 gives true. Once yawed, status 1 or a
     * null position clears it.
     */
    private boolean isYawing() {
    	HPLocCurrentPosition point = CldLocator.getCurrentPosition();
    	if (bYawed) {
    		bYawed = (point != null && point.eRoadStatus != 1);
    	} else {
    		GPSInfo gpsInfo = CldLocator.getGpsInfo();
    		if (CldLocator.isGpsValid() && gpsInfo != null) {
    			if (gpsInfo.dSpeed > 8 || (point != null && point.lToLastGRP_Distance >= 50)) {
    				bYawed = (point != null && point.eRoadStatus != 1);
    			}
			}
		}
    	return bYawed;
    }
    @SuppressWarnings("unchecked")
	protected void startMonitor(){
    	if (mIsEmu) {
    		return;
		}
    	if (mMonitor == null) {
    		// First run after 5 s, then every 5 s; each run posts the check through
    		// CldTask.postResponse.
    		mMonitor = CldTask.schedule(new Runnable() {
    			@Override
    			public void run() {
    				CldTask.postResponse(null, new ICldRunResponse() {

						@Override
						public void onResponse(Object object) {
	    					if(isYawing()){
								// Entering yaw: clears the HUD baseline and bumps the yaw count.
								// If no normal driving has been seen yet (mStartNormal 0 becomes
								// 1), the yaw point is the route start; otherwise it is the
								// current map center.
								if (!mIsYawing) {
									mLastRemDis = -1;
									int iNum = CldDriveAchievement.getInstance().getNumOfYaWing();
									iNum++;
									CldDriveAchievement.getInstance().setNumOfYaWing(iNum);
				                    if(mStartNormal == 0)
				                    	mStartNormal = 1;
							    	if (1 == mStartNormal) {
										mYawPoint = CldRoute.getStart().getPoint();
									}
									else {
										mYawPoint = CldMapApi.getNMapCenter();
									}
									if(mIOnYaWingNotifyListener != null)
									{
										mIOnYaWingNotifyListener.onYaWingNotify();
									}
								}
								mIsYawing = true;
								CldDriveAchievement.getInstance().setIsYaw(true);
								// Counts 0 to 5 with voice at 0, 2 and 4 give three prompts 10 s
								// apart, then silence until yaw ends and the count resets.
								if (mYanWarnningNum < 6) {
									if (mYanWarnningNum%2 == 0) { // 每2×5秒播放一次语音
										CldVoiceApi.PlayVoice(strNaviYaWingVoice, -1);
									}
									mYanWarnningNum++;
								}
								ArrayList<HPWPoint> point = new ArrayList<HPWPoint>();
								point.add(mYawPoint);
								int widthPixel = CldPhoneManager.getScreenWidth();
								int heightPixel = CldPhoneManager.getScreenHeight();
								
								// pointX mirrors the yaw point through the map center, so the
								// framed points stay centered. Yaw (100,200) with center (150,260)
								// gives (200,320).
								HPWPoint pointX = new HPWPoint();
								HPWPoint pointCenter = CldMapApi.getNMapCenter();
								pointX.x = pointCenter.x + (pointCenter.x - mYawPoint.x);
								pointX.y = pointCenter.y + (pointCenter.y - mYawPoint.y);
								point.add(pointCenter);
								point.add(pointX);
								CldMapApi.zoomProperScal(point, widthPixel, heightPixel,false,8);
								mIsYawZoom = true;
							}
	    					else {
								// Any tick that is not yawing sets mStartNormal to 2, including
								// ticks before any yaw, so later yaw points use the map center.
								mIsYawing = false;
								mYanWarnningNum = 0;
								CldDriveAchievement.getInstance().setIsYaw(false);
								mStartNormal = 2;// 已正常行驶过
								if (mIsYawZoom) {
									mIsYawZoom = false;
									CldMapApi.setZoomLevel(3);
								}
							}
						}
					});
    			}
			}, 5*1000, 5*1000);
    	}
	}

	protected void stopMonitor(){
		if (mMonitor != null) {
			// cancel(false) lets a tick already running finish; clearing the field allows
			// startMonitor to schedule again.
			mMonitor.cancel(false);
	    	mMonitor = null;
		}
	}

	protected void stopNavi(){
		navigatorView.stopNavi();
	}
	
	/**
	 * Called from the monitor tick once per entry into yaw, after the yaw point is chosen.
	 */
	public interface OnIOnYaWingNotifyListener {
		int onYaWingNotify();
	}
}
