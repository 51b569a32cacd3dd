/*
 * Exposes configuration values by numeric id. getSvrDomain maps an id to a field of the shared
 * domain config and resolves it the same way as CldDalKConfig's getters. getSvrRate returns fixed
 * values, getSvrSwitch reads one switch from the domain config, and isPhoneNum checks a number's
 * format.
 */
package com.belbetra.ols.env.config;

import com.belbetra.ols.env.config.bean.CldDomainConfig;

import java.util.regex.Pattern;

/**
 * 在线配置接口：域名、频率、开关
 */
public class CldKConfigAPI {

    private static CldKConfigAPI instance;

    /**
     * Anchored at both ends: a '1' followed by exactly ten digits, eleven in total; a leading '+',
     * any space or a twelfth digit fails the match.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private CldKConfigAPI() {
    }

    public static synchronized CldKConfigAPI getInstance() {
        if (instance == null) {
            instance = new CldKConfigAPI();
        }
        return instance;
    }

    /**
     * 获取服务域名(以'/'结尾，未配置时为"")
     * 
     * @param id 6账号 7位置上报 10统计 16漫游电子眼 18在线导航 19实时点 23下载平台 1010离线定位 1014开放平台 1016tmc
     */
    public String getSvrDomain(int id) {
        CldDomainConfig.ProtItem item = CldDalKConfig.getDomainConfig().configitem;
        String value;
        switch (id) {
            case 6:
                value = item.svr_kaccount;
                break;
            case 7:
                value = item.svr_cmpub;
                break;
            case 10:
                value = item.svr_kstat;
                break;
            case 16:
                value = item.svr_edata;
                break;
            case 18:
                value = item.svr_onlinenavi;
                break;
            case 19:
                value = item.svr_pos;
                break;
            case 23:
                value = item.svr_download;
                break;
            case 1010:
                value = item.svr_kloc;
                break;
            case 1014:
                value = item.svr_kopenplatform;
                break;
            case 1016:
                value = item.svr_tmc;
                break;
            // Unknown ids give "", but domain() still returns the unified address when one is set,
            // so every id resolves to that address in that case.
            default:
                value = "";
                break;
        }
        return CldDalKConfig.domain(value);
    }

    /**
     * 获取频率配置
     * 
     * @param id 0 GPS点上报间隔(秒) 1 上报周期(秒) 2 云端目的地同步间隔(秒，小于10不同步)
     */
    public int getSvrRate(int id) {
        // Unknown ids return 0; id 2 returns 60, which is at or above the threshold of 10, so
        // destination sync stays on.
        switch (id) {
            case 0:
                return 5;
            case 1:
                return 60;
            case 2:
                return 60;
            default:
                return 0;
        }
    }

    /**
     * 获取开关配置，1开0关
     * 
     * @param id 1 腾讯搜索
     */
    public int getSvrSwitch(int id) {
        // Only id 1 is backed by the config; every other id reports 0, meaning off.
        if (id == 1) {
            return CldDalKConfig.getDomainConfig().configitem.txsearchdata.open;
        }
        return 0;
    }

    /**
     * 是否手机号(1开头的11位数字)
     */
    public boolean isPhoneNum(String num) {
        // A null number returns false before any matcher is created.
        return num != null && PHONE.matcher(num).matches();
    }
}
