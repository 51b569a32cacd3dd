/*
 * Reacts to a finished online map version query by bringing local map state in line with the
 * server's CldVersionInfo on a background task. onGetVersionResult runs four steps in order: the
 * overall map version step, the traffic version step, a switch-on of online parameter 3, and an
 * optional symbol download. Any exception stops the steps that follow. Cached versions are read
 * and written through the engine's common API under string keys ("OLMAPVER", "M" plus a district
 * id, "TMC_DATA"), and a cached value that differs from the server's leads to cache clearing.
 * handleVersion also compares the server version against the offline map, refreshes the map list
 * file and notifies CnvMapMgr and the CldMapLoader listener, while shared flags and listeners come
 * from CldMapOnlineCheck and CldMapLoader.
 */
package com.belbetra.nv.mapmgr;

import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.module.pub.CldKCommonAPI;
import com.belbetra.ols.module.pub.bean.CldVersionInfo;
import com.belbetra.ols.module.pub.parse.ProtGetMapVersion;
import com.belbetra.typecode.CldTypeCode;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldNumber;
import com.belbetra.utils.CldTask;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;

/**
 * 轮询在线地图版本响应回调
 * <p>Title: CldCheckMapVerListener</p>  
 * <p>Description:实现接口ICldKCheckMapVerListener，设定地图更新逻辑、地图补丁验证</p> 
 * 
 */
