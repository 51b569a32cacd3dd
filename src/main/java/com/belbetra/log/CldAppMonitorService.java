/*
 * Runs as a background service that copies this app's logcat output into the trace log file, and
 * shuts itself down once the app's process is gone. onCreate finds the file and the app's pid,
 * then starts two threads that share the volatile exit flag. One thread polls the process list.
 * The other streams logcat, filters lines by pid and tag, and batches them in a 20 KB buffer
 * before appending them to the file. Either the checker thread or onDestroy ends capture by
 * setting the flag and destroying the logcat process.
 */
package com.belbetra.log;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class CldAppMonitorService extends Service {
	private static final String DEBUG_LOG_IDENTIFY = "I/DEBUG";
	private static final int LOG_BUFFER_SIZE = 1024 * 20;
	private static final int CHECK_INTERVAL_TIME = 5 * 1000;
	private static final int LOG_THREAD_INTERVAL_TIME = 1 * 1000;
	private static final int LOG_PROCESS_EXIT_DELAY_TIME = 10 * 1000;
	/**
	 * A line holding any of these substrings is dropped unless it is crash output, so with "I/"
	 * listed, info lines survive only when they carry "I/DEBUG".
	 */
	private static final String[] FILTER_LOG_TAG = { "dalvikvm", "W/linker",
			"W/KeyCharacterMap", "W/SignalStrength", "I/", " D/", " V/",
			"E/asdasd", "nativeGetEnabledTags", "MobclickAgent", "NafRequest",
			"GbaRequest", "rto value", "W/MediaPlayer", "sendUserActionEvent" };

	private Thread mCheckAppThread = new Thread("cld-monitor-service") {
		@Override
		public void run() {
			try {
				while (!mExitLogFlag) {
					mAppProcessId = getAppProcessId(mPackageName);
					// A pid of 0 means the app was not found. It gets a second look after 10
					// seconds, so an app that restarts within that window keeps monitoring alive.
					if (0 == mAppProcessId) {
						Thread.sleep(LOG_PROCESS_EXIT_DELAY_TIME);
						mAppProcessId = getAppProcessId(mPackageName);
						if (0 != mAppProcessId) {
							continue;
						}

						// Still gone: stop both loops, end logcat so its blocking read returns,
						// and stop the service.
						mExitLogFlag = true;
						if (null != mLogProcess) {
							mLogProcess.destroy();
							mLogProcess = null;
						}
						stopSelf();
						break;
					}
					Thread.sleep(CHECK_INTERVAL_TIME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Thread mLogThread = new Thread(new Runnable() {
		@Override
		public void run() {
			String logFile = mLogFile;

			// The header is appended once per thread run, before any logcat text.
			String logHeader = CldLog.getLogHeader("trace");
			CldLog.logToFile(logFile, logHeader.getBytes(),
					logHeader.getBytes().length, false);

			while (!mExitLogFlag) {
				try {
					// Each restart clears the logcat buffer first, so only new entries are
					// captured, with timestamps.
					String[] clearCmd = new String[] { "logcat", "-c" };
					Runtime.getRuntime().exec(clearCmd);

					String[] cmds = new String[] { "logcat", "-v", "time",
							"process", mPackageName, "&" };
					mLogProcess = Runtime.getRuntime().exec(cmds);

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(mLogProcess.getInputStream()));

					long lastTime = System.currentTimeMillis();
					while (!mExitLogFlag) {
						String line = reader.readLine();
						// A null read means the stream has ended, so the thread sleeps and retries
						// until the flag is set.
						if (null == line) {
							Thread.sleep(LOG_THREAD_INTERVAL_TIME);
							continue;
						}

						line = line + "\r\n";
						// Buffered data is written once more than 2 seconds have passed since the
						// last attempt, checked only when a line arrives. The count is reset only
						// if the write succeeds, so unsaved bytes are tried again.
						if (0 < mContentLength) {
							long curTime = System.currentTimeMillis();
							if ((curTime - lastTime) > 2000) {
								CldLog.p("try save log length: "
										+ mContentLength);
								if (CldLog.logToFile(logFile, mLogBuffer,
										mContentLength, false)) {
									mContentLength = 0;
								}
								lastTime = curTime;
							}
						}

						// Crash lines are kept whatever their pid. Other lines must pass the tag
						// filters and carry the app's current pid.
						if (false == isCrashInfo(line)) {
							if (isUselessLog(line) || mAppProcessId == 0
									|| mAppProcessId != parseProcessId(line)) {
								continue;
							}
						}

						byte[] lineByte = line.getBytes();
						// If the line fits, append it and keep reading. For example, with 20470
						// bytes held and a 30-byte line, 20500 is not below 20480, so the code
						// falls through to the overflow path.
						if (mContentLength + lineByte.length < LOG_BUFFER_SIZE) {
							System.arraycopy(lineByte, 0, mLogBuffer,
									mContentLength, lineByte.length);
							mContentLength += lineByte.length;
							CldLog.p("try copy length: " + mContentLength);

							continue;
						}

						// Overflow: fill the buffer to exactly 20480 bytes, write it, then move
						// the rest of the line to the front. In the example, 10 bytes fill the
						// buffer and the other 20 become the new content.
						int len = LOG_BUFFER_SIZE - mContentLength;
						System.arraycopy(lineByte, 0, mLogBuffer,
								mContentLength, len);
						mContentLength += len;
						CldLog.p("try save log length: " + mContentLength);
						if (CldLog.logToFile(logFile, mLogBuffer,
								mContentLength, false)) {
							int remainLen = lineByte.length - len;
							if (0 < remainLen) {
								mContentLength = 0;
								System.arraycopy(lineByte, len, mLogBuffer,
										mContentLength, remainLen);
								mContentLength = remainLen;

								continue;
							}

							mContentLength = 0;
							continue;
						}

						// A failed write abandons this logcat run. The outer loop makes one more
						// write, waits a second and starts logcat again.
						mLogProcess.destroy();
						mLogProcess = null;
						break;
					}

					CldLog.p("save log length: " + mContentLength);
					CldLog.logToFile(logFile, mLogBuffer, mContentLength, false);
				} catch (Exception e) {
					e.printStackTrace();
					CldLog.p("trace log file error");
				}

				try {
					Thread.sleep(LOG_THREAD_INTERVAL_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CldLog.p("trace log file restart");
			}
		}
	}, "cld-log-trace");

	private byte[] mLogBuffer = null;
	/**
	 * Count of unsaved bytes at the front of mLogBuffer. Only the log thread changes it.
	 */
	private int mContentLength = 0;
	/**
	 * Set by the checker thread and read by the log thread to match lines; 0 means no app process
	 * was found.
	 */
	private int mAppProcessId = 0;
	private volatile boolean mExitLogFlag = false;
	private String mLogFile = null;
	private String mPackageName = null;
	/**
	 * The current logcat child process, replaced on each log thread restart.
	 */
	private Process mLogProcess = null;

	@Override
	public void onCreate() {
		Log.i("CldAppMonitorService", "Monitor service onCreate!!!");
		super.onCreate();

		mExitLogFlag = false;
		mLogBuffer = new byte[LOG_BUFFER_SIZE];
		// Read from the crash handler's static state. If init never ran there, its default path is
		// used.
		mLogFile = CldCrashHandler.getTraceLogFile();
		Log.i("CldAppMonitorService", "mLogFile: " + mLogFile);

		mPackageName = getPackageName();
		mAppProcessId = getAppProcessId(mPackageName);
		mCheckAppThread.start();
		mLogThread.start();
	}

	@Override
	public void onDestroy() {
		Log.i("CldAppMonitorService", "Monitor service onDestroy!!!");
		// Both threads poll this flag; ending logcat and interrupting the threads cuts short a
		// blocked read or sleep so the joins below return.
		mExitLogFlag = true;
		Process logProcess = mLogProcess;
		if (null != logProcess) {
			logProcess.destroy();
		}
		mLogThread.interrupt();
		mCheckAppThread.interrupt();

		try {
			mLogThread.join();
			if (mLogThread.isAlive()) {
				mLogThread.stop();
			}
			mCheckAppThread.join();
			if (mCheckAppThread.isAlive()) {
				mCheckAppThread.stop();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		super.onDestroy();

		// Ends the whole process once both threads have been joined.
		System.exit(0);
	}

	@Override
	public boolean stopService(Intent intent) {
		return super.stopService(intent);
	}

	/**
	 * Returns the pid of the first running process whose name equals the package name. Returns 0
	 * when the manager or the list is unavailable, or when nothing matches.
	 */
	private int getAppProcessId(String packageName) {
		int pid = 0;

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (null == am) {
			return pid;
		}

		List<RunningAppProcessInfo> apl = am.getRunningAppProcesses();
		if (null == apl) {
			return pid;
		}

		Iterator<RunningAppProcessInfo> it = apl.iterator();
		if (null == it) {
			return pid;
		}

		while (it.hasNext()) {
			RunningAppProcessInfo am_info = it.next();
			if (am_info.processName.equals(packageName)) {
				pid = am_info.pid;
				break;
			}
		}

		return pid;
	}

	/**
	 * Reads the number between the first '(' and the first ')', so "E/Tag( 1234): msg" gives 1234.
	 * Returns 0 when a bracket is missing, the brackets are reversed, or they enclose a
	 * non-number.
	 */
	private int parseProcessId(String line) {
		int pid = 0;

		int startIndex = line.indexOf('(');
		if (-1 == startIndex) {
			return pid;
		}

		int endIndex = line.indexOf(')');
		if (-1 == endIndex) {
			return pid;
		}

		if (startIndex >= endIndex) {
			return pid;
		}

		String str = line.substring(startIndex + 1, endIndex);
		if (null == str) {
			return pid;
		}

		str = str.trim();
		try {
			pid = Integer.valueOf(str);
		} catch (NumberFormatException e) {
		}
		return pid;
	}

	private boolean isCrashInfo(String line) {
		if (-1 != line.indexOf(DEBUG_LOG_IDENTIFY)) {
			return true;
		}

		return false;
	}

	private boolean isUselessLog(String line) {
		for (int i = 0; i < FILTER_LOG_TAG.length; i++) {
			if (-1 != line.indexOf(FILTER_LOG_TAG[i])) {
				return true;
			}
		}

		// Substrings set through CldCrashHandler.addLogFilter are checked after the built-in ones;
		// null means none are set.
		String[] listLogStr = CldCrashHandler.getLogFilter();
		if (null == listLogStr) {
			return false;
		}

		for (int i = 0; i < listLogStr.length; i++) {
			if (-1 != line.indexOf(listLogStr[i])) {
				return true;
			}
		}

		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
