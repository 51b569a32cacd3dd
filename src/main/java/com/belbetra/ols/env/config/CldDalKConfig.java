/*
 * Resolves the base address of each online service. Each getter passes one field of the shared
 * domain config through domain(), which prefers the unified address setting over the configured
 * value and makes both end with '/'. The two test domains are set only by initMsgTestDomain.
 */
package com.belbetra.ols.env.config;

import android.text.TextUtils;

import com.belbetra.base.CldBase;
import com.belbetra.file.CldIniFile;
import com.belbetra.ols.env.config.bean.CldDomainConfig;
import com.belbetra.setting.CldSetting;

/**
 * 在线配置数据：各服务的域名。
 * <p>
 * 域名来自服务器下发的域名配置(CldDomainConfig)。设置项 {@link #KEY_SVR_DOMAIN}
 * (CldSetting)不为空时，所有服务的域名都取该地址，用于把全部服务指向一台替代服务器。
 * 域名以'/'结尾。
 */
public class CldDalKConfig {

    /** 设置项：所有服务的统一地址，如"http://127.0.0.1:8080/" */
    public static final String KEY_SVR_DOMAIN = "ols_svr_domain";

    /** 设置项：保存的域名配置(json) */
    public static final String KEY_DOMAIN_CONFIG = "ols_domain_config";

    /**
     * One instance for the whole process, updated in place by CldBllKConfig through protParse, so
     * the getters always read the latest merged values.
     */
    private static final CldDomainConfig domainConfig = new CldDomainConfig();

    /**
     * Both test domains start empty, so until initMsgTestDomain runs, getNaviSvrMsg uses the
     * configured svr_msg.
     */
    private static String fbTestDomain = "";

    private static String msgTestDomain = "";

    /**
     * 域名配置
     */
    public static CldDomainConfig getDomainConfig() {
        return domainConfig;
    }

    /**
     * 统一地址(未设置时为空)
     */
    public static String getSvrDomainSetting() {
        // Without an application context, CldSetting is not read, so calls made before the context
        // is set see no unified address.
        if (CldBase.getAppContext() == null) {
            return "";
        }
        return withSlash(CldSetting.getString(KEY_SVR_DOMAIN, ""));
    }

    /**
     * 取服务的域名：统一地址优先，否则取域名配置中的值
     */
    static String domain(String configValue) {
        // Example: with unified address "h" and svr_kc "k", getNaviSvrKC returns "h/"; with no
        // unified address it returns "k/"; with both empty it returns "".
        String svr = getSvrDomainSetting();
        if (!TextUtils.isEmpty(svr)) {
            return svr;
        }
        return withSlash(configValue);
    }

    /**
     * Adds a trailing slash only when it is missing: "a" gives "a/", "a/" stays "a/", and null or
     * "" gives "".
     */
    private static String withSlash(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** 鉴权服务 */
    public static String getNaviSvrAC() {
        // configitem is dereferenced on every call, so the domain config must always hold a
        // non-null configitem.
        return domain(domainConfig.configitem.svr_authcheck);
    }

    /** 意见反馈服务 */
    public static String getNaviSvrFeedBack() {
        return domain(domainConfig.configitem.svr_kfeedback);
    }

    /** 账号服务 */
    public static String getNaviSvrKA() {
        return domain(domainConfig.configitem.svr_kaccount);
    }

    /** 热点收藏服务 */
    public static String getNaviSvrKC() {
        return domain(domainConfig.configitem.svr_kc);
    }

    /** 司友服务 */
    public static String getNaviSvrKFriend() {
        return domain(domainConfig.configitem.svr_kfriend);
    }

    /** 付费poi服务 */
    public static String getNaviSvrKPayPoi() {
        return domain(domainConfig.configitem.svr_kpaypoi);
    }

    /** 发现消息服务 */
    public static String getNaviSvrMiMessage() {
        return domain(domainConfig.configitem.svr_msg);
    }

    /** 系统消息服务(设置了测试域名时取测试域名) */
    public static String getNaviSvrMsg() {
        // A test domain overrides the configured value but still goes through domain(), so a
        // unified address set in CldSetting wins over it.
        if (!TextUtils.isEmpty(msgTestDomain)) {
            return domain(msgTestDomain);
        }
        return domain(domainConfig.configitem.svr_msg);
    }

    /** 位置共享服务 */
    public static String getNaviSvrPos() {
        return domain(domainConfig.configitem.svr_pos);
    }

    /** 企业配送路线服务 */
    public static String getNaviSvrDelivery() {
        return domain(domainConfig.configitem.svr_onlinenavi1);
    }

    /** LBS云(百度)服务 */
    public static String getNaviSvrBD() {
        return domain(domainConfig.configitem.svr_bd);
    }

    /** 公共服务(地图版本、路况版本、限行信息等) */
    public static String getNaviSvrPub() {
        return domain(domainConfig.configitem.svr_update);
    }

    /** 散点(收藏点)服务 */
    public static String getNaviSvrScat() {
        return domain(domainConfig.configitem.svr_khygroup);
    }

    /** 天气服务 */
    public static String getNaviSvrWeather() {
        return domain(domainConfig.configitem.svr_kweather);
    }

    /** 实时路况服务 */
    public static String getNaviSvrRTI() {
        return domain(domainConfig.configitem.svr_rti);
    }

    /** 统计服务 */
    public static String getNaviSvrStat() {
        return domain(domainConfig.configitem.svr_kstat);
    }

    /** 分享(短链)服务 */
    public static String getNaviSvrSu() {
        return domain(domainConfig.configitem.svr_klogo);
    }

    /** 公交服务 */
    public static String getNaviSvrSubWay() {
        return domain(domainConfig.configitem.svr_ksubway);
    }

    /** 车队服务 */
    public static String getNaviSvrTeam() {
        return domain(domainConfig.configitem.svr_kteam);
    }

    /** 导航分享H5页面地址 */
    public static String getShareNaviH5Head() {
        return getNaviSvrTeam() + "h5/navishare.html";
    }

    /** 意见反馈测试域名(测试版，未设置为空) */
    public static String getFBTestDomain() {
        return fbTestDomain;
    }

    /**
     * 初始化测试域名：从应用资源目录下nvconfig.ini的config段读取msg_test_domain、fb_test_domain
     */
    public static void initMsgTestDomain() {
        // Missing keys fall back to "", which brings back the configured behaviour; calling again
        // reads the file again.
        msgTestDomain = CldIniFile.getValue("msg_test_domain", "");
        fbTestDomain = CldIniFile.getValue("fb_test_domain", "");
    }

    /**
     * 是否打开在线模块日志：nvconfig.ini中olslog=1
     */
    public static boolean isOlsLogVer() {
        // The key is read as a number with default 0, so a missing key or any value other than 1
        // returns false.
        return CldIniFile.getValue("olslog", 0L) == 1L;
    }
}
