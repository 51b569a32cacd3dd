/*
 * Coordinates the two-way sync of the address book, itineraries and share-map data with the
 * logged-in cloud account, and reports each outcome to a single OnSyncListener. manualSync and
 * autoSync start a run through CldFavorites.sync, clear the per-category finish and success flags
 * and start a countdown. Engine messages for event 1036 reach CldEngineMsgListener, which maps
 * each result code to a category index and calls synchFinish. synchFinish reads the download and
 * upload results and records them in the flags. Once every category the current SynchType waits
 * for has returned, it reports success, after name correction, or failure. If the countdown runs
 * out first, synchTimeOut reports instead. switchCollectDataDir separately points the engine's
 * parameter store at the shared directory 0 or at a per-account directory, and merges logged-out
 * data into the account on login.
 */
package com.belbetra.nv.favorites;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldDirectory;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.favorites.FavoriteManager;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.sub.CldBlockSubApi;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPCharactPoiAPI;
import hmi.packages.HPCustomCameraAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPHistoryTrackAPI;
import hmi.packages.HPItineraryAPI;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPParamsAPI;
import hmi.packages.HPShareMapAPI;
import hmi.packages.HPSubscribeAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * All sync state lives in instance fields of the one lazily created instance. Only the listener
 * fields are static, so background tasks, timer ticks and engine callbacks all read and write the
 * same flags.
 */
public class CldFavoritesSync {

	/** 同步类 */
	private static CldFavoritesSync mCldSynchUtil;

	/**
	 * There is one receiver for the whole process; a later setOnSyncListener replaces the earlier
	 * one. manualSync does nothing while this is null, and notifyStatus drops reports while it is
	 * null.
	 */
	private static OnSyncListener mOnSyncListener;
	/** 事件监听器 */
	private static  CldEngineMsgListener mEngineMsgListener;
	
	/**
	 * 同步轮询标志 0：未同步; 1:手动同步;2:自动同步
	 */
	private int synchingFlag = 0;

	/**
	 * 当前同步进行类型
	 */
	private CldFavorites.SynchType mCurrentSynchType = CldFavorites.SynchType.SYNCH_ADDRESS;

	/**
	 * 地址同步标志
	 */
	private boolean isFinishSynchAddress = true;

	/**
	 * 行程同步标志
	 */
	private boolean isFinishSynchedRoute = true;
	/**
	 * 我的共享地图同步
	 */
	private boolean isFinishSynchedShareMap = true;
	/**
	 * 收藏共享地图同步
	 */
	private boolean isFinishSynchedCollectionMap = true;
	/**
	 * 创建的共享地图poi同步
	 */
	private boolean isFinishSynchedMapPoi = true;

	/**
	 * 同步行程成功标志
	 */
	private boolean isSuccessSynchRoute = false;
	/**
	 * 同步共享地图成功标志
	 */
	private boolean isSuccessSynchShareMap = false;
	/**
	 * 同步收藏地图成功标志
	 */
	private boolean isSuccessSynchCollectionMap = false;
	/**
	 * 同步创建地图Poi
	 */
	private boolean isSuccessSynchMapPoi = false;
	/**
	 * 同步地址成功标志
	 */
	private boolean isSuccessSynchAddress = false;

	/**
	 * 同步失败，是否已经有容量限制错误
	 */
	private boolean isOverFlow = false;
	/**
	 * 同步倒计时
	 */
	private int mCount = 10;
	/**
	 * 同步超时时间
	 */
	private int mTimeOut = 30;
	/**
	 * countTask and mCountTimer belong only to the timeout countdown started by count(). The
	 * periodic auto sync uses mTimerTask and mTimer, so stopping one timer never stops the other.
	 */
	private TimerTask countTask = null;
	private ScheduledFuture<?> mCountTimer = null;

	/**
	 * Lazy creation without locking. The first call also registers the engine listener exactly
	 * once. Every engine result is routed back through this method to the same instance.
	 */
	public static CldFavoritesSync getInstance() {
		if (null == mCldSynchUtil) {
			mCldSynchUtil = new CldFavoritesSync();
			mEngineMsgListener = new CldEngineMsgListener();
			CldEngine.getInstance().registEngineListener(mEngineMsgListener);
		}
		return mCldSynchUtil;
	}
	
	/** 设置监听器 */
	public void setOnSyncListener(OnSyncListener onSyncListener) {
		mOnSyncListener = onSyncListener;
	}

	/**
	 * Starts the countdown that ends in synchTimeOut. It is called only after a sync request has
	 * been accepted, from manualSync and from autoSync.
	 */
	private void count() {
		mCount = mTimeOut;
		// The countdown is reset before scheduling so a stale tick cannot hit mCount == 1 right
		// away; it keeps its own handle, so a running periodic auto sync timer is left alone.
		cancelCount();
		countTask = new TimerTask() {
			@Override
			public void run() {
				// The countdown stops at 1, not 0. Starting from mTimeOut = 30, ticks 1 to 29 take
				// mCount down to 1, and tick 30 runs the timeout.
				if (mCount == 1) {
					// The timer is cancelled first, so no further tick runs while the timeout
					// handling reports, and mCount is reset to 30.
					cancelCount();
					synchTimeOut();
				} else {
					mCount--;
				}
			}
		};
		// Ticks once per second after a one second delay; with mTimeOut = 30 the timeout fires
		// about 30 seconds after count() starts, then the countdown stops.
		mCountTimer = CldTask.schedule(countTask, 1000, 1000);
	}

	/**
	 * cancel(false) lets a tick that is already running finish instead of interrupting it. mCount
	 * is reset to mTimeOut here so the next count() starts from the full value. Success, failure,
	 * the login-in-progress branch and count() itself all come through here.
	 */
	private void cancelCount() {
		if (mCountTimer != null) {
			mCountTimer.cancel(false);
			mCountTimer = null;
		}
		mCount = mTimeOut;
	}

