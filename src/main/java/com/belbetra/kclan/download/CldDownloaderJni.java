/*
 * Holds one bridge object whose native methods drive the download engine, and passes status
 * changes on to one Java listener. The first getInstance call creates the object and runs
 * initMethodAndField once, under a class lock; later calls return that same object. Status updates
 * reach the listener only after setListener has stored one.
 */
package com.belbetra.kclan.download;

import android.util.Log;

/**
 * 
 * <pre>
 * 下载JNI接口类，接口由native层实现
 * 使用注意：
 * 1、具体接口调用在CldDownloader中调用，并对外提供接口访问
 * </pre>
 */
public class CldDownloaderJni {
	private static CldDownloaderJni mInstance = null;

	private OnCldDownloadTaskStatusListener mTaskStatusListener = null;
	private CldDownloader mCldDownloader = null;

	private CldDownloaderJni() {}

	/**
	 * Null is checked again under the lock, so two threads that both pass the unlocked check in
	 * getInstance still create only one instance.
	 */
	private synchronized static void syncInit() {
		if (mInstance == null) {
			mInstance = new CldDownloaderJni();
			mInstance.initMethodAndField();
		}
	}

	public static CldDownloaderJni getInstance() {
		if (mInstance == null) {
			syncInit();
		}
		return mInstance;
	}

	/**
	 * Drops the update when no listener is set; the log line reads taskInfo fields, so taskInfo
	 * must not be null here.
	 */
	public void OnDownloadTaskStatusChange(int curStatus,
			CnvDownloadTaskInfo taskInfo) {
		// 通过接口OnTaskStatusChanged()通知外部
		if (mTaskStatusListener != null) {
			Log.d("CldDownloader","CldDownloaderJni::OnDownloadTaskStatusChange ------" + "taskInfo: mFileSize:"
							+ taskInfo.mFileSize + " mDownSize:"
							+ taskInfo.mDownSize + " curStatus:" + curStatus);
			mTaskStatusListener.OnTaskStatusChanged(curStatus, taskInfo);
		}
	}

	public void AttachDownloader(CldDownloader parent) {
		mCldDownloader = parent;
	}

	public void setListener(OnCldDownloadTaskStatusListener l) {
		mTaskStatusListener = l;
	}

	private native int initMethodAndField();

	public native int init_downloader();
	public native int init_downloaderex(int keep_chk_file);
	public native int uninit_downloader();

	public native int start_download();

	public native int stop_download();

	public native int cancel_download();

	public native int getTaskInfo(CnvDownloadTaskInfo arg);

	public native int add_file_to_download(CnvDownFileInfo down_file_info);
	
	public native int create_bt_task(String torrentPath , String dstPath);

	public native int getDownRate(CldRateInfo rateInfo);

	public native int clearDownRate();
	
	public native int addHostIPPeer(String hostChkFile, String peerChkFile);
}
