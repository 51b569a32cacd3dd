/*
 * Installs itself as the process-wide handler for uncaught exceptions; init must be called once to
 * do this, and it keeps the previous default handler. On a crash it gathers the stack trace and
 * the cause chain into one string, logs it and appends it to the log file on a new thread, waits
 * three seconds for that work, then kills the process.
 */
package com.project.vpr.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyCatchException implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultException;
    private static MyCatchException mInstance;
    private Context mContext;


    public static MyCatchException getInstance() {
        if (mInstance == null) {
            mInstance = new MyCatchException();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        // The previous handler is saved before it is replaced, so uncaughtException can still hand
        // off to it.
        mDefaultException = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    /**
     * @return true表示已经处理异常 false表示未处理异常
     */
    private boolean handlerException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter pw = new PrintWriter(stringWriter);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // Each nested cause is printed after the top trace, so the text holds the whole chain.
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        final String msg = stringWriter.toString();
        // Logging runs on a new thread with its own Looper, and Looper.loop keeps that thread
        // running until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                    LogUtils.e("程序出错"+msg);
                LogUtils.WriteTxtFile(msg);
                Looper.loop();
            }
        }.start();
        return true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handlerException returns false only for a null throwable, so the saved handler is
        // reached only in that case; for any other throwable the process ends here.
        if (!handlerException(e) && mDefaultException != null) {
            mDefaultException.uncaughtException(t, e);
        } else {
            try {
                // The three-second pause gives the logging thread time to write before the process
                // dies.
                Thread.sleep(3000);
            } catch (InterruptedException mE) {
                Log.d("2635", "uncaughtException: " + mE.getMessage());
            } catch (Exception ex) {
                Log.d("2635", "Exception: " + ex.getMessage());
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