	/**
	 * 同步超时
	 */
	private void synchTimeOut() {
		// Only the address and route flags are read and set. Every branch marks both as finished,
		// so the guard in autoSync admits the next run. Results are reported only for a manual
		// sync (synchingFlag 1). Example: address succeeded, route never returned: the first test
		// fails because address is finished, the second fails because route is not successful, so
		// the else branch reports SYNC_OTHER_RESULT.
		if (!isFinishSynchAddress && !isFinishSynchedRoute) {// 同步还未都未返回
			isFinishSynchAddress = true;
			isFinishSynchedRoute = true;
			if (synchingFlag == 1) {
				isSuccessSynchAddress = false;
				isSuccessSynchRoute = false;
				notifyStatus(SyncError.SYNC_OTHER_RESULT);

			}
		} else if (isSuccessSynchAddress && isSuccessSynchRoute) {
			isFinishSynchAddress = true;
			isFinishSynchedRoute = true;
			if (synchingFlag == 1) {
				sendSynchSuccessMsg();
			}
		} else {
			isFinishSynchAddress = true;
			isFinishSynchedRoute = true;
			if (synchingFlag == 1) {
				isSuccessSynchAddress = false;
				isSuccessSynchRoute = false;
				notifyStatus(SyncError.SYNC_OTHER_RESULT);

			}
		}
	}

	/**
	 * 手动同步
	 */
	public void manualSync(final CldFavorites.SynchType type) {
		// The type is recorded even when the method returns early below, so later engine results
		// are interpreted against it.
		mCurrentSynchType = type;
		if(mOnSyncListener == null){
			return;
		}
		// A missing decoupled API is treated the same as no network and reports
		// SYNC_NET_EXCEPTION.
		if (CldPhoneNet.isNetConnected() && null != CldKDecoupAPI.getInstance()) {
			CldKDecoupAPI.CldLoginStatus mCldLoginStatus = CldKDecoupAPI.getInstance().getLoginStatus();
			CldLog.p("manualSync"+ "  mCldLoginStatus = " + mCldLoginStatus);
			// While a login is still in progress, any running countdown is stopped and the address
			// and route flags are marked finished, so autoSync is not blocked. The listener gets
			// SYNC_LOGINING and no sync starts.
			if(CldKDecoupAPI.CldLoginStatus.LOGIN_DOING == mCldLoginStatus){
				cancelCount();
				isFinishSynchAddress = true;
				isFinishSynchedRoute = true;
				notifyStatus(SyncError.SYNC_LOGINING);
				return;
			}
			boolean isLogin = CldKDecoupAPI.getInstance().isLogined();
			CldLog.p("dealSynch--isLogin--" + isLogin);
			if (!isLogin) {// 没登陆或登陆失败
				notifyStatus(SyncError.SYNC_NO_LOGIN);
				return;// 未登陆同步错误提示
			}
			// The sync request runs on a CldTask worker. The countdown, the flag resets and
			// synchingFlag = 1 take effect only after CldFavorites.sync has returned true.
			CldTask.execute(new Runnable() {
				
				@Override
				public void run() {
					if (CldFavorites.sync(mCurrentSynchType)) {
						count();
						isSuccessSynchRoute = false;
						isSuccessSynchAddress = false;
						isSuccessSynchCollectionMap = false;
						isSuccessSynchMapPoi = false;
						isSuccessSynchShareMap = false;
						isFinishSynchAddress = false;
						isFinishSynchedRoute = false;
						isFinishSynchedCollectionMap = false;
						isFinishSynchedMapPoi = false;
						isFinishSynchedShareMap = false;
						isFinishSynchedCollectionMap = false;
						isFinishSynchedMapPoi = false;
						isFinishSynchedShareMap = false;
						synchingFlag = 1;
					} else {
						// The request was refused. synchingFlag 0 keeps synchFinish from
						// reporting, and the address and route flags are marked finished so
						// autoSync can run again. No status is sent to the listener on this path.
						synchingFlag = 0;
						isFinishSynchAddress = true;
						isFinishSynchedRoute = true;
						isSuccessSynchCollectionMap = true;
						isSuccessSynchMapPoi = true;
						isSuccessSynchShareMap = true;
						isSuccessSynchRoute = false;
						isSuccessSynchAddress = false;
					}
				}
			});
		} else {// 网络异常不同步
			notifyStatus(SyncError.SYNC_NET_EXCEPTION);
		}
	}
	
	/** 设置同步轮询标志 */
	public void setSynchingFlag(int synchingFlag) {
		// Inside this class only the values 1 (manual) and 2 (automatic) are tested; 0 or any
		// other value makes synchFinish record results without reporting or resetting flags on
		// failure.
		this.synchingFlag = synchingFlag;
	}


	/**
	 * 自动同步
	 */
	public void autoSync(final CldFavorites.SynchType type) {
		// Stops the periodic timer first, including the timer whose tick may be calling this
		// method, so each scheduled round produces at most one run.
		CldLog.p("autoSync"+" 自动同步");
		cancelCountSync();
		CldTask.execute(new Runnable() {
			
			@Override
			public void run() {
				// A new run starts only when the previous address and route results have both come
				// back or been forced finished. The finish flags are left unchanged here; only the
				// success flags are cleared before the request.
				if (isFinishSynchAddress && isFinishSynchedRoute) {// 同步全部是否完成
					if (isAutomaticSynch()) {
						count();
						isSuccessSynchRoute = false;
						isSuccessSynchAddress = false;
						isSuccessSynchCollectionMap = false;
						isSuccessSynchMapPoi = false;
						isSuccessSynchShareMap = false;
						mCurrentSynchType = type;
						// synchingFlag 2 means synchFinish records results and saves the sync time
						// but never calls the listener.
						if (CldFavorites.sync(type)) {
							synchingFlag = 2;
						} else {
							synchingFlag = 0;
						}
					}
				}
			}
		});
	}
	
	/**
	 * 是否满足自动同步的条件
	 * @return true-满足条件 false-不满足条件
	 */
	private boolean isAutomaticSynch(){
		// Every condition must hold. With the Wi-Fi-only setting on, a phone on mobile data
		// returns false. With that setting off, any connection is enough.
		return CldPhoneNet.isNetConnected()
				&& CldFavorSetting.isAutoSyncKCloud()
				&& null != CldKDecoupAPI.getInstance()
				&& CldKDecoupAPI.getInstance().isLogined()
				&& (!CldFavorSetting.isAutoSyncForWifi() || isWifiConnected());
	}

