package com.belbetra.kclan.download;

import android.util.Log;

/**
 * 
 * <pre>
 * 下载任务类，用于维护下载任务相关操作接口调用，以及任务状态监听获取
 * 使用注意：
 * 1、只有当getInstance()方法执行完毕返回后，方可调用类其余接口(该方法内含唯一实例创建以及下载器初始化)
 * 2、任务状态监听接口外部调用举例如下：
 * 		CldDownloader downTask = CldDownloader.getInstance();
 * 		downTask.setDownloadTaskStatusListener(new OnCldDownloadTaskStatusListener() {
 *    		@Override
 *    		public void OnTaskInfoObtained(CnvDownloadTaskInfo taskInfo) {
 *    		}
 *    		@Override
 *    		public void OnTaskStatusChanged(int curStatus, CnvDownloadTaskInfo taskInfo) {
 *    		}
 *		});
 * 3、接口调用顺序为：createTask() -->  setDownloadTaskStatusListener() --> start() -->(状态监听接口|任务获取接口) -->  cancel()
 * </pre>
 */
public class CldDownloader {
	public static final String TAG ="CldDownloader";

	public static final int TASK_STATUS_WAITING = 0;
	public static final int TASK_STATUS_RUNNING = 1;
	public static final int TASK_STATUS_PAUSED = 2;
	public static final int TASK_STATUS_SUCCESS = 3;
	public static final int TASK_STATUS_FAILED = 4;
	public static final int TASK_STATUS_DELETED = 5;
	public static final int TASK_STATUS_DIRECTION = 6;

	/**
	 * Read once, when getInstance() first builds the instance; setting it afterwards has no effect
	 * on the running downloader.
	 */
	private static int mKeepChkFile = 0;
	private static CldDownloader mInstance = null;

	private OnCldDownloadTaskStatusListener mTaskStatusListener = null;

	private CldDownloader() {
		// Attach must precede native init so the JNI singleton already holds this downloader if
		// init calls back.
		CldDownloaderJni.getInstance().AttachDownloader(this);
		CldDownloaderJni.getInstance().init_downloader();
		Log.d(TAG, "init_downloader() ------ ");
	}

	private CldDownloader(int keep_chk_file) {
		CldDownloaderJni.getInstance().AttachDownloader(this);
		CldDownloaderJni.getInstance().init_downloaderex(keep_chk_file);
		Log.d(TAG, "init_downloaderex() ------ ");
		}

	/**
	 * Synchronized so two threads racing past the null check in getInstance() still build only one
	 * instance and initialise native code once.
	 */
	private synchronized static void syncInit() {
		if (mInstance == null) {
			// Always uses the keep-chk-file constructor; the no-argument constructor is never
			// reached from here.
			mInstance = new CldDownloader(mKeepChkFile);
		}
	}

	/**
	 * The unsynchronized null check skips locking after the first call, but mInstance is not
	 * volatile.
	 */
	public static CldDownloader getInstance() {
		if (mInstance == null) {
			syncInit();
		}
		return mInstance;
	}

	/**
	 * <pre>
	 * 根据传入的任务信息创建并加入下载任务
	 * 请检查mResPath、mURI字段是否已存在或是否构建正确
	 * </pre>
	 * 
	 * @param taskInfo
	 *            任务信息
	 * @return 底层接口返回值
	 */
	public int createTask(CnvDownFileInfo taskInfo) {
		return CldDownloaderJni.getInstance().add_file_to_download(taskInfo);
	}
	
	/**
	 * <pre>
	 * 开启已创建的下载任务
	 * </pre>
	 * 
	 * @return 底层接口返回值
	 */
	public int start() {
		return CldDownloaderJni.getInstance().start_download();
	}

	/**
	 * <pre>
	 * 当任务正在运行时，可暂停该任务
	 * </pre>
	 * 
	 * @return 底层接口返回值
	 */
	public int stop() {
		return CldDownloaderJni.getInstance().stop_download();
	}

	/**
	 * <pre>
	 * 取消当前下载任务
	 * </pre>
	 * 
	 * @return 底层接口返回值
	 */
	public int cancel() {
		return CldDownloaderJni.getInstance().cancel_download();
	}

	/**
	 * <pre>
	 * 获取当前任务相关信息，获取成功时通过监听接口OnTaskInfoObtained()通知外部
	 * </pre>
	 * 
	 * @return 始终返回0
	 */
	public int getTaskInfo() {
		// 调用底层接口
		CnvDownloadTaskInfo taskInfo = new CnvDownloadTaskInfo();
		// A non-zero result is dropped: the listener is not called and the caller still gets 0.
		int ret = CldDownloaderJni.getInstance().getTaskInfo(taskInfo);
		if (ret == 0) {
			// 通过接口OnTaskInfoObtained()通知外部
			if (mTaskStatusListener != null) {
				mTaskStatusListener.OnTaskInfoObtained(taskInfo);
			}
		}
		return 0;
	}

	/**
	 * <pre>
	 * 获取当前下载任务下载速度
	 * </pre>
	 * 
	 * @param rateInfo
	 *            下载速率自定义结构体，由底层填入下载速率值
	 * @return 底层接口返回值
	 */
	public int getDownRate(CldRateInfo rateInfo) {
		return CldDownloaderJni.getInstance().getDownRate(rateInfo);
	}

	/**
	 * <pre>
	 * 下载速率清零
	 * </pre>
	 * 
	 * @return 底层接口返回值
	 */
	public int clearDownRate() {
		return CldDownloaderJni.getInstance().clearDownRate();
	}

	/**
	 * <pre>
	 * 设置任务状态监听接口，用于返回任务各状态的任务信息
	 * </pre>
	 * 
	 * @param l
	 * @return 返回0
	 */
	public int setDownloadTaskStatusListener(OnCldDownloadTaskStatusListener l) {
		// The listener is stored both here, for getTaskInfo(), and in the JNI singleton, for
		// status changes; passing null silences both.
		mTaskStatusListener = l;
		CldDownloaderJni.getInstance().setListener(l);
		return 0;
	}
/**
 * <pre>
 * 返回是否保留chk文件的状态值
 * </pre>
 * 
 * @return 是否保留chk文件的状态值
 */
public static int getKeepChkFile() {
	return mKeepChkFile;
}

/**<pre>
 * 设置是否保留chk文件的状态值
 * 要在调用getInstance之前调用
 * </pre>
 * 
 * @param keep_chk_file
 */
public static void setKeepChkFile(int keep_chk_file) {
	// Takes effect only if called before the first getInstance().
	CldDownloader.mKeepChkFile = keep_chk_file;
}

public int addHostIPPeer(String hostChkFile, String peerChkFile) {
	return CldDownloaderJni.getInstance().addHostIPPeer(hostChkFile,peerChkFile);
}
}
