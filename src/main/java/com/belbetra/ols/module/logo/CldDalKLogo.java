/*
 * Process-wide holder of the current CldActConfig: one lazily made instance stores what
 * setActConfig gives and getActConfig returns, null until first set.
 */
package com.belbetra.ols.module.logo;

import com.belbetra.ols.module.logo.bean.CldActConfig;

/**
 * 文件说明：logo模块数据层，保存活动配置
 */
public class CldDalKLogo {
    private static CldDalKLogo instance;

    private CldActConfig actConfig;

    /**
     * The second null check inside the lock keeps two racing first calls from each creating an
     * instance.
     */
    public static CldDalKLogo getInstance() {
        if (instance == null) {
            synchronized (CldDalKLogo.class) {
                if (instance == null) {
                    instance = new CldDalKLogo();
                }
            }
        }
        return instance;
    }

    private CldDalKLogo() {
    }

    public CldActConfig getActConfig() {
        return actConfig;
    }

    public void setActConfig(CldActConfig actConfig) {
        this.actConfig = actConfig;
    }
}