public class CldCheckMapVerListener implements CldKCommonAPI.ICldKCheckMapVerListener{
    /**
     * Only errorcode 0 starts any work and nothing is retried here; while no online version is
     * known, the repeating task in CldMapOnlineCheck sends the query again.
     */
    @Override
    public void onGetVersionResult(int errorcode) {
        if (errorcode == 0) {
            CldTask.execute(new Runnable() {
                @SuppressWarnings("boxing")
                @Override
                public void run() {
                    try {
                        handleVersion();
                        handleTmcCache();
                        // Parameter 3 is set to 1 only when the server supplied an online version;
                        // this is the call the log line calls switching on online map download.
                        if(!TextUtils.isEmpty(CldKCommonAPI.getInstance()
                                .getMapVerInfo().getOnlinever())){
                            HPDefine.HPLongResult st = new HPDefine.HPLongResult();
                            st.setData(1);
                            CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                                    .setOnlineParams(3, st);
                            CldLog.i("switch on online map download!");
                        }
                        // The symbol step is skipped when
                        // CldMapOnlineCheck.enableSymbolUpdate(false) was called.
                        if (CldMapOnlineCheck.isSymbolUpdateEnable()) {
                            handleSymbol();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * 处理总版本
     */
    private void handleVersion(){
        // st is filled with the cached value for key "OLMAPVER"; the same object is reused at the
        // end to write the new version back under that key.
        HPCommonAPI.HPCachedVersion st = null;
        String cachedVer = "";
        HPCommonAPI capi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        st = new HPCommonAPI.HPCachedVersion();
        st.sKey = "OLMAPVER";
        capi.getVersion(3,
                st);
        cachedVer = st.sVersion;
        
        CldVersionInfo versionInfo = CldKCommonAPI.getInstance()
                .getMapVerInfo();
        String onlineVer = versionInfo.getVer();
        // An empty version or one shorter than 16 characters is logged and ends this step before
        // any map list or cache work.
        if (TextUtils.isEmpty(onlineVer) || onlineVer.length() < 16) {
            CldLog.e("map version error !!:" + onlineVer);
            return;
        }
        
        // 在线地图版本+patsep
        String vernum = onlineVer.substring(0, 3)
                + onlineVer.substring(7, 11);
        String patchMap = versionInfo.getPatchMap();
        String patver = versionInfo.getPatchSp();
        // vernum joins characters 0–2 and 7–10 of the version, e.g. "ABCDEFGHIJKLMNOP" gives
        // "ABCHIJK". The remote patch sequence counts only when patchMap names exactly this
        // vernum, e.g. patchMap "ABCHIJK" with patchSp "3" gives 3; otherwise it is 0.
        int remotePatsep = TextUtils.isEmpty(patchMap) ? 0 : vernum
                .equals(patchMap) ? CldNumber.parseInt(patver) : 0;
        
        // When the base patch for the remote sequence already exists, CnvMapMgr gets the online
        // version with that sequence and the local sequence takes it over; otherwise getSpCode's
        // value is kept.
        int localPatsep = CldMapMgrUtil.getSpCode();
        if (CldMapLoader.isBasePatchExist(vernum.toLowerCase(), remotePatsep)) {
            CnvMapMgr.getInstance().setNewMapVersion(onlineVer, remotePatsep, 0);
            localPatsep = remotePatsep;
        }
        final int spSep = localPatsep;
        CldLog.i("map:" + onlineVer + ",patver:" + patchMap + ",rmote sp:"
                + remotePatsep + ",local sp:" + spSep + ",olver:" + versionInfo.getOnlinever());

        final int verCmp =
                CldMapMgrUtil.compareMapver(onlineVer, CldMapLoader.getOfflineMapver());
        CldLog.i("verCmp: " + verCmp);
        
        CldMapLoader.updateMapInfo(versionInfo);
        
        // isnew becomes 1 only when verCmp > 0 and handleMapList succeeds. Across the branches,
        // handleMapList runs exactly once for any verCmp value.
        int isnew = 0;
        if (verCmp > 0) {
            if (handleMapList(vernum.toLowerCase())){
                isnew = 1;
            } else {
                isnew = 0;
            }
            
        } else if (verCmp < 0) {
            // For a negative comparison the manager gets the local sequence spSep with last
            // argument 0; the new-map notice below passes sequence 0 and last argument 1 instead.
            CnvMapMgr.getInstance().setNewMapVersion(onlineVer, spSep, 0);
            isnew = 0;
        }
        
        if (verCmp <= 0) {
            handleMapList(vernum.toLowerCase());
        }
        
        if (isnew > 0) {
            // 通知有新版本地图
            CldMapMgrUtil.setNewOffLineMapVer(true);
            CnvMapMgr.getInstance().setNewMapVersion(onlineVer, 0, 1);
        }
        
        // The flag is set before the callback, so the map list check listener fires on the first
        // pass that finds it registered and on no later pass while the flag stays true.
        if (!CldMapLoader.hasNotifyMapListCheckStatus && CldMapLoader.iMapListCheckListener != null) {
            CldMapLoader.hasNotifyMapListCheckStatus = true;
            CldMapLoader.iMapListCheckListener.onMapListCheckResult();
        }
        String onlineVersion = versionInfo.getOnlinever();
        
        // Without an online version the online and district caches are left as they are.
        if (TextUtils.isEmpty(onlineVersion)) {
            return;
        }
        boolean clearFlag = true;// 默认
        // A cached version that is empty or equal to the server's keeps clearFlag true. Only a
        // non-empty, different cached version causes clearing, with parameter 3 set to 0 during
        // the clearing and back to 1 afterwards.
        if (!TextUtils.isEmpty(cachedVer) && !cachedVer.equals(onlineVersion)) {
            HPDefine.HPLongResult st1 = new HPDefine.HPLongResult();
            st1.setData(0);
            capi.setOnlineParams(3, st1);
            // If data/base2.ndz exists, only district buffers with a differing version are deleted
            // and their versions are already written, so the final district pass is skipped.
            // Without the file, parameter 1 is sent with null.
            boolean isExist = CldFile.isExist(CldNvBaseEnv.getAppPath() + "/data/base2.ndz");
            //如果本地有在线地图文件，则只更新存在的网 其他不管
            if (isExist) {
                handleOnlineDistrictMapVersion(false);
                clearFlag = false;
            } else {
                String verString = Integer.toHexString(CldAppUtilJni.getIntVersion());
                capi.setOnlineParams(1, null);
                CldLog.w("checkOnlineMapVerion clear cache!!!"
                        + " app ver: " + CldNvBaseEnv.getAppVersion()
                        + "(" + verString + "), "
                        + "online map ver: "+ onlineVersion);
            }
            st1.setData(1);
            capi.setOnlineParams(3, st1);
        } else {
            clearFlag = true;
        }
        
        // st still carries the key "OLMAPVER", so this stores the server's online version as the
        // cached value for the next comparison.
        st.sVersion = onlineVersion;
        capi.setOnlineParams(
                7, st);
        // 更新各网版本号，不删除网缓存
        if (clearFlag) {
            handleOnlineDistrictMapVersion(true);
        }
    }
    
    /**
     * 设置网版本号
     * 
     * @param cacheCleared true 只更新版本号，不删除缓存；false 删除版本不一致的网缓存并更新版本号
     */
    private void handleOnlineDistrictMapVersion(boolean cacheCleared) {
        CldVersionInfo versionInfo = CldKCommonAPI.getInstance()
                .getMapVerInfo();
        if (versionInfo == null || versionInfo.getDistrictVersions() == null) {
            return;
        }
        // 更新网版本号
        HPCommonAPI.HPCachedVersion st = null;
        String cachedVer = "";
        String version;
        for (ProtGetMapVersion.ProtDistrictVersion element : versionInfo
                .getDistrictVersions()) {
            version = element.ver;
            HPCommonAPI capi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
            st = new HPCommonAPI.HPCachedVersion();
            // Each district is keyed as "M" plus its id, e.g. id 12 gives "M12". When cacheCleared
            // is false, an empty or different cached version deletes that district's buffer, found
            // through getDistrictOrder; the new version is then stored for every district.
            st.sKey = "M"
                    + element.id;
            
            capi.getVersion(3,st);
            cachedVer = st.sVersion;
            if (!cacheCleared) {
                if (TextUtils.isEmpty(cachedVer) || !cachedVer.equals(version)) {
                    capi.deleteDBufData(capi.getDistrictOrder(element.id));
                    CldLog.w("CLDLOG", "checkOnlineMapVerion deleteDBufData " + element.id
                            + " cacheVer:" + cachedVer + ",onlinever:" + version);
                }
            }
            st.sVersion = version;
            capi.setOnlineParams(
                    7, st);
        }
    }
    
    /**
     * 更新路况时间戳
     */
    private void handleTmcCache(){
        // checkKrtiVersion runs before the read. An empty result ends the step and leaves the
        // traffic cache untouched.
        CldKCommonAPI.getInstance().checkKrtiVersion();
        String onlineTmcVer = CldKCommonAPI.getInstance().getKrtiVersion();
        CldLog.i("handleTmcCache get online tmc version: " + onlineTmcVer);
        if(TextUtils.isEmpty(onlineTmcVer)){
            return;
        }
        HPCommonAPI capi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        HPCommonAPI.HPCachedVersion st = new HPCommonAPI.HPCachedVersion();
        st.sKey = "TMC_DATA";
        capi.getVersion(3,st);
        String cachedTmcVer = st.sVersion;
        // An empty or different cached traffic version clears the cache through parameter 4; in
        // either case the new version is stored under "TMC_DATA".
        if(TextUtils.isEmpty(cachedTmcVer) || !cachedTmcVer.equals(onlineTmcVer)){
            String verString = Integer.toHexString(CldAppUtilJni.getIntVersion());
            capi.setOnlineParams(4, null);
            CldLog.w("handleTmcCache clear cache!!!"
                    + " app ver: " + CldNvBaseEnv.getAppVersion() 
                    + "(" + verString + "), "
                    + "tmc ver: "+ onlineTmcVer);
        }
        st.sVersion = onlineTmcVer;
        capi.setOnlineParams(
                7, st);
    }
    
    /**
     * 处理符号的下载逻辑
     */
    private void handleSymbol(){
        // Symbol downloads run only over Wi-Fi and only when the server gives both a version and
        // an MD5.
        if(!CldPhoneNet.isWifiConnected()){
            return;
        }
        CldVersionInfo info = CldKCommonAPI.getInstance().getMapVerInfo();
        String expver = info.getSymbolVer();
        String expmd5 = info.getSymbolMd5();
        CldLog.i(expver + ", md5:" + expmd5);
        if(!TextUtils.isEmpty(expver) && !TextUtils.isEmpty(expmd5)){
            boolean isUpdate = false;
            // Outer spaces and all commas are removed, then the last three characters become the
            // postfix, e.g. "1,234,567" gives expver "1234" and postfix "567". Versions of four
            // characters or fewer never lead to a download.
            expver = expver.trim();
            expver = expver.replace(",", "");
            String postfix = "";//后缀
            if(expver.length() > 4){
                postfix = expver.substring(expver.length() - 3);
                expver = expver.replace(postfix,"");
                CldLog.i("expver: " + expver + "[" + postfix + "]");
                isUpdate = isSymbolUpdate(expver, postfix);
            }
            if(!isUpdate){
                return;
            }
            // An empty configured domain falls back to a built-in default, and the file is fetched
            // synchronously into the download folder.
            String svrUrl = CldKConfigAPI.getInstance().getSvrDomain(23);
            if(TextUtils.isEmpty(svrUrl)){
                svrUrl = "http://download.mapdata.example/data/cnfmm";
            }
            String url = svrUrl + "/" + expver + "/symbol.ndz";
            String target = CldNvBaseEnv.getAppDownloadFilePath();
            CldLog.i("symbol file: " + url + ", target:" + target);
            CldFileDownloader downloader = new CldFileDownloader();
            downloader.downloadFileSync(url, target, false, null);
            
            String symbolFile = target + "/symbol.ndz";
            String md5 = CldAlg.getMd5(symbolFile);
            // Only a file whose MD5 matches the expected one, ignoring case, is renamed to
            // symbol.ndz_new in the app folder; a mismatch is only logged.
            if(expmd5.equalsIgnoreCase(md5)){
                String newFile = CldNvBaseEnv.getAppPath() + "/symbol.ndz_new";
                CldFile.rename(symbolFile, newFile);
            }else{
                CldLog.e("symbol download fail!, md5: " + md5 + ", expmd5: " + expmd5);
            }
        }
    }
    
    /**
     * Returns false when any input is empty, when the current symbol version already contains
     * expver, when postfix is not three characters long, or when current's leading characters sort
     * after expver. Once these checks pass, postfix "000" returns true.
     */
    private boolean isSymbolUpdate(String expver, String postfix){
        String current = CldTypeCode.getSymbolVersion();
        if(TextUtils.isEmpty(current) || TextUtils.isEmpty(expver) || TextUtils.isEmpty(postfix)){
            return false;
        }
        //符号版本尾号－全量
        if(current.contains(expver)){
            return false;
        }
        
        //符号版本尾号－增量
        if(postfix.length() != 3){    //长度错误
            return false;
        }
        //判断前面是否一致
        String prefix = current.substring(0, expver.length());
        if(prefix.compareTo(expver) > 0 ){
            return false;
        }
        // 尾号为000表示全量升级包
        if(postfix.equals("000") ){
            return true;
        }
        //地图版本序号，[9][10]
        String mapver = CldMapLoader.getAutoMapver();
        // Characters 9 and 10 of the auto map version and characters 1 and 2 of the postfix are
        // each combined as first*36+second from their char codes, e.g. postfix "0AB" gives
        // 65*36+66 = 2406. The result is true only when the map's value is larger, and mapver
        // needs at least 11 characters.
        char mapid2 = mapver.charAt(9);
        char mapid1 = mapver.charAt(10);
        int mapid = mapid2 * 36 + mapid1;
        //符号版本尾号
        char symid2 = postfix.charAt(1);
        char symid1 = postfix.charAt(2);
        int symid = symid2 * 36 + symid1;
        if(mapid > symid) {
            return true;
        }
        return false;
    }
    
    /**
     * 备份，向服务器请求最新的地图列表信息
     * @param mapVerion 在线地图版本目录名
     * @return 地图列表无需更新或更新并重新加载成功时返回true
     */
    private boolean handleMapList(String mapVerion){
        // Returns true without downloading when the server and local list versions compare equal,
        // or when CldMapOnlineCheck.mLoadMapLst is false. An empty server version returns false.
        CldVersionInfo versionInfo = CldKCommonAPI.getInstance().getMapVerInfo();
        String onlinever = versionInfo.getVer();
        String localVer = CnvMapMgr.getInstance().getMapListVer();
        CldLog.d("handleMapList ver: " + onlinever + ", lst ver: " + localVer);
        if(!TextUtils.isEmpty(onlinever)){
            //版本不一样是才升级
            if(!TextUtils.isEmpty(localVer) && localVer.length() >= 7 ){
                int res = CldMapMgrUtil.compareMapver(onlinever, localVer);
                if(res == 0){
                    //相同，不升级，也不需要重新加载
                    return true;
                }else{
                    if (CldMapOnlineCheck.mapListUpdateListener != null) {
                        HPOSALDefine.HPManifestInfo st = new HPOSALDefine.HPManifestInfo();
                        CldNvBaseEnv.getHpSysEnv().getOSEXAPI()
                                .getManifestGetInfo(st);
                        // Both formats take characters 0–2 and 7–10, as vernum does, from the
                        // local list version and from the manifest's strMapVersion2. Each is empty
                        // unless its source is longer than 12 characters.
                        String oldmapformat = localVer.length() > 12 ?
                                (localVer.substring(0, 3)
                                + localVer.substring(7, 11)) : "";
                        String mapformat = st.strMapVersion2.length() > 12 ?
                                (st.strMapVersion2.substring(0, 3)
                                + st.strMapVersion2.substring(7, 11)) : "";
                        
                        CldMapOnlineCheck.mapListUpdateListener.onBackUpMapListFile(oldmapformat, mapformat);
                    }
                }
            }
            
            String svrUrl = CldKConfigAPI.getInstance().getSvrDomain(23);
            if(TextUtils.isEmpty(svrUrl)){
                svrUrl = "http://download.mapdata.example/data/cnfmm";
            }
            if(CldMapOnlineCheck.mLoadMapLst ){
                String url = svrUrl + "/" + mapVerion + "/MDMAPLST.CLD";
                String target = CldNvBaseEnv.getAppDownloadFilePath();
                CldLog.i("map list file: " + url + ", target:" + target);
                CldFileDownloader downloader = new CldFileDownloader();
                downloader.downloadFileSync(url, target, false, null);

                //自校验通过后替换文件
                String listFile = target + "/MDMAPLST.CLD";
                // The downloaded list replaces the app's MDMAPLST.CLD only when selfCheck returns
                // 1. True comes back only if reloadMaplist then returns 0, so a failed reload
                // after the rename still returns false.
                int result = CnvMapMgr.getInstance().selfCheck(listFile);
                if (result == 1) {
                    String newFile = CldNvBaseEnv.getAppPath() + "/MDMAPLST.CLD";
                    CldFile.rename(listFile, newFile);
                    if(CnvMapMgr.getInstance().reloadMaplist() == 0){
                        return true;
                    }
                } else {
                    CldLog.e("map list download fail!, selt check fail!");
                }
            }else{
                return true;
            }
            
                
        }
        return false;
    }
}
