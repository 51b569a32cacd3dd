/*
 * Wraps the Logger library so that one flag can switch every console log call off, and appends
 * timestamped text to a log file on external storage. The flag gates only the console methods;
 * WriteTxtFile writes whatever its value.
 */
package com.project.vpr.utils;

import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    /**
     * Public and mutable; when it is false, e, d, i and json print nothing.
     */
    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug) {
            Logger.e(msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Logger.d(msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Logger.i(msg);
        }
    }


    public static void json(String msg) {
        if (isDebug) {
            Logger.json(msg);
        }
    }

    /**
     * Each entry is the time in yyyy-MM-dd HH:mm:ss form, then ---, then the text, then two CRLF
     * pairs, appended to log.txt in the downloadvpr folder. Any failure, such as having no storage
     * access, is swallowed and that entry is lost.
     */
    public static void WriteTxtFile(String strcontent) {
        String logpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloadvpr/";
        try {
            File makefile = new File(logpath);
            if (!makefile.exists())   // 目录不存在
                makefile.mkdir(); //创建目录
        } catch (Exception e) {
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String strdate = format.format(date);
        strcontent = strdate + "---" + strcontent + "\r\n\r\n";
        String fileName = logpath + "log.txt";
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            //打开一个随机访问文件流，按读写方式
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            //文件长度，字节数
            long fileLength = file.length();
            //将写文件指针移到文件尾。
            randomFile.seek(fileLength);
            // Seeking to the old file length before the write appends the entry instead of
            // overwriting the start of the file.
            randomFile.write(strcontent.getBytes("UTF-8"));
            randomFile.close();
        } catch (Exception e) {
        }
    }

}
