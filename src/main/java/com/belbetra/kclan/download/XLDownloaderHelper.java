/*
 * Binds to a local download service found by action name in this app's own package, then starts
 * its engine and hands the engine's client to callers. The flow runs from InitDownloadService to
 * bindService, to conn.onServiceConnected, which asks for engine init, to
 * mOnDownloadServiceConnListener.onDownloadServiceInit, which takes the client, attaches the task
 * status listener and reports the result through OnXLPlatformBind. UninitDownloadService reverses
 * it by uninitialising the engine and then unbinding. Two state fields, one for binding and one
 * for engine init, keep repeated calls from binding or initialising twice.
 */
package com.belbetra.kclan.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.xunlei.downloadplatforms.XLDownloadService;
import com.xunlei.downloadplatforms.callback.OnDownloadServiceConnListener;
import com.xunlei.downloadplatforms.callback.OnDownloadTaskStatusListener;
import com.xunlei.downloadplatforms.interfaces.IXLDownloadClient;
import com.xunlei.downloadplatforms.interfaces.IXLDownloadService;

public class XLDownloaderHelper {
	private static final String TAG = "XLDownloderHelper";

	private static XLDownloaderHelper mInstance = null;

	private Context mContext = null;
	private String strXLServiceAction = "com.xunlei.clddownloadplatforms.client";
	private OnDownloadTaskStatusListener mTaskStatusListener = null;
	private OnXLPlatformBind mXLPlatformBindListener = null;
	private IXLDownloadService mXLDownloadService = null;
	private IXLDownloadClient mXLDownloadClient = null;
	/**
	 * Engine init state and service bind state are tracked apart, since an unbind and reconnect
	 * can leave the engine already initialised.
	 */
	private int mInitState = DownloadServiceInitState.UNKNOW;
	private int mBindState = DownloadServiceBindState.UNKNOW;

	public static class DownloadServiceInitState {
		public final static int UNKNOW = 1001;
		public final static int INITING = 1002;
		public final static int INIT_SUCCESS = 1003;
		public final static int INIT_FAILED = 1004;
		public final static int UNINITING = 1005;
		public final static int UNINIT_SUCCESS = 1006;
		public final static int UNINIT_FAILED = 1007;
	}

	public static class DownloadServiceBindState {
		public final static int UNKNOW = 3001;
		public final static int DISBINDED = 3002;
		public final static int BINDING = 3003;
		public final static int UNBINDING = 3004;
		public final static int BINDED = 3005;
	}

	private XLDownloaderHelper() {
	}

	public static XLDownloaderHelper getInstance() {
		if (mInstance == null) {
			mInstance = new XLDownloaderHelper();
		}
		return mInstance;
	}

	/**
	 * Only logs when init hasn't succeeded, so this returns null until onDownloadServiceInit has
	 * stored a client.
	 */
	public static IXLDownloadClient getXLDownloadClient() {
		if (getInstance().mInitState != DownloadServiceInitState.INIT_SUCCESS) {
			Log.d(TAG, "XunLei Download Service Not Init!!");
		}
		return getInstance().mXLDownloadClient;
	}

	/**
	 * The context, action and both listeners are stored before binding because conn and the init
	 * callback read them later. It returns 0 every time; the real result comes later through
	 * bindListener.
	 */
	public int InitDownloadService(Context context, String nServiceAction,
			OnDownloadTaskStatusListener TaskStatusListener,
			OnXLPlatformBind bindListener) {
		mContext = context;
		strXLServiceAction = nServiceAction;
		mTaskStatusListener = TaskStatusListener;
		mXLPlatformBindListener = bindListener;
		bindDownloadService();
		Log.d(TAG,
				"! --- bindDownloadService() thread:"
						+ Thread.currentThread().getId());
		return 0;
	}

	public int UninitDownloadService() {
		unbindDownloadService();
		return 0;
	}