	/**
	 * 获取当前账号上次收藏地址的同步时间保存在我的设置中
	 * @param defaultSynchTime 账号上次同步时间
	 */
	public String getSynchTime(String defaultSynchTime) {
		// The value is stored per login name, so each account keeps its own last sync time. The
		// default is returned when nothing is stored. A null or empty result becomes "", never
		// null.
		String userName = "";
		if (CldKDecoupAPI.getInstance() != null) {
			userName = CldKDecoupAPI.getInstance().getLoginname();
		}
		String synchTime_ = CldSetting.getString(userName + "synchTime",
				defaultSynchTime);
		System.out.println("getSynchTime---userName---" + userName);
		System.out.println("getSynchTime---synchTime_---" + synchTime_);
		if (synchTime_ == null || synchTime_.length() <= 0) {
			synchTime_ = "";
		}
		return synchTime_;
	}
	
    /**
	 * 保存当前账号上次收藏地址的同步时间到我的设置文件中
	 */
	private void saveSynchTime() {
		// The stored text already contains the label prefix followed by local time in the pattern
		// shown. getSynchTime returns that whole string.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStr = "上次同步时间：" + df.format(new Date());
		String userName = "";
		if (CldKDecoupAPI.getInstance() != null) {
			userName = CldKDecoupAPI.getInstance().getLoginname();
		}
		System.out.println("setSynchTimesetSynchTime---userName---" + userName);
		System.out.println("setSynchTimesetSynchTime---timeStr---" + timeStr);
		// Nothing is stored without a login name, so runs while logged out record no sync time.
		if (null != userName && userName.length() > 0) {
			CldSetting.put(userName + "synchTime", timeStr);
		}

	}

