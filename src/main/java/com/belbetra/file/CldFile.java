/*
 * File helpers on java.io that report failure through return values (false, 0 or -1) rather than
 * exceptions. Deletion recurses through deleteFile, and move tries a rename before falling back to
 * copy and delete. Both copy variants end in writeStream, which creates parent directories and
 * streams through a caller-supplied or fresh 8 KB buffer. Every stream is closed in finally by
 * close, which ignores errors on close.
 */
package com.belbetra.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 文件操作
 */
public class CldFile {

    /**
     * Size of the buffer the copy methods allocate when the caller supplies none.
     */
    private static final int BUF_SIZE = 8192;

    /**
     * 文件或目录是否存在
     */
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 文件大小，不存在返回0
     */
    public static long getSize(String path) {
        File f = new File(path);
        // A missing path gives 0, the same as an empty file.
        return f.exists() ? f.length() : 0;
    }

    /**
     * 删除文件或目录(含子文件)
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Only the
     * top-level result is returned, so a child that could not be removed shows up as the parent
     * failing.
     */
    private static boolean deleteFile(File f) {
        if (!f.exists()) {
            return false;
        }
        if (f.isDirectory()) {
            File[] subs = f.listFiles();
            if (subs != null) {
                for (File s : subs) {
                    deleteFile(s);
                }
            }
        }
        return f.delete();
    }

    /**
     * 创建文件(及上级目录)
     * 
     * @param isCover 已存在时是否清空重建
     */
    public static boolean create(String path, boolean isCover) {
        try {
            File f = new File(path);
            if (f.exists()) {
                if (!isCover) {
                    return true;
                }
                // The old file is removed so that createNewFile makes an empty one; createNewFile
                // returns false if something still occupies the path.
                f.delete();
            }
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return f.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 重命名(目标已存在时先删除)
     */
    public static boolean rename(String src, String dest) {
        File s = new File(src);
        if (!s.exists()) {
            return false;
        }
        File d = new File(dest);
        // Any existing target, directories included, is removed first because renameTo is not
        // guaranteed to replace an existing target.
        if (d.exists()) {
            deleteFile(d);
        }
        return s.renameTo(d);
    }

    /**
     * 移动文件。目标为已存在的目录或以'/'结尾时，移入该目录并保留文件名
     */
    public static boolean move(String src, String dest) {
        File s = new File(src);
        if (!s.exists()) {
            return false;
        }
        File d = new File(dest);
        // move("/a/x.txt", "/b/") creates /b and moves the file to /b/x.txt, while
        // move("/a/x.txt", "/b/y.txt") uses the path as given.
        if (dest.endsWith("/") || d.isDirectory()) {
            d.mkdirs();
            d = new File(d, s.getName());
        }
        try {
            // Comparing canonical paths stops a move onto itself from deleting the source in the
            // next step.
            if (d.getCanonicalFile().equals(s.getCanonicalFile())) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        if (d.exists()) {
            deleteFile(d);
        }
        // renameTo can fail, for example across file systems; the fallback copies and then deletes
        // the source, which only works for files because copy opens src as a stream.
        if (s.renameTo(d)) {
            return true;
        }
        if (copy(src, d.getAbsolutePath(), true)) {
            return s.delete();
        }
        return false;
    }

    /**
     * 复制文件
     * 
     * @param isCover 目标已存在时是否覆盖
     */
    public static boolean copy(String src, String dest, boolean isCover) {
        File d = new File(dest);
        // Without isCover, an existing target makes the copy fail rather than succeed silently.
        if (d.exists() && !isCover) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return writeStream(in, d, new byte[BUF_SIZE]);
        } catch (Exception e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * 把输入流写到目录dirPath下的文件fileName
     */
    public static boolean copy(InputStream in, String fileName, String dirPath) {
        return copy(in, fileName, dirPath, new byte[BUF_SIZE]);
    }

    /**
     * 把输入流写到目录dirPath下的文件fileName，使用给定的缓冲区
     */
    public static boolean copy(InputStream in, String fileName, String dirPath, byte[] buffer) {
        // The caller keeps ownership of in: it is read to the end but never closed here.
        if (in == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return writeStream(in, new File(dir, fileName), buffer);
    }

    private static boolean writeStream(InputStream in, File dest, byte[] buffer) {
        FileOutputStream out = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(dest);
            int len;
            // The loop stops when read returns -1 at end of stream. The output is opened without
            // append, so an existing target is overwritten.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 从文件头读取len字节到buffer
     * 
     * @return 实际读取的字节数，失败返回-1
     */
    public static long read(String path, byte[] buffer, int len) {
        return read(path, buffer, len, 0);
    }

    /**
     * 从文件的offset处读取len字节到buffer
     * 
     * @return 实际读取的字节数，失败返回-1
     */
    public static long read(String path, byte[] buffer, int len, int offset) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            raf.seek(offset);
            int total = 0;
            int n;
            // The loop is needed because a single read may return fewer bytes. It stops at len or
            // at end of file, so the result can be short: 100 bytes asked for at offset 950 in a
            // 1000-byte file gives 50. buffer must hold at least len bytes.
            while (total < len && (n = raf.read(buffer, total, len - total)) > 0) {
                total += n;
            }
            return total;
        } catch (Exception e) {
            return -1;
        } finally {
            close(raf);
        }
    }

    /**
     * 写文件(追加)
     */
    public static boolean write(String path, byte[] data, int len) {
        // The short form appends, so repeated calls keep growing the file.
        return write(path, data, len, true);
    }

    /**
     * 写文件
     * 
     * @param isAppend 是否追加
     */
    public static boolean write(String path, byte[] data, int len, boolean isAppend) {
        FileOutputStream out = null;
        try {
            File f = new File(path);
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // With isAppend false, existing content is truncated first. If len exceeds data.length
            // the write throws and the method returns false.
            out = new FileOutputStream(f, isAppend);
            out.write(data, 0, len);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Errors on close are swallowed so they never replace the calling method's own result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