	private void bindDownloadService() {
		Log.d(TAG, "func bindDownloadService start ! mBindState = "
				+ mBindState + " thread:" + Thread.currentThread().getId());
		// Skips when already bound or binding, so a second InitDownloadService call issues no
		// second bindService.
		if (mBindState != DownloadServiceBindState.BINDED
				&& mBindState != DownloadServiceBindState.BINDING) {
			mBindState = DownloadServiceBindState.BINDING;
			Intent intent = new Intent();
			intent.setAction(strXLServiceAction);
			intent.setPackage(mContext.getPackageName());
			mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
	}

	private void unbindDownloadService() {
		Log.d(TAG, "func unbindDownloadService start ! mBindState = "
				+ mBindState);
		// Only a bound service is torn down. The engine is asked to uninit first, and only when
		// init succeeded, which keeps uninitDownloadServices from being sent twice.
		if (mBindState == DownloadServiceBindState.BINDED
				&& mBindState != DownloadServiceBindState.UNBINDING) {

			mBindState = DownloadServiceBindState.UNBINDING;
			Log.d(TAG, "func UninitDownloadService start !  , mXLDownloadService = "
					+ mXLDownloadService + " , mInitState = " + mInitState);
			if (mXLDownloadService instanceof IXLDownloadService) {
				if (mInitState == DownloadServiceInitState.INIT_SUCCESS) {
					mInitState = DownloadServiceInitState.UNINITING;
					mXLDownloadService.uninitDownloadServices();
				} else {
					Log.d(TAG, "download_engine_already_uninit");
				}
			}
			mContext.unbindService(conn);
			// Set here directly because Android does not call onServiceDisconnected after an
			// explicit unbindService.
			mBindState = DownloadServiceBindState.DISBINDED;
		}
	}

	private OnDownloadServiceConnListener mOnDownloadServiceConnListener = new OnDownloadServiceConnListener() {
		
		@Override
		public void onDownloadServiceInit(final int state, int errorCode) {
			Log.d(TAG, "mOnDownloadServiceConnListener handle onDownloadServiceInit msg , state = "
							+ state + " , errorCode=" + errorCode+ " thread:" + Thread.currentThread().getId());
			// State 0 is a fresh init. The client is taken, the task listener attached and
			// getAllTaskInfos(0) requested before success is recorded and OnBindOK fires.
			if (state == 0) {
				mXLDownloadClient = mXLDownloadService.getXLDownloadClient();
				mXLDownloadClient.setDownloadTaskStausListener(mTaskStatusListener);
				mXLDownloadClient.getAllTaskInfos(0);
				mInitState = DownloadServiceInitState.INIT_SUCCESS;
				Log.d(TAG, "download_engine_init_ok thread:" + Thread.currentThread().getId());
				if (mXLPlatformBindListener != null)
					mXLPlatformBindListener.OnBindOK();
			} else {
				// Reported state 4 means the engine is already initialised; any other non-zero
				// state reports failure.
				if (state != 4) {
					mInitState = DownloadServiceInitState.INIT_FAILED;
					Log.d(TAG, "download_engine_init_failed");
					if (mXLPlatformBindListener != null)
						mXLPlatformBindListener.OnBindFailed(errorCode);
				} else {
					// Same as the fresh-init path, but without the getAllTaskInfos request.
					mXLDownloadClient = mXLDownloadService.getXLDownloadClient();
					mXLDownloadClient.setDownloadTaskStausListener(mTaskStatusListener);
					mInitState = DownloadServiceInitState.INIT_SUCCESS;
					Log.d(TAG, "download_engine_already_init");
					if (mXLPlatformBindListener != null)
						mXLPlatformBindListener.OnBindOK();
				}
			}
		}
		
		@Override
		public void onDownloadServiceUninit(int state, int errorCode) {
			Log.d(TAG, "mOnDownloadServiceConnListener handle onDownloadServiceUninit msg , state = "
							+ state + " , errorCode=" + errorCode);
			// Listeners are detached and the client cleared only on success; on failure
			// mXLDownloadClient stays set.
			if (state == 0) {
				if (mXLDownloadClient != null) {
					mXLDownloadClient.removeAllDownloadTaskStatusListener();
				}

				mXLDownloadService.removeDownloadServiceConnListener();
				mXLDownloadClient = null;
				mInitState = DownloadServiceInitState.UNINIT_SUCCESS;
				Log.d(TAG, "download_engine_uninit_ok thread:" + Thread.currentThread().getId());
			} else {
				mInitState = DownloadServiceInitState.UNINIT_FAILED;
				Log.d(TAG, "download_engine_uninit_failed");
			}
		}
	};

	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "service connection call back : disconnected");
			// mInitState is left untouched here, so a later reconnect that still sees INIT_SUCCESS
			// does not start init again.
			mXLDownloadService = null;
			mBindState = DownloadServiceBindState.DISBINDED;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "service connection call back : connected thread:" + Thread.currentThread().getId());
			// This cast works only for a service in the same process; any other binder type throws
			// ClassCastException.
			XLDownloadService.LocalBinder binder = (XLDownloadService.LocalBinder) service;
			mXLDownloadService = binder.getXLDownloadService();
			if (mXLDownloadService instanceof IXLDownloadService) {
				// Init starts only from UNKNOW, failed or uninit-success states. The listener is
				// set before initDownloadServices so that the init result has somewhere to go.
				if (mInitState != DownloadServiceInitState.INITING
						&& mInitState != DownloadServiceInitState.INIT_SUCCESS
						&& mInitState != DownloadServiceInitState.UNINITING) {
					mInitState = DownloadServiceInitState.INITING;
					mXLDownloadService.setDownloadServiceListener(mOnDownloadServiceConnListener);
					mXLDownloadService.initDownloadServices();
				} else {
					Log.d(TAG, "download_engine_already_init");
				}
			}
			// The service counts as bound whether or not engine init was started.
			mBindState = DownloadServiceBindState.BINDED;
		}
	};

}
