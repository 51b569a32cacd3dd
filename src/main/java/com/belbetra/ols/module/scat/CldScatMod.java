/*
 * Module hook: init does nothing and returns 0, while initOnlineData asks CldBllKScat to fetch the
 * module key.
 */
package com.belbetra.ols.module.scat;

import com.belbetra.ols.tools.model.CldOlsInitMod;

/**
 * 文件说明：采集模块初始化
 */
public class CldScatMod extends CldOlsInitMod {
    @Override
    public int init(Object arg) {
        return 0;
    }

    @Override
    public void initOnlineData(Object arg) {
        CldBllKScat.getInstance().initKey(null);
    }
}
