/*
 * Declares the native entry points of the map manager and holds one listener that receives
 * download-task status changes. The singleton constructor calls the native initMethodAndField, so
 * that call runs once, when getInstance first creates the instance. It runs before any other
 * native method can be reached through the instance. All callers share the listener field: each
 * setMapMgrListener replaces the previous listener, and setting null stops forwarding.
 */
package com.belbetra.mapmgr;

import com.belbetra.kclan.download.CnvDownFileInfo;

public class CnvMapMgrJni {

    private static CnvMapMgrJni mInstance = null;

    private CnvMapMgrJni() {
        // Runs before syncInit stores the instance, so no caller of getInstance can get an
        // instance whose constructor has not yet called initMethodAndField. Its return value is
        // ignored.
        this.initMethodAndField();
    }

    /**
     * Uses the class lock plus a null recheck, so the constructor, and with it initMethodAndField,
     * runs at most once.
     */
    private synchronized static void syncInit() {
        if (mInstance == null) {
            mInstance = new CnvMapMgrJni();
        }
    }

    public static CnvMapMgrJni getInstance() {
        if (mInstance == null) {
            syncInit();
        }
        return mInstance;
    }

    /**
     * Holds only one listener at a time; there is no list of listeners.
     */
    private CnvMapMgrListener mListener = null;

    public void setMapMgrListener(CnvMapMgrListener pListener) {
        mListener = pListener;
    }

    /**
     * Passes the event's arguments unchanged to the current listener, and drops the event when no
     * listener is set.
     */
    public void onMapDLTaskStatusChanged(String dstMapNo, int nStatus,
            long nSize1, String szUrl, String szFile) {
        if (null == mListener) {
            return;
        }
        mListener
                .OnMapDLTaskStatusChanged(dstMapNo, nStatus, nSize1, szUrl, szFile);
    }

    /**
     * Private and called only from the constructor.
     */
    private native int initMethodAndField();

    public native int initMapMgr(String pszDataPath, String pszTempPath,
            String pszToolPath, String pszUpgradeUrl, int nHotMapSize,
            int nDLSize, String szCfgPath, String[] dwVersionID);

    public native int uninitMapMgr();

    public native int getChildMapNum(String pszKey);

    public native int getChildMapByIdx(String pszKey, int nIdx, CnvMapInfo pInfo);

    public native int getMapInfo(String pszKey, CnvMapInfo pInfo);

    public native int getChildMapByStatus(String pszKey, int dwStatus,
            CnvMapInfo[] pInfo, Integer nSize);

    public native int getMapDLTaskCount();

    public native int getMapDLTaskByIdx(int nIdx, CnvMapDLTaskInfo pInfo);

    public native int getMapDLTaskByNo(String pszMapNO, CnvMapDLTaskInfo pInfo);

    public native int getAllMapDLTask(CnvMapDLTaskInfo[] pInfo);

    public native int updateDLFileInfo(String pszMapNo, int nPercent,
            long nTotalSize, long nCurrSize, long nFileID, int nNetType,
            int nErrorType);

    public native int updateMapStatusByNo(String pszMapNo, int nStatus);

    public native int createMapDLTask(String pszMapNo);

    public native int deleteMapDLTask(String pszMapNO, boolean bDelete);

    public native int deleteAllMapDLTask(boolean bDelete);

    public native int updateAllMapDLTask(boolean bWeekFlag);

    public native int startMapDLTask(String pszMapNO, boolean bDeep);

    public native int startAllMapDLTask(boolean bDeep);

    public native int stopMapDLTask(String pszMapNO, boolean bDeep);

    public native int stopAllMapDLTask(boolean bDeep);

    /**
     * CnvMapMgr.getCurDownFile passes its own stDownInfo here and afterwards overwrites its
     * NetType and FileID.
     */
    public native String getCurDownFile(Integer pId, CnvDownFileInfo stDownInfo);

    public native int getDefaultDLToolType();

    public native int getMapStatusByNo(String pszMapNo);

    public native int setNewMapVersion(String pszKey, int nNewMapVerNO, int nNewMapSubVerNO);
    
    public native void backupOldMapData();

    public native int updateMapDLTaskByNo(String pszMapNo, int nCmmd);

    public native int updateMapDLTaskIdxByNo(String pszMapNo, int nPriority);
    
    public native int updateMapDLTaskPriority(String pszMapNo);
    
    public native int getLoadMapNum();
    
    public native int getParentMapNode(String pszMapNo, CnvMapInfo pInfo);
    
    public native String getMapNoByName(String pszMapName);

    public native String getPatchListUrl(String pszMapNo, int pnNewMapVersion);

    public native int hasNewTask();
    
    public native int isTaskUpdate();
    
    public native int selfCheck(String pszMapNo);
    
    public native int reloadMaplist();

    public native String getMapListVer();

    public native String getMapListBase2Ver();

    public native int setDownloadDomain(String url);

    public native int setLogToFile(int logLevel);
    
    public native int getChildSetByStatus(String pszKey, int dwStatus,
            Integer pnOnCount, Integer pnNotOnCount, Integer pnPatchCount); 
    
    public native int getMapListInfo(String pszKey, CnvMapBase pMapListBase, CnvMapInfo[] pInfo, Integer pnSize);
    
    /**
     * CnvMapMgr passes false from getMapListInfo() and true from getAllFinishedTaskInfo(), and
     * reads the filled array with a different layout in each.
     */
    public native int getAllMapInfo(CnvMapInfo[] pInfo, Integer pnSize, boolean bFinished);
    
    public native String getDownloadVer();

    public native int updateMapDLTask(String pszMapNo, boolean bDeep);
    
    public native int cancelUpdateMapDLTask(String pszMapNo);

    public native int setSpecPakInfo(String version, String pszMapNo, int nFlag, int nSize);
    
    public native int setScanFile(boolean enable);

    public native int createMapDLTaskByVer(String pszMapNo, String pczMapVerVersion, long nFlag, int dwSize);
}
