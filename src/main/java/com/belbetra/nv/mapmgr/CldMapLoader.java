/*
 * Prepares offline map data and registers it with the map engine, and keeps track of the current
 * map version. hasNewVersionMapData scans the data folder for zip archives, queues them in the
 * shared static unZipFiles list and reports whether old-style packs are present. loadData then
 * extracts that queue into staging folders, moves the staged files into data, deletes old-style
 * packs and registers packs through addPack. Because of this, hasNewVersionMapData has to run
 * before loadData, or nothing gets extracted. updateMapInfo fills the shared MapVerInfo and the
 * offline and online version strings, which the getters return, and loadData's district flag
 * decides which version getAutoMapver reports.
 */
package com.belbetra.nv.mapmgr;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldDirectory;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.ICldProgressListener;
import com.belbetra.ols.module.pub.bean.CldVersionInfo;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldZip;

import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CldMapLoader {

    /**
     * One shared instance that updateMapInfo changes in place, so any caller holding the object
     * from getMapVerInfo sees later updates.
     */
    private static MapVerInfo mMapVerInfo = new MapVerInfo();
    private static boolean hasLoadOldData;          //是否有加载老版本数据
    private static boolean hasOldVersionMapData;    //是否有老版本地图
    /**
     * Queue of archives to extract, in order. hasNewVersionMapData appends to it and loadData
     * clears it after extraction; when base packs are queued they are the first three entries,
     * which unZipFiles relies on.
     */
    private static List<File> unZipFiles = new ArrayList<File>();
    /**
     * Stored under OFFLINE_MAP_VERSION in CldSetting when it comes from a CldVersionInfo; it stays
     * null until updateMapInfo runs.
     */
    private static String mOfMapVer;    //当前离线地图版本号
    /**
     * Stored under ONLINE_MAP_VERSION; getOnlineMapver fills it lazily from that setting.
     */
    private static String mOlMapVer;    //在线地图版本
    public static IMapListCheckListener iMapListCheckListener;
    public static boolean hasNotifyMapListCheckStatus;
    /**
     * Layout read by isInstalled: element 0 holds the count n, and elements 1..n hold map ids; a
     * count of 1 with id -1 means the whole country is loaded.
     */
    private static int[] mLoadMap;

    public interface IMapListCheckListener{
        public void onMapListCheckResult();
    }

    public static class MapVerInfo{
        public String version;
        public String isbn;
        public String check;
        public String product;
        public String publish;
    }


    /**
     * Control path: restore the list file if it is missing, extract the queued archives, register
     * the fixed packs, delete old-style packs, then register the three district base packs if all
     * of them exist.
     */
    public static int loadData(HPSysEnv hsysenv, ICldProgressListener progressListener) {
        //检查是否有MDMAPLST.CLD文件，如果没有，需从assets目录下释放
        String lstFilePath = CldNvBaseEnv.getAppPath() + "/MDMAPLST.CLD";
        // When the list file has to be copied from assets, the saved offline version is removed as
        // well, so updateMapInfo falls back to the manifest version instead of one stored for
        // earlier data.
        if(!CldFile.isExist(lstFilePath)){
            InputStream inputStream = null;
            try {
                inputStream = CldNvBaseEnv.getAppContext().getAssets().open("res" + File.separator + "MDMAPLST.CLD");
                CldFile.copy(inputStream, "MDMAPLST.CLD", CldNvBaseEnv.getAppPath());
                CldSetting.remove("OFFLINE_MAP_VERSION");
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(null != inputStream){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        hasLoadOldData = false;
        // Extraction runs before any addPack, so packs moved into data by this step are picked up
        // in this same call; clearing the queue afterwards stops a later loadData from extracting
        // the same archives again.
        unZipFiles(progressListener);
        unZipFiles.clear();
        String appPath = CldNvBaseEnv.getAppPath() + "/";
        int nResult = 0;
        HPOSEXAPI osexapi = hsysenv.getOSEXAPI();
        nResult = osexapi.addPack(appPath + "olbase.ndz");
        // Starts out false and becomes true only at the end, once all three base packs have been
        // added.
        CldMapMgrUtil.setDistrictFileExist(false);
        String possymbol = appPath + "symbol.ndz";
        // A pending replacement with the _new suffix is renamed onto the live name before the
        // existence check, so a staged update takes effect on this load.
        CldFile.rename(appPath + "/symbol.ndz_new", possymbol);
        if(CldFile.isExist(possymbol)){
            nResult = osexapi.addPack(possymbol);
            CldLog.i("addPack: " + possymbol + ", ret: " + nResult);
        }
        String possymbol1 = appPath + "typecode.ndz";
        CldFile.rename(appPath + "/typecode.ndz_new", possymbol1);
        if(CldFile.isExist(possymbol1)){
            nResult = osexapi.addPack(possymbol1);
            CldLog.i("addPack: " + possymbol1 + ", ret: " + nResult);
        }
        //项目类型为2时加载spedata.ndz
        if(CldNvBaseEnv.getProjectType() == 2) {
            possymbol1 = appPath + "spedata.ndz";
            if(CldFile.isExist(possymbol1)) {
                nResult = osexapi.addPack(possymbol1);
                CldLog.i("addPack: " + possymbol1 + ", ret: " + nResult);
            }

        }

        File appFile = new File(CldNvBaseEnv.getAppPath());
        boolean b = false;
        if (appFile.exists()) {
            File[] filelist = appFile.listFiles();
            int size = filelist.length;
            for (int i = 0; i < size; i++) {
                File file = filelist[i];
                // The name is searched for as a substring of the comma-joined list, and the .ndz
                // suffix is also required. For example, "data1.ndz" matches and is deleted.
                if ("dynmap.ndz,data1.ndz,data2.ndz,data3.ndz,data4.ndz,3d_a1.ndz,rjv.ndz,net.ndz,copoi.ndz,data5.ndz,patches.ndz".indexOf(file.getName()) >= 0 && file.getName().endsWith(".ndz")) {
                    b = true;
                    file.delete();
                } else if (existFile(file, "^nvdd_p[\\s\\S]*.ndz$") || existFile(file, "^nvdd_p[\\s\\S]*.ndz.chk$")) {
                    b = true;
                    file.delete();
                }
            }
            // mapmgr.cld is deleted only when at least one pack was removed during this scan.
            if (b) {
                String cldmapPath = CldNvBaseEnv.getAppPath() + "/mapmgr.cld";
                CldFile.delete(cldmapPath);
            }
        }

        boolean base1 = CldFile.isExist(appPath + "data/base1.ndz");
        boolean base2 = CldFile.isExist(appPath + "data/base2.ndz");
        boolean base3 = CldFile.isExist(appPath + "data/base3.ndz");
        // All three base packs are required. With any one missing, none is added, and both the
        // district flag and the part-map flag stay as they were before.
        if (base1 && base2 && base3) {
            nResult = osexapi.addPack(appPath + "data/base1.ndz");
            CldLog.i("addPack: " + appPath + "data/base1.ndz" + ", ret: " + nResult);
            nResult = osexapi.addPack(appPath + "data/base2.ndz");
            CldLog.i("addPack: " + appPath + "data/base2.ndz" + ", ret: " + nResult);
            nResult = osexapi.addPack(appPath + "data/base3.ndz");
            CldLog.i("addPack: " + appPath + "data/base3.ndz" + ", ret: " + nResult);
            CldMapMgrUtil.setDistrictFileExist(true);
            CldMapMgrUtil.setUsePartMapData(true);
        }
        // Returns 0 whatever addPack reported; the individual results only go to the log.
        return 0;
    }


    public static boolean isBasePatchExist(String mapver, int level) {
        // Takes characters 4 to 6 of mapver, so mapver must be at least 7 characters long. For
        // example, "ABCD123…" with level 2 checks nvdd_e_12302.ndz.
        String des = mapver.substring(4, 7);
        String desmappath = CldNvBaseEnv.getAppPath() + File.separator + "nvdd_e_" + des + "0" + level + ".ndz";
        return CldFile.isExist(desmappath);
    }

    private static List<String> getNdzFileList(String path, final String regex) {
        File file = new File(path);
        final List<String> pathList = new ArrayList<String>();
        // The filter is used only to collect names into pathList. The match is a plain prefix
        // test, not a regular expression. A missing folder makes listFiles return null without
        // calling the filter, so the list comes back empty.
        file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                if (s.startsWith(regex) && s.endsWith(".ndz")) {
                    pathList.add(s);
                    return true;
                }
                return false;
            }
        });
        return pathList;
    }

    private  static void backup(String appPath, List<String> keyList, List<String> lst) {
        // Picks the newest key by compareMapver, keeps only that key's files containing "m_" in
        // the nvdd_00 backup folder, and deletes every other matching file from appPath. With keys
        // A and B where B is newer, B's "m_" files are moved to backup and A's files are deleted.
        if (keyList.size() > 0) {
            String key = keyList.get(0);
            for (int i = 1; i < keyList.size(); i++) {
                String key2 = keyList.get(i);
                if (CldMapMgrUtil.compareMapver(key2, key) > 0) {
                    key = key2;
                }
            }
            String ecarpath = appPath + "nvdd_00";
            File file = new File(ecarpath);
            // Creates the backup folder if it is missing; otherwise it prunes entries that do not
            // hold both the newest key and "m_".
            if (!file.isDirectory() || !file.exists()) {
                CldDirectory.makeDir(ecarpath);
            } else {
                for (String str : file.list()) {
                    if (!str.contains(key) || !str.contains("m_")) {
                        String ecartmppath = ecarpath + "/" + str;
                        CldFile.delete(ecartmppath);
                    }
                }
            }
            ecarpath += "/";
            for (int i = 0; i < keyList.size(); i++) {
                String des = keyList.get(i);
                for (String str2 : lst) {
                    if (!str2.contains(des)) {
                        continue;
                    }
                    if (des.equals(key) && str2.contains("m_")) {
                        String bkpath = ecarpath + str2;
                        String desoldpath = appPath + str2;
                        CldFile.rename(desoldpath, bkpath);
                    } else {
                        String desoldpath = appPath + str2;
                        CldFile.delete(desoldpath);
                    }
                }
            }
        }
    }


    protected static void loadOldMap(String appPath, HPSysEnv hsysenv) {
        HPOSEXAPI osexapi = hsysenv.getOSEXAPI();
        // Registers every nvdd_p pack found in the nvdd_00 backup folder; the addPack results are
        // ignored.
        String bkPath = appPath + "nvdd_00";
        List<String> pLst = getNdzFileList(bkPath, "nvdd_p");
        for (String str : pLst) {
            osexapi.addPack(bkPath + "/" + str);
        }
    }

    /**
     * 获得需要加载的nvdd_e补丁文件名列表，并删除其余的nvdd_e文件
     */
    private static List<String> getPatchList(String appPath, String mapver) {
        // The search runs from level 6 down to 1, so the highest existing level wins. For example,
        // with nvdd_e_12303.ndz and nvdd_e_12301.ndz present, the key becomes "12303" and the
        // level-01 file is deleted.
        String key = mapver.substring(4, 7);
        List<String> keyList = new ArrayList<String>();
        List<String> lst = getNdzFileList(appPath, "nvdd_e");
        boolean allSpecial = false;
        for (int i = 6; i > 0; i--) {
            String mapdespath = appPath + "nvdd_e_" + key + "0" + i + ".ndz";
            if (CldFile.isExist(mapdespath)) {
                key += "0" + i;
                allSpecial = true;
                break;
            }
        }

        // The deletion runs even when no level was found. In that case the 3-character key decides
        // what is kept, and the method returns an empty list.
        for (String filename : lst) {
            if (!filename.contains(key)) {
                String mappath = appPath + filename;
                CldFile.delete(mappath);
            }
        }
        if (!allSpecial) {
            return keyList;
        }
        for (String filename : lst) {
            if (filename.contains(key)) {
                keyList.add(filename);
            }
        }
        return keyList;
    }


    /**
     * 判断本地的nvdd_p包中是否有与给定列表匹配的包
     * @param ecarpath 待匹配的包列表
     * @param list 本地已经存在的nvdd_e,nvdd_p包
     */
    private static boolean isToUsePatch(List<String> ecarpath, List<String> list) {
        // Returns true on the first local nvdd_p name whose five characters at index 6 to 10 also
        // appear at index 6 of any candidate. nvdd_e_ names are skipped, and names shorter than 11
        // characters would throw.
        for (String filename : list) {
            String key = null;
            if (filename.contains("nvdd_e_")) {
                continue;
            } else {
                key = filename.substring(6, 11);
            }
            boolean match = false;
            for (String str : ecarpath) {
                if (str.startsWith(key, 6)) {
                    match = true;
                    break;
                }
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMatchPatch(String filename, List<String> pakcageList) {
        // Any name containing "nvdd_p-1" matches without consulting the list; other names use the
        // same 5-character key test as isToUsePatch.
        if (filename.contains("nvdd_p-1")) {
            return true;
        } else {
            String key = filename.substring(6, 11);
            boolean match = false;
            for (String str : pakcageList) {
                if (str.startsWith(key, 6)) {
                    match = true;
                    break;
                }
            }
            return match;
        }
    }

    private static boolean isMatchMap(String filename, List<String> pakcageList) {
        // Any nvdd_e_ name is accepted; other names need their 5-character key at index 6 of some
        // list entry.
        if (filename.contains("nvdd_e_")) {
            return true;
        } else {
            String key = filename.substring(6, 11);
            boolean match = false;
            for (String str : pakcageList) {
                if (str.startsWith(key, 6)) {
                    match = true;
                    break;
                }
            }
            return match;
        }
    }

    private static void removeBackup(String appPath) {
        // Names are read from the nvdd_00 folder, but the files with those names are deleted from
        // the app folder itself. File.delete removes the backup folder only if it is already
        // empty.
        String ecarpath = appPath + "nvdd_00";
        File file = new File(ecarpath);
        if (!file.isDirectory() || !file.exists()) {
            return;
        } else {
            List<String> lst = getNdzFileList(ecarpath, "nvdd_p");
            for (String filename : lst) {
                String desoldpath = appPath + "/" + filename;
                CldFile.delete(desoldpath);
            }
            file.delete();
        }

    }

    public static MapVerInfo getMapVerInfo() {
        return mMapVerInfo;
    }

    /**
     * 更新地图关键信息
     * @param obj HPManifestInfo对象或者CldVersionInfo对象
     */
    public static void updateMapInfo(Object obj){
        // A null argument or an unknown type changes nothing.
        if(null != obj){
            if(obj instanceof HPOSALDefine.HPManifestInfo){
                HPOSALDefine.HPManifestInfo mHPManifestInfo = (HPOSALDefine.HPManifestInfo) obj;
                // The manifest branch overwrites all five fields, including with null values.
                mMapVerInfo.version = mHPManifestInfo.strMapVersion2;
                mMapVerInfo.isbn = mHPManifestInfo.strISBN;
                mMapVerInfo.check = mHPManifestInfo.strCheckVersion;
                mMapVerInfo.product = mHPManifestInfo.strProduction;
                mMapVerInfo.publish = mHPManifestInfo.strPublish;
                mOfMapVer = mMapVerInfo.version;
                // Without district base packs, the offline version comes from the saved setting,
                // and the manifest version is used only when no setting exists.
                if(!CldMapMgrUtil.isDistrictFileExist()){
                   mOfMapVer = CldSetting.getString("OFFLINE_MAP_VERSION", mMapVerInfo.version);
                }
            }else if(obj instanceof CldVersionInfo){
                CldVersionInfo mCldVersionInfo = (CldVersionInfo) obj;
                String ver;
                // Version fields from the server are applied only when no district base packs are
                // loaded, and empty values never overwrite existing ones.
                if(!CldMapMgrUtil.isDistrictFileExist()){
                   ver = mCldVersionInfo.getOnlinever();
                   if(!TextUtils.isEmpty(ver)){
                       mMapVerInfo.version = ver;
                   }
                   ver = mCldVersionInfo.getIsbn();
                   if(!TextUtils.isEmpty(ver)){
                       mMapVerInfo.isbn = ver;
                   }
                   ver = mCldVersionInfo.getCheck();
                   if(!TextUtils.isEmpty(ver)){
                       mMapVerInfo.check = ver;
                   }
                   ver = mCldVersionInfo.getProduct();
                   if(!TextUtils.isEmpty(ver)){
                       mMapVerInfo.product = ver;
                   }
                   ver = mCldVersionInfo.getPublish();
                   if(!TextUtils.isEmpty(ver)){
                       mMapVerInfo.publish = ver;
                   }
                   ver = mCldVersionInfo.getVer();
                   if(!TextUtils.isEmpty(ver)){
                       mOfMapVer = ver;
                       CldSetting.put("OFFLINE_MAP_VERSION", mOfMapVer);
                   }
                }
                // The online version is updated and saved on every CldVersionInfo call with a
                // non-empty value, whether or not district packs are loaded.
                ver = mCldVersionInfo.getOnlinever();
                if(!TextUtils.isEmpty(ver)){
                    mOlMapVer = ver;
                    CldSetting.put("ONLINE_MAP_VERSION", mOlMapVer);
                }
            }
        }
    }

    public static boolean isInstalled(int mapid) {
        // For example, {2, 10, 20} gives true for map id 20 and false for 30; a null table gives
        // false.
        if (mLoadMap != null) {
            int len = mLoadMap[0];
            if (1 == len && -1 == mLoadMap[1]) {     // 加载了全国数据
                return true;
            }
            for (int i = 1; i < len + 1; i++) {
                if (mapid == mLoadMap[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保存地图版本号
     */
    public static void saveMapVer2File(String mapVer){
        // Values that are empty or shorter than 16 characters are ignored. The old file is deleted
        // first, so mapver.cld holds only the latest value.
        if(TextUtils.isEmpty(mapVer) || mapVer.length() < 16) return;
        String mapverpath = CldNvBaseEnv.getAppPath() + "/mapver.cld";
        CldFile.delete(mapverpath);
        CldLog.logToFile(mapverpath, mapVer, false);
    }

    /**
     * 获取在线的地图版本号.
     */
    public static String getOnlineMapver() {
        // An empty cached value sends the lookup back to the setting on each call, with the
        // current manifest version as the fallback.
        if(TextUtils.isEmpty(mOlMapVer)){
            mOlMapVer = CldSetting.getString("ONLINE_MAP_VERSION", mMapVerInfo.version);
        }
        return mOlMapVer;
    }

    /**
     * 获取离线地图版本号.
     */
    public static String getOfflineMapver() {
        return mOfMapVer;
    }

    /**
     * 获取地图版本号（存在基础包时为离线地图版本号，否则为在线地图版本号）
     */
    public static String getAutoMapver() {
        String mapver = "";
        // The district flag is set by loadData, so before loading, or after resetMapDataStatus,
        // this returns the online version.
        if(CldMapMgrUtil.isDistrictFileExist()){
            mapver = getOfflineMapver();
        }else{
            mapver = getOnlineMapver();
        }
        return mapver;
    }

    /**
     * 检测data目录下待解压的数据包以及是否存在老版本地图数据
     *
     * @return true:存在待解压的数据或老版本地图数据 false:不存在
     */
    public static boolean hasNewVersionMapData(){
        // Only names ending in .zip are listed, ignoring case. The order of listFiles is not
        // defined, so the base archives are found by their names rather than by their position.
        List<File> tempFiles = new ArrayList<File>();
        String dataDirPath = CldNvBaseEnv.getAppPath() + "/data";
        File dataDirFile = new File(dataDirPath);
        if(dataDirFile.exists()){
            File[] fileList = dataDirFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if(pathname.getName().toLowerCase().endsWith(".zip")){
                        return true;
                    }
                    return false;
                }
            });
            if(fileList != null && fileList.length > 0){
                //首先检测在data文件夹下是否存在基础包，且必须3个都存在，三个压缩文件的版本号必须一致
                String version1 = "", version2 = "", version3 = "";
                String commonVersion = "";
                for(File eachFile : fileList){
                    //先只检测基础的版本号，然后判断三个基础包是否同版本，然后在检测补丁包是否存在
                    Pattern pattern = Pattern.compile("^nvdd_base1_([a-zA-Z0-9]{1,}).zip$");
                    Matcher matcher = pattern.matcher(eachFile.getName());
                    if(matcher.matches()){
                        tempFiles.add(eachFile);
                        version1 = matcher.group(1);
                        CldLog.v("CLDLOG", "matcher version1:"+version1);
                    }

                    pattern = Pattern.compile("^nvdd_base2_([a-zA-Z0-9]{1,}).zip$");
                    matcher = pattern.matcher(eachFile.getName());
                    if(matcher.matches()){
                        tempFiles.add(eachFile);
                        version2 = matcher.group(1);
                        CldLog.v("CLDLOG", "matcher version2:"+version2);
                    }

                    pattern = Pattern.compile("^nvdd_base3_([a-zA-Z0-9]{1,}).zip$");
                    matcher = pattern.matcher(eachFile.getName());
                    if(matcher.matches()){
                        tempFiles.add(eachFile);
                        version3 = matcher.group(1);
                        CldLog.v("CLDLOG", "matcher version3:"+version3);
                    }

                    // Stops scanning once all three base versions have been seen; a base name
                    // later in the list is not examined.
                    if(!TextUtils.isEmpty(version1) && !TextUtils.isEmpty(version2) && !TextUtils.isEmpty(version3)){
                        break;
                    }
                }
                // The three base archives are queued only if all exist with the same tag.
                // Otherwise they are dropped and the search for patches falls back to basever.cld.
                if(!TextUtils.isEmpty(version1) && !TextUtils.isEmpty(version2) && !TextUtils.isEmpty(version3)
                        && version1.equals(version2) && version1.equals(version3)){
                    //基础包都存在且版本号相同
                    commonVersion = version1;
                }else{
                    tempFiles.clear();
                }
                try {
                    if(!TextUtils.isEmpty(commonVersion)){
                        // Patches must carry the shared base tag. With bases tagged V1,
                        // nvdd_p3_V1.zip is queued and nvdd_p3_V2.zip is not.
                        String filenamePattern = "^nvdd_p([0-9]{1,})_"+commonVersion+".zip$";
                        for(File eachFile : fileList){
                            if(existFile(eachFile, filenamePattern)){
                                tempFiles.add(eachFile);
                            }
                        }
                    }else{
                        //data目录下没有用基础包
                        if(CldFile.isExist(CldNvBaseEnv.getAppPath() + "/data/mv/basever.cld")){
                            //存在basever.cld：0---15 与 17---32 各为一个版本号
                            byte[] baseverArray = new byte[33];
                            // Reads 33 bytes. Bytes 0 to 15 form the first version, byte 16 is
                            // skipped, and bytes 17 to 32 form the second.
                            CldFile.read(CldNvBaseEnv.getAppPath() + "/data/mv/basever.cld", baseverArray, baseverArray.length);

                            byte[] allBytes = new byte[16];
                            for(int i = 0; i < allBytes.length;i++){
                                allBytes[i] = baseverArray[i];
                            }
                            String allbase = new String(allBytes);

                            byte[] incbytes = new byte[16];
                            for(int i = 0; i < incbytes.length;i++){
                                incbytes[i] = baseverArray[1+16+i];
                            }
                            String incbase = new String(incbytes);
                            for(File eachFile : fileList){
                                String filenamePattern = "^nvdd_p[0-9]{1,}_([a-zA-Z0-9]{1,}).zip$";
                                Pattern pattern = Pattern.compile(filenamePattern);
                                Matcher mc = pattern.matcher(eachFile.getName());
                                if (mc.matches()) {
                                    String cmpver = mc.group(1);
                                    int ret1 = CldMapMgrUtil.compareMapver(cmpver, allbase);
                                    int ret2 = CldMapMgrUtil.compareMapver(cmpver, incbase);
                                    // A patch is queued only when its version is at or below the
                                    // first version and at or above the second, using
                                    // compareMapver results of -1, 0 and 1.
                                    if((ret1 == -1 || ret1 == 0)
                                            && (ret2 == 0 || ret2 == 1)){
                                        tempFiles.add(eachFile);
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // An exception is only logged, and whatever was already added to tempFiles is
                    // still queued below.
                    e.printStackTrace();
                }
            }
        }
        if(unZipFiles == null){
            unZipFiles = new ArrayList<File>();
        }
        // Appends without clearing, so repeated calls before loadData add the same archives more
        // than once.
        unZipFiles.addAll(tempFiles);
        hasOldVersionMapData = false;
        String dataBasePath = CldNvBaseEnv.getAppPath() + "/data/base1.ndz";
        // Old-style packs in the app folder count only when the new data/base1.ndz is present;
        // they use the same name tests that loadData uses to delete them.
        if(new File(dataBasePath).exists()){
            File appPathFile = new File(CldNvBaseEnv.getAppPath());
            if(appPathFile.exists()){
                File[] oldfilelList = appPathFile.listFiles();
                for(File eachFile : oldfilelList){
                    if("dynmap.ndz,data1.ndz,data2.ndz,data3.ndz,data4.ndz,3d_a1.ndz,rjv.ndz,net.ndz,copoi.ndz,data5.ndz,patches.ndz".indexOf(eachFile.getName()) >= 0 && eachFile.getName().endsWith(".ndz")){
                        hasOldVersionMapData = true;
                        break;
                    }else if(existFile(eachFile, "^nvdd_p[\\s\\S]*.ndz$")
                                || existFile(eachFile, "^nvdd_p[\\s\\S]*.ndz.chk$")){
                        hasOldVersionMapData = true;
                        break;
                    }
                }
            }
        }
        // True if anything is queued for extraction or old-style packs are waiting to be deleted.
        return unZipFiles.size() > 0 || hasOldVersionMapData;
    }

    public static boolean existFile(File file, String pattern){
        boolean result = false;
        // Matches the whole file name, not the path. A null file or an empty pattern gives false,
        // and the pattern is compiled again on each call.
        if(file != null && !TextUtils.isEmpty(pattern)){
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(file.getName());
            result = matcher.matches();
        }
        return result;
    }

    private static void unZipFiles(ICldProgressListener progressListener) {
        // Progress status values: 0 means extracted, 2 means extraction failed and the archive is
        // deleted, and 1 means there was not enough space and the rest is skipped.
        if(unZipFiles != null && unZipFiles.size() > 0){
            int total = unZipFiles.size();
            boolean success;
            String appPath = CldNvBaseEnv.getAppPath();
            long unZipFreeSize = 0;
            try {
                unZipFreeSize = CldPhoneStorage.getInstance().getFreeSize(appPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A reserve of 200 MB (209715200 bytes) that must stay free beyond each archive's
            // unpacked size.
            String unZipLockSize_200M = 200*1024*1024 + "";
            int start = 0;
            int last = unZipFiles.size();
            //优先解压基础包
            if(!CldFile.isExist(CldNvBaseEnv.getAppPath() + "/data/mv/basever.cld") && unZipFiles.size() >= 3){
                String path = unZipFiles.get(0).getAbsolutePath();
                long sumSize = CldZip.getUnZipSize(path);
                path = unZipFiles.get(1).getAbsolutePath();
                sumSize += CldZip.getUnZipSize(path);
                path = unZipFiles.get(2).getAbsolutePath();
                sumSize += CldZip.getUnZipSize(path);
                if(sumSize+Long.parseLong(unZipLockSize_200M) > unZipFreeSize){
                    if(progressListener != null){
                        progressListener.onLoadUnZipDataProgress(3, total, 1);
                    }
                    // This early return also skips moving the staging folders and the
                    // onMoveDataFinish callback.
                    return;
                }
                path = unZipFiles.get(0).getAbsolutePath();
                CldLog.v("CLDLOG", "unZipFiles:" + path);
                success = CldZip.unZipFile(path, CldNvBaseEnv.getAppPath()+"/data_new", true);
                CldLog.v("CLDLOG", "unZipFiles:" + path+",status:"+success);
                if(progressListener != null){
                    progressListener.onLoadUnZipDataProgress(1, total, success?0:2);
                }
                if(!success){
                    CldFile.delete(path);
                }

                path = unZipFiles.get(1).getAbsolutePath();
                CldLog.v("CLDLOG", "unZipFiles:" + path);
                success = CldZip.unZipFile(path, CldNvBaseEnv.getAppPath()+"/data_new", true);
                CldLog.v("CLDLOG", "unZipFiles:" + path+",status:"+success);
                if(progressListener != null){
                    progressListener.onLoadUnZipDataProgress(2, total, success?0:2);
                }
                if(!success){
                    CldFile.delete(path);
                }

                path = unZipFiles.get(2).getAbsolutePath();
                CldLog.v("CLDLOG", "unZipFiles:" + path);
                success = CldZip.unZipFile(path, CldNvBaseEnv.getAppPath()+"/data_new", true);
                CldLog.v("CLDLOG", "unZipFiles:" + path+",status:"+success);
                if(progressListener != null){
                    progressListener.onLoadUnZipDataProgress(3, total, success?0:2);
                }
                if(!success){
                    CldFile.delete(path);
                }
                start = 3;
            }

            for(int i = start ;i < last; i++){
                String path = unZipFiles.get(i).getAbsolutePath();
                try {
                    // Free space is read again before each archive, because earlier extractions
                    // reduce it.
                    unZipFreeSize = CldPhoneStorage.getInstance().getFreeSize(appPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(CldZip.getUnZipSize(path)+Long.parseLong(unZipLockSize_200M) <= unZipFreeSize){
                    CldLog.v("CLDLOG", "unZipFiles:" + path);
                    success = CldZip.unZipFile(path, CldNvBaseEnv.getAppPath()+"/data_new", true);
                    CldLog.v("CLDLOG", "unZipFiles:" + path+",status:"+success);
                    if(progressListener != null){
                        progressListener.onLoadUnZipDataProgress(i+1, total, success?0:2);
                    }
                    if(!success){
                        CldFile.delete(path);
                    }
                }else{
                    if(progressListener != null){
                        progressListener.onLoadUnZipDataProgress(i+1, total, 1);
                    }
                    // Stops at the first archive that does not fit, so later and possibly smaller
                    // archives are not tried.
                    break;
                }
            }
        }
        boolean hasDataNew = false;
        boolean hasDataNewBase = false;
        File dataPathFile = new File(CldNvBaseEnv.getAppPath() + "/data_new");
        if(dataPathFile.exists() && dataPathFile.isDirectory()){
            File[] fileList = dataPathFile.listFiles();
            if(fileList != null && fileList.length > 0){
                hasDataNew = true;
                // Non-empty staging folders make the map manager rescan its files.
                CnvMapMgr.getInstance().setScanFile(true);
            }
        }

        dataPathFile = new File(CldNvBaseEnv.getAppPath() + "/data_new_base");
        if(dataPathFile.exists() && dataPathFile.isDirectory()){
            File[] fileList = dataPathFile.listFiles();
            if(fileList != null && fileList.length > 0){
                hasDataNewBase = true;
                CnvMapMgr.getInstance().setScanFile(true);
            }
        }

        // onMoveDataStart fires only when there is staged content, but onMoveDataFinish fires in
        // every case that reaches the moves.
        if(hasDataNew || hasDataNewBase){
            if(null != progressListener) progressListener.onMoveDataStart();
        }
        moveDir("data_new", "data");
        moveDir("data_new_base", "data");
        if(null != progressListener) progressListener.onMoveDataFinish();
    }

    /**
     *
     * @param fromDir 从哪个目录开始
     * @param toDir   移到哪个目录
     */
    public static void moveDir(String fromDir, String toDir){
        // Both paths are relative to the app folder. For example, data_new/1/a.ndz ends up as
        // data/1/a.ndz.
        if(TextUtils.isEmpty(fromDir)) return;
        String fromPath = CldNvBaseEnv.getAppPath() + "/" + fromDir;
        String toPath = CldNvBaseEnv.getAppPath() + "/" + toDir;
        File fromDirFile = new File(fromPath);
        if(!fromDirFile.isDirectory()) return;
        File toDirFile = new File(toPath);
        if(!toDirFile.exists()){
            toDirFile.mkdirs();
        }
        // Stops if the target name exists as a plain file.
        if(toDirFile.exists() && !toDirFile.isDirectory()) {
            return;
        }
        File[] fileList = fromDirFile.listFiles();
        if(fileList != null && fileList.length > 0){
            for(File eachFile : fileList){
                if(eachFile.isDirectory()){
                    //如果当前的文件是一个目录，则继续遍历该目录下的所有文件，注意目的目录也要从目录，如原目录是data/1，则目的目录也要加一层1
                    moveDir(fromDir + "/" + eachFile.getName(), toDir + "/" + eachFile.getName());
                }else{
                    //如果不是文件夹，则直接用move方法进行移动
                    CldLog.v("CLDLOG", "moveDir from:" + fromPath + "/" + eachFile.getName() + ",to:" + toPath);
                    CldFile.move(fromPath + "/" + eachFile.getName(), toPath + "/");
                }
            }
            //该目录下的所有文件全部移到目的目录下，删除该目录
            fromDirFile.delete();
        }

    }

    /**
     * 是否加载老版本的数据，状态会在重新加载地图时会被置为false
     * @return true：表示有加载老版本数据，false：表示没有加载老版本数据
     */
    public static boolean hasLoadOldMapData(){
        return hasLoadOldData;
    }

    public static void resetMapDataStatus(){
        // Clears both flags, so getAutoMapver and updateMapInfo treat the data as having no
        // district base packs until loadData runs again.
        hasLoadOldData = false;
        CldMapMgrUtil.setDistrictFileExist(false);
        CldMapMgrUtil.setUsePartMapData(false);
    }
}
