/*
 * Keeps a downloaded splash logo and a list of web activities cached on the device, and refreshes
 * both from the server. getLogoUrl answers at once from the stored database row and file, then
 * calls checkUpdate. checkUpdate waits five seconds and fetches the logo description through
 * checkUpdateGet, which downloads the file into a temporary folder. When the download succeeds,
 * the file is copied into the save folder and recorded by saveLogoDB. Settings keys hold the logo
 * version and its validity window, and a single CldLogoVerDB row with id 1 holds the file path and
 * display options. getActivityLst fetches the activity list, stores its raw JSON as a CldWebTable
 * row and publishes it to CldDalKLogo; when offline or on failure it falls back to the stored
 * JSON, filtered by getValidActLst.
 */
package com.belbetra.ols.module.logo;

import android.text.TextUtils;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.annotation.NoAutoIncrement;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.device.CldPhoneNet;
import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.logo.bean.CldActConfig;
import com.belbetra.ols.module.logo.parse.ProtActivityList;
import com.belbetra.ols.module.logo.parse.ProtLogo;
import com.belbetra.ols.tools.FileManger;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CldBllKLogo {
    /**
     * Lazily created single instance shared by every caller of getInstance.
     */
    private static CldBllKLogo instance;

    /**
     * Settings keys. LOGO_VER holds the version of the stored logo. LOGO_START_UTC and LOGO_UTC
     * hold the start and end of its display window in seconds, which isLogoUnUsable compares
     * against currentTimeMillis / 1000.
     */
    private final String        LOGO_VER        = "ols_logo_ver";
    private final String        LOGO_START_UTC  = "ols_logo_start_utc";
    private final String        LOGO_UTC        = "ols_logo_utc";
    private final String        TIPS_VER        = "ols_tips_ver";
    private final String        TIPS_UTC        = "ols_tips_utc";

    private CldBllKLogo() {
    }

    public static CldBllKLogo getInstance() {
        if (instance == null) {
            synchronized (CldBllKLogo.class) {
                if (instance == null) {
                    instance = new CldBllKLogo();
                }
            }

        }
        return instance;
    }

    /**
     * 反初始化
     */
    public void uninit() {
        // Deletes the cached logo folder, the logo and tips settings and every CldLogoVerDB row,
        // so nothing stored is left to serve and getLogoUrl must run a full refresh.
        String ppath = getSaveDir();
        FileManger.delete(new File(ppath));
        CldSetting.remove(LOGO_VER);
        CldSetting.remove(LOGO_UTC);
        CldSetting.remove(LOGO_START_UTC);
        CldSetting.remove(TIPS_VER);
        CldSetting.remove(TIPS_UTC);
        CldDbUtils.deleteAll(CldLogoVerDB.class);
    }

    /**
     * Builds the folder from the ols_appPath setting with a trailing slash, so callers append file
     * names directly: for appPath "A" the result is "A/Cldlogo/". An empty setting gives "", which
     * getLogoUrl treats as having no storage.
     */
    public String getSaveDir() {
        String appPath = CldSetting.getString("ols_appPath", "");
        if (!TextUtils.isEmpty(appPath)) {
            String lppath = appPath + "/Cldlogo/";
            return lppath;
        } else {
            return "";
        }
    }

    /**
     * Temporary download folder built the same way, for example "A/download/". An empty result
     * makes checkUpdate return without scheduling anything.
     */
    public String getDownTemp() {
        String appPath = CldSetting.getString("ols_appPath", "");
        if (!TextUtils.isEmpty(appPath)) {
            String lppath = appPath + "/download/";
            return lppath;
        } else {
            return "";
        }
    }

    /**
     * 获取logourl
     */
    public void getLogoUrl(int length, int width, CldKLogoAPI.ICldLogoPathListener logoListener) {
        // The list is passed to every callback in this method without being filled, so only the
        // first argument carries a result.
        ArrayList<String> list = new ArrayList<String>();
        String lppath = getSaveDir();
        // Without a storage path, the method reports no logo and schedules no update.
        if (TextUtils.isEmpty(lppath)) {
            if (logoListener != null) {
                logoListener.onGetResult(null, list);
            }
            CldLog.d("ols_logo", "cldlogo path is empty!");
            return;
        }
        File dir = new File(lppath);
        // A missing folder means nothing was ever saved. The folder is created, no logo is
        // reported, and a full update (mode 0) is requested.
        if (!dir.exists()) {
            dir.mkdirs();
            if (logoListener != null) {
                logoListener.onGetResult(null, list);
            }
            CldLog.d("ols_logo", "cldlogo path is empty!");
            CldLog.d("ols_logo", "do update all!");
            checkUpdate(length, width, 0);
            return;
        }
        // The stored app version code defaults to 1. If it differs from the installed version
        // code, or the environment flags an app update, all cached logo data is wiped through
        // uninit and a full update follows.
        int kvercode = CldSetting.getInt("ols_vercode", 1);
        CldLog.d("ols_logo", "get loc vercode:" + kvercode);
        CldLog.d("ols_logo", "get app vercode:" + CldPackage.getAppVersionCode());
        CldLog.d("ols_update", "logo:" + System.currentTimeMillis());
        if (kvercode != CldPackage.getAppVersionCode()
                || CldOlsEnv.getInstance().isAppUpdate()) {
            CldLog.d("ols_logo", "warning!ver update! clear loc file!");
            if (logoListener != null) {
                logoListener.onGetResult(null, list);
            }
            uninit();
            CldLog.d("ols_logo", "do update all!");
            checkUpdate(length, width, 0);
            return;
        }

        List<CldLogoVerDB> resultList = null;
        try {
            // Only the row with id 1 is read, because that is the id saveLogoDB writes.
            resultList = CldDbUtils.getDbInstance().findAll(Selector.from(CldLogoVerDB.class)
                    .where("id", "=", 1));
            // If no row is recorded, mode 1 is used, which makes doUpdate force the logo download
            // whatever the versions are.
            if (resultList == null || resultList.size() <= 0 || resultList.get(0) == null) {
                if (logoListener != null) {
                    logoListener.onGetResult(null, list);
                }
                CldLog.d("ols_logo", "do update logo!");
                checkUpdate(length, width, 1);
                return;
            }
            CldLogoVerDB cldLogoVerDB = resultList.get(0);
            String path = cldLogoVerDB.getPath();
            File logofile = new File(path);
            // The row exists but its file is gone, so mode 1 downloads it again.
            if (!logofile.exists()) {// 检查路径
                if (logoListener != null) {
                    logoListener.onGetResult(null, list);
                }
                CldLog.d("ols_logo", "do update logo!");
                checkUpdate(length, width, 1);
            } else {
                // The row is handed out only while the current time lies inside the stored window.
                // Mode 4 then downloads only if the server offers a newer version.
                if (logoListener != null) {
                    if (isLogoUnUsable()) {
                        logoListener.onGetResult(null, list);
                    } else {
                        logoListener.onGetResult(resultList.get(0), list);
                    }
                }
                CldLog.d("ols_logo", "exist logo check up!");
                checkUpdate(length, width, 4);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 验证Logo是否可用
    private boolean isLogoUnUsable() {
        // Both bounds are exclusive. With starttime 1000 and endTime 2000, a nowTime of 1500 is
        // usable, while 1000 or 2000 is not. Missing settings are read through CldSetting.getLong
        // without a default.
        long endTime = CldSetting.getLong(LOGO_UTC);
        long nowTime = System.currentTimeMillis() / 1000;
        long starttime = CldSetting.getLong(LOGO_START_UTC);
        if (nowTime >= endTime || nowTime <= starttime) {
            return true;
        } else {
            return false;
        }
    }

    private void saveLogoDB(final ProtLogo cld_logo, CldLogoVerDB cldLogoVerDB) {
        // Runs only when the server data has at least one logo entry and a row was prepared. Only
        // the first entry's version and window are stored.
        if (cld_logo != null
                && cld_logo.data != null
                && cld_logo.data.logolist != null
                && cld_logo.data.logolist.size() != 0
                && cldLogoVerDB != null) {
            // The table is cleared first so that id 1 stays the only row.
            CldDbUtils.deleteAll(CldLogoVerDB.class);
            // These settings are written only after a successful download. If a download fails,
            // the old version stays stored, and the next check still sees the server version as
            // newer.
            CldSetting.put(LOGO_VER, cld_logo.data.logolist.get(0).prover);
            CldSetting.put(LOGO_UTC, cld_logo.data.logolist.get(0).timeout);
            CldSetting
                    .put(LOGO_START_UTC, cld_logo.data.logolist.get(0).starttime);
            if (cldLogoVerDB != null) {
                CldLog.i("clp", "save cldLogoVerDB;getId=" + cldLogoVerDB.getId()
                        + ";getName=" + cldLogoVerDB.getName() + ";getPath="
                        + cldLogoVerDB.getPath() + ";getPic_model="
                        + cldLogoVerDB.getPic_model() + ";getStay_time="
                        + cldLogoVerDB.getStay_time() + ";getUrl=" + cldLogoVerDB.getUrl());
            }
            CldDbUtils.save(cldLogoVerDB);
        }
    }

    // 0: update everything, 4: update nothing, otherwise only the matching type
    private boolean doUpdate(int doUpdate, int checkup) {
        // Decides whether an item of type checkup is downloaded. Mode 0 downloads everything and
        // mode 4 downloads nothing. Any other mode downloads only the matching type: doUpdate(1,
        // 1) is true, while doUpdate(2, 1) is false.
        boolean update = false;
        switch (doUpdate) {
        case 0:
            update = true;
            break;
        case 4:
            update = false;
            break;
        default:
            if (checkup == doUpdate) {
                update = true;
                CldLog.d("ols_logo", "type do update! type=" + checkup);
            }
            break;
        }
        return update;
    }

    /**
     * 根据条件检查更新
     */
    private void checkUpdate(final int length, final int width, final int doUpdate) {
        CldLog.d("ols_logo", "doUpdate:" + doUpdate);
        // The temporary folder must exist before the timer fires, because the download writes into
        // it.
        final String downTempDir = getDownTemp();
        if (TextUtils.isEmpty(downTempDir)) {
            CldLog.e("ols_logo", "download dir is empty!");
            return;
        } else {
            File dowTempfile = new File(downTempDir);
            if (!dowTempfile.exists()) {
                dowTempfile.mkdirs();
            }
        }

        // Each call creates its own Timer, which runs the task once after 5000 ms on its own
        // thread. If the network is down at that moment the task ends, and nothing retries it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!CldPhoneNet.isNetConnected()) {
                    return;
                }
                checkUpdateGet(length, width, doUpdate, downTempDir);
            }
        }, 5000);
    }

    private void checkUpdateGet(final int length, final int width, final int doUpdate, final String downTempDir) {
        // errRes collects the parse or network error for CldOlsErrManager.
        final CldKReturn errRes = new CldKReturn();
        int apptype = 0;
        // The apptype setting must hold an integer string. If it is empty or not numeric, the
        // check ends with no request sent.
        String httpApptpye = CldSetting.getString("apptype");
        if (TextUtils.isEmpty(httpApptpye)) {
            CldLog.e("ols_logo", "apptype is empty!");
            return;
        } else {
            try {
                apptype = Integer.parseInt(httpApptpye);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // The prover setting is required as well, because the request includes it.
        String webProv = CldSetting.getString("prover");
        if (TextUtils.isEmpty(webProv)) {
            CldLog.e("ols_logo", "prover is empty!");
            return;
        }
        // CldSapKLogo builds the request, including its URL, from the app type, the prover and the
        // requested length and width.
        final CldKReturn request = CldSapKLogo.getLogoUrl(apptype, webProv, length, width);
        String url = request.url;
        CldResponse.ICldResponse<ProtLogo> response = new CldResponse.ICldResponse<ProtLogo>() {
            @Override
            public void onResponse(final ProtLogo cld_logo) {
                // Parsing fills errRes, and handleErr receives both the request and the result
                // before the data is used.
                CldSapParser.parseObject(cld_logo, ProtLogo.class, errRes);
                CldLog.d("ols_logo", errRes.errCode + "_" + "checkLogoVer");
                CldLog.d("ols_logo", errRes.errMsg + "_" + "checkLogoVer");
                CldOlsErrManager.handleErr(request, errRes);
                if (cld_logo != null && cld_logo.data != null) {
                    // The stored version defaults to 0, so with nothing stored any positive server
                    // version counts as newer.
                    long logoVer = CldSetting.getLong(LOGO_VER, 0);
                    CldSetting.getLong(TIPS_VER, 0);
                    boolean bLogoUpdate = false;
                    if (cld_logo.data != null
                            && cld_logo.data.logolist != null
                            && cld_logo.data.logolist.size() > 0) {
                        ProtLogo.ProtData.LogoDataDetail webLog = cld_logo.data.logolist.get(0);
                        CldLog.d("ols_logo", "logoVer:" + logoVer + ",webLogVer:"
                                + webLog.prover);
                        // For example, a stored version of 3 and a server version of 5 set
                        // bLogoUpdate, which triggers a download even in mode 4.
                        if (logoVer < webLog.prover) {
                            bLogoUpdate = true;
                        }
                        // Modes 0 and 1 always download; mode 4 downloads only when the version is
                        // newer.
                        if (doUpdate(doUpdate, 1) || bLogoUpdate) {
                            CldLog.d("ols_logo", "to download logo!");
                            // The file goes to the temporary folder first, and the copy into the
                            // save folder happens only in onSuccess. A failed download therefore
                            // leaves the saved logo untouched.
                            String saveLocUrl = downTempDir + "logo.cld";
                            // The download address is the response's root_url followed by the
                            // entry's relative download_url.
                            final String webDownUrl = cld_logo.data.root_url + webLog.download_url;
                            CldLog.d("ols_logo", "webUrl:" + webDownUrl);
                            // The row is prepared before downloading and saved only after success.
                            // Its id of 1 matches the lookup in getLogoUrl, and its path points at
                            // the save folder, not the temporary one.
                            final CldLogoVerDB cldLogoVerDB = new CldLogoVerDB();
                            cldLogoVerDB.setId(1);
                            cldLogoVerDB.setName("logo");
                            cldLogoVerDB.setPath(getSaveDir() + "logo.cld");
                            cldLogoVerDB.setStay_time(webLog.stay_time);
                            cldLogoVerDB.setUrl(webLog.url);
                            cldLogoVerDB.setPic_model(webLog.pic_model);
                            cldLogoVerDB.setTitle(webLog.title);
                            // If the joined URL is empty, nothing is downloaded and nothing is
                            // recorded.
                            if (!TextUtils.isEmpty(webDownUrl)) {
                                CldFileDownloader downTask = new CldFileDownloader();
                                downTask.downloadFile(webDownUrl, saveLocUrl,
                                        false, new ICldFileDownloadCallBack() {
                                            @Override
                                            public void updateProgress(long recvPos,
                                                                       long fileSize, long usetime) {

                                            }

                                            @Override
                                            public void onSuccess(long recvPos, long fileSize) {
                                                CldLog.d("ols_logo", "logoPNG down success!");
                                                // These paths are recomputed from the settings, so
                                                // they match saveLocUrl and the stored path as long
                                                // as ols_appPath has not changed. The temporary file
                                                // is removed after the copy.
                                                FileManger.copyFile(getDownTemp() + "logo.cld", getSaveDir() + "logo.cld");
                                                FileManger.delete(new File(getDownTemp() + "logo.cld"));
                                                saveLogoDB(cld_logo, cldLogoVerDB);
                                            }

                                            @Override
                                            public void onFailure(String errorNo) {
                                                CldLog.e("ols_logo", "logoPNG down failed!");
                                                CldLog.e("ols_logo", "url" + webDownUrl);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onConnecting(boolean starntConn,
                                                                     String contentUrl) {

                                            }
                                        });
                            }
                        } else {
                            CldLog.d("ols_logo", "no need up logo");
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is passed to the error manager only, and nothing is retried.
                CldOlsErrManager.handlerException(error, errRes);
            }

            @Override
            public void onGetReqKey(String reqKey) {

            }
        };
        // The request is sent asynchronously, and the callbacks above handle its result.
        CldHttpClient.get(url, ProtLogo.class, response);
    }

    // =============活动跳转
    public static class CldWebActivity {
        /**
         * One activity entry. getValidActLst keeps an entry only when its starttime, endtime and
         * prover match the current time and environment.
         */
        private String             id;
        private String             title;
        private String             desc;
        private long               starttime;
        private long               endtime;
        private String             url;
        private String             prover;
        private String             keyword;
        public String              opentype;

        private List<ProtActivityList.ProtData.ProtEnter>    lstOfEnter;

        /**
         * Raw JSON source that parseData reads.
         */
        private String             strJson;

        /**
         * Decodes strJson with Gson into a temporary instance and copies its fields into this one.
         * prover is taken from the current environment rather than from the JSON, and strJson
         * itself is left unchanged. An empty string does nothing. A parse failure prints the stack
         * trace and leaves every field as it was.
         */
        public void parseData() {
            if (!TextUtils.isEmpty(strJson)) {
                try {
                    Gson gson = new Gson();
                    CldWebActivity webAct = gson.fromJson(strJson, CldWebActivity.class);
                    if (webAct != null) {
                        this.desc = webAct.desc;
                        this.title = webAct.title;
                        this.keyword = webAct.keyword;
                        this.url = webAct.url;
                        this.starttime = webAct.starttime;
                        this.endtime = webAct.endtime;
                        this.prover = CldOlsEnv.getInstance().getProver();
                        this.lstOfEnter = webAct.lstOfEnter;
                        this.id = webAct.id;
                        this.opentype = webAct.opentype;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getProver() {
            return prover;
        }

        public void setProver(String prover) {
            this.prover = prover;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public List<ProtActivityList.ProtData.ProtEnter> getLstOfEnter() {
            return lstOfEnter;
        }

        public void setLstOfEnter(List<ProtActivityList.ProtData.ProtEnter> lstOfEnter) {
            this.lstOfEnter = lstOfEnter;
        }

        public String getStrJson() {
            return strJson;
        }

        public void setStrJson(String strJson) {
            this.strJson = strJson;
        }

        public String getOpentype() {
            return opentype;
        }

        public void setOpentype(String opentype) {
            this.opentype = opentype;
        }

    }

    /**
     * Database row describing the saved logo. Because id does not auto-increment, the caller sets
     * it to 1 so that lookups by id 1 find the row.
     */
    public static class CldLogoVerDB {
        @Id
        @NoAutoIncrement
        @Column(column = "id")
        private int    id;
        @Column(column = "name")
        private String name;
        @Column(column = "path")
        private String path;
        @Column(column = "stay_time")
        private int    stay_time;
        @Column(column = "url")
        private String url;
        @Column(column = "pic_model")
        private int    pic_model;
        @Column(column = "title")
        private String title;

        protected int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        protected String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getStay_time() {
            return stay_time;
        }

        public void setStay_time(int stay_time) {
            this.stay_time = stay_time;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPic_model() {
            return pic_model;
        }

        public void setPic_model(int pic_model) {
            this.pic_model = pic_model;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Refreshes the activity configuration online when possible and otherwise from the stored
     * JSON. On every path shown, the listener receives 0 once the work is done.
     */
    public void getActivityLst(final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();
        if (CldPhoneNet.isNetConnected()) {
            // The request carries the server time, the app type and the prover from the
            // environment.
            final CldKReturn request = CldSapKLogo.getActivityList(CldKDeviceAPI.getSvrTime(),
                    CldOlsEnv.getInstance().getApptype(), CldOlsEnv.getInstance().getProver());
            String url = request.url;
            CldResponse.ICldResponse<ProtActivityList> response = new CldResponse.ICldResponse<ProtActivityList>() {
                @Override
                public void onGetReqKey(String reqKey) {

                }

                @Override
                public void onResponse(ProtActivityList cldActList) {
                    if (cldActList != null) {
                        List<CldWebActivity> lstAct = new ArrayList<CldWebActivity>();
                        // protParse fills lstAct from the response.
                        cldActList.protParse(lstAct);
                        if (lstAct != null) {
                            // The raw response JSON is persisted before the parsed list is
                            // published, so the offline path can later rebuild the same list.
                            saveAcitivityPro(cldActList);
                            saveActivityToCache(lstAct);
                        }
                        if (listener != null) {
                            listener.onGetResult(0);
                        }
                    } else {
                        // If the response is null, the activities stored earlier are used instead.
                        loadLocActivity();
                        if (listener != null) {
                            listener.onGetResult(0);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // After a network error, the stored activities are used as well.
                    CldOlsErrManager.handlerException(error, errRes);
                    loadLocActivity();
                    if (listener != null) {
                        listener.onGetResult(0);
                    }
                }
            };
            CldHttpClient.get(url, ProtActivityList.class, response);
        } else {
            // When offline, no request is sent and only stored activities are loaded.
            loadLocActivity();
            if (listener != null) {
                listener.onGetResult(0);
            }
        }

    }

    /**
     * Publishes the filtered stored list only when it is non-empty and its first element is not
     * null. Otherwise it logs, and the configuration already held by CldDalKLogo stays as it was.
     */
    private void loadLocActivity() {
        List<CldWebActivity> lstAct = getValidActLst();
        if (lstAct != null && lstAct.size() > 0 && lstAct.get(0) != null) {
            CldActConfig actConfig = new CldActConfig(lstAct);
            CldDalKLogo.getInstance().setActConfig(actConfig);
        } else {
            CldLog.e("ols_act", "act lst is null!");
        }
    }

    public List<CldWebActivity> getValidActLst() {
        // Only the first row's JSON is parsed. saveAcitivityPro drops the table before saving, so
        // after it runs that table holds one row.
        List<CldWebTable> webStrLst = CldDbUtils.getAll(CldWebTable.class);
        if (webStrLst == null || webStrLst.size() == 0) {
            return new ArrayList<CldWebActivity>();
        }
        List<CldWebActivity> lstAct = new ArrayList<CldWebActivity>();
        long now = CldKDeviceAPI.getSvrTime();
        Gson gson = new Gson();
        ProtActivityList lstProt = gson.fromJson(webStrLst.get(0).json,
                ProtActivityList.class);
        lstProt.protParse(lstAct);
        if (lstAct == null || lstAct.size() == 0) {
            return lstAct;
        }
        // keep only activities running now for the current product version
        for (int i = lstAct.size() - 1; i >= 0; i--) {
            CldWebActivity cldWebActivity = lstAct.get(i);
            // The bounds are strict: with starttime 100 and endtime 200, a now of 150 keeps the
            // entry, while 100 or 200 removes it. The entry's prover must also equal the current
            // one.
            if (cldWebActivity.starttime < now && cldWebActivity.endtime > now
                    && TextUtils.equals(cldWebActivity.prover, CldOlsEnv.getInstance().getProver())) {

            } else {
                lstAct.remove(i);
            }
        }
        return lstAct;
    }

    // 更新底库缓存
    private void saveActivityToCache(List<CldWebActivity> lst) {
        // This guard matches loadLocActivity. An empty list or a null first element leaves the
        // current configuration in place.
        if (lst != null && lst.size() > 0 && lst.get(0) != null) {
            CldActConfig actConfig = new CldActConfig(lst);
            CldDalKLogo.getInstance().setActConfig(actConfig);
        } else {
            CldLog.e("ols_act", "act lst is null!");
        }
    }

    /**
     * Drops the table and then saves one row holding the whole response as JSON. If the drop
     * fails, the stack trace is printed and the save is still attempted.
     */
    private void saveAcitivityPro(ProtActivityList cldActList) {
        try {
            CldDbUtils.getDbInstance().dropTable(CldWebTable.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        CldWebTable cldWebTable = new CldWebTable();
        cldWebTable.json = cldActList.toJsonString();
        CldDbUtils.save(cldWebTable);
    }

    /**
     * Table holding the raw activity list JSON, which getValidActLst reads back.
     */
    public static class CldWebTable {
        @Id
        @Column(column = "id")
        private int    id;

        @Column(column = "json")
        private String json;

    }
}
