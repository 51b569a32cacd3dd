/*
 * Installs a process-wide handler for uncaught exceptions that reports the crash and then ends the
 * process. It also holds the static settings the monitor service reads: the trace file path, extra
 * log filters and the log header. init must run before start, because start uses the stored
 * context to launch CldAppMonitorService.
 */
package com.belbetra.log;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belbetra.utils.CldTask;

public class CldCrashHandler implements Thread.UncaughtExceptionHandler {
	private static CldCrashHandler mHandler;
	private static Context mCtx;
	private static boolean mbShowErr = true;
	private static String mLogFileName = "/sdcard/logtrace.cr";
	private static String[] mLogFilter;
	private static String mLogHeader;

	private CldCrashHandler() {
	};

	public synchronized static CldCrashHandler getInstance() {
		if (mHandler == null) {
			mHandler = new CldCrashHandler();
		}
		return mHandler;
	}

	public void init(Context ctx, String logFileName) {
		mCtx = ctx;

		// An empty name, or one containing "null", falls back to logtrace.cr at the external
		// storage root.
		if (TextUtils.isEmpty(logFileName) || logFileName.contains("null")) {
			mLogFileName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/logtrace.cr";
		} else {
			mLogFileName = logFileName;
		}
	}

	public void start() {
		Thread.setDefaultUncaughtExceptionHandler(this);
		Intent intent = new Intent(mCtx, CldAppMonitorService.class);
		mCtx.startService(intent);
	}

	public static String getTraceLogFile() {
		return mLogFileName;
	}

	@Override
	public synchronized void uncaughtException(Thread thread, Throwable ex) {
		// The toast text is the first non-null of the localized message, the plain message and
		// toString.
		String msg = ex.getLocalizedMessage();
		if (msg == null) {
			msg = ex.getMessage();
		}
		if (msg == null) {
			msg = ex.toString();
		}

		if (mbShowErr) {
			final String errMsg = msg;
			// A toast needs a Looper, so a new thread prepares one and loops to keep the toast
			// showing.
			new Thread("cld-crash-handler-thread") {
				@Override
				public void run() {
					if (mCtx == null) {
						return;
					}

					Looper.prepare();
					Toast.makeText(mCtx.getApplicationContext(),
							"程序出错啦: " + errMsg, Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();
		}

		ex.printStackTrace();
		// The pause comes before the kill, which gives the toast thread time to show its message.
		CldTask.sleep(3000);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

    public void addLogFilter(String[] filters)
    {
    	mLogFilter = filters;
    }

    public static String[] getLogFilter()
    {
    	return mLogFilter;
    }

    public void setLogHeader(String header)
    {
    	mLogHeader = header;
    }

    public static String getLogHeader()
    {
    	return mLogHeader;
    }

    public void setShowErrToast(boolean bShow)
    {
    	mbShowErr = bShow;
    }
}
