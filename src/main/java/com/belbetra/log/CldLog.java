/*
 * Static Android logger that sends messages to logcat, to standard output and to an appending text
 * file, with three static flags deciding which outputs are active. Each level method calls
 * getLogTagSufix, which picks a tag and adds the calling method, file and line taken from the
 * thread stack, then writes to logcat and, under e-mode (or file mode for f), appends the line
 * through logToFile. logToFile renames the file to numbered siblings once it grows past a size
 * limit. Paths, flags and limits are plain static fields shared by every caller, so configure them
 * before logging starts.
 */
package com.belbetra.log;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.belbetra.utils.CldPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CldLog {

    /**
     * Gates p and v completely and enables logcat output for the other levels; it never causes
     * file output on its own.
     */
    private static boolean m_bLogCat = false;

    /**
     * Read only by f and isLogOpen, so with just this flag on, only f calls reach the file.
     */
    private static boolean m_bLogFile = false;

    /**
     * Turns on d, i, w, e and f, sending each to logcat and to m_logFileName even when m_bLogCat
     * is false; v and p ignore it.
     */
    private static boolean m_bLogEMode = false;

    /**
     * Directory used by logToFileFast and rebuilt by setLogFilePath; setLogFileName does not
     * update it, so the two can point to different folders.
     */
    private static String m_logPath = "/sdcard/log";

    // fully qualified file path for log file
    private static String m_logFileName = m_logPath + "/cldlog.txt";

    // size above which the log file is rolled over
    private static long MAX_LOG_FILE_SIZE = 1024 * 1024; 
    // default to 10 rolled-over files: xxx.txt0 ... xxx.txt9
    private static short MAX_LOG_FILE_NUM = 10;

    public static void setLogCat(boolean bLogcat) {
        m_bLogCat = bLogcat;
    }

    public static void setLogFile(boolean bLogFile) {
        m_bLogFile = bLogFile;
    }
    
    public static void setLogEMode(boolean bLogEMode) {
        m_bLogEMode = bLogEMode;
    }

    public static void setLogFileName(String fullQualifiedPathNameForLogFile) {
        // An empty name or one containing the text "null", for example a path built by
        // concatenating a null folder, falls back to cldlog.txt at the external storage root
        // without touching m_logPath.
        if(TextUtils.isEmpty(fullQualifiedPathNameForLogFile) ||  fullQualifiedPathNameForLogFile.contains("null")) {
            m_logFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "cldlog.txt";
        }
        else
        {
            m_logFileName = fullQualifiedPathNameForLogFile;
            int idx=fullQualifiedPathNameForLogFile.lastIndexOf("/");
            // idx > 0 skips folder creation for a bare name or one whose only slash is the first
            // character; "/sdcard/a/b.txt" creates "/sdcard/a" if missing, and the mkdirs result
            // is ignored.
            if(idx > 0) {
                String folder = fullQualifiedPathNameForLogFile.substring(0, idx);
                File fileFolder = new File(folder);
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
            }
        }
    }

    public static void setLogFilePath(String path) {
        // Same fallback rule as setLogFileName, giving a "log" folder under external storage.
        if(TextUtils.isEmpty(path) || path.contains("null")) {
            m_logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "log";
        }
        else
        {
            m_logPath = path;
        }
        File fileFolder = new File(m_logPath);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        // Always resets the file name to cldlog.txt inside the new folder, so calling this after
        // setLogFileName discards that custom name.
        m_logFileName = m_logPath + "/cldlog.txt";
    }
    
    public static void p(String msg) {
        if (m_bLogCat) {
            // Only the decorated message reaches standard output; the tag in logInfo[0] is
            // dropped.
            String[] logInfo = getLogTagSufix(null, msg);
            System.out.println(logInfo[1]);
        }
    }
    
    public static void v(String TAG, String msg) {
        // v is the only level that never writes to the file; e-mode alone does not enable it.
        if (m_bLogCat) {
            String[] logInfo = getLogTagSufix(TAG, msg);
            Log.v(logInfo[0], logInfo[1]);
        }
    }

    public static void v(String msg) {
        if (m_bLogCat) {
            String[] logInfo = getLogTagSufix(null, msg);
            Log.v(logInfo[0], logInfo[1]);
        }
    }

    public static void d(String TAG, String msg) {
        // The outer test lets e-mode alone produce logcat output, and the inner test adds the file
        // copy.
        if (m_bLogCat || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(TAG, msg);
            Log.d(logInfo[0], logInfo[1]);
            if(m_bLogEMode) {
                // File lines look like "[MainActivity]hello @onCreate:MainActivity.java(42)",
                // prefixed by logToFile with a time stamp.
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                // getBytes uses the platform default charset, so non-ASCII text is stored in that
                // encoding.
                byte[] message = m_logMessage.getBytes();
                // m_logFileName is read at call time, and a false result from a failed write is
                // ignored.
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }

    public static void d(String msg) {
        if (m_bLogCat || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(null, msg);
            Log.d(logInfo[0], logInfo[1]);
            if(m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }

    public static void i(String TAG, String msg) {
        if (m_bLogCat || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(TAG, msg);
            Log.i(logInfo[0], logInfo[1]);
            if(m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }

    public static void i(String msg) {
        if (m_bLogCat || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(null, msg);
            Log.i(logInfo[0], logInfo[1]);
            if(m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }

    public static void w(String TAG, String msg) {
        if (m_bLogCat || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(TAG, msg);
            Log.w(logInfo[0], logInfo[1]);
            if(m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }

    public static void w(String msg) {
        if (m_bLogCat || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(null, msg);
            Log.w(logInfo[0], logInfo[1]);
            if(m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }

    public static void e(String TAG, String msg) {
        if (m_bLogCat || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(TAG, msg);
            Log.e(logInfo[0], logInfo[1]);
            if(m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }

    public static void e(String msg) {
        if (m_bLogCat || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(null, msg);
            Log.e(logInfo[0], logInfo[1]);
            if(m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }
    
    // logs to log-cat, and to the log file when file logging or e-mode is on
    public static void f(String TAG, String msg) {
        // Any of the three flags enables f, which always logs at debug level in logcat.
        if (m_bLogCat || m_bLogFile || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(TAG, msg);
            Log.d(logInfo[0], logInfo[1]);
            // Unlike d through e, f also writes the file when only m_bLogFile is set.
            if(m_bLogFile || m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }
    
    public static void f(String msg) {
        if (m_bLogCat || m_bLogFile || m_bLogEMode) {
            String[] logInfo = getLogTagSufix(null, msg);
            Log.d(logInfo[0], logInfo[1]);
            if(m_bLogFile || m_bLogEMode) {
                String m_logMessage = "[" + logInfo[0] + "]" + logInfo[1];
                byte[] message = m_logMessage.getBytes();
                logToFile(m_logFileName, message, message.length, true);
            }
        }
    }

    /*******************************************************************************
    Logs the message to disk, rolling the file over when it exceeds the size limit.

    It doesn't check against any flags.

    RETURN
    TRUE - logged to file. 
    FALSE - file operation error encountered.
     ********************************************************************************/
    public static boolean logToFile(String fullQualifiedPathNameForLogFile, byte[] message, int length, boolean includeTime) 
    {    
        // Checked before the try, so an empty message writes nothing, not even a time stamp, and
        // returns false.
        if (length < 1) {
            return false;
        }
        // The lock is the path String object itself, so only callers passing the same instance are
        // serialised with each other.
        synchronized (fullQualifiedPathNameForLogFile) {
            try {
                // check file size, if file size > limit roll over to xxx.txtN
                File file = new File(fullQualifiedPathNameForLogFile);
                // A new file skips the size check; the size is tested before appending, so a file
                // can pass the limit by one message before it is rolled.
                if(!file.exists()) {
                    file.createNewFile();
                } else if (file.length() > MAX_LOG_FILE_SIZE) {
                    // roll over
                    File rolloverFile = new File(fullQualifiedPathNameForLogFile + (MAX_LOG_FILE_NUM - 1));
                    if (rolloverFile.exists()) {
                        // rename all other roll over files
                        for (short i = 1; i < MAX_LOG_FILE_NUM; i++) {
                            File currFile = new File(fullQualifiedPathNameForLogFile + i);
                            if (currFile.exists()) {
                                File newRenamedFile = new File(fullQualifiedPathNameForLogFile + (i - 1));
                                currFile.renameTo(newRenamedFile);
                            }
                        }
                        // then rename current file
                        file.renameTo(rolloverFile);
                    } else {
                        // pick next to be available log file
                        for (short i = 0; i < MAX_LOG_FILE_NUM; i++) {
                            rolloverFile = new File(fullQualifiedPathNameForLogFile + i);
                            if (!rolloverFile.exists()) {
                                // rename
                                file.renameTo(rolloverFile);
                                break;
                            }
                        }
                    }
                    // recreate an empty log file.
                    file.createNewFile();
                }
                // Opened in append mode so earlier lines stay in place.
                FileOutputStream pfile = new FileOutputStream(file, true);
                if (includeTime == true) {
                    Calendar cal = new GregorianCalendar();
                    // Local time in "MM-dd HH:mm:ss " form with no year; Calendar months are
                    // zero-based, hence the +1, so a March entry starts "03-".
                    String now = String.format("%02d-%02d %02d:%02d:%02d ", cal.get(Calendar.MONTH)+1, 
                    cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
                    
                    pfile.write(now.getBytes());
                }
                
                pfile.write(message,0,length);
                // Only the last byte is checked: a message ending in "\n" keeps its own line
                // ending, any other gets CRLF.
                if(message[length-1] != '\n') {
                    pfile.write("\r\n".getBytes());
                }
                pfile.close();

            } catch(Exception e) {
                // Any exception, including a length larger than the array, prints a trace and
                // returns false, possibly after the time stamp was written.
                e.printStackTrace();
                return false;
            } 
        }
        return true;
    }

    /*******************************************************************************
    Logs the message to disk without any size limit or roll over.

    It doesn't check against any flags.

    RETURN
    TRUE - logged to file. 
    FALSE - file operation error encountered.
     ********************************************************************************/
    public static boolean logToFileNoSizeLimit(String fullQualifiedPathNameForLogFile, byte[] message, int length, boolean includeTime) 
    {    
        // Same empty-message rule as logToFile.
        if (length < 1) {
            return false;
        }
        // Same path-String lock as logToFile, so both methods serialise only for the same
        // instance.
        synchronized (fullQualifiedPathNameForLogFile) {
            try {
                // No size check or renaming here, so the file grows without bound.
                File file = new File(fullQualifiedPathNameForLogFile);
                if(!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream pfile = new FileOutputStream(file, true);
                // The time stamp and line-ending rules match logToFile.
                if (includeTime == true) {
                    Calendar cal = new GregorianCalendar();
                    String now = String.format("%02d-%02d %02d:%02d:%02d ", cal.get(Calendar.MONTH)+1, 
                    cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
                    
                    pfile.write(now.getBytes());
                }
                
                pfile.write(message,0,length);
                if(message[length-1] != '\n') {
                    pfile.write("\r\n".getBytes());
                }
                pfile.close();

            } catch(Exception e) {
                e.printStackTrace();
                return false;
            } 
        }
        return true;
    }
    
    public static void logToFile(String fullQualifiedPathNameForLogFile, String message) {
        // A null message throws from getBytes before any file work; this overload always includes
        // the time stamp.
        byte[] log= message.getBytes();
        logToFile(fullQualifiedPathNameForLogFile, log,log.length, true);
    }
    
    public static void logToFileFast(String fileName, String message) {
        byte[] log= message.getBytes();
        // The name is joined to m_logPath with a slash; the folder is not created here, so it must
        // already exist, for example via setLogFilePath.
        logToFile(m_logPath + "/" + fileName, log,log.length, true);
    }

    public static void logToFile(String fullQualifiedPathNameForLogFile, String message, boolean includeTime) {
        byte[] log= message.getBytes();
        logToFile(fullQualifiedPathNameForLogFile, log,log.length, includeTime);
    }

    public static void logToFileNoSizeLimit(String fullQualifiedPathNameForLogFile, String message, boolean includeTime) {
        byte[] log= message.getBytes();
        logToFileNoSizeLimit(fullQualifiedPathNameForLogFile, log,log.length, includeTime);
    }
    
    public static boolean isLogOpen() {
        // True when any flag is set, even though v and p only honour m_bLogCat.
        return m_bLogCat || m_bLogFile || m_bLogEMode;
    }
    
    public static void setLogFileSizeNum(long size, short num) {
        // Sizes of 100 KiB (102400 bytes) or less are ignored, as is a non-positive count:
        // setLogFileSizeNum(50 * 1024, 5) keeps the size and sets five slots.
        if(size > (100 * 1024))
        MAX_LOG_FILE_SIZE = size;
        if(num > 0)
        MAX_LOG_FILE_NUM = num;
    }
    
    protected static String[] getLogTagSufix(String TAG, String msg)
    {
        String[] res = new String[2];

        StackTraceElement stackTraceElement = getStackTraceElement();
        String className = stackTraceElement.getClassName();
        // Keeps the text after the last dot, so "a.b.Outer$Inner" becomes "Outer$Inner".
        String mTAG = className.substring(className.lastIndexOf(".") + 1);
        String mLog = stackTraceElement.getMethodName();
        String fileName = stackTraceElement.getFileName();
        int lineNumber = stackTraceElement.getLineNumber();
        String mMessage = msg + " @" + mLog + ":" + fileName + "(" + lineNumber + ")"; 

        res[1] = mMessage;
        // A null or empty TAG falls back to the caller's simple class name.
        res[0] = (TextUtils.isEmpty(TAG)) ? mTAG : TAG;

        return res;

    }

    // index 5 is the caller of the public logging method
    protected static StackTraceElement getStackTraceElement()
    {
        // The fixed index assumes getLogTagSufix is called directly from a public logging method
        // called directly by user code; adding a wrapper layer or calling this from another depth
        // reports the wrong frame, and a shallower stack throws.
        return Thread.currentThread().getStackTrace()[5];
    }

    /**
     * @return the log header text
     */
    public static String getLogHeader(String title) {
        // A null or empty title becomes "log" in the first header line.
        if (TextUtils.isEmpty(title)) {
            title = "log";
        }
        String packageName = CldPackage.getPackageName();
        String versionName = CldPackage.getAppVersion();
        int versionCode = CldPackage.getAppVersionCode();
        String rid = null;
        String header = null;
        if (TextUtils.isEmpty(rid)) {
            // Produces a blank line, then "<title> info for <package>
            // V<versionName>(<versionCode>)", a rule of equals signs, time, device, model and OS
            // release lines, and a closing rule, all with CRLF endings.
            String init = "\r\n" + title + " info for " + packageName + " V" + versionName + "(" + versionCode + ")\r\n";
            header = init + "=========================================\r\n";
            header += ("time: " + getLogTime() + "\r\n");
            header += ("device: " + Build.DEVICE + "\r\n");
            header += ("model: " + Build.MODEL + "\r\n");
            header += ("build: " + Build.VERSION.RELEASE + "\r\n");
            header += ("=========================================\r\n");
        }
        return header;
    }
    
    private static String getLogTime() {
        Calendar cal = new GregorianCalendar();
        // Unlike the per-line stamp this includes a four-digit year, and it keeps a trailing space
        // before the header's CRLF.
        String now = String.format("%04d-%02d-%02d %02d:%02d:%02d ", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1,
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        return now;
    }
}
