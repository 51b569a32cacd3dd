/*
 * Finds writable storage roots on an Android device, searches them for a named data directory, and
 * reports filesystem sizes and SD/MMC card details read from sysfs. getStorageCardPaths first
 * parses the output of the `mount` command. Only when that yields nothing does it run
 * readMountsFile, readVoldFile, compareMountsWithVold and cleanMountsList, in that order, because
 * they fill and prune the shared static lists mMounts and mVold. getDesignationPath builds on
 * those paths and caches any non-null result in the static strNaviOnePath. Its recursive helpers
 * collect every directory with the requested name into mNaviOne as a last-resort answer.
 */
package com.belbetra.device;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.belbetra.file.CldDirectory;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldPackage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class CldPhoneStorage {
    /**
     * Mount points read from /proc/mounts, then pruned by the fallback steps; getStorageCardPaths
     * copies and clears it after use.
     */
    private static ArrayList<String> mMounts = new ArrayList<String>();
    /**
     * Mount points declared in vold.fstab, used only to filter mMounts; cleared once
     * compareMountsWithVold has used it.
     */
    private static ArrayList<String> mVold = new ArrayList<String>();
    /**
     * Cached result of getDesignationPath: once non-null it is returned for every later call, even
     * with a different dir or flag.
     */
    private static String strNaviOnePath = null;
    /**
     * Every directory whose name equals the requested dir, in the order the recursive search
     * visits them; the first one is the fallback when none passes the flag check.
     */
    private static ArrayList<String> mNaviOne = new ArrayList<String>();
    private static CldPhoneStorage mCldPhoneStorage = null;

    private CldPhoneStorage() {
    }

    /**
     * Lazy singleton guarded by the class lock; all state is static, so instances would share it
     * anyway.
     */
    public synchronized static CldPhoneStorage getInstance() {
        if (null == mCldPhoneStorage) {
            mCldPhoneStorage = new CldPhoneStorage();
        }
        return mCldPhoneStorage;
    }

    /**
     * Free bytes = block size times available blocks, e.g. 4096-byte blocks with 1000 available
     * give 4096000; any exception from StatFs, such as for a missing path, yields 0.
     */
    @SuppressWarnings("deprecation")
    public long getFreeSize(String dir) {
        long freeSize = 0;
        long blockSize = 0;
        long availableBlocks = 0;
        try {
            StatFs freeFs = new StatFs(dir);
            if (freeFs != null) {
                blockSize = freeFs.getBlockSize();
                availableBlocks = freeFs.getAvailableBlocks();
            }
        } catch (Exception ex) {
            return 0;
        }
        // getBlockSize returns an int, but it is widened into a long here, so the product is
        // computed in long arithmetic.
        return freeSize = blockSize * availableBlocks;
    }

    /**
     * Total capacity in bytes, computed like getFreeSize from block size times block count; 0 on
     * any exception.
     */
    @SuppressWarnings("deprecation")
    public long getTotalSize(String dir) {
        long totalSize = 0;
        long blockSize = 0;
        long blockCount = 0;
        try {
            StatFs totalFs = new StatFs(dir);
            if (totalFs != null) {
                blockSize = totalFs.getBlockSize();
                blockCount = totalFs.getBlockCount();
            }
        } catch (Exception ex) {
            return 0;
        }
        return totalSize = blockSize * blockCount;
    }

    /**
     * True only for the exact mounted state, so a read-only mount counts as not mounted.
     */
    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns {total, available} of the system partition in KB, e.g. 250000 blocks of 4096 bytes
     * give 1000000 KB; unlike the methods above, StatFs errors propagate to the caller.
     */
    @SuppressWarnings("deprecation")
    public long[] getSystemSize() {
        File root = Environment.getRootDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        return new long[] { blockCount * blockSize / 1024,
                availCount * blockSize / 1024 };
    }

    /**
     * @return 可写存储卡路径列表，无可用路径时返回默认卡路径
     */
    public List<String> getStorageCardPaths() {
        // The primary external storage is added first when it is writable, so it leads the list
        // unless the SECONDARY_STORAGE step below reorders it.
        ArrayList<String> list = new ArrayList<String>();
        File path = Environment.getExternalStorageDirectory();
        if (path.exists() && path.isDirectory()
                && path.canWrite()) {
            list.add(path.getAbsolutePath());
        }

        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // Keeps only lines mentioning fat, fuse or storage, then drops any line with an
                // excluded word; a line containing "data" anywhere, even in mount options, is
                // always skipped.
                if ((!line.contains("fat") && !line.contains("fuse") && !line
                        .contains("storage"))
                        || line.contains("secure")
                        || line.contains("asec")
                        || line.contains("firmware")
                        || line.contains("shell")
                        || line.contains("obb")
                        || line.contains("legacy") || line.contains("data")) {
                    continue;
                }

                // The second space-separated field is taken as the mount point; a second field
                // without "/" is rejected by the check below.
                String[] parts = line.split(" ");
                int length = parts.length;
                // A line with fewer than two fields has no mount point to read.
                if (1 >= length) {
                    continue;
                }
                String mountPoint = parts[1];
                if (!mountPoint.contains("/") || mountPoint.contains("data")
                        || mountPoint.contains("Data")) {
                    continue;
                }
                File mountFile = new File(mountPoint);
                // On API 23 and later, a root that is not writable is still accepted when it
                // contains an Android/data directory; below API 23 it is skipped.
                if (!mountFile.exists() || !mountFile.isDirectory()
                        || !mountFile.canWrite()) {
                    if (Build.VERSION.SDK_INT < 23) {
                        continue;
                    }

                    mountFile = new File(mountPoint + "/Android/data");
                    if (!mountFile.exists() || !mountFile.isDirectory()) {
                        continue;
                    }
                }
                // The primary path is not added twice; other roots must report free space above 0,
                // which also drops roots where StatFs fails, because getFreeSize returns 0.
                if (!mountPoint.equals(path.getAbsolutePath())) {
                    long freeSize = getFreeSize(mountPoint);
                    if (freeSize > 0) {
                        list.add(mountPoint);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fallback only when the mount output gave nothing. The order matters: both files are
        // read, mounts are filtered against vold, then unwritable entries are dropped. The lists
        // are cleared so the next call starts from empty static state.
        if (list.size() < 1) {
            readMountsFile();
            readVoldFile();
            compareMountsWithVold();
            cleanMountsList();

            list.addAll(mMounts);
            mMounts.clear();
            mVold.clear();
        }

        // If SECONDARY_STORAGE equals the first entry, that entry is moved to the end, e.g.
        // [/storage/sdcard1, /storage/sdcard0] becomes [/storage/sdcard0, /storage/sdcard1].
        if (list.size() > 1) {
            @SuppressWarnings("static-access")
            String secondaryStorage = System.getenv("SECONDARY_STORAGE");
            if (!TextUtils.isEmpty(secondaryStorage)
                    && secondaryStorage.equals(list.get(0))) {
                list.remove(0);
                list.add(secondaryStorage);
            }
        } else if (list.size() == 0) {
            // 默认卡路径
            list.add(getDefaultCard());
        }

        // Never empty: the default card path is added when nothing else was found.
        return list;
    }

    /**
     * Tries, in order: dir under each root (the app's Android/data/<package>/files path on API
     * 19+, root level below that), then root level on the first root, then a two-level recursive
     * search, then the first directory named dir seen. Returns null if all of these fail.
     */
    public String getDesignationPath(String dir, String flag) {
        if (null != strNaviOnePath) {
            return strNaviOnePath;
        }

        List<String> cardPathList = getStorageCardPaths();
        int version = Build.VERSION.SDK_INT;
        String dirTemp;
        try {
            // If reading the package name throws, the root-level layout is used instead.
            if (version >= 19) {
                dirTemp = "/Android/data/"
                        + CldPackage.getPackageName()
                        + "/files/" + dir;
            } else {
                dirTemp = "/" + dir;
            }
        } catch (Exception e) {
            dirTemp = "/" + dir;
        }

        for (int i = 0; i < cardPathList.size(); i++) {
            File fileTemp = new File(cardPathList.get(i) + dirTemp);
            boolean isTrue = CldDirectory
                    .findFileInDirectory(fileTemp, flag);
            if (isTrue) {
                strNaviOnePath = fileTemp.getAbsolutePath();
                return strNaviOnePath;
            }
        }

        // On API 19+ the first loop tried only the app-specific path, so the root-level path is
        // tried here on the first root only; get(0) cannot fail because the path list is never
        // empty.
        if (version >= 19) {
            dirTemp = "/" + dir;
            File fileTemp = new File(cardPathList.get(0) + dirTemp);
            boolean isTrue = CldDirectory
                    .findFileInDirectory(fileTemp, flag);
            if (isTrue) {
                strNaviOnePath = fileTemp.getAbsolutePath();
                return strNaviOnePath;
            }
        }

        // Cleared before the search collects fresh candidates.
        mNaviOne.clear();
        for (int i = 0; i < cardPathList.size(); i++) {
            // A miss stores null here, and the next root overwrites it, so after the loop the
            // cache holds null unless a root matched.
            strNaviOnePath = getDirectoryFilePath(
                    new File(cardPathList.get(i)), dir, flag);
            if (strNaviOnePath != null) {
                return strNaviOnePath;
            }
        }
        // No directory passed the flag check, so the first one named dir is used anyway; if there
        // is none, null is returned and not cached, and the next call searches again.
        if (mNaviOne.size() > 0) {
            strNaviOnePath = mNaviOne.get(0);
        }
        return strNaviOnePath;
    }

    /**
     * Seeds mMounts with the default card, then adds the second field of each /proc/mounts line
     * starting with /dev/block/vold/. For example, "/dev/block/vold/179:1 /mnt/extsd vfat rw"
     * yields /mnt/extsd. Entries are appended without clearing, and an error keeps whatever was
     * already read.
     */
    protected void readMountsFile() {
        String path = getDefaultCard();
        mMounts.add(path);

        try {
            Scanner scanner = new Scanner(new File("/proc/mounts"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine().trim();
                if (line.startsWith("/dev/block/vold/")) {
                    line = line.replace("\t", " ");

                    // Tabs become spaces and runs of spaces collapse to one, so split yields one
                    // element per field.
                    while (line.contains("  ")) {
                        line = line.replace("  ", " ");
                    }

                    String[] lineElements = line.split(" ");
                    String element = lineElements[1];
                    if (!element.equals(path)) {
                        mMounts.add(element);
                    }
                }
            }
            scanner.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Seeds mVold with the default card, then takes the third field of each dev_mount line in
     * vold.fstab. When the file is missing, the exception is printed and only the default card
     * remains.
     */
    protected void readVoldFile() {
        String path = getDefaultCard();
        mVold.add(path);

        File file = new File("/system/etc/vold.fstab");

        try {
            Scanner cldScanner = new Scanner(file);
            while (cldScanner.hasNext()) {
                String line = cldScanner.nextLine().trim();

                if (line.startsWith("dev_mount")) {
                    line = line.replace("\t", " ");
                    while (line.contains("  ")) {
                        line = line.replace("  ", " ");
                    }

                    String[] lineElements = line.split(" ");
                    String element = lineElements[2];

                    // Drops everything from the first colon on, e.g. "/mnt/extsd:opt" becomes
                    // /mnt/extsd.
                    if (element.contains(":")) {
                        element = element.substring(0, element.indexOf(":"));
                    }

                    if (!element.equals(path)) {
                        mVold.add(element);
                    }

                }
            }

            cldScanner.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes each mount that neither contains "storage" nor appears in mVold; the default card is
     * seeded into both lists, so it survives this step.
     */
    protected static void compareMountsWithVold() {
        for (int i = 0; i < mMounts.size(); i++) {
            String mount = mMounts.get(i);
            if (!mount.contains("storage")) {
                boolean contains = mVold.contains(mount);

                if (!contains) {
                    // The index steps back so the element that shifted into slot i is not skipped.
                    mMounts.remove(i--);
                }
            }
        }
        mVold.clear();
    }

    /**
     * Drops entries that are missing, not directories or unwritable, using the same index rewind
     * after each removal.
     */
    protected static void cleanMountsList() {
        for (int i = 0; i < mMounts.size(); i++) {
            String mount = mMounts.get(i);
            File root = new File(mount);
            if (!root.exists() || !root.isDirectory() || !root.canWrite()) {
                mMounts.remove(i--);
            }
        }
    }

    /**
     * Scans only the immediate children of f. Each child named dir is recorded in mNaviOne, and
     * the first one accepted by findFileInDirectory is returned. Returns null when f cannot be
     * listed or no child is accepted.
     */
    protected String getDirectoryFilePathEx(File f, String dir, String flag) {
        File[] files = f.listFiles();
        if (files == null) {
            return null;
        }
        String path = null;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (files[i].getName().equals(dir)) {
                    mNaviOne.add(files[i].getAbsolutePath());
                    boolean isTrue = CldDirectory.findFileInDirectory(files[i],
                            flag);
                    if (isTrue) {
                        path = files[i].getAbsolutePath();
                        return path;
                    }
                }
            }
        }
        return path;

    }

    /**
     * Covers two levels below f. Each child directory is checked by name, then its own children
     * are scanned via getDirectoryFilePathEx, depth first. For a root /storage/sdcard1 and dir
     * "navi", this checks /storage/sdcard1/navi, then /storage/sdcard1/<child>/navi. Files with
     * that name are ignored.
     */
    private String getDirectoryFilePath(File f, String dir, String flag) {
        File[] files = f.listFiles();
        if (files == null) {
            return null;
        }
        String path = null;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (files[i].getName().equals(dir)) {
                    mNaviOne.add(files[i].getAbsolutePath());
                    boolean isTrue = CldDirectory.findFileInDirectory(files[i],
                            flag);
                    if (isTrue) {
                        path = files[i].getAbsolutePath();
                        return path;
                    }
                }
                path = getDirectoryFilePathEx(files[i], dir, flag);
                if (path != null) {
                    return path;
                }

            }

        }
        return null;
    }

    /**
     * Uses the external storage directory when it is writable, otherwise the fixed /mnt/sdcard
     * path, whether or not that path exists.
     */
    private String getDefaultCard() {
        File path = Environment.getExternalStorageDirectory();
        String strCardPath = "/mnt/sdcard";
        if (path.exists() && path.isDirectory()
                && path.canWrite()) {
            strCardPath = path.getAbsolutePath();
        }
        return strCardPath;

    }

    /**
     * Each field holds the first line of the matching sysfs attribute file, or null if that file
     * could not be read.
     */
    public static class MMCInfo {
        String name;
        String cid;
        String csd;
        String fwrev;
        String hwrev;
        String manfid;
        String oemid;
        String scr;
        String serial;
        String date;
    }

    /**
     * Probes mmcblk0 to mmcblk2 and returns the entry with the highest index that was read, or
     * null when none was read.
     */
    public MMCInfo getMMCInfo() {

        List<MMCInfo> l_emmcInfoList = new ArrayList<MMCInfo>();

        BufferedReader brf;
        FileReader frf;

        for (int i = 0; i < 3; i++) {
            try {
                frf = new FileReader("/sys/block/mmcblk" + i + "/device/type");
                brf = new BufferedReader(frf);
                // A missing or empty type file throws here; the outer catch logs it and moves on
                // to the next index.
                Boolean isSd = brf.readLine().toLowerCase().contentEquals(
                        "sd");
                brf.close();
                frf.close();
                if (isSd != null) {

                    String mPath = "/sys/block/mmcblk" + i + "/device/";

                    MMCInfo mMMCInfo = new MMCInfo();

                    // Each attribute is read in its own try, so one unreadable file leaves only
                    // that field null.
                    try {
                        frf = new FileReader(mPath + "name");
                        brf = new BufferedReader(frf);
                        mMMCInfo.name = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("name: " + mMMCInfo.name);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "cid");
                        brf = new BufferedReader(frf);
                        mMMCInfo.cid = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("cid" + mMMCInfo.cid);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "csd");
                        brf = new BufferedReader(frf);
                        mMMCInfo.csd = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("csd: " + mMMCInfo.csd);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "fwrev");
                        brf = new BufferedReader(frf);
                        mMMCInfo.fwrev = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("fwrev: " + mMMCInfo.fwrev);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "hwrev");
                        brf = new BufferedReader(frf);
                        mMMCInfo.hwrev = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("hwrev: " + mMMCInfo.hwrev);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "manfid");
                        brf = new BufferedReader(frf);
                        mMMCInfo.manfid = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("manfid: " + mMMCInfo.manfid);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "oemid");
                        brf = new BufferedReader(frf);
                        mMMCInfo.oemid = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("oemid: " + mMMCInfo.oemid);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "scr");
                        brf = new BufferedReader(frf);
                        mMMCInfo.scr = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("scr: " + mMMCInfo.scr);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "serial");
                        brf = new BufferedReader(frf);
                        mMMCInfo.serial = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("serial: " + mMMCInfo.serial);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    try {
                        frf = new FileReader(mPath + "date");
                        brf = new BufferedReader(frf);
                        mMMCInfo.date = brf.readLine();
                        brf.close();
                        frf.close();
                        CldLog.p("date: " + mMMCInfo.date);
                    } catch (Exception ex) {
                        CldLog.p(ex.getMessage());
                    }
                    l_emmcInfoList.add(mMMCInfo);
                }
            } catch (Exception ex) {
                CldLog.p(ex.getMessage());
            }
        }
        int len = l_emmcInfoList.size();

        if (len > 0) {
            return l_emmcInfoList.get(len - 1);
        }

        return null;
    }
}
