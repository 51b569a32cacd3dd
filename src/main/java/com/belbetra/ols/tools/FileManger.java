/*
 * File helpers for copying and recursive deletion. copyFile creates any missing parent
 * directories, streams the data in 8 KB chunks and turns every exception into a false return.
 * delete and deleteSubFile call each other, so a directory is emptied depth-first before it is
 * itself removed.
 */
package com.belbetra.ols.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileManger {

    /**
     * 复制文件
     * 
     * @return 是否成功
     */
    public static boolean copyFile(String src, String dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File destFile = new File(dest);
            File parent = destFile.getParentFile();
            // The mkdirs result is not checked; a failure to create the directory shows up as the
            // FileOutputStream exception and a false return.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除文件或目录(含子文件)
     */
    public static void delete(String path) {
        delete(new File(path));
    }

    /**
     * 删除文件或目录(含子文件)
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteSubFile(file);
        }
        // File.delete fails on a non-empty directory, which is why the children go first. Its
        // boolean result is ignored, so callers see no failure.
        file.delete();
    }

    /**
     * 删除目录下的所有文件及子目录，保留目录本身
     */
    public static void deleteSubFile(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or a non-directory, which makes the call a
        // no-op.
        if (files == null) {
            return;
        }
        for (File f : files) {
            delete(f);
        }
    }
}
