/*
 * Directory helpers on java.io.File: creating a path, checking for a direct child by name, and
 * copying a tree. The copy recurses into subdirectories and hands each file to CldFile.copy with
 * overwrite on.
 */
package com.belbetra.file;

import java.io.File;

/**
 * 目录操作
 */
public class CldDirectory {

    /**
     * 创建目录(含上级目录)
     */
    public static boolean makeDir(String path) {
        File dir = new File(path);
        // Returns true when something already exists at the path, even a regular file.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 目录下是否直接含有名为fileName的文件或目录
     */
    public static boolean findFileInDirectory(File dir, String fileName) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        return new File(dir, fileName).exists();
    }

    /**
     * 复制目录(含子目录)
     */
    public static boolean copyDir(String src, String dest) {
        File s = new File(src);
        if (!s.isDirectory()) {
            return false;
        }
        File d = new File(dest);
        if (!d.exists() && !d.mkdirs()) {
            return false;
        }
        // Results are combined with &=, so one failed entry makes the result false while the
        // remaining entries are still copied.
        boolean ok = true;
        File[] subs = s.listFiles();
        if (subs != null) {
            for (File f : subs) {
                String target = new File(d, f.getName()).getAbsolutePath();
                if (f.isDirectory()) {
                    ok &= copyDir(f.getAbsolutePath(), target);
                } else {
                    ok &= CldFile.copy(f.getAbsolutePath(), target, true);
                }
            }
        }
        return ok;
    }
}
