/*
 * Online init hook for configuration: init restores the saved domain config and reports 0, and
 * initOnlineData does nothing.
 */
package com.belbetra.ols.env.config;

import com.belbetra.ols.tools.model.CldOlsInitMod;

/**
 * 在线配置模块
 */
public class CldConfigMod extends CldOlsInitMod {

    /**
     * 读取本地保存的配置
     */
    @Override
    public int init(Object object) {
        CldBllKConfig.getInstance().initDefConfig();
        return 0;
    }

    @Override
    public void initOnlineData(Object object) {

    }
}
