/*
 * Keeps the domain configuration in CldDalKConfig up to date. initDefConfig restores the JSON
 * saved under KEY_DOMAIN_CONFIG, and updateCofig fetches a newer configuration from the
 * configuration service and saves it back. downLoadTypeCodeFile fetches a data file over HTTP.
 * Network calls run on the caller's thread. initDefConfig should run first, so that the version
 * sent with an update is the version of the saved configuration.
 */
package com.belbetra.ols.env.config;

import android.text.TextUtils;

import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.parse.ProtGetConfig;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.setting.CldSetting;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线配置业务：读取本地保存的配置、从配置服务更新配置、下载typecode文件
 */
public class CldBllKConfig {

    private static final String TAG = "ols_config";

    private static CldBllKConfig instance;

    private CldBllKConfig() {
    }

    public static synchronized CldBllKConfig getInstance() {
        if (instance == null) {
            instance = new CldBllKConfig();
        }
        return instance;
    }

    /**
     * 读取本地保存的域名配置
     */
    public void initDefConfig() {
        String json = CldSetting.getString(CldDalKConfig.KEY_DOMAIN_CONFIG, "");
        CldDalKConfig.getDomainConfig().protParse(json);
    }

    /**
     * 从配置服务更新配置(同步)，完成后回调listener.onUpdateConfig()。
     * 配置服务地址为统一地址(CldDalKConfig.KEY_SVR_DOMAIN)下的kconfig/get_config.php，未设置时不请求。
     */
    public void updateCofig(CldOlsEnv.ICldOlsBaseInitListener listener) {
        // The request is made only when a unified address is set, because the service URL is built
        // from it; otherwise the method goes straight to the callback.
        String head = CldDalKConfig.getSvrDomainSetting();
        if (!TextUtils.isEmpty(head)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("apptype", CldOlsEnv.getInstance().getApptype());
            map.put("cid", CldOlsEnv.getInstance().getCid());
            map.put("prover", CldOlsEnv.getInstance().getProver());
            map.put("classtype", CldConfigVal.CONFIG_DOMAIN);
            // Sends the version of the domain config held now, which starts from whatever
            // initDefConfig restored.
            map.put("version", CldDalKConfig.getDomainConfig().version);
            CldKReturn ret = CldOlsNetUtils.getGetParms(map, head + "kconfig/get_config.php", null);
            ProtGetConfig prot = CldSapParser.parseJson(CldHttpClient.get(ret.url), ProtGetConfig.class, ret);
            CldLog.d(TAG, ret.errCode + "_updateConfig");
            CldOlsErrManager.handleErr(ret, null);
            // Merges only when errCode is 0 and both the reply and its list are non-null; each
            // item must be a domain-class entry with content, and items of other classes are
            // ignored.
            if (prot != null && ret.errCode == 0 && prot.data != null) {
                for (ProtGetConfig.ProtConfigItem item : prot.data) {
                    if (item != null && item.classtype == CldConfigVal.CONFIG_DOMAIN && item.configitem != null) {
                        CldDalKConfig.getDomainConfig().protParse(item);
                        // After each matching item the whole merged config is serialized again
                        // with Gson and saved, so the next initDefConfig restores the newest state
                        // without another request.
                        CldSetting.put(CldDalKConfig.KEY_DOMAIN_CONFIG,
                                new Gson().toJson(CldDalKConfig.getDomainConfig()));
                    }
                }
            }
        }
        // Runs on every path that returns normally, whether the request was skipped, failed or
        // succeeded.
        if (listener != null) {
            listener.onUpdateConfig();
        }
    }

    /**
     * 从下载平台下载typecode.ndz，保存为应用资源目录下的typecode.ndz_new
     */
    public void downLoadTypeCodeFile() {
        // Id 23 resolves to svr_download, or to the unified address when one is set; the domain
        // ends with '/', so the file name is appended directly.
        String domain = CldKConfigAPI.getInstance().getSvrDomain(23);
        String appPath = CldOlsEnv.getInstance().getAppPath();
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appPath)) {
            return;
        }
        byte[] data = CldHttpClient.getBytes(domain + "typecode.ndz");
        // A null or empty download writes nothing, so an earlier typecode.ndz_new is left as it
        // was.
        if (data != null && data.length > 0) {
            CldFile.write(appPath + "/typecode.ndz_new", data, data.length, false);
        }
    }
}