	/**
	 * 同步之后的回调
	 */
	private void synchFinish(int synchType) {
		// synchType is the category index 0 to 4 chosen by the engine listener. nParam is the same
		// code the listener received as `what` for that index. For example, a route result with
		// `what` 32 arrives as synchFinish(1) and queries status 32. Any other index leaves nParam
		// at 1.
		String synchStr = "";
		int nParam = 1;
		final HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
		if (synchType == 0) {
			nParam = 1;
			synchStr = "地址";
		} else if (synchType == 1) {
			nParam = 32;
			synchStr = "路线";
		} else if (synchType == 2) {
			nParam = 32768;
			synchStr = "创建的地图POI";
		} else if (synchType == 3) {
			nParam = 16384;
			synchStr = "收藏的地图";
		} else if (synchType == 4) {
			nParam = 8192;
			synchStr = "创建的地图";
		}
		HPDefine.HPLongResult out_lpDownload = new HPDefine.HPLongResult();
		HPDefine.HPLongResult out_lpUpload = new HPDefine.HPLongResult();
		// The engine fills the two result holders. A category counts as successful only when both
		// values are 0.
		hpSysEnv.getCommonAPI().getKCloudUpdatingStatus(nParam, out_lpDownload,
				out_lpUpload);
		String message = "我的收藏同步完成返回 --synchStr = " + synchStr
				+ "--out_lpDownload.getData() =" + out_lpDownload.getData()
				+ "--out_lpUpload.getData() = " + out_lpUpload.getData() ;
		CldLog.p(message);
		// Only in E mode is the line also appended to favorsync.text under the app log directory.
		if (CldNvBaseEnv.isEMode()) {// 增加日志数据
			CldLog.logToFile(getTestSyncFile(), message);
		}

		// Five-category mode. Each result marks its own finish flag. A download result of 37 also
		// sets isOverFlow, which stays set until the next notifyStatus clears it. Nothing is
		// reported until all five finish flags are true, so the last category to arrive decides
		// the outcome.
		if (mCurrentSynchType == CldFavorites.SynchType.SYNCH_ADDRESS_AND_ROUTE_AND_SHAREMAP) {
			
			if (synchType == 0) {
				isFinishSynchAddress = true;
				if (out_lpDownload.getData() == 0
						&& out_lpUpload.getData() == 0) {
					isSuccessSynchAddress = true;
				} else {
					if (out_lpDownload.getData() == 37) {
						isOverFlow = true;
					}
					isSuccessSynchAddress = false;
				}
				// The sync time is saved on full success whatever synchingFlag holds. A failure
				// passes only this last category's codes on, so an overflow from an earlier
				// category reaches manualSynchSynchFail only through isOverFlow.
				if (isFinishSynchAddress && isFinishSynchedRoute
						&& isFinishSynchedCollectionMap
						&& isFinishSynchedShareMap && isFinishSynchedMapPoi) {
					if (isSuccessSynchAddress && isSuccessSynchRoute
							&& isSuccessSynchMapPoi
							&& isSuccessSynchCollectionMap
							&& isSuccessSynchShareMap) {
						saveSynchTime();
						if (synchingFlag == 1) {
							sendSynchSuccessMsg();
						}
					} else {
						if (synchingFlag == 1) {
							manualSynchSynchFail(out_lpDownload.getData(),
									out_lpUpload.getData(), synchType);
						}
					}
				}
			} else if (synchType == 1) {
				isFinishSynchedRoute = true;
				if (out_lpDownload.getData() == 0
						&& out_lpUpload.getData() == 0) {
					isSuccessSynchRoute = true;
				} else {
					if (out_lpDownload.getData() == 37) {
						isOverFlow = true;
					}
					isSuccessSynchRoute = false;
				}
				if (isFinishSynchAddress && isFinishSynchedRoute
						&& isFinishSynchedCollectionMap
						&& isFinishSynchedShareMap && isFinishSynchedMapPoi) {
					if (isSuccessSynchAddress && isSuccessSynchRoute
							&& isSuccessSynchMapPoi
							&& isSuccessSynchCollectionMap
							&& isSuccessSynchShareMap) {
						saveSynchTime();
						if (synchingFlag == 1) {
							sendSynchSuccessMsg();
						}
					} else {
						if (synchingFlag == 1) {
							manualSynchSynchFail(out_lpDownload.getData(),
									out_lpUpload.getData(), synchType);
						}
					}
				}
			} else if (synchType == 2) {
				isFinishSynchedMapPoi = true;
				if (out_lpDownload.getData() == 0
						&& out_lpUpload.getData() == 0) {
					isSuccessSynchMapPoi = true;
				} else {
					if (out_lpDownload.getData() == 37) {
						isOverFlow = true;
					}
					isSuccessSynchMapPoi = false;
				}
				if (isFinishSynchAddress && isFinishSynchedRoute
						&& isFinishSynchedCollectionMap
						&& isFinishSynchedShareMap && isFinishSynchedMapPoi) {
					if (isSuccessSynchAddress && isSuccessSynchRoute
							&& isSuccessSynchMapPoi
							&& isSuccessSynchCollectionMap
							&& isSuccessSynchShareMap) {
						saveSynchTime();
						if (synchingFlag == 1) {
							sendSynchSuccessMsg();
						}
					} else {
						if (synchingFlag == 1) {
							manualSynchSynchFail(out_lpDownload.getData(),
									out_lpUpload.getData(), synchType);
						}
					}
				}
			} else if (synchType == 3) {
				isFinishSynchedCollectionMap = true;
				if (out_lpDownload.getData() == 0
						&& out_lpUpload.getData() == 0) {
					isSuccessSynchCollectionMap = true;
				} else {
					if (out_lpDownload.getData() == 37) {
						isOverFlow = true;
					}
					isSuccessSynchCollectionMap = false;
				}
				if (isFinishSynchAddress && isFinishSynchedRoute
						&& isFinishSynchedCollectionMap
						&& isFinishSynchedShareMap && isFinishSynchedMapPoi) {
					if (isSuccessSynchAddress && isSuccessSynchRoute
							&& isSuccessSynchMapPoi
							&& isSuccessSynchCollectionMap
							&& isSuccessSynchShareMap) {
						saveSynchTime();
						if (synchingFlag == 1) {
							sendSynchSuccessMsg();
						}
					} else {
						if (synchingFlag == 1) {
							manualSynchSynchFail(out_lpDownload.getData(),
									out_lpUpload.getData(), synchType);
						}
					}
				}
			} else if (synchType == 4) {
				isFinishSynchedShareMap = true;
				if (out_lpDownload.getData() == 0
						&& out_lpUpload.getData() == 0) {
					isSuccessSynchShareMap = true;
				} else {
					if (out_lpDownload.getData() == 37) {
						isOverFlow = true;
					}
					isSuccessSynchShareMap = false;
				}
				if (isFinishSynchAddress && isFinishSynchedRoute
						&& isFinishSynchedCollectionMap
						&& isFinishSynchedShareMap && isFinishSynchedMapPoi) {
					if (isSuccessSynchAddress && isSuccessSynchRoute
							&& isSuccessSynchMapPoi
							&& isSuccessSynchCollectionMap
							&& isSuccessSynchShareMap) {
						saveSynchTime();
						if (synchingFlag == 1) {
							sendSynchSuccessMsg();
						}
					} else {
						if (synchingFlag == 1) {
							manualSynchSynchFail(out_lpDownload.getData(),
									out_lpUpload.getData(), synchType);
						}
					}
				}
			}

		} else {

			// Single-type modes. A result from a category that the current type does not include
			// returns immediately.
			switch (mCurrentSynchType) {

			case SYNCH_ADDRESS:
				if (synchType != 0) {
					return; 
				}
				if (out_lpDownload.getData() == 0
						&& out_lpUpload.getData() == 0) {// 地址同步返回
					// With only addresses requested, the route flag is also marked finished
					// because no route result is awaited, and the autoSync guard needs both flags.
					isFinishSynchAddress = true;
					isFinishSynchedRoute = true;
					isSuccessSynchAddress = true;
					saveSynchTime();
					if (synchingFlag == 1) {// 手动同步成功返回
						sendSynchSuccessMsg();
					}
				} else {
					// A manual failure leaves flag handling and reporting to manualSynchSynchFail.
					// An automatic failure only marks the run finished. With synchingFlag 0 the
					// flags stay as they were.
					if (synchingFlag == 1) {// 手动同步，同步失败
						manualSynchSynchFail(out_lpDownload.getData(),
								out_lpUpload.getData(), synchType);
					} else if (synchingFlag == 2) {// 自动同步失败
						isFinishSynchAddress = true;
						isFinishSynchedRoute = true;
						isSuccessSynchAddress = false;
					}
				}
				break;
			case SYNCH_ROUTE:
				if (synchType != 1) {
					return;
				}
				if (out_lpDownload.getData() == 0
						&& out_lpUpload.getData() == 0) {
					isFinishSynchAddress = true;
					isFinishSynchedRoute = true;
					isSuccessSynchRoute = true;
					saveSynchTime();
					if (synchingFlag == 1) {// 手动同步需要提示是否成功
						sendSynchSuccessMsg();
					}
				} else {
					if (synchingFlag == 1) {// 手动同步，同步失败
						manualSynchSynchFail(out_lpDownload.getData(),
								out_lpUpload.getData(), synchType);
					} else if (synchingFlag == 2) {// 自动同步失败
						isFinishSynchAddress = true;
						isFinishSynchedRoute = true;
						isSuccessSynchRoute = false;
					}
				}
				break;
			case SYNCH_ADDRESS_AND_ROUTE:

				// Any index other than 0 is counted as the route result, including the share-map
				// indices 2 to 4.
				if (synchType == 0) {
					isFinishSynchAddress = true;
					if (out_lpDownload.getData() == 0
							&& out_lpUpload.getData() == 0) {// 地址同步成功
						isSuccessSynchAddress = true;
					} else {
						if (out_lpDownload.getData() == 37) {
							isOverFlow = true;
						}
						isSuccessSynchAddress = false;
					}
				} else {
					isFinishSynchedRoute = true;
					if (out_lpDownload.getData() == 0
							&& out_lpUpload.getData() == 0) {// 行程同步成功
						isSuccessSynchRoute = true;
					} else {
						if (out_lpDownload.getData() == 37) {// 达到同步上限
							isOverFlow = true;
						}
						isSuccessSynchRoute = false;
					}
				}

				// Reports only after both halves have returned. Whichever result arrives second
				// supplies the codes passed on failure.
				if (isFinishSynchAddress && isFinishSynchedRoute) {// 同步全部是否完成
					if (isSuccessSynchAddress && isSuccessSynchRoute) {
						saveSynchTime();
						if (synchingFlag == 1) {// 手动同步需要提示是否成功
							sendSynchSuccessMsg();
						}
						
					} else {// 同步失败
						if (synchingFlag == 1) {
							manualSynchSynchFail(out_lpDownload.getData(),
									out_lpUpload.getData(), synchType);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 同步成功的消息
	 */
	private void sendSynchSuccessMsg() {
		// Cancelling first stops a timeout from reporting a second time. correctFavoritesData then
		// reports SYNC_SUCCESS.
		cancelCount();// 取消倒数
		correctFavoritesData();// 纠错
	}

	/**
	 * 手动同步，同步失败
	 * 
	 * @param downloadErrorCode 下载失败的错误码
	 */
	private void manualSynchSynchFail(int downloadErrorCode,
			int uploadErrorCode, int synchType) {
		// Called only for manual syncs. It stops the countdown, then decides which failure status,
		// if any, to send.
		cancelCount();// 取消倒数
		CldLog.p(" manualSynchSynchFail"+ "  downloadResult =" + downloadErrorCode + "--uploadResult=" + uploadErrorCode);
		// A 501 in either result ends the run at once. All success flags are cleared, the session
		// is invalidated with (501, 100) and SYNC_LOGIN_SQUEEZED is sent, skipping the
		// per-category handling below.
		if (downloadErrorCode == 501 || uploadErrorCode == 501) {
			// 501错误：被其他终端挤下线
			isFinishSynchAddress = true;
			isFinishSynchedRoute = true;
			isSuccessSynchAddress = false;
			isSuccessSynchRoute = false;
			isSuccessSynchCollectionMap = false;
			isSuccessSynchMapPoi = false;
			isSuccessSynchShareMap = false;
			if (null != CldKDecoupAPI.getInstance()) {
				CldKDecoupAPI.getInstance().sessionInvalid(501, 100);
			}
			notifyStatus(SyncError.SYNC_LOGIN_SQUEEZED);
			return;
		}
		// Marks this category as finished and failed, and reports only once all five have
		// finished.
		if (mCurrentSynchType == CldFavorites.SynchType.SYNCH_ADDRESS_AND_ROUTE_AND_SHAREMAP) {

			if (synchType == 0) {
				isFinishSynchAddress = true;
				isSuccessSynchAddress = false;
			} else if (synchType == 1) {
				isFinishSynchedRoute = true;
				isSuccessSynchRoute = false;
			} else if (synchType == 2) {
				isFinishSynchedMapPoi = true;
				isSuccessSynchMapPoi = false;
			} else if (synchType == 3) {
				isFinishSynchedCollectionMap = true;
				isSuccessSynchCollectionMap = false;
			} else if (synchType == 4) {
				isFinishSynchedShareMap = true;
				isSuccessSynchShareMap = false;
			}

			if (isFinishSynchAddress && isFinishSynchedRoute
					&& isFinishSynchedCollectionMap && isFinishSynchedMapPoi
					&& isFinishSynchedShareMap) {// 同步全部完成
				if (isSuccessSynchAddress && isSuccessSynchRoute
						&& isSuccessSynchCollectionMap && isSuccessSynchMapPoi
						&& isSuccessSynchShareMap) {
					notifyStatus(SyncError.SYNC_SUCCESS);
				} else {
					// Overflow wins if this result's download code is 37 or any earlier category
					// set isOverFlow. Example: the address result had 37 and the route later fails
					// with another code, so SYNC_OVERFLOW is sent.
					if (downloadErrorCode == 37 || isOverFlow) {
						notifyStatus(SyncError.SYNC_OVERFLOW);
					} else {
						notifyStatus(SyncError.SYNC_OTHER_RESULT);
					}
				}
			}
		} else {
			switch (mCurrentSynchType) {

			// In the single-category modes only this call's download code is checked for 37.
			// isOverFlow is not consulted.
			case SYNCH_ADDRESS:
				if (synchType != 0) {
					return;
				}
				isFinishSynchAddress = true;
				isFinishSynchedRoute = true;
				isSuccessSynchAddress = false;
				if (downloadErrorCode == 37) {
					notifyStatus(SyncError.SYNC_OVERFLOW);
				} else {
					notifyStatus(SyncError.SYNC_OTHER_RESULT);
				}
				break;
			case SYNCH_ROUTE:
				if (synchType != 1) {
					return;
				}
				isFinishSynchedRoute = true;
				isFinishSynchAddress = true;
				isSuccessSynchRoute = false;
				if (downloadErrorCode == 37) {
					notifyStatus(SyncError.SYNC_OVERFLOW);
				} else {
					notifyStatus(SyncError.SYNC_OTHER_RESULT);
				}
				break;
			case SYNCH_ADDRESS_AND_ROUTE:
				// Marks the half named by synchType. Indices 2 to 4 change no flag here, so the
				// result depends only on the existing address and route flags.
				if (synchType == 0) {
					isFinishSynchAddress = true;
					isSuccessSynchAddress = false;
				} else if (synchType == 1) {
					isFinishSynchedRoute = true;
					isSuccessSynchRoute = false;
				}

				if (isFinishSynchAddress && isFinishSynchedRoute) {// 同步全部完成
					if (isSuccessSynchAddress && isSuccessSynchRoute) {
						notifyStatus(SyncError.SYNC_SUCCESS);
					} else {

						if (downloadErrorCode == 37 || isOverFlow) {
							notifyStatus(SyncError.SYNC_OVERFLOW);

						} else {
							notifyStatus(SyncError.SYNC_OTHER_RESULT);

						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换收藏地址库
	 */
	public void switchCollectDataDir() {
		// Directory rule: the shared directory is always "<userParamPath>/0". When logged in, the
		// active directory is "<userParamPath>/<kuid>". Example: kuid 12345 sets the store to
		// ".../12345" and uses ".../0" as the merge source. Logged out, the store is set to
		// ".../0".
		long kuid = 0;
		if (CldKDecoupAPI.getInstance() != null) {
			kuid = CldKDecoupAPI.getInstance().getKuid();
		}

		boolean isLogin = false;
		// 如果为0，为非登录模式收藏地址保存到0目录下面不能合并到一起。
		String addrParamFilePath = CldNvBaseEnv.getUserParamFilePath() + "/";
		String addrParamUserFilePath = "";
		long loginQQ = 0;
		if (CldKDecoupAPI.getInstance() != null
				&& CldKDecoupAPI.getInstance().isLogined()) {
			isLogin = true;
			loginQQ = kuid;
			addrParamUserFilePath = addrParamFilePath + kuid;
			addrParamFilePath += 0;
		} else {
			addrParamUserFilePath = addrParamFilePath + 0;
			addrParamFilePath += 0;
		}
		System.out.println("switchAddressFileswitchAddressFile11111");
		final HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();

		HPParamsAPI addrParamsAPI = hpSysEnv.getParamsAPI();
		final HPAddressBookAPI addrBookAPI = hpSysEnv.getAddrBookAPI();
		final HPOffenUsedAPI offenUsedAPI = hpSysEnv.getOffenUsedAPI();
		final HPCustomCameraAPI customCameraAPI = hpSysEnv
				.getCustomCameraAPI();
		final HPHistoryPositionAPI historyPositionAPI = hpSysEnv
				.getHistoryPositionAPI();
		final HPHistoryTrackAPI historyTrackAPI = hpSysEnv.getHistoryTrackAPI();
		final HPItineraryAPI itineraryAPI = hpSysEnv.getItineraryAPI();
		final HPSubscribeAPI subscribeAPI = hpSysEnv.getSubscribeAPI();
		final HPShareMapAPI shareMapAPI = hpSysEnv.getShareMapAPI();
		final HPCharactPoiAPI charactPoiAPI = hpSysEnv.getCharactPoiAPI();
		File file = new File(addrParamFilePath);
		File addrParamUserFile = new File(addrParamUserFilePath);
		if (isLogin) {
			if (!file.exists()) {
				file.mkdirs();
			}

			if (!addrParamUserFile.exists()) {
				addrParamUserFile.mkdirs();
			}
		} else {// 非登录模式收藏地址
			if (!file.exists()) {
				file.mkdirs();

			}
		}

		// The directories are made sure to exist before the parameter store is pointed at them.
		if (isLogin) {
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!addrParamUserFile.exists()) {
				addrParamUserFile.mkdirs();
			}
			addrParamsAPI.resetPath(addrParamUserFilePath);
		} else {
			if (!file.exists()) {
				file.mkdirs();
			}
			addrParamsAPI.resetPath(addrParamFilePath);

		}

		// On logout, the last account's directory is copied into directory 0 before the reload,
		// so a logged-out user starts from that account's data.
		if (!isLogin && CldSetting.getLong("lastUserId", 0) != 0) {
			CldDirectory.copyDir(
					CldNvBaseEnv.getUserParamFilePath() + "/"
							+ CldSetting.getLong("lastUserId", 0),
					addrParamFilePath);
		}
		// Every data API reloads after the path change and any copy, so each one reads the files
		// of the newly selected directory.
		addrBookAPI.reload();
		itineraryAPI.reload();
		offenUsedAPI.reload();
		customCameraAPI.reload();
		historyPositionAPI.reload();
		historyTrackAPI.reload();
		subscribeAPI.reload();
		shareMapAPI.reload();
		shareMapAPI.reloadCollect();
		charactPoiAPI.reload();
		charactPoiAPI.reloadCollect();
		// On login, data left in the shared directory 0 is merged into the account's freshly
		// loaded data. fusionData then saves the merge and removes those files.
		if (isLogin) {// 将非登录模式的数据合并到登录账号
			fusionData(addrParamFilePath + "/AddrParams.cld",
					addrParamFilePath + "/RPRouteSchemeParams.cld",
					addrParamFilePath + "/OffenUsedParams.cld",
					addrParamFilePath + "/HisPositionParams.cld",
					addrParamFilePath + "/TmcSubscribeParams.cld",
					addrParamFilePath + "/MyShareMapParams.cld",
					addrParamFilePath + "/CoShareMapParams.cld",
					addrParamFilePath + "/MyCharactPoiParams.cld",
					addrParamFilePath + "/CoCharactPoiParams.cld");
			CldLog.p(" switchCollectDataDir "+"帐号登录 " + " defaultFilePath ="+addrParamFilePath+"---"+"addressPath = "+addrParamUserFilePath);
			// A lastUserId of 0 means the previous switch was to logged-out mode or none has run.
			// fusionData has already deleted the merged files, so this copy brings over whatever
			// else remains in directory 0.
			if (CldSetting.getLong("lastUserId", 0) == 0) {
				CldDirectory
						.copyDir(addrParamFilePath, addrParamUserFilePath);
			}

		}
		// Records which account, or 0, was active. The next switch reads this to decide whether to
		// copy or merge.
		if (isLogin) {// 保存登录 将当前登录账号保存在我的设置中
			CldSetting.put("lastUserId", loginQQ);
		} else {
			CldSetting.put("lastUserId", 0L);

		}
		// 每次切换地址时都要将地址同步标志位置为true
		isFinishSynchAddress = true;
		isFinishSynchedRoute = true;
	}

	/**
	 * 非登录模式收藏地址数据合并到登录账号收藏地址
	 * @param addressPath 非登陆模式地址保存地址
	 * @param itineraryFilePath 非登陆模式行程保存地址
	 */
	private void fusionData(String addressPath,
			String itineraryFilePath, String offenUsedPath,
			String hispositionPath, String subscribePath,
			String myshareMapPath, String cshareMapPath,
			String mycharactPoiPath, String cocharactPoiPath) {
		// Order matters. All files are merged into the loaded data first, then everything is
		// saved, then a block sub sync is started, and only then are the source files deleted. A
		// later login therefore finds nothing left at these paths to merge again.
		final HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
		
		final HPAddressBookAPI addrBookAPI = hpSysEnv.getAddrBookAPI();
		final HPItineraryAPI itineraryAPI = hpSysEnv.getItineraryAPI();
		final HPOffenUsedAPI offenUsedAPI = hpSysEnv.getOffenUsedAPI();
		final HPHistoryPositionAPI historyPositionAPI = hpSysEnv
				.getHistoryPositionAPI();
		final HPSubscribeAPI subscribeAPI = hpSysEnv.getSubscribeAPI();
		final HPShareMapAPI shareMapAPI = hpSysEnv.getShareMapAPI();
		final HPCharactPoiAPI charactPoiAPI = hpSysEnv.getCharactPoiAPI();

		// Passing -1 merges the file into the loaded data; the returned counts are only logged.
		// The created share map file is merged like the others and deleted below.
		int addresss = addrBookAPI.update(addressPath, -1);
		int itineraryItem = itineraryAPI.update(itineraryFilePath, -1);
		int offenitem = offenUsedAPI.update(offenUsedPath, -1);
		int historyItem = historyPositionAPI.update(hispositionPath, -1);
		int subscibitem = subscribeAPI.update(subscribePath, -1);
		shareMapAPI.update(myshareMapPath, -1);
		shareMapAPI.updateCollect(cshareMapPath, -1);

		// 共享兴趣点同步
		charactPoiAPI.update(mycharactPoiPath, -1);
		charactPoiAPI.updateCollect(cocharactPoiPath, -1);
		CldLog.p("fusionData "+ "addressPath ="+addressPath+"--"+ "routePath ="+itineraryFilePath+"--"+ "addressUpdate="+addresss+"--"+ "routeUpdate="+itineraryItem);
		CldLog.p("fusionData "+ "offenUsedPath ="+offenUsedPath+"--hispositionPath="+hispositionPath+"--"+ "offenResult="+offenitem+
				"--positionResult="+historyItem);
		CldLog.p("fusionData "+ "subscribeResult ="+subscibitem+"--subscribeResult="+subscibitem);
		// Saving happens before any deletion, so the merged records are written to the account
		// directory before their source files disappear.
		addrBookAPI.save();
		itineraryAPI.save();
		offenUsedAPI.save();
		historyPositionAPI.save();
		subscribeAPI.save();
		shareMapAPI.save();
		charactPoiAPI.save();
		// The block sub sync is started after the merge has been saved.
		CldBlockSubApi.getInstance().autoSync();

		File addressFile = new File(addressPath);
		File itineraryFile = new File(itineraryFilePath);

		File offenFile = new File(offenUsedPath);
		File hispositionFile = new File(hispositionPath);
		File subscribeFile = new File(subscribePath);
		File myshareMapFile = new File(myshareMapPath);
		File cshareMapFile = new File(cshareMapPath);
		File mycharactPoiFile = new File(mycharactPoiPath);
		File cocharactFile = new File(cocharactPoiPath);

		// Each file is deleted only if it exists. The result of delete() is not checked, so a file
		// that cannot be removed stays in place.
		if (addressFile.exists()) {
			addressFile.delete();
		}
		if (itineraryFile.exists()) {
			itineraryFile.delete();
		}
		if (offenFile.exists()) {
			offenFile.delete();
		}
		if (hispositionFile.exists()) {
			hispositionFile.delete();
		}
		if (subscribeFile.exists()) {
			subscribeFile.delete();
		}
		if (myshareMapFile.exists()) {
			myshareMapFile.delete();
		}
		if (cshareMapFile.exists()) {
			cshareMapFile.delete();
		}
		if (mycharactPoiFile.exists()) {
			mycharactPoiFile.delete();
		}
		if (cocharactFile.exists()) {
			cocharactFile.delete();
		}

		// The count is logged after the merge and cleanup.
		CldLog.p("地址簿的个数 count =" + FavoriteManager.getInstance().getAllFavPoisCount());
	}

	/**
	 * 判断WIFI是否打开
	 */
	private boolean isWifiConnected() {
		return CldPhoneNet.isWifiConnected();
	}

	private String getTestSyncFile() {
		// Log file used only by synchFinish, and only in E mode.
		return CldNvBaseEnv.getAppLogFilePath() + "/" + "favorsync.text";
	}

	/**
	 * 纠错
	 */
	private void correctFavoritesData() {
		// Name correction runs only for the address, route and address-plus-route types. Any other
		// type, such as the five-category type, skips correction but still reports SYNC_SUCCESS.
		switch (mCurrentSynchType) {
		case SYNCH_ADDRESS:
			correctAddress();
			break;
		case SYNCH_ROUTE:
			correctRoute();
			break;
		case SYNCH_ADDRESS_AND_ROUTE:
			correctAddress();
			correctRoute();
			break;
		default:
			break;
		}
		notifyStatus(SyncError.SYNC_SUCCESS);
	}

	/**
	 * 去掉非法地址
	 */
	private void correctAddress() {
		HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addrBookAPI = hpSysEnv.getAddrBookAPI();
		// The count returned by this search bounds the loop over getItem indices.
		int addrBookItemCount = addrBookAPI.search(-1, "", 0, null);
		for (int i = 0; i < addrBookItemCount; i++) {
			HPAddressBookAPI.HPAddressBookItem addrBookItem = new HPAddressBookAPI.HPAddressBookItem();
			addrBookAPI.getItem(i, addrBookItem);
			// An item is written back only if formatName changes either its display name or its
			// user name. Unchanged items are never rewritten.
			String formatName = CldFavoriteUtil.formatName(addrBookItem.uiName);
			boolean bUpdated = false;
			if (!formatName.equals(addrBookItem.uiName)) {
				addrBookItem.uiName = formatName;
				bUpdated = true;
			}
			formatName = CldFavoriteUtil.formatName(addrBookItem.uiUserName);
			if (!formatName.equals(addrBookItem.uiUserName)) {
				addrBookItem.uiUserName = formatName;
				bUpdated = true;
			}
			if (bUpdated) {
				addrBookAPI.setItem(i, addrBookItem);
			}
		}
		// One save after the loop persists every setItem made above.
		addrBookAPI.save();
	}

	/**
	 * 去掉非法路线
	 */
	private void correctRoute() {
		HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
		HPItineraryAPI itineraryAPI = hpSysEnv.getItineraryAPI();
		int itineraryItemCount = itineraryAPI.getCount();
		for (int i = 0; i < itineraryItemCount; i++) {
			HPItineraryAPI.HPItineraryItem itineraryItem = new HPItineraryAPI.HPItineraryItem();
			// The itinerary API takes short indices, so an index above 32767 would wrap to a
			// negative value.
			short j = (short) i;
			itineraryAPI.getItem(j, itineraryItem);
			String itineraryName = itineraryItem.uiName;
			// Any corrected start or destination name is written back to the item through
			// settStart or settDest before the item itself is stored with setItem.
			HPItineraryAPI.HPItineraryPosition start = itineraryItem.gettStart();
			HPItineraryAPI.HPItineraryPosition dest = itineraryItem.gettDest();
			HPItineraryAPI.HPItineraryPosition[] passes = itineraryItem.getPtPass();

			boolean bUpdated = false;
			String formatName = CldFavoriteUtil.formatName(itineraryName);
			if (!formatName.equals(itineraryName)) {
				itineraryItem.uiName = formatName;
				bUpdated = true;
			}

			formatName = CldFavoriteUtil.formatName(start.uiName);
			if (!formatName.equals(start.uiName)) {
				start.uiName = formatName;
				itineraryItem.settStart(start);
				bUpdated = true;
			}

			formatName = CldFavoriteUtil.formatName(dest.uiName);
			if (!formatName.equals(dest.uiName)) {
				dest.uiName = formatName;
				itineraryItem.settDest(dest);
				bUpdated = true;
			}

			// Only the first pass point is checked, and only when it exists and has a non-empty
			// name. Further pass points are left as they are.
			if (passes != null && passes.length > 0 && passes[0] != null
					&& !TextUtils.isEmpty(passes[0].uiName)) {
				formatName = CldFavoriteUtil.formatName(passes[0].uiName);
				if (!formatName.equals(passes[0].uiName)) {
					passes[0].uiName = formatName;
					itineraryItem.setPtPass(passes);
					bUpdated = true;
				}
			}

			if (bUpdated) {
				itineraryAPI.setItem(j, itineraryItem);
			}
		}
		// The itinerary is saved here so the route edits made through itineraryAPI.setItem() are
		// kept.
		itineraryAPI.save();
	}

	/**
	 * 返回同步状态
	 * @param syncError
	 * 	SYNC_NO_LOGIN:没有登录金云账号
	 * 	SYNC_LOGINING：登录中
	 * 	SYNC_OVERFLOW:同步失败，由于超过上限
	 * 	SYNC_OTHER_RESULT:同步失败，原因未知
	 * 	SYNC_SUCCESS:同步成功
	 * 	SYNC_NET_EXCEPTION:网络异常
	 */
	private void notifyStatus(final SyncError syncError) {
		// The report is posted through runOnMainThreadAsync. isOverFlow is cleared when the posted
		// task runs, not when this method is called, so every report resets the overflow state.
		// The flag is cleared even when there is no listener.
		CldToolKit.runOnMainThreadAsync(new Runnable() {

			@Override
			public void run() {
				isOverFlow = false;
				if (mOnSyncListener != null) {
					mOnSyncListener.onSync(syncError);
				}
			}
		});
	}

	/**
	 * 收藏夹数据的同步
	 * @param type
	 *            同步的类型
	 * @param flag
	 *            true-定时同步,false-单次同步
	 */
	public void autoSync(final CldFavorites.SynchType type, boolean flag) {
		// 当flag为true时，说明需要定时同步 如果为false则，单次同步
		if (flag) {
			// When the periodic type changes, the previous type is synced once right away. That
			// call also cancels any pending timer. Example: a periodic ADDRESS sync followed by a
			// call with ROUTE runs ADDRESS now and ROUTE after about 30 ticks.
			if (mLastSyncType != null && mLastSyncType != type) { // 类型变化时先同步上次的类型
				autoSync(mLastSyncType);
			}
			mLastSyncType = type;
			// The delay restarts at 30 ticks on every call, so repeated calls keep pushing the
			// scheduled sync back.
			mTimeAutoSync = 30;
			// 关掉定时同步器
			cancelCountSync();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Fires autoSync(type) after 30 one-second ticks; that call cancels mTimer,
					// which is this same timer, so each call with flag true gives one sync.
					if (mTimeAutoSync <= 1) {
						mTimeAutoSync = 30;
						autoSync(type);
					} else {
						mTimeAutoSync--;
					}
				}
			};
			mTimer = CldTask.schedule(mTimerTask, 1000, 1000);
		} else {
			// A one-off sync runs immediately, and because autoSync(type) cancels mTimer, a
			// pending periodic sync is dropped.
			autoSync(type);
		}
	}
	/**
	 * 上次定时同步的类型
	 */
	private CldFavorites.SynchType mLastSyncType;
	/**
	 * 自动同步轮询次数
	 */
	private int mTimeAutoSync = 30;
	/**
	 * Task run by the periodic timer. It counts mTimeAutoSync down and calls autoSync(type) when
	 * the count reaches 1.
	 */
	private TimerTask mTimerTask;
	/**
	 * Handle of the autoSync(type, true) timer; count() keeps its own handle in
	 * mCountTimer, so cancelCount() and cancelCountSync() each stop only their own timer.
	 */
	private ScheduledFuture<?> mTimer = null;
	/**
	 * 取消定时同步
	 */
	private void cancelCountSync() {
		// cancel(true) may interrupt the tick that is running. autoSync(type) calls this from
		// inside the tick, so the periodic timer cancels its own future.
		if (mTimer != null) {
			mTimer.cancel(true);
			mTimer = null;
		}
		// The counter is reset here so a newly scheduled periodic timer starts again from 30.
		mTimeAutoSync = 30;
	}

	/**
	 * 事件监听器
	 */
	private static class CldEngineMsgListener implements ICldEngineMsgListener {

		/**
		 * Only engine event 1036 reaches onMessageReceive.
		 */
		@Override
		public boolean isNeedHandle(int event) {
			return event == 1036;
		}

		@Override
		public void onMessageReceive(int ekey, int what, int result) {

			// Each `what` code matches the nParam that synchFinish derives for the index it calls
			// with. A category is handed on only when result is 32; any other result is just
			// logged and dropped, so the countdown will end that run.
			switch (what) {

			// 我的收藏地址同步返回
			case 1:
				CldLog.p("我的收藏地址同步返回 " );
				if (32 == result) {
					CldFavoritesSync.getInstance().synchFinish(0);
				}
				break;
			// 我的收藏路线同步返回
			case 32:
				CldLog.p("我的收藏路线同步返回 "  );
				if (32 == result) {
					CldFavoritesSync.getInstance().synchFinish(1);
				}
				break;
			// 创建的地图收藏poi
			case 32768:
				CldLog.p("共享地图创建的兴趣点同步返回 ");
				if (32 == result) {
					CldFavoritesSync.getInstance().synchFinish(2);
				}
				break;
				// 收藏的共享地图
			case 16384:
				CldLog.p("收藏共享地图同步返回 " );
				if (32 == result) {
					CldFavoritesSync.getInstance().synchFinish(3);
				}
				break;
				// 我创建的共享地图
			case 8192:
				CldLog.p("创建共享地图同步返回 "  );
				if (32 == result) {
					CldFavoritesSync.getInstance().synchFinish(4);
				}
				break;
			default:
				break;
			}

		}

	}
}
