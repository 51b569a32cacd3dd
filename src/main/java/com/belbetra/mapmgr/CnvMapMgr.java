/*
 * Wraps the native map manager behind a lazily created singleton, and most methods pass their
 * arguments straight to the CnvMapMgrJni singleton and return its result unchanged. A few methods
 * add work on the Java side. getAllMapDLTask and the map-list builders allocate arrays of info
 * objects for the native call to fill, then regroup the flat results into province and city trees.
 * getCurDownFile derives a numeric file ID after its native call. The class keeps no state beyond
 * its instance reference, so every result comes from the native layer at the time of the call.
 */
package com.belbetra.mapmgr;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.download.CnvDownFileInfo;

import java.util.ArrayList;
import java.util.List;

public class CnvMapMgr {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static CnvMapMgr mInstance = null;

    private CnvMapMgr() {
    }

    /**
     * Synchronized on the class and rechecks null, so at most one instance is ever constructed,
     * even if several threads see null in getInstance at once.
     */
    private synchronized static void syncInit() {
        if (mInstance == null) {
            mInstance = new CnvMapMgr();
        }
    }

    /**
     * The null check here takes no lock, so only the first callers go through the synchronized
     * syncInit.
     */
    public static CnvMapMgr getInstance() {
        if (mInstance == null) {
            syncInit();
        }
        return mInstance;
    }

    public int initMapMgr(String pszDataPath, String pszTempPath,
            String pszToolPath, String pszUpgradeUrl, int nHotMapSize,
            int nDLSize, String szCfgPath, String[] dwVersionID) {
        return CnvMapMgrJni.getInstance().initMapMgr(pszDataPath, pszTempPath,
                pszToolPath, pszUpgradeUrl, nHotMapSize, nDLSize, szCfgPath,
                dwVersionID);
    }

    public int uninitMapMgr() {
        return CnvMapMgrJni.getInstance().uninitMapMgr();
    }

    public int getChildMapNum(String pszKey) {
        return CnvMapMgrJni.getInstance().getChildMapNum(pszKey);
    }

    public int getChildMapByIdx(String pszKey, int nIdx, CnvMapInfo pInfo) {
        return CnvMapMgrJni.getInstance().getChildMapByIdx(pszKey, nIdx, pInfo);
    }

    public int getMapInfo(String pszKey, CnvMapInfo pInfo) {
        return CnvMapMgrJni.getInstance().getMapInfo(pszKey, pInfo);
    }

    public int getChildMapByStatus(String pszKey, int dwStatus,
            CnvMapInfo[] pInfo, Integer nSize) {
        return CnvMapMgrJni.getInstance().getChildMapByStatus(pszKey, dwStatus,
                pInfo, nSize);
    }

    public int getMapDLTaskCount() {
        return CnvMapMgrJni.getInstance().getMapDLTaskCount();
    }

    public int getMapDLTaskByIdx(int nIdx, CnvMapDLTaskInfo pInfo) {
        return CnvMapMgrJni.getInstance().getMapDLTaskByIdx(nIdx, pInfo);
    }

    public int getMapDLTaskByNo(String pszMapNo, CnvMapDLTaskInfo pInfo) {
        return CnvMapMgrJni.getInstance().getMapDLTaskByNo(pszMapNo, pInfo);
    }

