/*
 * Static helpers for offline map data. They track whether the offline district package exists and
 * whether hot loading is on. They read and cache the base1, base2 and base3 data version strings,
 * either from plain engine files or from inside base*.ndz zip archives, and compare version
 * strings by a packed numeric key. The larger part reads, merges and rewrites the binary data list
 * DATALST.CLD, laid out as a protocol head, then per app an app head followed by its fixed-size
 * entries, with a 4-byte CRC appended on write. Readers and writers of that file synchronize on
 * mLockDatalst, and writers of its .tmp copy on mLockDatalstTmp, while hot load and hot delete
 * filter and close a map's files in the engine before changing files and restore the engine state
 * afterwards.
 */
package com.belbetra.nv.mapmgr;

import android.content.res.AssetManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldNumber;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldSerializer;

import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPOSEXAPI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CldMapMgrUtil {
    public static final int DOWNLOAD_UPDATE = 100;
    public static final int DOWNLOAD_COMPLETE = 101;
    public static final int NET_CHANGE = 102;
    public static final int APP_RESTART = 103;
    public static final int DOWNLOAD_FAIL = 104;
    public static final int  DOWNLOAD_SPEED = 105;
    public static final int  UNZIP_FINISH_UPDATE = 106;
    public static String MAX_DATA_VERSION_NO = "maxdata";
    public static String MIN_DATA_VERSION_NO = "mindata";
    public static String LAST_PRO_VERSION_NO = "LAST_PRJ_VERSION_NO";
    public static final String NEW_VERSION_INFO = "new_version_info";
    /** 离线地图包是否存在 */
    private static boolean bDistrictFileExist = false;
    /** 是否使用离线地图包的区域文件 */
    private static boolean bUsePartMapData = false;
    /**
     * Only changed by setNewOffLineMapVer and read by hasNewOffLineMapVer; nothing else in this
     * class sets it.
     */
    private static boolean bHasNewOffLineMapVer = false;
    /**
     * Filled lazily by getBase1Ver, getBase2Ver and getBase3Ver. Once a non-empty value is cached
     * it is returned without touching the files again, and nothing in this class clears these, so
     * a version change on disk is not seen by later calls.
     */
    private static String mBase1Ver = null;
    private static String mBase2Ver = null;
    private static String mBase3Ver = null;
    /** 产品类型 */
    private static int mSpCode = -1;
    /**
     * Built once during class initialization from the log directory known at that moment; a later
     * change of that directory does not update it.
     */
    public static String strNewDataLogFile = CldNvBaseEnv.getAppLogFilePath() + "/" + "NewDataLog.txt";
    public static String DLSERVICEACTION = "com.belbetra.cc.mapdownload"; 
    /** 地图是否热更新 */
    private static boolean bMapDataHotLoad = true;
    /** 地图数据是否改变，是否需要重新规划 */
    private static boolean bDataChangeRePlan = false;
    /**
     * Guards reading DATALST.CLD in getDataListCompactVer, both mergeDataListVer variants and
     * getVerLicense, plus the final swap of the file at the end of a merge.
     */
    private static final Object mLockDatalst = new Object();
    /**
     * Guards writing DATALST.CLD.tmp during a merge; the stream-based merge takes mLockDatalst
     * while holding this one, so code needing both keeps that order.
     */
    private static final Object mLockDatalstTmp = new Object();

    
    /**
     * 设置离线地图包是否存在
     * 
     * @param bExist
     */
    public static void setDistrictFileExist(boolean bExist) {
        bDistrictFileExist = bExist;
    }

    /**
     * 离线地图包是否存在
     * 
     * @return
     */
    public static boolean isDistrictFileExist() {
        return bDistrictFileExist;
    }

    /**
     * 设置使用离线地图包的区域文件
     * 
     * @param bUse
     */
    public static void setUsePartMapData(boolean bUse) {
        bUsePartMapData = bUse;
    }

    /**
     * 使用离线地图包的区域文件
     * 
     * @return
     */
    public static boolean isUsePartMapData() {
        return bUsePartMapData;
    }

    /**
     * 获取当前位置点所在的离线地图ID
     * 
     * @param revcPos
     *            经纬度
     * @param mapid
     *            当前所在的离线地图ID
     * @return 是否存在离线地图包
     */
    public static boolean isOfflineMapExist(HPDefine.HPWPoint revcPos, HPDefine.HPLongResult mapid) {
        // Without the district package no engine query is made. Otherwise fallinPackages decides
        // by position and fills mapid, and only a return of 1 counts as found.
        if (!bDistrictFileExist) {
            return false;
        }
        int ret = CldNvBaseEnv.getHpSysEnv().getCommonAPI().fallinPackages(revcPos, mapid);
        return ret == 1;
    }

    public static boolean isOfflineMapExist(int mapid) {
        if (!bDistrictFileExist) {
            return false;
        }
        // Non-positive ids are rejected before the engine call; a positive id is passed preset in
        // the result holder with a null position.
        if (mapid > 0) {
            HPDefine.HPLongResult lMapid = new HPDefine.HPLongResult();
            lMapid.setData(mapid);
            int ret = CldNvBaseEnv.getHpSysEnv().getCommonAPI().fallinPackages(null, lMapid);
            return ret == 1;
        }
        return false;
    }

    /**
     * 比较地图版本
     * 
     * @param str
     * @param compare
     * @return
     */
    public static int compareMapver(String str, String compare) {
        // Both inputs must be non-empty and exactly 7 or 16 characters long, otherwise -2 is
        // returned, a value callers can tell apart from the -1/0/1 ordering result.
        if (TextUtils.isEmpty(str) || 7 != str.length() && 16 != str.length()) {
            return -2;
        }
        if (TextUtils.isEmpty(compare) || 7 != compare.length() && 16 != compare.length()) {
            return -2;
        }
        int nstr;
        // Upper-casing makes letters compare without regard to case.
        str = str.toUpperCase();
        if (7 == str.length()) {
            // The key packs three characters as (c5*128 + c6)*128 + c3, so character 5 decides
            // first, then 6, then 3. The 16-character form uses positions 9, 10 and 7, the same
            // characters the 7-character form keeps from it (positions 0-2 and 7-10), so a long
            // version and its short form give equal keys. Example for "ABCDEFG": (70*128 + 71)*128
            // + 68 = 1156036.
            nstr = (str.charAt(5) * 128 + str.charAt(6)) * 128 + str.charAt(3);
        } else {
            nstr = (str.charAt(9) * 128 + str.charAt(10)) * 128 + str.charAt(7);
        }
        int ncompare;
        compare = compare.toUpperCase();
        if (7 == compare.length()) {
            ncompare = (compare.charAt(5) * 128 + compare.charAt(6)) * 128 + compare.charAt(3);
        } else {
            ncompare = (compare.charAt(9) * 128 + compare.charAt(10)) * 128 + compare.charAt(7);
        }       
        // Only the packed keys are compared, so versions that differ only outside positions 3, 5
        // and 6 (or 7, 9 and 10) return 0.
        if (nstr < ncompare) {
            return -1;
        } else if (nstr == ncompare) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 获取产品类型
     * @return
     */
    public static int getSpCode() {
        // A negative cached value means not loaded yet, so the JNI call repeats on every call for
        // as long as it returns a negative code.
        if (mSpCode < 0) {
            mSpCode = CldAppUtilJni.getSpCode();
        }
        return mSpCode;
    }
    /** 设置是否有新的离线地图版本 */
    public static void setNewOffLineMapVer(boolean hasNewOffLineMapVer) {
        bHasNewOffLineMapVer = hasNewOffLineMapVer;
    }
    
    public static boolean hasNewOffLineMapVer() {
        return bHasNewOffLineMapVer;
    }
    /**
     * base1版本
     * 
     * @return
     */
    public static String getBase1Ver() {
        // Cache hit: a value read earlier is returned directly.
        if (!TextUtils.isEmpty(mBase1Ver)) {
            return mBase1Ver;
        }
        /** 本地版本 */      
        // 用api读地图版本
        String path = CldNvBaseEnv.getAppPath() + File.separator + "navimap.cld";
        // First source: navimap.cld in the app directory, read through the engine's file API.
        HPOSEXAPI osexapi = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        HPDefine.HPFile stream = osexapi.openFile(path, "rb");
        if (null != stream) {
            byte[] data = new byte[32];
            /** navimap里的地图版本 */
            int offset = 192;
            // The 32-byte version block starts at byte 192 counted from the start of the file
            // (origin 0); a seekFile result of 0 is treated as success.
            int seekFile = osexapi.seekFile(stream, offset, 0);
            if (0 == seekFile) {
                // readFile reads 32 items of 1 byte; unless the count equals 32, the zip fallback
                // below runs.
                if (data.length == osexapi.readFile(data, 1, data.length, stream)) {
                    // The version is compacted to 7 characters, bytes 0-2 plus bytes 7-10 of the
                    // block, the short form compareMapver accepts.
                    mBase1Ver = new String(data, 0, 3) + new String(data, 7, 4);
                    mBase1Ver = mBase1Ver.toUpperCase();
                    return mBase1Ver;
                }
            }
        }
        InputStream is = null;
        ZipFile zipFile = null;
        // 从base1.ndz中读取navimap.cld
        String zipFilePath = CldNvBaseEnv.getAppPath() + File.separator + "data" + File.separator + "base1.ndz";
        // Second source: the navimap.cld entry inside base1.ndz, looked for under data and then
        // under data_new; with neither archive present the method returns null.
        if (!CldFile.isExist(zipFilePath)) {
            zipFilePath = CldNvBaseEnv.getAppPath() + File.separator + "data_new" + File.separator + "base1.ndz";
            if (!CldFile.isExist(zipFilePath)) {
                return null;
            }
        }
        try {
            zipFile = new ZipFile(zipFilePath);
            byte[] data = new byte[192];
            is = zipFile.getInputStream(zipFile.getEntry("navimap.cld"));
            // The first read is meant to step over the 192 header bytes; if one read returns fewer
            // bytes, which an inflating stream may do, the zip path gives up and null is returned.
            int read = is.read(data);
            int offset = 0;
            int len = 32;
            if (data.length == read) {
                // The buffer is reused: the 32 version bytes overwrite its start, so the same 0-2
                // and 7-10 slicing applies as above.
                read = is.read(data, offset, len);
                if (len == read) {
                    mBase1Ver = new String(data, 0, 3) + new String(data, 7, 4);
                    mBase1Ver = mBase1Ver.toUpperCase();
                    return mBase1Ver;
                }
            }           
        } catch (IOException e1) {
        } finally {
            // 最后要关闭输入流和ZipFile
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e2) {
                }
            }
        }
        
        // Failure is not cached, so the next call tries both sources again.
        return null;       
    }

    /**
     * base2版本，16位
     * 
     * @return
     */
    public static String getBase2Ver() {
        // Cache hit returns directly.
        if (!TextUtils.isEmpty(mBase2Ver)) {
            return mBase2Ver;
        }
        /** 本地版本 */
        HPOSEXAPI osexapi = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        String path = CldNvBaseEnv.getAppPath() + "/base2ver.cld";
        HPDefine.HPFile stream = osexapi.openFile(path, "rb");
        if (null != stream) {
            byte[] data = new byte[16];
            // One 16-byte item is read from base2ver.cld. The returned count is not checked, and
            // the text is kept as read, without the trimming and upper-casing the zip path
            // applies.
            osexapi.readFile(data, 16, 1, stream);
            mBase2Ver = new String(data);
        }
        // The archive is consulted only when the plain file gave nothing, for example when
        // base2ver.cld could not be opened and mBase2Ver stayed null.
        if (TextUtils.isEmpty(mBase2Ver)) {
            // 从data或data_new下读取base2.ndz
            String zipFilePath = CldNvBaseEnv.getAppPath() + "/data/base2.ndz";
            boolean isExist = CldFile.isExist(zipFilePath);
            if (!isExist) {
                zipFilePath = CldNvBaseEnv.getAppPath() + "/data_new/base2.ndz";
                isExist = CldFile.isExist(zipFilePath);
            }
            if (isExist) {
                // Reads the base2ver.cld entry inside the archive; a null result leaves the cache
                // empty, so later calls retry.
                mBase2Ver = getBaseNdzVer(zipFilePath, "base2ver.cld");
            }
        }
        
        return mBase2Ver;        
    }

    /**
     * base3版本
     * 
     * @return
     */
    public static String getBase3Ver() {
        // Same two-step lookup as getBase2Ver, with base3ver.cld and base3.ndz.
        if (!TextUtils.isEmpty(mBase3Ver)) {
            return mBase3Ver;
        }
        /** 本地版本 */
        HPOSEXAPI osexapi = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        String path = CldNvBaseEnv.getAppPath() + "/base3ver.cld";
        HPDefine.HPFile stream = osexapi.openFile(path, "rb");
        if (null != stream) {
            byte[] data = new byte[16];
            osexapi.readFile(data, 16, 1, stream);
            mBase3Ver = new String(data);
        }
        if (TextUtils.isEmpty(mBase3Ver)) {
            // 从data或data_new下读取base3.ndz
            String zipFilePath = CldNvBaseEnv.getAppPath() + "/data/base3.ndz";
            boolean isExist = CldFile.isExist(zipFilePath);
            if (!isExist) {
                zipFilePath = CldNvBaseEnv.getAppPath() + "/data_new/base3.ndz";
                isExist = CldFile.isExist(zipFilePath);
            }
            if (isExist) {
                mBase3Ver = getBaseNdzVer(zipFilePath, "base3ver.cld");
            }
        }
        
        return mBase3Ver;       
    }

    /**
     * 获取指定文件的mapver
     * 
     * @param path
     * @return
     */
    public static String getBase3Ver(String path) {
        // Unlike the parameterless overload, this one reads the given archive on each call and
        // does not touch the mBase3Ver cache; a null, empty or missing path yields null.
        if (!TextUtils.isEmpty(path) && CldFile.isExist(path)) {
            return getBaseNdzVer(path, "base3ver.cld");
        }
        return null;
    }

    /**
     * 获取指定版本的ndz的版本号
     * 
     * @param path
     * @return
     */
    private static String getBaseNdzVer(String path, String filename) {
        // Scans the archive for the first entry whose name equals filename ignoring case and
        // returns its first 16 characters decoded as GBK, trimmed and upper-cased. Any exception,
        // such as an unreadable archive, yields null.
        try {
            ZipFile zFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> zList = zFile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[16];
            while (zList.hasMoreElements()) {
                ze = zList.nextElement();
                String zipEntryName = ze.getName();
                // Entry names containing "../" are skipped and can never match.
                if (zipEntryName == null || zipEntryName.contains("../")) {
                    continue;
                }
                if (zipEntryName.equalsIgnoreCase(filename)) {
                    InputStream is;
                    is = zFile.getInputStream(ze);
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "gbk"));
                    char[] cbuf = new char[16];
                    // One read may return fewer than 16 chars; the unfilled slots stay '\0', which
                    // trim() removes because it strips every char up to and including the space
                    // character.
                    int length = br.read(cbuf, 0, 16);
                    // An empty entry is passed over and the scan goes on with later entries.
                    if (-1 == length) {                       
                        continue;
                    }
                    String base2Ver = new String(cbuf).trim();
                    return base2Ver.toUpperCase();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * 获取离线地图版本
     * 
     * @return
     */
    public static String getLastOfflineVersion() {
        // Reads 16 bytes of mapver.cld and compacts them to 7 characters (0-2 and 7-10), the same
        // layout getBase1Ver produces.
        byte[] readBytes = new byte[16];
        String path = CldNvBaseEnv.getAppPath() + "/mapver.cld";
        CldFile.read(path, readBytes, readBytes.length);
        String versionInfo = new String(readBytes);
        String base1Ver =  versionInfo.substring(0, 3) + versionInfo.substring(7, 11);
        base1Ver.toLowerCase();
        return base1Ver;        
    }

    /**
     * 判断数据和程序兼容性
     * 
     * @return
     */
    public static boolean isDataComptible() {
        // When data/base1.ndz exists, compatible means the map list's base2 version equals the
        // data's base2 version; if either is empty the check is skipped and true stays. Without
        // that archive the result is true only while no old map data has been loaded.
        boolean bCom = true;
        String path = CldNvBaseEnv.getAppPath() + "/data/base1.ndz";         
        if (CldFile.isExist(path)) {
            String mapListBase2Ver = CnvMapMgr.getInstance().getMapListBase2Ver();
            String dataBase2Ver = CldMapMgrUtil.getBase2Ver();
            if (!TextUtils.isEmpty(dataBase2Ver) && !TextUtils.isEmpty(mapListBase2Ver)) {
                bCom = dataBase2Ver.equals(mapListBase2Ver);
            }
        } else {
            bCom = !CldMapLoader.hasLoadOldMapData();
        }
        return bCom;
    }

    /**
     * 返回程序中的地图数据版本
     * 
     * @return
     */
    public static String getAppMapListBase2Ver() {
        // Reads 16 bytes at offset 36 of the bundled asset res/MDMAPLST.CLD; with ASCII content
        // that gives the 16-character long form compareMapver accepts. The skip count is not
        // checked, and an I/O or index error leaves the empty string as the result.
        String assetVer = "";
        AssetManager assetMgr = CldNvBaseEnv.getAppContext().getAssets();
        try {
            InputStream stream = assetMgr.open("res" + File.separator + "MDMAPLST.CLD");
            byte[] szVersion = new byte[16];
            stream.skip(36);
            long skip = stream.read(szVersion, 0, 16);
            // Any positive byte count keeps the whole 16-byte buffer, so a short read leaves zero
            // chars at the end of the string.
            if (skip > 0) {                               
                assetVer = new String(szVersion);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e1) {
            e1.printStackTrace();
        }
          
        return assetVer;
    }
    
    /**
     * CnvMapMgr fills a fresh CnvMapInfo for the given map directory; the object is returned
     * whether or not anything was filled.
     */
    public static CnvMapInfo getMapInfo(String mapDir) {
        CnvMapInfo cnvMapInfo = new CnvMapInfo();
        CnvMapMgr.getInstance().getMapInfo(mapDir,cnvMapInfo);
        return cnvMapInfo;
    }
    
    public static long getFreeSize(String path) {
        long blocks = 0;
        long blockSize = 0;
        StatFs fs = new StatFs(path);
        if (fs != null) {
            blockSize = fs.getBlockSize();
            blocks = fs.getAvailableBlocks();
        }
        // Both factors are long, so the product is computed in 64 bits: 1,000,000 free blocks of
        // 4096 bytes give 4,096,000,000 bytes, more than an int can hold.
        long freeSpace = blocks * blockSize;
        return freeSpace;
    }
    
    /**
     * Policy switch read by setMapDataHotLoad, setMapDataHotDelete and getBMapDataHotLoad.
     */
    public static void setBMapDatahotLoad(boolean bHotload){        
        bMapDataHotLoad = bHotload;       
    }

    /**
     * 热更新地图数据 ，通过地图ID
     * 
     * @param mapId
     */
    public static void setMapDataHotLoad(String mapId) {
        // With hot loading off the method does nothing at all: no files are moved and the replan
        // flag is not set.
        if (bMapDataHotLoad) {

            HPCommonAPI cmAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
            // Order: the network flag, this map's open-file filter and the closing of its region
            // and map files all come before moveDir replaces the files, and are undone only after
            // it.
            HPKintrAPI.setInvalidNetWork(1);
            // 停止6103使用旧数据
            HPOSEXAPI envOsAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
            int mapID = CldNumber.parseInt(mapId);
            envOsAPI.setOpenFileFilterID(mapID);

            // 6103
            cmAPI.closeRegionFileById(mapID);
            cmAPI.closeMapFile(mapID);

            String newPath = "data_new";
            String oldPath = "data";
            // Moves the whole data_new directory into data, not only the files of mapId.
            CldMapLoader.moveDir(newPath, oldPath);

            HPKintrAPI.setInvalidNetWork(0);

            // Filter id 0 clears the per-map filter set above; region flags are reset only after
            // the new files are in place.
            envOsAPI.setOpenFileFilterID(0);
            cmAPI.resetRegionDataFlags();

            // Marks that map data changed, set only after the move and restore steps.
            bDataChangeRePlan = true;
        }
    }

    /**
     * 热删除指定的地图数据
     * 
     * @param mapId
     * @param bLocalDel
     * @return
     */
    public static int setMapDataHotDelete(String mapId, boolean bLocalDel) {
        // The engine release and restore steps run only with hot loading on, but the deletion
        // itself and the replan flag happen either way.
        HPOSEXAPI envOsAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        HPCommonAPI cmAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        if (bMapDataHotLoad) {
            HPKintrAPI.setInvalidNetWork(1);
            // 停止6103使用旧数据
            int mapID = CldNumber.parseInt(mapId);
            envOsAPI.setOpenFileFilterID(mapID);

            // 6103
            cmAPI.closeRegionFileById(mapID);
            cmAPI.closeMapFile(mapID);
        }

        // deleteMapDLTask runs between the release and restore steps, so with hot loading on the
        // map's files are closed while they are removed; its return code goes back to the caller.
        int ret = CnvMapMgr.getInstance().deleteMapDLTask(mapId, bLocalDel);
        bDataChangeRePlan = true;
        
        if (bMapDataHotLoad) {
            HPKintrAPI.setInvalidNetWork(0);
            //还原图库的fliter
            envOsAPI.setOpenFileFilterID(0);
            // 6103
            cmAPI.resetRegionDataFlags();
            
            if (ret == 0) {
                // Only a zero return from the deletion triggers the view refresh with the literal
                // flags 0x0F, and for project type 2 also sets parameter 6 of the restrict API to
                // 1.
                CldNvBaseEnv.getHpSysEnv().getMapView().refreshFlagEx(true, true, 0x0F);
                if (CldNvBaseEnv.getProjectType() == 2) {
                    HPDefine.HPLongResult lParam1 = new HPDefine.HPLongResult();
                    lParam1.setData(1);
                    HPAppEnv.getSysEnv().getRestrictAPI().setParams(6, lParam1);
                }
            }
        }
        return ret;
    }

    /**
     * 获取已缓存的版本号，如果无则返回空
     * 
     * @return FlagID为0x03
     */
    public static String getCacheVersion() {
        // Asks the engine for the version cached under key OLMAPVER with flag id 3; returns null
        // when the common API is unavailable, otherwise whatever the engine left in sVersion.
        String szVersion = null;
        HPCommonAPI cmAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        if (cmAPI == null) {
            return null;
        }
        HPCommonAPI.HPCachedVersion hPCachedVersion = new HPCommonAPI.HPCachedVersion();
        hPCachedVersion.sKey = "OLMAPVER";
        cmAPI.getVersion(3, hPCachedVersion);
        szVersion = hPCachedVersion.sVersion;
        return szVersion;
    }
    
    /**
     * Cache of configured file names; it stays null when the config file is missing, unreadable or
     * declares no files, so those cases are read again on the next call.
     */
    private static List<String> naviDistConfigFile = null;
    /**
     * 下面接口返回的是精卫引擎指定区域内文件策略配置的文件列表
     * @return
     */
    public static List<String> getDistConfigFile() {
        if (naviDistConfigFile == null) {
            List<String> filelist = new ArrayList<String>();
            String filepath = CldNvBaseEnv.getAppPath() + File.separator + "data/navidistconfig.dll";
            // The whole file is read into memory, then parsed as a fixed-length head followed by
            // getFileCount() fixed-length records; record k starts at head length + k × record
            // length.
            if (CldFile.isExist(filepath)) {
                try {
                    InputStream  in = new FileInputStream(new File(filepath));
                    ByteArrayOutputStream out = new ByteArrayOutputStream(
                            (int)(new File(filepath)).length());
                    byte[] buff = new byte[1024];  
                    int len;  
                    while( -1 != (len=in.read(buff,0,1024))){  
                        out.write(buff,0,len);  
                    }
                    in.close();
                    byte[] datas = out.toByteArray();
                     
                    NaviDistConfigProtocal.ProtocalHead localHead = new NaviDistConfigProtocal.ProtocalHead();
                    localHead.setData(datas);
                    int nCount = localHead.getFileCount();
                    int index = 0; 
                    if (nCount > 0) {
                        index += NaviDistConfigProtocal.ProtocalHead.getLength();
                        for (int k = 0; k < nCount; k ++) {
                            NaviDistConfigProtocal.Data data = new NaviDistConfigProtocal.Data();
                            data.setData(datas, index);
                            int ulUsed = data.getUlUsed();
                            data.getUlMask();
                            String sName = data.getSzName();
                            // Only records whose ulUsed field is 0 are collected.
                            if (ulUsed == 0 ) {
                                filelist.add(sName);
                            }
                            index += NaviDistConfigProtocal.Data.getLength();
                        }                       
                        // The cache is set only after every record is parsed, so an IOException
                        // midway leaves it null.
                        naviDistConfigFile = new ArrayList<String>();
                        naviDistConfigFile.addAll(filelist);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return naviDistConfigFile; 
    }
    
    
    
    /**
     * 判断区域文件配置的策略，根据精卫引擎的接口返回的信息，来判断某文件是否需要删除的文件
     * 精卫会记录哪些文件需要从历史数据中删除
     * @param sName 需要删除的文件
     */
    public static boolean bConfigNeedDelFile(String sName) {
        
        // Each configured name becomes a regular expression: its directory part is dropped, every
        // '*' turns into a group of one or more digits and the end is anchored. Example:
        // "dir/map*.dat" becomes map([0-9]{1,}).dat$, which matches the base name of
        // "x/map123.dat". Other regex characters in the name, such as '.', keep their regex
        // meaning.
        List<String> filelist = getDistConfigFile();
        // No configuration, or an empty one, means no file needs deleting.
        if (filelist == null || filelist.size() <= 0)
            return false;
        
        for (String filename : filelist) {
            if (filename.contains("/"))
                filename = filename.substring(filename.lastIndexOf("/") + 1, filename.length()); 
            
            String regflag = "([0-9]{1,})";       
            filename = filename.replace("*", regflag);
            Pattern pattern = Pattern.compile(filename+"$");
            // Only the base name of sName is matched, and matches() requires the whole base name
            // to fit the pattern.
            sName = sName.substring(sName.lastIndexOf("/") + 1, sName.length());
            if (pattern.matcher(sName).matches()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the versions listed under szMarker in data/DATALST.CLD, or in the bundled asset
     * res/DATALST.CLD when the data file is absent. When no app matches or reading fails, the
     * first line of DataCompactVer.cfg split on commas is used instead, and null results when that
     * is missing too.
     */
    public static String[] getDataListCompactVer(String szMarker) {
    	
    	if (szMarker == null) {
    		return null;
    	}
    	
    	ByteArrayOutputStream out = null;
        InputStream in = null; 
    	String szFilePath = CldNvBaseEnv.getAppPath() + File.separator + "data" 
    			+ File.separator + "DATALST.CLD";
    	
    	byte[] bytes = null;
    	String[] result = null;
    	try {    		
            // Reading happens under mLockDatalst, so it cannot overlap a merge's final swap of the
            // file.
            synchronized (mLockDatalst) {
                // File.length() is 0 for a missing file, so the buffer then starts empty and grows
                // while the asset is copied.
                out = new ByteArrayOutputStream((int)(new File(szFilePath)).length());
                if (!CldFile.isExist(szFilePath)) {
                    in = CldNvBaseEnv.getAppContext().getAssets().open(
                            "res" + File.separator + "DATALST.CLD");
                } else {
                    in = new FileInputStream(new File(szFilePath));
                }
                byte[] buff = new byte[1024];
                int len;
                if (in != null) {
                    while (-1 != (len = in.read(buff, 0, 1024))) {
                        out.write(buff, 0, len);
                    }
                    in.close();
                }
            }
    		
    		bytes= out.toByteArray();
    		
    		//-----------将byte转换为结构体---------//
    		
    		int index = 0;
    		//读取通用的头
    		DataListProtocal.DataListProtocalHead localHead = new DataListProtocal.DataListProtocalHead();
            localHead.setData(bytes);
            int nCount = localHead.getAppCount();
            // Layout walk: with head length H, app-head length A and entry length D, the first app
            // head sits at H, its entries at H + A, and the next app head at H + A + count × D.
            index += DataListProtocal.DataListProtocalHead.getLength();
            
    		if (nCount > 0) {//得到realease model的结构
    			for (int k = 0; k < nCount; k ++) {
    				DataListProtocal.DataListAppHead appHead = new DataListProtocal.DataListAppHead();
    				appHead.setData(bytes,index);
    				int nDataCount = appHead.getDataCount();
    				String szMarkerTmp = appHead.getSZMarker();
    				index += DataListProtocal.DataListAppHead.getLength();
    				// Markers match exactly; the first matching app wins and its entry n is read
    				// at index + n × D.
    				if (szMarkerTmp.equals(szMarker)) {
    					result = new String[nDataCount];    					 
    					for (int n = 0; n < nDataCount; n++) {//获取结构中的子结构
    						DataListProtocal.DataListData dataData = new DataListProtocal.DataListData();
    						dataData.setData(bytes, index 
    								+ n * DataListProtocal.DataListData.getLength());
    						result[n] = dataData.getVersion();
    					}
    					break;
    				}
    				// Non-matching apps are skipped by jumping over their entries.
    				index += nDataCount * DataListProtocal.DataListData.getLength();//累计偏移位置
    			}
    		}
    		
    	} catch (IOException e) {
			// An IOException leaves result null, which sends the lookup to the config file below.
			e.printStackTrace();
		}
    	
    	if (result == null) {
    		File file = new File(CldNvBaseEnv.getAppPath(), "DataCompactVer.cfg");
    		if (file.exists()) {
    			try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line = br.readLine();
					if (line != null) {
						// Only the first line is used and its parts are not trimmed, so spaces
						// around commas stay in the versions.
						result = line.split(",");
					}
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
    			
    		}
    	}
    	
    	return result;
    	
    }
    
    /**
     *	如果nDiff等于0，则两个节点相同
     *  如果nDiff小于0，则szVersion字符串较小
     *  如果nDiff大于0，则szVersion字符串较大
     *  仅比较版本的前面部分，与后面的版本标识无关
     */
    private static int compareDataListAppHead(DataListProtocal.DataListAppHead p1, DataListProtocal.DataListAppHead p2) {
    	
    	// Compares szVersion bytes one by one as signed Java bytes and returns the first
    	// difference; for example 'A' (65) against 'C' (67) gives -2. mergeDataListBuf uses it to
    	// decide that two app heads are the same app.
    	int nDiff;
    	int nSize1 = p1.szVersion.length;
    	int nSize2 = p2.szVersion.length;
    	int nMinSize = Math.min(nSize1, nSize2);
    	for (int i = 0; i < nMinSize; i++) {
    		nDiff = p1.szVersion[i] - p2.szVersion[i];
    		if (nDiff != 0) {//只要发现两个字符不一样，立刻返回	
    			return nDiff;
    		}
    	}
    	
    	return 0;//只比较到最小的那个节点的内容，内容相同则认为两个节点相同
    }
    
    /**
     * 删除data下的MDMAPLST.CLD文件，文件中的地图版本不在传进来的数组中时删除
     * @param szProductPacks 地图版本数组
     */
    public static void deleteDataDirMaplist(String[] szProductPacks) {
        // Nothing is deleted when no product versions are given.
        if (szProductPacks == null || szProductPacks.length < 1) {
            return;
        }
        String path = CldNvBaseEnv.getAppPath() + File.separator + "data" + File.separator + "MDMAPLST.CLD";        
        if (CldFile.isExist(path)) {
            byte[] versiontmp = new byte[16];
            // Reads 16 bytes of the file through CldFile.read; a result of -1 keeps the file.
            long ret = CldFile.read(path, versiontmp, 16, 16);
            if (-1 != ret) {
                String base2Ver = (new String(versiontmp)).trim().toUpperCase();
                // Compacts to 7 characters (0-2 and 7-10); a trimmed value shorter than 11
                // characters makes substring throw StringIndexOutOfBoundsException, which this
                // method does not catch.
                base2Ver = base2Ver.substring(0, 3) + base2Ver.substring(7, 11);
                boolean bHas = false;
                for (int idx = 0; idx < szProductPacks.length; idx++) {
                    if (base2Ver.equalsIgnoreCase(szProductPacks[idx])) {
                        bHas = true;
                        break;
                    }
                }                
                // The file is deleted only when its compacted version equals none of
                // szProductPacks, ignoring case.
                if (!bHas) {
                    CldFile.delete(path);
                }
            }            
        }        
    }
    
    /**
     * 新合并的数据列表和原始数据列表合并，新数据列表中有的在旧列表中没有的自动加上
     * @param pInputStream 新合并的数据列表
     */
    public static void mergeDataListVer(InputStream pInputStream) {
    	
    	// Merges the list read from pInputStream into data/DATALST.CLD: apps are matched by
    	// marker, entries within a matched app by version ignoring case, and only missing apps or
    	// entries are added. Nothing is written when nothing was added; otherwise the file is
    	// rebuilt, written to a .tmp with a CRC appended and renamed over the original.
    	if (pInputStream == null) {
    		return;
    	}
    	
    	int m_plDataLength = 0;
        int m_pszDataData = 0;
        byte[] bytes = null;
    	//先读取手机保存的老的DATALIST.CLD
        DataListProtocal.DataListProtocalHead localHead = new DataListProtocal.DataListProtocalHead();//读取通用的头
        // localMarkers, localHeads and localDataLists are parallel: index i in each refers to the
        // same app, and the rewrite below relies on that alignment; the lists ending in 2 hold the
        // incoming stream the same way.
        ArrayList<String> localMarkers = new ArrayList<String>();
        ArrayList<ArrayList<DataListProtocal.DataListData>> localDataLists = new ArrayList<ArrayList<DataListProtocal.DataListData>>();   
        ArrayList<DataListProtocal.DataListAppHead> localHeads = new ArrayList<DataListProtocal.DataListAppHead>();    
        
        DataListProtocal.DataListProtocalHead localHead2 = new DataListProtocal.DataListProtocalHead();//读取通用的头
        ArrayList<String> localMarkers2 = new ArrayList<String>();
        ArrayList<ArrayList<DataListProtocal.DataListData>> localDataLists2 = new ArrayList<ArrayList<DataListProtocal.DataListData>>();   
        ArrayList<DataListProtocal.DataListAppHead> localHeads2 = new ArrayList<DataListProtocal.DataListAppHead>();
        String szFilePath = CldNvBaseEnv.getAppPath() + File.separator + "data" + File.separator + "DATALST.CLD";
        try {
        	int nCount;
    		InputStream in = null;
            ByteArrayOutputStream out = null;
        synchronized (mLockDatalst) {
    		out = new ByteArrayOutputStream((int)(new File(szFilePath)).length());
    		in = new FileInputStream(new File(szFilePath));
    		byte[] buff = new byte[1024];  
            int len;  
            if (in != null) {
	            while( -1 != (len=in.read(buff,0,1024))){  
	                out.write(buff,0,len);  
	            }
	            in.close();
         }
	    }

            byte[] oldbytes = out.toByteArray();
            // An existing but empty local file is replaced by a plain copy of the stream, with no
            // parsing here.
            if (oldbytes.length == 0) {
                String strLocalDataPath = CldNvBaseEnv.getAppPath() + File.separator
                        + "data";
                CldFile.copy(pInputStream, "DATALST.CLD", strLocalDataPath);
                return;
            }
    		
    		int index = 0;
    		localHead.setData(oldbytes);
            nCount = localHead.getAppCount();
            index += DataListProtocal.DataListProtocalHead.getLength();
            
    		if (nCount > 0) {//得到realease model的结构
    			for (int k = 0; k < nCount; k ++) {
    				DataListProtocal.DataListAppHead appHead = new DataListProtocal.DataListAppHead();
    				appHead.setData(oldbytes,index);
    				int nDataCount = appHead.getDataCount();
    				String szMarkerTmp = appHead.getSZMarker();
    				index += DataListProtocal.DataListAppHead.getLength();
    				ArrayList<DataListProtocal.DataListData> list = new ArrayList<DataListProtocal.DataListData>();    					
    				localMarkers.add(szMarkerTmp);
    				localHeads.add(appHead);
    				localDataLists.add(list);
    					
    				for (int n = 0; n < nDataCount; n++) {//获取结构中的子结构
    					DataListProtocal.DataListData dataData = new DataListProtocal.DataListData();
    					dataData.setData(oldbytes, index 
    								+ n * DataListProtocal.DataListData.getLength());
    					list.add(dataData);
    				}
    					
    				index += nDataCount * DataListProtocal.DataListData.getLength();
    			}
    		}
    		
    	} catch (IOException e) {
			e.printStackTrace();
		}
		
    	int index = 0;
        // The stream is consumed sequentially: each setData(InputStream) call reads the next
        // record, so the order head, app head, its entries, next app head must match the stream's
        // layout. A trailing CRC in the stream is not read.
        localHead2.setData(pInputStream);
        
        int nCount = localHead2.getAppCount();
        index += DataListProtocal.DataListProtocalHead.getLength();
        
        if (nCount > 0) {
        	for(int k = 0; k < nCount; k++) {
        		DataListProtocal.DataListAppHead appHead = new DataListProtocal.DataListAppHead();
        		appHead.setData(pInputStream);
        		int nDataCount = appHead.getDataCount();
        		String szMarkerTmp = appHead.getSZMarker();
        		ArrayList<DataListProtocal.DataListData> list = new ArrayList<DataListProtocal.DataListData>();    					
        		localMarkers2.add(szMarkerTmp);
        		localHeads2.add(appHead);
        		localDataLists2.add(list);
        		
        		for (int n = 0; n < nDataCount; n++) {//获取结构中的子结构
					DataListProtocal.DataListData dataData = new DataListProtocal.DataListData();
					dataData.setData(pInputStream);
					list.add(dataData);
				}
        	}
        }
        boolean bChanage = false;
        for (int i = 0; i < localMarkers2.size(); i++) {//遍历新合并的数据列表，并添加到老的数据列表中
        	String szMarker = localMarkers2.get(i);
        	if (localMarkers.contains(szMarker)) {
        		ArrayList<DataListProtocal.DataListData> list = localDataLists.get(localMarkers.indexOf(szMarker));
        		
        		ArrayList<DataListProtocal.DataListData> list2 = localDataLists2.get(i);
        		if (list2 == null) {
        			list2 = new ArrayList<DataListProtocal.DataListData>();
        		}

        		// Marking finishes before anything is appended, so incoming entries are compared
        		// only against entries that were already local; two equal versions inside the
        		// incoming app are both appended.
        		boolean[] pbNewData = new boolean[list2.size()];

				int nCheckLoop = 0;
				for (DataListProtocal.DataListData data : list2) {
					boolean isExist = false;
					for (DataListProtocal.DataListData data2 : list) {
						String szVersion = data.getVersion();
						String szVersion2 = data2.getVersion();
						// Versions compare ignoring case.
						if (szVersion != null && szVersion != null && szVersion.equalsIgnoreCase(szVersion2)) {
							isExist = true;
							break;
						}
					}
					
					if (!isExist) {
						pbNewData[nCheckLoop] = true;
					}
					nCheckLoop++;
				}
        		int nDataLoop = 0;
				for (boolean bNew : pbNewData) {//两个DATALIST.CLD中有一个节点以上的版本不一样
					DataListProtocal.DataListData data = list2.get(nDataLoop);
					if (bNew) {
						list.add(data);
						bChanage = true;
					}
					nDataLoop++;
				}
        	} else {//发现在老的数据列表中没有新合并的数据列表的某个节点
        		// An unknown marker brings its incoming head and entry list over unchanged,
        		// appended after the local apps.
        		localMarkers.add(szMarker);
        		ArrayList<DataListProtocal.DataListData> list = i < localDataLists2.size() ? localDataLists2.get(i) : null;
        		if (list == null) {
        			list = new ArrayList<DataListProtocal.DataListData>();
        		}
        		
        		DataListProtocal.DataListAppHead mappHead = i < localHeads2.size() ? localHeads2.get(i) : null;
        		if (mappHead == null) {
        			mappHead = new DataListProtocal.DataListAppHead();
        		}
        		localHeads.add(mappHead);
        		localDataLists.add(list);
        		bChanage = true;
        	}
        }

        // An unchanged merge leaves the file on disk untouched.
        if (!bChanage) {
        	return;
        }
        
        //重新对JAVA对象算大小
        int nLenCount = 0;
        int nAppCount = localHeads.size();
        // The app count is overwritten in the head's byte field because the serialization below
        // writes these byte arrays, not the Java lists.
        CldSerializer.intToBytes(nAppCount, localHead.lAppCount, 0);
        // 本地头标识为空时，使用新数据列表的头
        if (TextUtils.isEmpty(localHead.getSZMarker()) && !TextUtils.isEmpty(localHead2.getSZMarker())) {
            System.arraycopy(
                    localHead2.szMarker, 0, localHead.szMarker, 0, localHead.szMarker.length);
            System.arraycopy(
                    localHead2.lMajorVersion, 0, localHead.lMajorVersion, 0, localHead.lMajorVersion.length);
            System.arraycopy(
                    localHead2.lMinorVersion, 0, localHead.lMinorVersion, 0, localHead.lMinorVersion.length);
            System.arraycopy(
                    localHead2.lPatchVersion, 0, localHead.lPatchVersion, 0, localHead.lPatchVersion.length);
        }

        //重新设置DataListAppHead
        for(int i = 0; i < localHeads.size(); i++) {
        	// Each app head's entry count is rewritten to its merged list size.
        	DataListProtocal.DataListAppHead localAppHead = localHeads.get(i);
            int nDataSize = localDataLists.get(i).size();
            CldSerializer.intToBytes(nDataSize, localAppHead.lDataCount, 0);
        }
        
        //按照这个乱序的List来重新生成AppHead长度
        nLenCount += DataListProtocal.DataListProtocalHead.getLength();
        // Size = H + apps × A + total entries × D; for 2 apps with 3 and 1 entries that is H + 2A
        // + 4D. The CRC is not part of this buffer; a second write appends it.
        nLenCount += localHeads.size() * DataListProtocal.DataListAppHead.getLength();
        
        for (int i = 0; i < localHeads.size(); i++) {
        	DataListProtocal.DataListAppHead localAppHead = localHeads.get(i);
        	ArrayList<DataListProtocal.DataListData> list = localDataLists.get(i);
        	nLenCount += list.size() * DataListProtocal.DataListData.getLength();
        }
        bytes = new byte[nLenCount];
        
        //写回
        String szFilePathTmp = szFilePath + ".tmp";
		// The head goes to offset 0, then each app head is followed directly by its entries, the
		// layout the readers above walk.
		localHead.getData(bytes, m_pszDataData);//写头
		
		m_plDataLength = localHead.getLength();
		for (int i = 0; i < localHeads.size(); i++) {//写中间部分
			DataListProtocal.DataListAppHead localAppHead = localHeads.get(i);
			localAppHead.getData(bytes, m_plDataLength);//写节点
			m_plDataLength += localAppHead.getLength();
			
			ArrayList<DataListProtocal.DataListData> list = localDataLists.get(i);
			for (int n = 0; n < list.size(); n++) {
				DataListProtocal.DataListData data = list.get(n);
				data.getData(bytes, m_plDataLength);
				m_plDataLength += data.getLength();				
			}
		}
		
        // The .tmp is written fresh and the 4-byte CRC from CldAlg is appended; the rename over
        // DATALST.CLD happens under mLockDatalst so the readers in this class do not run during
        // the swap.
        synchronized(mLockDatalstTmp) {
    		CldFile.write(szFilePathTmp, bytes, bytes.length, false);
    		int crc = (int)CldAlg.getCrcValue(bytes, bytes.length);
    		byte[] crcvalue = CldSerializer.intToBytes(crc);
    		CldFile.write(szFilePathTmp, crcvalue, crcvalue.length, true);
    		synchronized(mLockDatalst) {
            	 CldFile.rename(szFilePathTmp, szFilePath);
            }
        }
    }
    
    /**
     * 新合并的数据列表和原始数据列表合并，如果有新的手机产品包，往DATALIST.CLD添加指定的手机产品包数据
     * @param szCurMaplistInfo 当前地图列表的标识
     * @param szMaplistInfo DATALIST.CLD需要合并的信息
     * @param szLincenses DATALIST.CLD需要合并的信息对应的授权ID
     */
    public static void mergeDataListVer(String szCurMaplistInfo, String[] szMaplistInfo, String[] szLincenses) {    	
    	    					
    	// Registers map versions and their license ids for the app marked szCurMaplistInfo in
    	// data/DATALST.CLD. Versions not yet listed are added, empty licenses are filled from
    	// szLincenses by position or from the same version under any app, and the file is
    	// rewritten only when something changed.
    	if (szMaplistInfo == null) {
    		return;
    	}
    	
    	int m_plDataLength = 0;
        int m_pszDataData = 0;
        byte[] bytes = null;
    	//先读取手机保存的老的DATALIST.CLD
        DataListProtocal.DataListProtocalHead localHead = new DataListProtocal.DataListProtocalHead();//读取通用的头
        ArrayList<String> localMarkers = new ArrayList<String>();
        ArrayList<ArrayList<DataListProtocal.DataListData>> localDataLists = new ArrayList<ArrayList<DataListProtocal.DataListData>>();   
        ArrayList<DataListProtocal.DataListAppHead> localHeads = new ArrayList<DataListProtocal.DataListAppHead>();
        boolean bChanage = false;
        String szFilePath = CldNvBaseEnv.getAppPath() + File.separator + "data" + File.separator + "DATALST.CLD";
        try {
        	int nCount;
    		InputStream in = null;
            ByteArrayOutputStream out = null;
            synchronized (mLockDatalst) {
	    		out = new ByteArrayOutputStream((int)(new File(szFilePath)).length());
	    		// A missing data file means the bundled asset list is the starting point, as in
	    		// getDataListCompactVer.
	    		if (!CldFile.isExist(szFilePath)) {
	            		in = CldNvBaseEnv.getAppContext().getAssets().open(
	                            "res" + File.separator + "DATALST.CLD");
	            } else {
	            	in = new FileInputStream(new File(szFilePath));
	            }
	    		byte[] buff = new byte[1024];  
	            int len;  
	            if (in != null) {
		            while( -1 != (len=in.read(buff,0,1024))){  
		            	out.write(buff,0,len);  
		            }
		            in.close();
	            }
            }
    		
    		byte[] oldbytes = out.toByteArray();
    		
    		//-----------将byte转换为结构体---------//
    		
    		int index = 0;
    		//读取通用的头
    		localHead.setData(oldbytes);
            nCount = localHead.getAppCount();
            index += DataListProtocal.DataListProtocalHead.getLength();
            
    		if (nCount > 0) {//得到realease model的结构
    			for (int k = 0; k < nCount; k ++) {
    				DataListProtocal.DataListAppHead appHead = new DataListProtocal.DataListAppHead();
    				appHead.setData(oldbytes,index);
    				int nDataCount = appHead.getDataCount();
    				String szMarkerTmp = appHead.getSZMarker();
    				index += DataListProtocal.DataListAppHead.getLength();
    				ArrayList<DataListProtocal.DataListData> list = new ArrayList<DataListProtocal.DataListData>();    					
    				localMarkers.add(szMarkerTmp);
    				localHeads.add(appHead);
    				localDataLists.add(list);
    					
    				for (int n = 0; n < nDataCount; n++) {//获取结构中的子结构
    					DataListProtocal.DataListData dataData = new DataListProtocal.DataListData();
    					dataData.setData(oldbytes, index 
    								+ n * DataListProtocal.DataListData.getLength());
    					list.add(dataData);
    				}
    					
    				index += nDataCount * DataListProtocal.DataListData.getLength();//累计偏移位置
    			}
    		}
    		
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	
        // A missing app is created with an empty entry list; the marker text is copied into the
        // new head's szVersion bytes, and System.arraycopy throws IndexOutOfBoundsException when
        // those bytes exceed the field.
        if (!localMarkers.contains(szCurMaplistInfo)) {
        	localMarkers.add(szCurMaplistInfo);
        	DataListProtocal.DataListAppHead mappHead = new DataListProtocal.DataListAppHead();
        	byte[] szVersion = szCurMaplistInfo.getBytes();
        	System.arraycopy(szVersion, 0, mappHead.szVersion, 0, szVersion.length);
        	localHeads.add(mappHead);
        	localDataLists.add(new ArrayList<DataListProtocal.DataListData>());
            bChanage = true;
        }
        
        // After the step above the marker is present, so this index points at the app whose
        // entries are updated.
        int nLocalDatalstSize = localMarkers.indexOf(szCurMaplistInfo);
    	if (nLocalDatalstSize >=0 && nLocalDatalstSize < localMarkers.size()) {
        	
    		ArrayList<DataListProtocal.DataListData> list2 = localDataLists.get(nLocalDatalstSize);
    		
    		for (int i = 0; i < szMaplistInfo.length; i++) {
                // Incoming versions are upper-cased and matched with equals, so a stored entry
                // matches only if it is already upper case.
                String szCurDataListMapVer = szMaplistInfo[i].toUpperCase();
    			boolean isExist = false;
    			for (int m = 0; m < list2.size(); m++) {
					DataListProtocal.DataListData data2 = list2.get(m);				
					String szVersion2 = data2.getVersion();
					if (szVersion2.equals(szCurDataListMapVer)) {
						isExist = true;
						// Existing license: kept when no replacement is given at position i (array
						// null or too short, or value empty) or when it is the same; otherwise the
						// given license is copied over it and counts as a change.
						if (!TextUtils.isEmpty(data2.getLicense())) {
                            if ((szLincenses == null || szLincenses.length <= i
                                    || TextUtils.isEmpty(szLincenses[i])
                                    || data2.getLicense().equals(szLincenses[i]))) {
							    break;
                            } else {
                                String sLicense = "";
                                if (szLincenses != null && szLincenses.length > i) {
                                     sLicense = szLincenses[i];
                                }
                                if (!sLicense.equals("")) {
                                    bChanage = true;
                                }
                                byte[] szLicense = sLicense.getBytes();
                                System.arraycopy(szLicense, 0, data2.szLicense, 0, szLicense.length);
                                break;
                            }
						}
						// An existing entry without a license takes the license at position i, or
						// the empty string; only a non-empty license counts as a change.
						String sLicense = "";
						if (szLincenses != null && szLincenses.length > i) {
							sLicense = szLincenses[i];
						}
						if (!sLicense.equals("")) {
							bChanage = true;
						}
						byte[] szLicense = sLicense.getBytes();
						System.arraycopy(szLicense, 0, data2.szLicense, 0, szLicense.length);
						break;
					}
        		}
    			
    			// Unknown versions are appended with their license, a null or missing one becoming
    			// the empty string; each addition counts as a change.
    			if (!isExist) {
    				DataListProtocal.DataListData data3 = new DataListProtocal.DataListData();
    				byte[] szVersion = szCurDataListMapVer.getBytes();
    				System.arraycopy(szVersion, 0, data3.szVersion, 0, szVersion.length);
    				
    				String sLicense = "";
					if (szLincenses != null && szLincenses.length > i) {
						sLicense = szLincenses[i];
					}
					if (sLicense == null) {
						sLicense = "";
					}
					byte[] szLicense = sLicense.getBytes();
					System.arraycopy(szLicense, 0, data3.szLicense, 0, szLicense.length);
    				list2.add(data3);
    				bChanage = true;
    			}
    		}
    		
    		// Back-fill: each entry of this app still without a license takes the first non-empty
    		// license found for the same version, searching apps in list order and their entries
    		// in order, this app included.
    		for (int i = 0; i < list2.size(); i++) {//有License为空的补充上License
    			DataListProtocal.DataListData data = list2.get(i);
    			if (TextUtils.isEmpty(data.getLicense())) {
    				String szLicense = "";
    				boolean isFinsh = false;
    				for (int k = 0; k < localDataLists.size(); k++) {
    					ArrayList<DataListProtocal.DataListData> list = localDataLists.get(k);
    					for (int n = 0; n < list.size(); n++) {
    						DataListProtocal.DataListData data2 = list.get(n);
    						if (data2.getVersion().equals(data.getVersion())) {
    							szLicense = data2.getLicense();
        						if (!TextUtils.isEmpty(szLicense)) {
        							isFinsh = true;
        							break;
        						}
    						}
    					}
    					
    					if (isFinsh) {
    						break;
    					}
    				}
    				
    				if (!TextUtils.isEmpty(szLicense)) {
    					byte[] szLicenses = szLicense.getBytes();
    					System.arraycopy(szLicenses, 0, data.szLicense, 0, szLicenses.length);
    					bChanage = true;
    				}
    			}
    		}
    	}
        
        // Nothing changed, so the file is not rewritten.
        if (!bChanage) {
        	return;
        }
        
        //重新对JAVA对象算大小
        int nLenCount = 0;
        int nAppCount = localHeads.size();
        // Count fields are rewritten as in the stream-based merge, then head, app heads and
        // entries are serialized into one buffer sized H + apps × A + entries × D.
        CldSerializer.intToBytes(nAppCount, localHead.lAppCount, 0);//重新设置AppCount
        
        //重新设置DataListAppHead
        for(int i = 0; i < localHeads.size(); i++) {
        	DataListProtocal.DataListAppHead localAppHead = localHeads.get(i);
            int nDataSize = localDataLists.get(i).size();          
            CldSerializer.intToBytes(nDataSize, localAppHead.lDataCount, 0);
        }
        
        //按照这个乱序的List来重新生成AppHead长度
        nLenCount += DataListProtocal.DataListProtocalHead.getLength();
        nLenCount += localHeads.size() * DataListProtocal.DataListAppHead.getLength();
		
		for (int i = 0; i < localHeads.size(); i++) {
			DataListProtocal.DataListAppHead localAppHead = localHeads.get(i);
			ArrayList<DataListProtocal.DataListData> list = localDataLists.get(i);
			nLenCount += list.size() * DataListProtocal.DataListData.getLength();		
		}
        bytes = new byte[nLenCount];
        
        //写回
        String szFilePathTmp = szFilePath + ".tmp";
		localHead.getData(bytes, m_pszDataData);
		
		m_plDataLength = localHead.getLength();
		for (int i = 0; i < localHeads.size(); i++) {
			DataListProtocal.DataListAppHead localAppHead = localHeads.get(i);
			localAppHead.getData(bytes, m_plDataLength);//写节点
			m_plDataLength += localAppHead.getLength();
			
			ArrayList<DataListProtocal.DataListData> list = localDataLists.get(i);
			
			for (int n = 0; n < list.size(); n++) {
				DataListProtocal.DataListData data = list.get(n);
				data.getData(bytes, m_plDataLength);
				m_plDataLength += data.getLength();				
			}
		}
		
        // Here writing the .tmp and replacing the file use separate locks, and the last step
        // copies the .tmp over DATALST.CLD rather than renaming it.
        synchronized(mLockDatalstTmp) {
     		CldFile.write(szFilePathTmp, bytes, bytes.length, false);
     		int crc = (int)CldAlg.getCrcValue(bytes, bytes.length);
     		byte[] crcvalue = CldSerializer.intToBytes(crc);
     		CldFile.write(szFilePathTmp, crcvalue, crcvalue.length, true);
        }
		
        synchronized(mLockDatalst) {
        	 CldFile.copy(szFilePathTmp, szFilePath, true);
        }
	}
    
    /**
     * 判断当前已离线的地图版本是否兼容当前数据列表
     * @return
     */
    public static boolean isCompatibleCurrOfflineData() {
    	// The offline map version must be longer than 11 characters to be compacted to 7 (0-2 and
    	// 7-10); otherwise the result is false.
    	String szOfflineMapver = CldMapLoader.getOfflineMapver();
    	String szCurMaplistInfo = CldAppUtilJni.getProjectInfoEx();
    	String szCurDatalistMapver = null;
    	if (!TextUtils.isEmpty(szOfflineMapver) 
    			&& szOfflineMapver.length() > 11) {
    		szCurDatalistMapver = szOfflineMapver.substring(0, 3) + szOfflineMapver.substring(7, 11);
    	}
    	if (szCurDatalistMapver == null) {
    		return false;
    	}
    	// Compatible means the compacted version equals, ignoring case, one of the versions the
    	// data list names for the current product marker; no list at all means not compatible.
    	String[] szCompactVersions = getDataListCompactVer(szCurMaplistInfo);
    	
    	if (szCompactVersions == null) {
    		return false;
    	}
    	
    	for (int i = 0; i < szCompactVersions.length; i++) {
    		if (szCompactVersions[i].equalsIgnoreCase(szCurDatalistMapver)) {
    			return true;
    		}
    	}    	
        return false;
    }

    /**
     *	如果nDiff等于0，则两个节点相同
     *  如果nDiff小于0，则szVersion字符串较小
     *  如果nDiff大于0，则szVersion字符串较大
     *  仅比较版本的前面部分，与LICENSE无关
     */
    private static int compareDataListData(DataListProtocal.DataListData p1, DataListProtocal.DataListData p2) {
    	
    	// Byte-wise signed comparison over the shorter szVersion array, as in
    	// compareDataListAppHead; mergeDataListBuf uses it to find the same entry within an app.
    	int nDiff;
    	int nSize1 = p1.szVersion.length;
    	int nSize2 = p2.szVersion.length;
    	int nMinSize = Math.min(nSize1, nSize2);
    	for (int i = 0; i < nMinSize; i++) {
    		nDiff = p1.szVersion[i] - p2.szVersion[i];
    		if (nDiff != 0) {
    			return nDiff;
    		}
    	}
    	
    	return 0;
    }
    
    /**
     * Loads a whole data list; a null fileName means the bundled asset res/DATALST.CLD. Returns
     * null for an empty source, a read that does not fill the buffer in one call, or a CRC
     * mismatch.
     */
    private static byte[] loadDataList(String fileName, boolean bCheckCrc) {
        InputStream is = null;
        byte[] buffer = null;
        try {
            int fileLen = 0;
            if (fileName == null) {
                is = CldNvBaseEnv.getAppContext().getAssets().open(
                        "res" + File.separator + "DATALST.CLD");
                fileLen = is.available();
            } else {
                File file = new File(fileName);
                fileLen = (int)file.length();
                is = new FileInputStream(file);
            }
            if (fileLen <= 0) {
                return null;
            }
            buffer = new byte[fileLen];
            // One read must return the full length; a short read yields null rather than a retry.
            if (fileLen != is.read(buffer)) {
                return null;
            }

            // 检查crc
            if (bCheckCrc) {
                // The last 4 bytes hold the stored checksum; CRC32 runs over everything before
                // them and the two must match.
                CRC32 crc32 = new CRC32();
                crc32.update(buffer, 0, fileLen - 4);
                int crc32Value = (int)crc32.getValue();
                int crc32Old = CldSerializer.bytesToInt(buffer, fileLen - 4);
                if (crc32Value != crc32Old) {
                    return null;
                }
            }
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                }
            }
        }
        return buffer;
    }

    /**
     * Merges two data lists, src first and then tgt, into one new buffer. App heads are matched
     * with compareDataListAppHead and entries inside an app with compareDataListData; a later
     * entry replaces an equal earlier one in place when its version is not empty, otherwise it is
     * dropped. Returns null when nothing remains.
     */
    private static byte[] mergeDataListBuf(byte[] src, byte[] tgt) {
        byte[] out = null;
        // [appHead, [data, data, ...], appHead, [data, data, ...], ...]
        ArrayList<Pair<DataListProtocal.DataListAppHead, ArrayList<DataListProtocal.DataListData>>> list;
        list = new ArrayList<Pair<DataListProtocal.DataListAppHead, ArrayList<DataListProtocal.DataListData>>>();
        // 数据列表长度
        int total = 0;
        // Worked example: src app X with v1, v2 and tgt app X with v2' and v3 give X with v1, v2',
        // v3, so total is A + 3D and the output is H + A + 3D + 4 bytes.
        byte[][] datas = {src, tgt};
        for (int d = 0; d < datas.length; d++) {
            byte[] data = datas[d];
            // APP头
            DataListProtocal.DataListProtocalHead dataHead;
            dataHead = new DataListProtocal.DataListProtocalHead();
            dataHead.setData(data);
            int pos = DataListProtocal.DataListProtocalHead.getLength();
            // 列表数量
            int appCount = dataHead.getAppCount();
            for (int idx = 0; idx < appCount; idx++) {
                // 数据列表头
                DataListProtocal.DataListAppHead listHead;
                listHead = new DataListProtocal.DataListAppHead();
                listHead.setData(data, pos);
                pos += DataListProtocal.DataListAppHead.getLength();
                // 列表数据个数
                int dataCount = listHead.getDataCount();
                // A head with a count of 0 or less adds nothing, not even an empty app; only its
                // head length has been stepped over.
                if (dataCount <= 0) {
                    continue;
                }
                // 存在方案?
                boolean exist = false;
                ArrayList<DataListProtocal.DataListData> tmpList = null;
                for (int i = 0, cnt = list.size(); i < cnt; i++) {
                    Pair<DataListProtocal.DataListAppHead, ArrayList<DataListProtocal.DataListData>> pair = list.get(i);
                    int comp = compareDataListAppHead(pair.first, listHead);
                    if (comp != 0) {
                        continue;
                    }
                    // 找到
                    exist = true;
                    tmpList = pair.second;
                    break;
                }
                // A new app keeps the first head seen for it, taken from src when both lists have
                // it.
                if (!exist) {
                    tmpList = new ArrayList<DataListProtocal.DataListData>();
                    list.add(new Pair<DataListProtocal.DataListAppHead, ArrayList<DataListProtocal.DataListData>>(
                            listHead, tmpList));
                    // 加入列表
                    total += DataListProtocal.DataListAppHead.getLength();
                }
                for (int itemIdx = 0; itemIdx < dataCount; itemIdx++) {
                    // 数据项
                    DataListProtocal.DataListData item;
                    item = new DataListProtocal.DataListData();
                    item.setData(data, pos);
                    pos += DataListProtocal.DataListData.getLength();
                    // 是否已存在?
                    for (int i = 0, cnt = tmpList.size(); i < cnt; i++) {
                        DataListProtocal.DataListData tmpItem = tmpList.get(i);
                        int comp = compareDataListData(tmpItem, item);
                        if (comp != 0) {
                            continue;
                        }
                        // 版本信息存在时，使用目标（新的）数据
                        if (!TextUtils.isEmpty(item.getVersion())) {
                            tmpList.set(i, item);
                        }
                        // null marks the item as handled so it is not appended below.
                        item = null;
                        break;
                    }
                    if (item == null) {
                        continue;
                    }
                    // 加入列表
                    tmpList.add(item);
                    total += DataListProtocal.DataListData.getLength();
                }
            }
        }
        // 存在数据?
        int count = list.size();
        // null results when there are no apps or no entries in total.
        if (count == 0 || total == 0) {
            out = null;
        } else {
            // 申请
            total += DataListProtocal.DataListProtocalHead.getLength();
            out = new byte[total + 4];
            int pos = 0;
            // APP头
            DataListProtocal.DataListProtocalHead dataHead;
            dataHead = new DataListProtocal.DataListProtocalHead();
            // Head fields come from src; only the app count is replaced with the merged number of
            // apps.
            dataHead.setData(src);
            CldSerializer.intToBytes(count, dataHead.lAppCount, 0);
            dataHead.getData(out, pos);
            pos += DataListProtocal.DataListProtocalHead.getLength();
            // 写列表
            for (int idx = 0; idx < count; idx++) {
                Pair<DataListProtocal.DataListAppHead, ArrayList<DataListProtocal.DataListData>> pair = list.get(idx);
                DataListProtocal.DataListAppHead listHead = pair.first;
                ArrayList<DataListProtocal.DataListData> tmpList = pair.second;
                int dataCount = tmpList.size();
                // Each head's entry count is set to the merged list size before it is written.
                CldSerializer.intToBytes(dataCount, listHead.lDataCount, 0);
                listHead.getData(out, pos);
                pos += DataListProtocal.DataListAppHead.getLength();
                // 列表数据个数
                for (int itemIdx = 0; itemIdx < dataCount; itemIdx++) {
                    DataListProtocal.DataListData tmpItem = tmpList.get(itemIdx);
                    tmpItem.getData(out, pos);
                    pos += DataListProtocal.DataListData.getLength();
                }
            }
            // 校验
            CRC32 crc32 = new CRC32();
            // After the last entry pos equals total, so the CRC32 of all preceding bytes lands in
            // the 4 extra bytes at the end.
            crc32.update(out, 0, total);
            CldSerializer.intToBytes(crc32.getValue(), out, pos);
        }
        return out;
    }

    /**
     * 解压数据列表
     * @param fileName 合并文件名
     * @param useSrc   仅使用程序自带的数据列表
     */
    public static byte[] unzipDataList(String fileName, boolean useSrc, boolean bCheckCrc) {
        // The bundled list is required; without it, or when it fails a requested CRC check, null
        // is returned and nothing is written.
        byte[] buffer = loadDataList(null, bCheckCrc);        
        if (buffer == null) {
            return null;
        }
        byte[] newBuffer = null;
        // Unless useSrc is set, the list in fileName is merged on top as tgt, so its entries win;
        // if that file cannot be loaded, the bundled list is written alone.
        if (!useSrc) {
            newBuffer = loadDataList(fileName, bCheckCrc);
        }
        if (newBuffer != null) {
            buffer = mergeDataListBuf(buffer, newBuffer);
        }
        if (buffer == null) {
            return null;
        }

        // 写入
        File tmpFile = new File(fileName + ".tmp");
        // The result goes to fileName.tmp and is synced to storage before the original is deleted
        // and the .tmp renamed to fileName, so a failed write leaves the original in place.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmpFile);
            fos.write(buffer);
            fos.getFD().sync();
        } catch (Exception e) {
            buffer = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                }
            }
        }
        // A failed write returns null and removes the partial .tmp.
        if (buffer == null) {
            // 删除失败文件
            tmpFile.delete();
        } else {
            // 重命名
            File file = new File(fileName);
            file.delete();
            tmpFile.renameTo(file);
        }
        return buffer;
    }

    /**
     * 仅适用于新数据列表解析，返回指定标识的数据列表的版本号
     * @param fileName 文件名
     * @param szMarker 数据列表标识
     * @return 数据列表版本
     */
    public static String[] getDataListCompactVerV2(String fileName, String szMarker, boolean bCheckCrc) {
        
        // Reads through loadDataList, so a null fileName uses the bundled asset and CRC checking
        // is optional; unlike getDataListCompactVer there is no fallback to DataCompactVer.cfg.
        byte[] bytes = loadDataList(fileName, bCheckCrc);
        if (bytes == null) {
            return null;
        }
        int pos = 0;
        // APP头
        DataListProtocal.DataListProtocalHead dataHead;
        dataHead = new DataListProtocal.DataListProtocalHead();
        dataHead.setData(bytes);
        pos += DataListProtocal.DataListProtocalHead.getLength();
        int appCount = dataHead.getAppCount();
        for (int i = 0; i < appCount; i++) {
            // 列表头
            DataListProtocal.DataListAppHead listHead;
            listHead = new DataListProtocal.DataListAppHead();
            listHead.setData(bytes, pos);
            pos += DataListProtocal.DataListAppHead.getLength();
            // 获取数据列表个数
            int dataCount = listHead.getDataCount();
            // Apps with no entries are skipped, even when their marker matches, and the walk goes
            // on.
            if (dataCount <= 0) {
                continue;
            }

            String[] szVersions = null;
            if (szMarker.equals(listHead.getSZMarker())) {
                szVersions = new String[dataCount];
            }
            // Entries of non-matching apps are still stepped over one by one to keep pos aligned;
            // the first matching app with entries is returned.
            for (int n = 0; n < dataCount; n++) {
                //获取结构中的子结构
                DataListProtocal.DataListData dataData = new DataListProtocal.DataListData();
                dataData.setData(bytes, pos);
                pos += DataListProtocal.DataListData.getLength();
                if (szVersions != null) {
                    szVersions[n] = dataData.getVersion();
                }
            }
            if (szVersions != null) {
                return szVersions;
            }
        }
        return null;
    }

    /**
     * 获取手机端产品号与版本号
     * 
     * @return
     */
    public static String projectVer() {
        // Result is "<product info>-<offline version>", where the offline part is the 7-character
        // form (0-2 and 7-10) of the offline mapver, or empty when that is null or not longer than
        // 11 characters; a product info P with no offline data gives "P-".
        String offlineMapver;
        String offlineVer;
        String curMaplistInfo;
        offlineMapver = CldMapLoader.getOfflineMapver();
        curMaplistInfo = getOnlyProjectVer();
        if (offlineMapver == null || offlineMapver.length() <= 11) {
            offlineVer = "";
        } else {
            offlineVer = offlineMapver.substring(0, 3) + offlineMapver.substring(7, 11);
        }
        return curMaplistInfo + "-" + offlineVer;
    }

    /**
     * 获取手机产品包代号
     * 
     * @return
     */
    public static String getOnlyProjectVer() {
        // A null from JNI becomes the empty string.
        String curMaplistInfo = CldAppUtilJni.getProjectInfoEx();
        return (curMaplistInfo == null) ? "" : curMaplistInfo;
    }

    /**
     * 获取用于导航校验的安全代码，为签名MD5中的前8位数字
     * 
     * @return
     */
    public static String getNaviSafeCode() {
        // Takes the app signature's MD5 text and keeps its first 8 digit characters, padded with
        // '0' by getNumString.
        String MD5 = CldPackage.getSignature(CldNvBaseEnv.getAppContext()).MD5;

        return getNumString(MD5, 8);
    }

    /**
     * 取字符串中的数字
     * 
     * @param str
     * @param length
     * @return
     */
    public static String getNumString(String str, int length) {
        String numStr = "";
        if (TextUtils.isEmpty(str)) {
            return numStr;
        }

        // Digits are collected left to right until length is reached; for example "a1b2c3" with
        // length 4 gives "123", padded to "1230". Character.isDigit also accepts non-ASCII digits.
        // With length 0 or less, a string containing a digit still yields that first digit.
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (Character.isDigit(ch)) {
                // 如果是数字，就添加到str上。
                numStr += String.valueOf(ch);
                // 如果大于length的长度，就跳出循环
                if (numStr.length() >= length) {
                    break;
                }
            }
        }
        // 如果不足length位的数，就用“0”补齐length位数
        while (numStr.length() < length) {
            numStr += "0";
        }
        return numStr;
    }
    

    /**
     * @Title: getBMapDataHotLoad
     * @Description: 返回当前是否是支持热更新的策略配置
     * @return boolean 配置了热更新并且离线地图包存在时才支持
     */
    public static boolean getBMapDataHotLoad() {    
        // setMapDataHotLoad and setMapDataHotDelete test only bMapDataHotLoad; this getter also
        // requires the district package.
        return bMapDataHotLoad && bDistrictFileExist;      
    }
    

    /**
     * 判断程序兼容性 
     * 
     * @return
     */
    public static boolean isAppComptible() {
        boolean bCom = true;
        String mapListBase2Ver = CnvMapMgr.getInstance().getMapListBase2Ver();
        String assetBase2Ver = CldMapMgrUtil.getAppMapListBase2Ver();
        CldLog.v("CLDLOG", "assertBase2Ver:" + assetBase2Ver + ",mapListBase2Ver:" + mapListBase2Ver);
        // Any result other than 0, including -2 for an empty or wrongly sized version, counts as
        // incompatible.
        if (CldMapMgrUtil.compareMapver(mapListBase2Ver, assetBase2Ver) == 0) {
            bCom = true;
        } else {
            bCom = false;
        }  
        return bCom;
    }
    
    /**
     * 获取当前最新地图版本授权ID
     * @return
     */
    public static String getCurDownloadVerLicense() {
    	String szCurMaplistInfo = CldAppUtilJni.getProjectInfoEx();
    	// Looks up the license of the current download version, upper-cased, under the current
    	// product marker.
    	String szCurDownloadVer = CnvMapMgr.getInstance().getDownloadVer().toUpperCase();
    	return getVerLicense(szCurMaplistInfo, szCurDownloadVer);
    }
    
    /**
     * 获取当前的手机产品包和版本的授权ID
     * @return
     */
    public static String getCurProVerLicense() {
    	String[] pszProVer = projectVer().split("-");    
    	// Exactly three parts are expected: the first two rejoined as the product marker and the
    	// third as the version, so "X-Y-ABC1234" gives marker "X-Y" and version "ABC1234". An
    	// empty offline part gives only two parts, since split drops trailing empty strings, and
    	// then "" is returned.
    	if (pszProVer.length == 3) {
    		return getVerLicense(pszProVer[0] + "-" + pszProVer[1], pszProVer[2]);
    	}    	
    	return "";
    }
    
    /**
     * Cache keyed by version alone, without the marker, so the same version under different
     * markers shares one entry.
     */
    private static HashMap<String, String> verCode_license;
    /**
     * 通过手机端产品号跟版本号获取授权ID
     * @param szMarker 手机端产品号
     * @param verCode 版本号
     * @return
     */
    public static String getVerLicense(String szMarker, String verCode) {
    	
    	if (TextUtils.isEmpty(szMarker) || TextUtils.isEmpty(verCode)) {
    		return "";
    	}
    	if(verCode_license == null){
    		verCode_license = new HashMap<String, String>();
    	}
    	// A cached non-empty license is returned at once; an empty or absent one triggers a fresh
    	// read of the data list.
    	String szlicense = verCode_license.get(verCode);
    	if (TextUtils.isEmpty(szlicense)) {
    		
    		String szFilePath = CldNvBaseEnv.getAppPath() + File.separator + "data" 
    				+ File.separator + "DATALST.CLD";
    		
    		byte[] bytes = null;
    		try {    		
    	        ByteArrayOutputStream out = null;
                InputStream in = null;
                synchronized (mLockDatalst) {
        	    	out = new ByteArrayOutputStream((int)(new File(szFilePath)).length());
        	    	if (!CldFile.isExist(szFilePath)) {
        	    		in = CldNvBaseEnv.getAppContext().getAssets().open(
        	                        "res" + File.separator + "DATALST.CLD");
        	        } else {
        	        	in = new FileInputStream(new File(szFilePath));
        	        }
        	        byte[] buff = new byte[1024];
        	        int len;
        	        if (in != null) {
        	            while (-1 != (len = in.read(buff, 0, 1024))) {
        	                out.write(buff, 0, len);
        	            }
        	            in.close();
        	        }
                }
	    		
	    		bytes = out.toByteArray();
	    		
	    		int index = 0;
	    		DataListProtocal.DataListProtocalHead localHead = new DataListProtocal.DataListProtocalHead();//读取通用的头
	    		localHead.setData(bytes);
	            int nCount = localHead.getAppCount();
	            index += DataListProtocal.DataListProtocalHead.getLength();
	            
	    		if (nCount > 0) {//得到realease model的结构
	    			for (int k = 0; k < nCount; k ++) {
	    				DataListProtocal.DataListAppHead appHead = new DataListProtocal.DataListAppHead();
	    				appHead.setData(bytes,index);
	    				String szMarkerTmp = appHead.getSZMarker();
	    				int nDataCount = appHead.getDataCount();
	    				index += DataListProtocal.DataListAppHead.getLength();
	    				
	    				// In the matching app each entry with this exact version is stored in the
	    				// cache, a later one overwriting an earlier one, while the returned value
	    				// is the last non-empty license among them.
	    				if (szMarkerTmp.equals(szMarker)) {
	    					for (int n = 0; n < nDataCount; n++) {
	    						DataListProtocal.DataListData dataData = new DataListProtocal.DataListData();
	    						dataData.setData(bytes, index + n * DataListProtocal.DataListData.getLength());
	    						String strVer = dataData.getVersion();
	    						String szlisense = dataData.getLicense();
	    						if(verCode.equals(strVer)){
	    							verCode_license.put(strVer,szlisense);
	    			    			if (!TextUtils.isEmpty(szlisense)) {
	    								szlicense = szlisense;
	    			    			}
	    						}
	    					}
	    					break;
	    				}
	    				
	    				index += nDataCount * DataListProtocal.DataListData.getLength();//累计偏移位置
	    			}
	    		}
	    	} catch (IOException e) {
				e.printStackTrace();
			}
    	}
		// Empty inputs give "", but a version found nowhere and not cached gives null.
		return szlicense;
    }
    
    public static void setSpecPakInfo(String pakCode, String pakSig, int user, int spCode){
    	
    }    
    
}
