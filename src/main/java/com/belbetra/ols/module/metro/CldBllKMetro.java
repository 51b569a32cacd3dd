/*
 * Manages subway map data for cities: it downloads a city list file and parses it into city rows
 * in the database, then for each city downloads map images, checks them against server CRC values,
 * and stores them as database rows and as .cld copies in a cache folder. init runs
 * downloadSubFile, then downloadBaseCfg's file download, then parseBaseCfg, which passes the rows
 * to saveAllCityInfo. initMetroMap needs that sequence first and runs init itself when isInit is
 * false. initMetroPNG and updateMetroPNG use isNeedUpdate to choose between serving stored images
 * and calling downloadMetroPNG, which fetches files one by one on its own thread. One shared
 * instance holds the init and key-request flags, and initKey runs a retry loop on the thread pool
 * until a key is stored; errCodeFix restarts that loop when a response carries error 402.
 */
package com.belbetra.ols.module.metro;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.module.metro.bean.CldMetroCityDataBase;
import com.belbetra.ols.module.metro.bean.CldMetroFile;
import com.belbetra.ols.module.metro.bean.CldMetroMapPNGDataDB;
import com.belbetra.ols.module.metro.bean.CldMetroSupportCity;
import com.belbetra.ols.module.metro.parse.ProtSubUrl;
import com.belbetra.ols.tools.FileManger;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtKeyCode;
import com.belbetra.utils.CldAlg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CldBllKMetro {
    private final String TAG = "ols_metro";
    /**
     * Root folder for metro data under the app path; city.cld, the temp/ download folder and the
     * cach/ image folder all live here. All three paths are fixed when the class loads, so
     * CldOlsEnv must already report the app path by then.
     */
    private static final String metroPath = CldOlsEnv.getInstance().getAppPath() + "/CldMetro/";
    /**
     * Downloads land here first: city.txt during init, and one subfolder per city id for map
     * images, which is deleted after the images are saved.
     */
    private static final String tempPath = metroPath + "temp/";
    /**
     * Holds one subfolder per city id, with each map image written as name.cld; getMetroCachDir
     * hands this path to callers.
     */
    private static final String cachPath = metroPath + "cach/";
    /**
     * Set while an initKey loop is running, so a second call returns at once; it is cleared only
     * when a key is found.
     */
    private boolean isRequestKey = false;
    /**
     * True only after init has both downloaded and parsed the city list; hasCach and initMetroMap
     * check it.
     */
    private boolean isInit = false;

    private static CldBllKMetro instance = null;

    /**
     * Creates the root, temp and cache folders if they are absent, so later file writes can assume
     * the folders exist.
     */
    private CldBllKMetro() {
        File mDir = new File(metroPath);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        File mtDir = new File(tempPath);
        if (!mtDir.exists()) {
            mtDir.mkdirs();
        }
        File mcDir = new File(cachPath);
        if (!mcDir.exists()) {
            mcDir.mkdirs();
        }
    }

    /**
     * Double-checked lazy creation under the class lock; every caller shares one instance and
     * therefore one isInit and one isRequestKey.
     */
    public static CldBllKMetro getInstance() {
        if (instance == null) {
            synchronized (CldBllKMetro.class) {
                if (instance == null) {
                    instance = new CldBllKMetro();
                }
            }
        }
        return instance;
    }

    public String getMetroCachDir(){
        return cachPath;
    }
	 
    /**
     * Chains downloadBaseCfg and parseBaseCfg and reports 0 only when both succeed. A download
     * failure forwards its own code, for example 10001 when offline or -1 when city.txt fails. A
     * parse failure reports -1. In both failure cases isInit becomes false.
     */
    public void init(final ICldResultListener listener)
    {
        downloadBaseCfg(new ICldResultListener() {

            @Override
            public void onGetResult(int result) {
                if (result == 0) {
                    int code = parseBaseCfg();
                    if(code == 0){
                        CldLog.d(TAG, "downloadBaseCfg success!");
                        isInit = true;
                        if (listener != null) {
                            listener.onGetResult(0);
                        }
                    }else{
                        CldLog.e(TAG, "init metro failed!");
                        isInit = false;
                        if(listener != null){
                            listener.onGetResult(code);
                        }
                    }

                } else {
                    CldLog.e(TAG, "init metro failed!");
                    isInit = false;
                    if (listener != null) {
                        listener.onGetResult(result);
                    }
                }
            }

        });
    }

    /**
     * Makes sure the city list is loaded, then hands off to initMetroPNG. When init has not
     * succeeded, it runs init first and then calls initMetroPNG whatever init reports. The outcome
     * then depends on the city rows already in the database, for example 10005 when there are
     * none.
     */
    public void initMetroMap(final int cityId,final CldKMetroAPI.ICldMetroCityMapListener listener) {
        if(!isInit){
            CldLog.d(TAG, "has not init!");
            init(new ICldResultListener() {

                @Override
                public void onGetResult(int result) {
                    initMetroPNG(cityId,listener);
                }
            });
        }else{
            CldLog.d(TAG, "has init to getMetro!");
            initMetroPNG(cityId,listener);
        }
    }

    /**
     * Reports only whether PNG rows exist in the database for the city; it does not check the
     * cache files. It answers false until init has succeeded in this instance.
     */
    public boolean hasCach(int cityId){
        if(!isInit){
            return false;
        }
        CldMetroCityDataBase cityInfoDB= getCityInfo(cityId);
        if (cityInfoDB == null) {
            return false;
        }
        List<CldMetroMapPNGDataDB> lstOfPng = CldDalKMetro.getInstance().getMetroPng(cityInfoDB.cityId);
        if (lstOfPng != null && lstOfPng.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds id and name pairs from the stored city rows, skipping rows with no name or an id of 0
     * or less. It returns null, not an empty list, when the table has no rows, and isSupportCity
     * turns that null into 10005.
     */
    public List<CldMetroSupportCity> getSupportCities(){
        List<CldMetroCityDataBase> lstOfCity = getAllCityInfo();
        if (lstOfCity != null && lstOfCity.size() > 0) {
            List<CldMetroSupportCity> lstSupportCity = new ArrayList<CldMetroSupportCity>();
            for (int i = 0; i < lstOfCity.size(); i++) {
                CldMetroCityDataBase cityBase = lstOfCity.get(i);
                if (cityBase == null ||TextUtils.isEmpty(cityBase.cityName) ||cityBase.cityId<=0) {
                    continue;
                }
                CldMetroSupportCity supCity = new CldMetroSupportCity();
                supCity.cityId = lstOfCity.get(i).cityId;
                supCity.cityName = lstOfCity.get(i).cityName;
                lstSupportCity.add(supCity);
            }
            return lstSupportCity;
        } else {
            return null;
        }
    }

    /**
     * 获取基础数据
     * @param listener
     */
    private void downloadBaseCfg(final ICldResultListener listener) {
        // Asks for the base file list (subkey 1, city -1) and downloads only the entry named
        // exactly city.txt. The loop returns as soon as it starts that download; if no entry
        // matches, the check on the last index reports -1. A result of 0 with a null or empty name
        // list goes to the else branch and is forwarded as 0, so init then parses whatever
        // city.cld is already on disk.
        downloadSubFile(1, -1, new ICldMetroCityBaselistener() {

            @Override
            public void onGetResult(int result, CldMetroFile metroFile) {
                if (result == 0 && metroFile != null && metroFile.getLstOfFileName() != null && metroFile.getLstOfFileName().size() > 0) {

                    for (int i = 0; i < metroFile.getLstOfFileName().size(); i++) {
                        if (!TextUtils.isEmpty(metroFile.getLstOfFileName().get(i))
                                && "city.txt".equals(metroFile.getLstOfFileName().get(i))) {

                            String url = metroFile.getDlUrl() + metroFile.getLstOfFileName().get(i);
                            // The file is downloaded into the temp folder first, so a failed
                            // download leaves the city.cld from an earlier run untouched; on
                            // success it is copied to metroPath/city.cld for parseBaseCfg and the
                            // temp copy is deleted.
                            final String fileName = tempPath + "city.txt";
                            File file = new File(fileName);
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            CldFileDownloader downloader = new CldFileDownloader();
                            downloader.downloadFile(url, fileName, false, new ICldFileDownloadCallBack() {

                                @Override
                                public void onSuccess(long parm1, long parm2) {
                                    String newfileName = metroPath + "city.cld";
                                    FileManger.copyFile(fileName, newfileName);
                                    FileManger.delete(fileName);
                                    CldLog.d(TAG,"download city.txt success!");
                                    if (listener != null) {
                                        listener.onGetResult(0);
                                    }
                                }

                                @Override
                                public void onFailure(String strMsg) {
                                    CldLog.d(TAG,"download city.txt failed!");
                                    if (listener != null) {
                                        listener.onGetResult(-1);
                                    }
                                }

                                @Override
                                public void onConnecting(boolean result, String httpUrl) {

                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void updateProgress(long parm1, long parm2, long parm3) {

                                }
                            });
                            return;
                        }else if(i == metroFile.getLstOfFileName().size() - 1){
                            if (listener != null) {
                                listener.onGetResult(-1);
                            }
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onGetResult(result);
                    }
                }
            }

        });
    }



    /**
     * Callback of downloadSubFile: a result code and, when the result is 0, the download base URL
     * with the non-empty file names.
     */
    public interface ICldMetroCityBaselistener {
        void onGetResult(int result, CldMetroFile metroFile);
    }

    /**
     * 获取辅助信息
     * @param subkey 1-base
     * @param cityId
     * @param listener
     */
    private void downloadSubFile(int subkey, int cityId, final ICldMetroCityBaselistener listener) {
        // Fetches the download URL and file names for a subkey; offline, it reports 10001 without
        // sending a request. A non-null response reports 0 here even if the parsed error code is
        // not 0, and empty names are dropped. A null response or a transport error reports the
        // error code held in errRes.
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                listener.onGetResult(10001, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldSapKMetro.getFileUrl(subkey,cityId);
        CldHttpClient.get(request.url, ProtSubUrl.class,
                new CldResponse.ICldResponse<ProtSubUrl>() {
                    @Override
                    public void onResponse(ProtSubUrl fFeedback) {
                        CldSapParser.parseObject(fFeedback, ProtSubUrl.class,errRes);
                        CldLog.d("ols",errRes.errCode + "_getSubFileVer");
                        CldLog.d("ols",errRes.errMsg + "_getSubFileVer");
                        CldOlsErrManager.handleErr(request, errRes);
                        // Runs after the shared error handler; on error 402 it clears the stored
                        // key and starts a new key request.
                        errCodeFix(errRes);
                        if (fFeedback != null) {
                            CldMetroFile data = new CldMetroFile();
                            data.setDlUrl(fFeedback.url);
                            List<String> lstOfFileName = new ArrayList<String>();
                            if (fFeedback.filename != null) {
                                for (int i = 0; i < fFeedback.filename.size(); i++) {
                                    String fileName = fFeedback.filename.get(i);
                                    if (!TextUtils.isEmpty(fileName)) {
                                        lstOfFileName.add(fileName);
                                    }
                                }
                                data.setLstOfFileName(lstOfFileName);
                            }
                            if (listener != null) {
                                listener.onGetResult(0, data);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(errRes.errCode, null);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError fError) {
                        CldOlsErrManager.handlerException(fError, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String arg0) {
                    }
                });
    }

    /**
     * 解析基础数据（城市列表等）
     * @return  0 - 解析成功 -1 - 解析失败
     */
    private int parseBaseCfg() {
        // Reads city.cld as UTF-8, one city per comma-separated line, and hands all rows to
        // saveAllCityInfo. It returns -1 if the file is missing or anything throws, including a
        // non-numeric id, version, count, width or height; in those cases nothing is saved.
        String strFile = metroPath + "city.cld";
        File file = new File(strFile);
        if(!file.exists()){
            return  -1;
        }
        try {
            FileInputStream f = new FileInputStream(file);
            InputStreamReader iReader = new InputStreamReader(f, "UTF-8");
            BufferedReader reader = new BufferedReader(iReader);
            String tempString = null;
            List<CldMetroCityDataBase> lstOfCity = new ArrayList<CldMetroCityDataBase>();
            while ((tempString = reader.readLine()) != null) {
                // split drops trailing empty strings, so a trailing comma does not invalidate a
                // line, but an empty field in the middle does: '7,,1,0,10,10' is skipped.
                String cityInfo[] = tempString.split(",");
                boolean invaild = false;
                for (int i = 0; i < cityInfo.length; i++) {
                    if(TextUtils.isEmpty(cityInfo[i])){
                        invaild = true;
                        break;
                    }else {
                        // Removes every space, not just those at the ends, so a name such as 'A B'
                        // is stored as 'AB'.
                        cityInfo[i] = cityInfo[i].replaceAll(" ", "");
                        cityInfo[i] = cityInfo[i].trim();
                    }
                }
                if(invaild){
                    continue;
                }

                // The first six fields are id, name, web version, image count, width and height;
                // shorter lines are skipped.
                if (cityInfo == null || cityInfo.length < 6) {
                    CldLog.e(TAG,"city.txt is invalid!");
                    continue;
                }
                CldMetroCityDataBase cityData = new CldMetroCityDataBase();
                cityData.cityId = Integer.parseInt(cityInfo[0]);
                cityData.cityName = cityInfo[1];
                cityData.webVer = Integer.parseInt(cityInfo[2]);
                cityData.imgCount = Integer.parseInt(cityInfo[3]);
                cityData.width = Integer.parseInt(cityInfo[4]);
                cityData.height = Integer.parseInt(cityInfo[5]);
                // New rows start with no local version; saveAllCityInfo copies locVer and
                // locImgCount from any stored row with the same id.
                cityData.isUpdated = false;
                cityData.locVer = 0;

                // Image names are kept only when the count matches the extra fields exactly.
                // Example: '10,X,3,2,800,600,a.png,b.png' has 8 fields and 2+6 = 8, giving names
                // [a.png, b.png] and imgNameJson 'a.png,b.png'. With 9 fields the names stay
                // unset, but the row is still saved.
                if(cityData.imgCount >0 && (cityData.imgCount+6) == cityInfo.length){
                    String imgNameJson = "";
                    List<String> lstOfImgName = new ArrayList<String>();
                    for (int i = 0; i < cityData.imgCount; i++) {
                        lstOfImgName.add(cityInfo[i + 6]);
                        if(i == cityData.imgCount-1){
                            imgNameJson += cityInfo[i+6];
                        }else {
                            imgNameJson += cityInfo[i+6] + ",";
                        }
                    }
                    cityData.lstOfImgName = lstOfImgName;
                    cityData.imgNameJson = imgNameJson;
                }
                lstOfCity.add(cityData);
            }
            saveAllCityInfo(lstOfCity);
            reader.close();
            iReader.close();
            f.close();
        } catch (Exception e) {
            e.printStackTrace();
            return  -1;
        }
        return 0;
    }

    /**
     * Returns 0 when cityId is among getSupportCities, 21001 when the list exists but lacks that
     * id, and 10005 when no city list is stored.
     */
    private int isSupportCity(int cityId){
        List<CldMetroSupportCity> lstCitys = getSupportCities();
        if(lstCitys != null && lstCitys.size() > 0){
            for(int i = 0 ;i<lstCitys.size() ;i++){
                if(lstCitys.get(i) != null && cityId == lstCitys.get(i).cityId){
                    return  0;
                }
            }
            return 21001;
        }else {
            return 10005;
        }
    }

    /**
     * 初始化地铁图
     * 1-判断是否支持该城市地铁图
     * 2-有本地数据展示（非最新），有本地数据展示（最新），无本地数据网络获取
     * @param cityId
     * @param listener
     */
    private void initMetroPNG(final int cityId, final CldKMetroAPI.ICldMetroCityMapListener listener) {
        // Rejects unsupported cities first, then lets isNeedUpdate pick the branch. Branch 1
        // downloads images and saves the version, branch 0 serves stored images, and branch 2
        // serves stored images with the last listener argument true to signal that a newer version
        // exists.
        final int code = isSupportCity(cityId);
        if(code != 0){
            if(listener != null){
                listener.onGetMetroMapResult(code, null, 0, 0, false);
            }
            return;
        }
        final CldMetroCityDataBase cityInfoDB= getCityInfo(cityId);
        if (cityInfoDB == null) {
            CldLog.d(TAG, "city data exception!");
            if (listener != null) {
                listener.onGetMetroMapResult(10005, null, 0, 0, false);
            }
            return;
        }

        int updateType = isNeedUpdate(cityInfoDB);
        CldLog.d(TAG, "updateType=" + updateType);
        switch (updateType) {
            case 0: {
                // getLocMetroData may rewrite the cache files before it returns the rows.
                List<CldMetroMapPNGDataDB> lstOfData = getLocMetroData(cityInfoDB.cityId);
                if (listener != null) {
                    listener.onGetMetroMapResult(0, lstOfData, cityInfoDB.width, cityInfoDB.height, false);
                }
                break;
            }
            case 1: {
                downloadMetroPNG(cityId, cityInfoDB.webVer, new ICldMetroInitMapListener() {

                    @Override
                    public void onInitResult(int result, List<CldMetroMapPNGDataDB> lstOfPNG) {
                        if (result == 0 && lstOfPNG != null && lstOfPNG.size() > 0) {
                            if (listener != null) {
                                // The version and image count are saved only when a non-empty list
                                // came back with result 0. Failure paths in downloadMetroPNG report
                                // a non-zero result, so nothing is saved for them.
                                cityInfoDB.locVer = cityInfoDB.webVer;
                                cityInfoDB.locImgCount = lstOfPNG.size();
                                cityInfoDB.isUpdated = false;
                                CldDbUtils.save(cityInfoDB);
                                listener.onGetMetroMapResult(0, lstOfPNG, cityInfoDB.width, cityInfoDB.height, false);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetMetroMapResult(result, null, 0, 0, false);
                            }
                        }
                    }

                });
                break;
            }

            case 2: {
                // Same data as case 0; only the final true differs, and updateMetroPNG is the call
                // that downloads the newer images.
                List<CldMetroMapPNGDataDB> lstOfData = getLocMetroData(cityInfoDB.cityId);
                if (listener != null) {
                    listener.onGetMetroMapResult(0, lstOfData, cityInfoDB.width, cityInfoDB.height, true);
                }
                break;
            }
        }
    }

    /**
     * Returns the stored PNG rows for the city after checking the cache. If the cache folder is
     * missing, a row lacks a folder, or a .cld file is missing or its CRC differs from checkNum,
     * it rewrites the whole city cache from the bytes in the rows. The rows are returned even if
     * that rewrite fails, and null or empty results pass through unchanged.
     */
    private List<CldMetroMapPNGDataDB> getLocMetroData(int cityId){
        List<CldMetroMapPNGDataDB> lstOfPNG = CldDalKMetro.getInstance().getMetroPng(cityId);
        if(lstOfPNG != null && lstOfPNG.size() > 0){
            boolean result = true;
            if(TextUtils.isEmpty(cachPath) || !new File(cachPath).exists()){
                result = false;
            }
            for(int i = 0 ;i < lstOfPNG.size() ;i++){
                CldMetroMapPNGDataDB pngData = lstOfPNG.get(i);
                if(pngData == null){
                    result = false;
                    break;
                }
                String pngDir = pngData.pngDir;
                if(TextUtils.isEmpty(pngDir)){
                    result = false;
                    break;
                }
                String pngCldPath = pngDir+pngData.pngName;
                File file = new File(pngCldPath);
                if(!file.exists() || pngData.checkNum != CldAlg.getCrcValue(pngCldPath)){
                    result = false;
                    break;
                }
            }
            if(!result){
                // savePngCach also resets pngName and pngDir on these row objects, so the returned
                // rows point at the rewritten files; the database rows are not saved again here.
                boolean save = savePngCach(cityId,lstOfPNG);
                if(!save){
                    CldLog.e(TAG,"again save cach failed!");
                }
            }
            return lstOfPNG;
        }else {
            return lstOfPNG;
        }
    }

    /**
     * Downloads only when isNeedUpdate gives 2, that is, when valid local images exist and webVer
     * is newer. Every other case, and any failed download, reports -1 with no data.
     */
    public void updateMetroPNG(final int cityId,final CldKMetroAPI.ICldMetroCityMapListener listener) {
        final CldMetroCityDataBase cityInfoDB= getCityInfo(cityId);
        if (cityInfoDB == null) {
            CldLog.d(TAG, "city data exception!");
            if (listener != null) {
                listener.onGetMetroMapResult(-1, null, 0, 0,false);
            }
            return;
        }
        if(isNeedUpdate(cityInfoDB) == 2){
            downloadMetroPNG(cityId, cityInfoDB.webVer, new ICldMetroInitMapListener() {

                @Override
                public void onInitResult(int result, List<CldMetroMapPNGDataDB> lstOfPNG) {
                    if (result == 0 && lstOfPNG != null && lstOfPNG.size() > 0) {
                        if (listener != null) {
                            cityInfoDB.locVer = cityInfoDB.webVer;
                            cityInfoDB.locImgCount = lstOfPNG.size();
                            cityInfoDB.isUpdated = false;
                            CldDbUtils.save(cityInfoDB);
                            listener.onGetMetroMapResult(0, lstOfPNG, cityInfoDB.width, cityInfoDB.height,false);
                        }
                    } else if (listener != null) {
                        listener.onGetMetroMapResult(-1, null, 0, 0,false);
                    }
                }

            });
        }else if (listener != null) {
            listener.onGetMetroMapResult(-1, null, 0, 0,false);
        }
    }

    /**
     * Looks up the city row by the id column and returns the first match, or null when there is
     * none or the query throws.
     */
    private CldMetroCityDataBase getCityInfo(int cityId){
        try {
            List<CldMetroCityDataBase> lstOfCityDB = CldDbUtils.getDbInstance().findAll( Selector.from(CldMetroCityDataBase.class).where("id", "=", cityId));
            if(lstOfCityDB != null && lstOfCityDB.size()>0){
                return lstOfCityDB.get(0);
            }else {
                return null;
            }
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 1 (download needed) when there is no row, locVer is 0, or the stored PNG row count
     * differs from locImgCount. Otherwise it returns 2 when webVer is newer and 0 when it is not.
     * Example: locVer 3, webVer 4, 5 rows and locImgCount 5 gives 2; the same values with only 4
     * rows give 1.
     */
    private int isNeedUpdate(CldMetroCityDataBase cityData) {
        if (cityData == null || cityData.locVer == 0) {
            CldLog.d(TAG,"has‘t locData to download!");
            return 1;
        } else {
            List<CldMetroMapPNGDataDB> lstOfPn = CldDalKMetro.getInstance().getMetroPng(cityData.cityId);
            if(lstOfPn == null || lstOfPn.size()<=0 || lstOfPn.size() != cityData.locImgCount){
                CldLog.d(TAG,"has locData abnomal to download!");
                return 1;
            }

            if (cityData.locVer < cityData.webVer) {
                CldLog.d(TAG,"has new ver to update!");
                return 2;
            } else {
                CldLog.d(TAG,"has locdata to support!");
                return 0;
            }
        }
    }

    /**
     * Callback of getFileUrl; type echoes the requested file type, so one listener can tell
     * requests apart.
     */
    public interface ICldMetroSubUrlListener {
        void onGetFileUrl(int result, int type, CldMetroFile metroFile);
    }

    /**
     * Callback shape for a result code together with an array of check numbers.
     */
    public interface ICldMetroSubVerListener {
        void onGetFileVersion(int result, long[] checkNum);
    }

    /**
     *
     * @param type  1-base数据  5-img
     * @param cityId
     * @param listener
     */
    public void getFileUrl(final int type, final int cityId, final ICldMetroSubUrlListener listener) {
        // Works like downloadSubFile, but it reports errRes.errCode as the result even when a
        // response arrives. It also passes the server crc32 values, which downloadMetroPNG
        // compares against each downloaded file.
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                listener.onGetFileUrl(10001, type, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldSapKMetro.getFileUrl(type,cityId);
        CldResponse.ICldResponse<ProtSubUrl> listener2 = new CldResponse.ICldResponse<ProtSubUrl>() {
            @Override
            public void onResponse(ProtSubUrl fFeedback) {
                CldSapParser.parseObject(fFeedback, ProtSubUrl.class,errRes);
                CldLog.d("ols",errRes.errCode + "_getSubFileVer");
                CldLog.d("ols",errRes.errMsg + "_getSubFileVer");
                CldOlsErrManager.handleErr(request, errRes);
                errCodeFix(errRes);
                if (fFeedback != null) {
                    CldMetroFile file = new CldMetroFile();
                    file.setDlUrl(fFeedback.url);
                    file.setCheckNum(fFeedback.crc32);
                    List<String> lstOfFileName = new ArrayList<String>();
                    if (fFeedback.filename != null) {
                        for (int i = 0; i < fFeedback.filename.size(); i++) {
                            String fileName = fFeedback.filename.get(i);
                            if (!TextUtils.isEmpty(fileName)) {
                                lstOfFileName.add(fileName);
                            }
                        }
                        file.setLstOfFileName(lstOfFileName);
                    }
                    if (listener != null) {
                        listener.onGetFileUrl(errRes.errCode, type, file);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetFileUrl(errRes.errCode, type, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError fError) {
                CldOlsErrManager.handlerException(fError, errRes);
                if (listener != null) {
                    listener.onGetFileUrl(errRes.errCode, type, null);
                }
            }

            @Override
            public void onGetReqKey(String arg0) {
            }
        };
        CldHttpClient.get(request.url, ProtSubUrl.class, listener2);
    }

    public interface ICldMetroInitMapListener {
        void onInitResult(int result, List<CldMetroMapPNGDataDB> lstOfPNG);
    }

    /**
     * Requests the image list (type 5), then on a separate thread downloads each URL into
     * temp/<cityId>/ and checks its CRC against the matching server value. When every file passes,
     * it calls saveMetroPng and deletes the temp folder. URLs, file names and check numbers are
     * matched by index, and the length check on lstCheck keeps lstCheck[i] in range.
     */
    private void downloadMetroPNG(final int cityId, final int version, final ICldMetroInitMapListener listener) {
        getFileUrl(5, cityId, new ICldMetroSubUrlListener() {

            @Override
            public void onGetFileUrl(int result, int type, final CldMetroFile metroFile) {
                if (result == 0) {
                    final List<String> lstUrl = metroFile.getLstUrl();
                    final long[] lstCheck = metroFile.getCheckNum();
                    // Result 10004 means the server list is unusable: no URLs, no check numbers,
                    // or different counts of each.
                    if (lstUrl == null || lstUrl.size() <= 0
                            || lstCheck == null || lstCheck.length <= 0 || lstCheck.length != lstUrl.size() ) {
                        if (listener != null) {
                            listener.onInitResult(10004, null);
                        }
                        return;
                    }
                    try {
                        final String dlCityDir = tempPath+cityId+"/";
                        final File savedir = new File(dlCityDir);
                        if (!savedir.exists()) {
                            savedir.mkdirs();
                        }

                        // Downloads run one after another on a separate thread, so the listener is
                        // called from that thread and not from the HTTP callback thread. On every
                        // failure path the temporary city directory is removed. The listener
                        // gets result 10004 together with whatever PNG rows the database already
                        // holds, so a failed update leaves the previous map in use.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                List<String> lstTargetPath = new ArrayList<String>();
                                List<String> lstTargetFileName = metroFile.getLstOfFileName();
                                CldFileDownloader downloader = new CldFileDownloader();
                                for(int i = 0; i< lstUrl.size() ;i++){
                                    String fileName =  metroFile.getLstOfFileName().get(i);
                                    String url =  lstUrl.get(i);
                                    String targetPath = dlCityDir + fileName;
                                    if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)){
                                        if (listener != null) {
                                            listener.onInitResult(10004, CldDalKMetro.getInstance().getMetroPng(cityId));
                                        }
                                        return;
                                    }
                                    // This canonical path check stops a file name such as '../x'
                                    // from writing outside the city's temp folder.
                                    if(!isInsideDir(dlCityDir, targetPath)){
                                        FileManger.delete(dlCityDir);
                                        if (listener != null) {
                                            listener.onInitResult(10004, CldDalKMetro.getInstance().getMetroPng(cityId));
                                        }
                                        CldLog.d(TAG,fileName + " failed!");
                                        return;
                                    }
                                    // The download is synchronous, so files arrive strictly one at
                                    // a time, and a failure ends the loop before later files are
                                    // fetched.
                                    boolean result = downloader.downloadFileSync(url, targetPath, false, null);
                                    if(result){
                                        CldLog.d(TAG,fileName+" is finished!");
                                        long checkNum = lstCheck[i];
                                        byte[] byData = CldPubFuction.fileToByte(targetPath);
                                        if(byData == null){
                                            CldLog.e(TAG,"data covert failed!");
                                            return;
                                        }
                                        // The CRC of the bytes on disk must equal the server value
                                        // at the same index before the path is queued for saving.
                                        long crc = CldAlg.getCrcValue(byData);
                                        CldLog.v(TAG,"loc"+crc+",web"+checkNum);
                                        if(checkNum == crc){
                                            lstTargetPath.add(targetPath);
                                        }else {
                                            CldLog.e(TAG, fileName + ".png invaild!" );
                                            FileManger.delete(dlCityDir);
                                            // 此时下载的data并未保存到数据库中，所以无可用的PNG数据
                                            if (listener != null) {
                                                listener.onInitResult(10004, CldDalKMetro.getInstance().getMetroPng(cityId));
                                            }
                                            CldLog.d(TAG,fileName + " failed!");
                                            return;
                                        }
                                    }else{
                                        FileManger.delete(dlCityDir);
                                        if (listener != null) {
                                            listener.onInitResult(10004, CldDalKMetro.getInstance().getMetroPng(cityId));
                                        }
                                        CldLog.d(TAG,fileName + " failed!");
                                        return;
                                    }
                                }

                                // saveMetroPng reads and checks every file again and returns null
                                // if a file cannot be read or fails its CRC. Result 0 then comes
                                // with a null list: initMetroPNG passes that 0 on with no data,
                                // and updateMetroPNG reports -1.
                                List<CldMetroMapPNGDataDB> lstOfData = saveMetroPng(cityId, version, lstTargetPath,lstTargetFileName,lstCheck);
                                CldLog.d(TAG,"delete city="+cityId + " temp data!");
                                FileManger.delete(dlCityDir);
                                if (listener != null) {
                                    listener.onInitResult(0, lstOfData);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        // Catches failures while creating the folder or starting the thread;
                        // failures inside the thread are handled there.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onInitResult(10004, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onInitResult(result, null);
                    }
                }
            }
        });
    }

    /**
     * 保存地铁图到数据库
     * @param cityId
     * @param version
     * @param lstPngPath
     * @param lstPngName
     * @param lstCheckNum
     * @return
     */
    private List<CldMetroMapPNGDataDB> saveMetroPng(int cityId,final int version ,final List<String> lstPngPath,final List<String> lstPngName,final long[] lstCheckNum){
        // Builds one row per downloaded file from its bytes and replaces the city's stored images.
        // It returns an empty list if an input is null or the sizes differ, and null if a file
        // cannot be read or its CRC no longer matches; in both cases nothing is written. The cache
        // is written first because savePngCach fills pngDir and pngName on the rows. Old rows are
        // deleted before the new ones are saved, and locImgCount is set last so isNeedUpdate sees
        // a matching count.
        List<CldMetroMapPNGDataDB> resultData = new ArrayList<CldMetroMapPNGDataDB>();
        if(lstPngPath == null || lstPngName == null || lstCheckNum == null){
            return resultData;
        }
        if(lstPngPath.size() != lstPngName.size() || lstPngPath.size() != lstCheckNum.length){
            CldLog.d(TAG,"dir size != name size");
            return resultData;
        }
        for(int i = 0 ;i< lstPngPath.size(); i++){
            String pngPath = lstPngPath.get(i);
            long crcNum = lstCheckNum[i];
            CldMetroMapPNGDataDB pngData = new CldMetroMapPNGDataDB();
            // The id is the city id followed by the index as text; for example, city 12's third
            // file (index 2) gives '122'.
            pngData.id = cityId+""+i+"";
            pngData.cityId = cityId;
            pngData.name = lstPngName.get(i);
            byte[] byData = CldPubFuction.fileToByte(pngPath);
            if(byData == null){
                CldLog.e(TAG,"file to byte == null!");
                return null;
            }
            if(CldAlg.getCrcValue(byData) != crcNum){
                CldLog.e(TAG,"save byte check failed!!");
                return null;
            }else{
                pngData.pngData = byData;
                pngData.checkNum = crcNum;
                resultData.add(pngData);
            }
        }
        savePngCach(cityId,resultData);
        //删除存在的apng表数据
        deleteMetroPng(cityId);
        CldDalKMetro.getInstance().saveMetroPng(resultData);
        //更新数据库中的data内容
        CldMetroCityDataBase cityInfo = getCityInfo(cityId);
        // Only locImgCount is updated here; the callers set locVer after result 0.
        if(cityInfo != null){
            cityInfo.locImgCount = resultData.size();
            CldDbUtils.save(cityInfo);
        }
        return resultData;
    }

    /**
     * Resolves both paths canonically, so '..' segments and symbolic links are followed, then
     * requires the target to sit below the folder. Adding the separator keeps a sibling such as
     * '/m/temp/10x/a' from passing for folder '/m/temp/10'. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path){
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Empties cach/<cityId>/, writes each row's bytes there as <name>.cld, and records the file
     * name and folder on the row. A name ending in .png loses those four characters, so
     * 'line1.png' becomes 'line1.cld'. It stops and returns false at the first row with no bytes
     * or name, a name that would leave the folder, or a write error; files already written stay.
     */
    private boolean savePngCach(int cityId,List<CldMetroMapPNGDataDB> lstPngData){
        boolean result = true;
        String dirPath = cachPath+cityId+"/";
        File dir = new File(dirPath);
        if(!dir.exists()){
            dir.mkdirs();
        }else{
            FileManger.deleteSubFile(dir);
        }

        try {
            for(int i = 0;i<lstPngData.size();i++){
                byte[] byPngdata = lstPngData.get(i).pngData;
                String pngName =  lstPngData.get(i).name;
                if(byPngdata == null || TextUtils.isEmpty(pngName)){
                    result = false;
                    break;
                }
                if(pngName.contains(".png") && pngName.length()>4){
                    pngName = pngName.substring(0,pngName.length()-4);
                }
                if(!isInsideDir(dirPath, dirPath + pngName + ".cld")){
                    result = false;
                    break;
                }
                File file = new File(dirPath +pngName+".cld");
                if(!dir.exists()){
                    dir.createNewFile();
                }
                FileOutputStream fout = new FileOutputStream(file);
                fout.write(byPngdata);
                fout.close();
                lstPngData.get(i).pngName = pngName + ".cld" ;
                lstPngData.get(i).pngDir = dirPath;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        if(!result){
            CldLog.e(TAG,"write file failed!");
        }
        return result;
    }

    /**
     * 删除当前切换城市地铁图数据
     */
    public void deleteMetroPng(int cityId) {
        // Removes every PNG row whose cityId matches. A database error is only logged, so callers
        // continue with their next step.
        try {
            CldDbUtils.getDbInstance().delete(CldMetroMapPNGDataDB.class,WhereBuilder.b("cityId", "=",cityId));
            CldLog.d(TAG,"delete city "+cityId+" old data!");
        } catch (DbException e) {
            e.printStackTrace();
            CldLog.e(TAG,"delete city "+cityId+" failed!");
        }
    }

    /**
     * Reads all city rows ordered by sortWeight and rebuilds each lstOfImgName from the
     * comma-joined imgNameJson; for example, 'a.png,b.png' gives [a.png, b.png]. Rows with no
     * imgNameJson keep the list they were loaded with. A database error returns an empty list.
     */
    private List<CldMetroCityDataBase> getAllCityInfo(){
        List<CldMetroCityDataBase> lstOfCity = new ArrayList<CldMetroCityDataBase>();
        try {
            lstOfCity = CldDbUtils.getDbInstance().findAll(Selector.from(CldMetroCityDataBase.class).orderBy("sortWeight"));
            if(lstOfCity == null || lstOfCity.size()<=0){
                return lstOfCity;
            }else {
                for(int i = 0 ;i <lstOfCity.size(); i++){
                    if(lstOfCity.get(i) == null || TextUtils.isEmpty(lstOfCity.get(i).imgNameJson)){
                        continue;
                    }else{
                        String imgNameJson = lstOfCity.get(i).imgNameJson;
                        String[] imgNames = imgNameJson.split(",");
                        if(imgNames == null || imgNames.length<=0){
                            continue;
                        }
                        List<String> lstOfImgName = new ArrayList<String>();
                        for(int j =0;j<imgNames.length ;j++){
                            lstOfImgName.add( imgNames[j]);
                        }
                        lstOfCity.get(i).lstOfImgName = lstOfImgName;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            return lstOfCity ;
        }

        return lstOfCity;
    }

    /**
     * Empty input changes nothing, and on the first run, with no stored cities, the rows are saved
     * as they are. Otherwise each incoming city takes locVer and locImgCount from the stored row
     * with the same id, and gets isUpdated when its webVer is newer. Ids not stored before go into
     * the new-city list passed to CldDalKMetro. The whole table is then replaced, so cities
     * missing from the new file are removed. Example: stored locVer 2 with incoming webVer 3 gives
     * isUpdated true and keeps locVer 2.
     */
    private void saveAllCityInfo(List<CldMetroCityDataBase> lstOfCityData){
        if(lstOfCityData == null || lstOfCityData.size() <=0){
            return;
        }
        List<CldMetroCityDataBase> lstlocDBCity = getAllCityInfo();
        List<CldMetroSupportCity> lstOfAddCity = new ArrayList<CldMetroSupportCity>();
        //当前无数据为首次运行，直接存新配置
        if(lstlocDBCity == null || lstlocDBCity.size() <=0 ){
            CldDbUtils.saveAll(lstOfCityData);
            return;
        }else{
            //检测出新城市存入新增列表中
            for(int i = 0 ;i <lstOfCityData.size() ;i++){
                CldMetroCityDataBase webCity = lstOfCityData.get(i);
                if(webCity == null){
                    continue;
                }
                boolean isAddCity = true;
                for(int j = 0 ;j < lstlocDBCity.size() ; j++){
                    CldMetroCityDataBase locDbCity = lstlocDBCity.get(j);
                    if(locDbCity == null){
                        continue;
                    }
                    if(webCity.cityId == locDbCity.cityId){
                        webCity.locVer = locDbCity.locVer;
                        webCity.locImgCount =locDbCity.locImgCount;
                        if(locDbCity.locVer <webCity.webVer){
                            webCity.isUpdated = true;
                            CldLog.v(TAG,webCity.cityId+":"+ webCity.cityName + ":" +"need Update ver!");
                        }else {
                            webCity.isUpdated = false;
                        }
                        isAddCity = false;
                        break;
                    }
                }
                if(isAddCity == true){
                    CldMetroSupportCity addCityData = new CldMetroSupportCity();
                    addCityData.cityId = webCity.cityId;
                    addCityData.cityName = webCity.cityName;
                    lstOfAddCity.add(addCityData);
                }
            }
            CldDalKMetro.getInstance().setLstOfAddCity(lstOfAddCity);
            CldDbUtils.deleteAll(CldMetroCityDataBase.class);
            CldDbUtils.saveAll(lstOfCityData);
        }
    }

    /**
     * Starts at most one background loop that fetches the map key until one is stored. While
     * offline it polls every 3 seconds; after a failed request it waits 5, 10, 15, 20 and 25
     * seconds, then 30 seconds between later tries. Once a key exists, whether stored earlier or
     * fetched now, it is passed to CldSapKMetro, the flag is cleared and fListener is called on
     * the pool thread. A second call while the loop runs returns without calling its own listener.
     */
    public void initKey(final CldOlsEnv.ICldOlsModuleInitListener fListener)
    {
        if(isRequestKey){
            return;
        }else{
            isRequestKey = true;
        }
        CldOlsThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                String keyCode = CldDalKMetro.getInstance().getCldKMetroKey();
                int nextWaitingTime = 5;
                while (true){
                    if(TextUtils.isEmpty(keyCode)){
                        if (CldPhoneNet.isNetConnected() == false) {
                            try
                            {
                                Thread.sleep(3000);
                            }
                            catch (Exception e)
                            {
                            }
                            continue;
                        }
                        CldKReturn ckr2 = CldSapKMetro.initKeyCode();
                        String response = CldHttpClient.get(ckr2.url);
                        ProtKeyCode rProtKeyCode = CldSapParser.parseJson(response, ProtKeyCode.class, ckr2);
                        CldLog.d("ols",ckr2.errCode + "_initKsubwayKey");
                        CldLog.d("ols",ckr2.errMsg + "_initKsubwayKey");
                        CldOlsErrManager.handleErr(ckr2, null);
                        if(rProtKeyCode == null || ckr2.errCode != 0 || TextUtils.isEmpty(rProtKeyCode.code)){
                            for (long i = 0; i < nextWaitingTime; i++) {
                                try
                                {
                                    Thread.sleep(1000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                    break;
                                }
                            }

                        }else{
                            keyCode = rProtKeyCode.code;
                            CldDalKMetro.getInstance().setCldKMetroKey(keyCode);
                        }
                        if (nextWaitingTime >= 30) {
                            nextWaitingTime = 30;
                        } else {
                            nextWaitingTime = nextWaitingTime + 5;
                        }
                    }else{
                        CldSapKMetro.setKeyCode(keyCode);
                        isRequestKey = false;
                        if (fListener != null)
                        {
                            fListener.onInitReslut();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * 授权码修正，统一处理最新授权码
     * @param errRes
     */
    private void  errCodeFix(CldKReturn errRes){
        // Error 402 clears the stored key and calls initKey, which fetches a fresh key unless a
        // key loop is already running.
        if(errRes.errCode == 402){
            CldDalKMetro.getInstance().setCldKMetroKey("");
            initKey(null);
        }
    }
}