    /**
     * Returns null, not an empty list, when the native count is zero or negative. Otherwise it
     * sizes an array to the count and creates each element so the native call can fill it. It
     * keeps entries in order up to the first one whose DistNo is null or empty. For example, a
     * count of 3 where only two entries are filled gives a list of two.
     */
    public List<CnvMapDLTaskInfo> getAllMapDLTask() {
        int count = getMapDLTaskCount();
        if (count <= 0) {
            return null;
        }
        List<CnvMapDLTaskInfo> l = new ArrayList<CnvMapDLTaskInfo>();
        CnvMapDLTaskInfo[] info = new CnvMapDLTaskInfo[count];
        for (int i = 0; i < count; i++) {
            info[i] = new CnvMapDLTaskInfo();
        }
        // The status this call returns is ignored, and the DistNo check below alone decides how
        // many entries are kept.
        CnvMapMgrJni.getInstance().getAllMapDLTask(info);
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(info[i].DistNo)) {
                l.add(info[i]);
            } else {
                break;
            }
        }

        return l;
    }

    public int updateDLFileInfo(String pszMapNo, int nPercent, long nTotalSize,
            long nCurrSize, long nFileID, int nNetType, int nErrorType) {
        return CnvMapMgrJni.getInstance().updateDLFileInfo(pszMapNo, nPercent,
                nTotalSize, nCurrSize, nFileID, nNetType, nErrorType);
    }

    public int updateMapStatusByNo(String pszMapNo, int nStatus) {
        return CnvMapMgrJni.getInstance()
                .updateMapStatusByNo(pszMapNo, nStatus);
    }

    public int createMapDLTask(String pszMapNo) {
        return CnvMapMgrJni.getInstance().createMapDLTask(pszMapNo);
    }

    public int deleteMapDLTask(String pszMapNo, boolean bDeleteExist) {
        return CnvMapMgrJni.getInstance().deleteMapDLTask(pszMapNo,
                bDeleteExist);
    }

    public int deleteAllMapDLTask(boolean bDeleteExist) {
        return CnvMapMgrJni.getInstance().deleteAllMapDLTask(bDeleteExist);
    }

    public int updateAllMapDLTask(boolean bWeekFlag) {
        return CnvMapMgrJni.getInstance().updateAllMapDLTask(bWeekFlag);
    }

    public int startMapDLTask(String pszMapNo, boolean bDeep) {
        return CnvMapMgrJni.getInstance().startMapDLTask(pszMapNo, bDeep);
    }

    public int startAllMapDLTask(boolean bDeep) {
        return CnvMapMgrJni.getInstance().startAllMapDLTask(bDeep);
    }

    public int stopMapDLTask(String pszMapNo, boolean bDeep) {
        return CnvMapMgrJni.getInstance().stopMapDLTask(pszMapNo, bDeep);
    }

    public int stopAllMapDLTask(boolean bDeep) {
        return CnvMapMgrJni.getInstance().stopAllMapDLTask(bDeep);
    }
    
    /**
     * After the native call, NetType is overwritten with the current network type and FileID is
     * computed as fNo * 100 + (pId + 1), with -1 first mapped to 666666 and 0 to 1. For example,
     * "12" with pId 0 gives 1201, and "0" with pId 2 gives 103. pId must be non-null because it is
     * unboxed in the sum.
     */
    public String getCurDownFile(Integer pId, CnvDownFileInfo stDownInfo) {
        String curFileNo = CnvMapMgrJni.getInstance().getCurDownFile(pId, stDownInfo);
        stDownInfo.NetType = CldPhoneNet.getNetworkType();
        // This default is written before parsing, so it stays when the file number is null or
        // empty or when parsing throws.
        stDownInfo.FileID = 444444;
        try {
            if(!TextUtils.isEmpty(curFileNo)){
                int fNo = Integer.parseInt(curFileNo);
                if(-1 == fNo){
                    fNo = 666666;
                }else if(0 == fNo){
                    fNo = 1;
                }
                stDownInfo.FileID = fNo * 100 + (pId + 1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        return curFileNo;
    }
    
    public void setMapMgrListener(CnvMapMgrListener pListener) {
        CnvMapMgrJni.getInstance().setMapMgrListener(pListener);
    }

    public int getDefaultDLToolType() {
        return CnvMapMgrJni.getInstance().getDefaultDLToolType();
    }
    
    public int getMapStatusByNo(String pszMapNo) {
        return CnvMapMgrJni.getInstance().getMapStatusByNo(pszMapNo);
    }
    public int setNewMapVersion(String pszKey, int nNewMapVerNO, int nNewMapSubVerNO) {
        return CnvMapMgrJni.getInstance().setNewMapVersion(pszKey, nNewMapVerNO, nNewMapSubVerNO);
    }
    public void backupOldMapData() {
        CnvMapMgrJni.getInstance().backupOldMapData();
    }
    public int updateMapDLTaskByNo(String pszMapNo, int nDLTool){
        return CnvMapMgrJni.getInstance().updateMapDLTaskByNo(pszMapNo, nDLTool);
    }
    
    public int updateMapDLTaskIdxByNo(String pszMapNo, int nDLTool){
        return CnvMapMgrJni.getInstance().updateMapDLTaskIdxByNo(pszMapNo, nDLTool);
    }
    
    public int updateMapDLTaskPriority(String pszMapNo){
        return CnvMapMgrJni.getInstance().updateMapDLTaskPriority(pszMapNo);
    }
    public int getLoadMapNum(){
        return CnvMapMgrJni.getInstance().getLoadMapNum();
    }
    public int getParentMapNode(String pszMapNo, CnvMapInfo pInfo){
        return CnvMapMgrJni.getInstance().getParentMapNode(pszMapNo, pInfo);
    }
    public String getMapNoByName(String pszMapName){
        return CnvMapMgrJni.getInstance().getMapNoByName(pszMapName);
    }
    public String getPatchListUrl(String pszMapNo, int pnNewMapVersion){
        return CnvMapMgrJni.getInstance().getPatchListUrl(pszMapNo, pnNewMapVersion);
    }
    
    /**
     * True only when the native result is exactly 1, so any other value, including other positive
     * ones, gives false.
     */
    public boolean hasNewTask(){
        int result = CnvMapMgrJni.getInstance().hasNewTask();
        return 1 == result;
    }
    public boolean isTaskUpdate(){
        int result = CnvMapMgrJni.getInstance().isTaskUpdate();
        return 1 == result;
    }
    
    public int selfCheck(String pszMapNo){
        return CnvMapMgrJni.getInstance().selfCheck(pszMapNo);
    }
    
    public int reloadMaplist() {
        return CnvMapMgrJni.getInstance().reloadMaplist();
    }

    public String getMapListVer() {
        return CnvMapMgrJni.getInstance().getMapListVer();
    }

    public String getMapListBase2Ver() {
        return CnvMapMgrJni.getInstance().getMapListBase2Ver();
    }

    public int setDownloadDomain(String url) {
        return CnvMapMgrJni.getInstance().setDownloadDomain(url);
    }

    public int setLogToFile(int logLevel) {
        return CnvMapMgrJni.getInstance().setLogToFile(logLevel);
    }

    public int getChildSetByStatus(String pszKey, int dwStatus,
            Integer pnOnCount, Integer pnNotOnCount, Integer pnPatchCount) {
        return CnvMapMgrJni.getInstance().getChildSetByStatus(pszKey, dwStatus,
                pnOnCount, pnNotOnCount, pnPatchCount);
    }

    /**
     * Passes null for all three count outputs, so only the return value carries a result.
     */
    public int getChildSetByStatus(String pszKey, int dwStatus) {
        return CnvMapMgrJni.getInstance().getChildSetByStatus(pszKey, dwStatus,
                null, null, null);
    }

    /**
     * Builds a tree from a flat native list of up to 450 entries. Slots 0 to 3 become base0 to
     * base3 and slot 4 the country. From slot 5 on, each province is followed directly by its
     * childNum cities. Returns null when the native call does not return 0.
     */
    public CnvMapListInfo getMapListInfo(String pszMapNo) {
        CnvMapBase pMapListBase = new CnvMapBase();
        CnvMapInfo[] pInfo = new CnvMapInfo[450];
        for (int i = 0; i < 450; i++) {
            pInfo[i] = new CnvMapInfo();
        }
        // Starts as the array capacity, and the walk below is bounded by the value pnSize holds
        // after the native call.
        Integer pnSize = new Integer(450);
        CnvMapListInfo infoList = null;

        if (CnvMapMgrJni.getInstance().getMapListInfo(pszMapNo, pMapListBase,
                pInfo, pnSize) == 0) {
            infoList = new CnvMapListInfo();

            infoList.head = pMapListBase;
            infoList.base0 = pInfo[0];
            infoList.base1 = pInfo[1];
            infoList.base2 = pInfo[2];
            infoList.base3 = pInfo[3];
            infoList.country = pInfo[4];

            // prov is sized from the country's child count, and the loop below ends once that many
            // provinces have been filled.
            int total = infoList.country.childNum;
            infoList.prov = new CnvMapListInfo.CnvProvince[total];

            for (int i = 0; i < total; i++) {
                infoList.prov[i] = new CnvMapListInfo.CnvProvince();
            }

            // j indexes the flat array: each pass takes a province at j and its n cities at j+1 to
            // j+n, then moves past them. For example, a province at 5 with childNum 2 takes cities
            // 6 and 7, and the next province is read at 8.
            int j = 5;
            for (int i = 0; j < pnSize.intValue(); i++, j++) {
                infoList.prov[i].self = pInfo[j];
                int n = pInfo[j].childNum;
                if (n > 0) {
                    infoList.prov[i].city = new CnvMapInfo[n];

                    for (int c = 0; c < n; c++) {
                        infoList.prov[i].city[c] = pInfo[j + c + 1];
                    }
                    j += n;
                }
                // Stops after the last province the country declares, even if slots remain before
                // pnSize.
                if (i + 1 == infoList.country.childNum) {
                    break;
                }
            }
        }
        return infoList;
    }

    /**
     * Uses the same province and city walk over getAllMapInfo with bFinished false, but with a
     * different layout. Here the country is at slot 0, provinces start at slot 1, and the last
     * five filled slots hold base0 to base3 and spec. The method is synchronized on the instance,
     * like getAllFinishedTaskInfo.
     */
    public synchronized CnvMapListInfo getMapListInfo() {
        CnvMapInfo[] pInfo = new CnvMapInfo[450];
        for (int i = 0; i < 450; i++) {
            pInfo[i] = new CnvMapInfo();
        }
        Integer pnSize = new Integer(450);
        CnvMapListInfo infoList = null;

        if (CnvMapMgrJni.getInstance().getAllMapInfo(pInfo, pnSize, false) == 0) {
            infoList = new CnvMapListInfo();

            // These offsets count back from pnSize, so they depend on the size it holds after the
            // call. With pnSize 100, base0 is slot 95 and spec is slot 99.
            infoList.base0 = pInfo[pnSize - 5];
            infoList.base1 = pInfo[pnSize - 4];
            infoList.base2 = pInfo[pnSize - 3];
            infoList.base3 = pInfo[pnSize - 2];
            infoList.spec = pInfo[pnSize - 1];
            infoList.country = pInfo[0];

            int total = infoList.country.childNum;
            infoList.prov = new CnvMapListInfo.CnvProvince[total];

            for (int i = 0; i < total; i++) {
                infoList.prov[i] = new CnvMapListInfo.CnvProvince();
            }

            int j = 1;
            // The walk stops before the five trailing base and spec slots.
            for (int i = 0; j < pnSize.intValue() - 5; i++, j++) {
                infoList.prov[i].self = pInfo[j];
                int n = pInfo[j].childNum;
                if (n > 0) {
                    infoList.prov[i].city = new CnvMapInfo[n];

                    for (int c = 0; c < n; c++) {
                        infoList.prov[i].city[c] = pInfo[j + c + 1];
                    }
                    j += n;
                }
                if (i + 1 == infoList.country.childNum) {
                    break;
                }
            }
        }
        return infoList;
    }

    /**
     * Groups the finished entries from getAllMapInfo (bFinished true, capacity 400) into a list.
     * Each entry with childNum n > 0 takes the next n entries as its cities, and an entry with no
     * children is added alone. For example, [A(2), a1, a2, B(0)] gives A with cities a1 and a2,
     * then B. Returns null when the native call does not return 0.
     */
    public synchronized List<CnvMapListInfo.CnvProvince> getAllFinishedTaskInfo() {
        CnvMapInfo[] pInfo = new CnvMapInfo[400];
        for (int i = 0; i < 400; i++) {
            pInfo[i] = new CnvMapInfo();
        }
        Integer pnSize = new Integer(400);
        List<CnvMapListInfo.CnvProvince> infoList = null;

        if (CnvMapMgrJni.getInstance().getAllMapInfo(pInfo, pnSize, true) == 0) {
            infoList = new ArrayList<CnvMapListInfo.CnvProvince>();

            for (int i = 0; i < pnSize.intValue(); i++) {
                CnvMapListInfo.CnvProvince pro = new CnvMapListInfo.CnvProvince();
                pro.self = pInfo[i];

                int n = pInfo[i].childNum;
                if (n > 0) {
                    pro.city = new CnvMapInfo[n];
                } else {
                    infoList.add(pro);
                    continue;
                }

                for (int c = 0; c < n; c++) {
                    pro.city[c] = pInfo[i + c + 1];
                }
                // Skips the children just consumed, and the loop's own i++ then moves to the next
                // group.
                i += n;
                infoList.add(pro);
            }
        }
        return infoList;
    }
    
    public String getDownloadVer() {
        return CnvMapMgrJni.getInstance().getDownloadVer();
    }

    public int updateMapDLTask(String pszMapNo, boolean bDeep) {
        return CnvMapMgrJni.getInstance().updateMapDLTask(pszMapNo, bDeep);
    }
    
    public int cancelUpdateMapDLTask(String pszMapNo){
        return CnvMapMgrJni.getInstance().cancelUpdateMapDLTask(pszMapNo);
    }
    
    public int setSpecPakInfo(String version, String pszMapNo, int nFlag, int nSize){
        return CnvMapMgrJni.getInstance().setSpecPakInfo(version, pszMapNo, nFlag, nSize);
    }
    
    public int setScanFile(boolean enable){
        return CnvMapMgrJni.getInstance().setScanFile(enable);
    }
    
    public int createMapDLTaskByVer(String pszMapNo, String pczMapVerVersion, long nFlag, int dwSize){
        return CnvMapMgrJni.getInstance().createMapDLTaskByVer(pszMapNo, pczMapVerVersion, nFlag, dwSize);
    }
}
