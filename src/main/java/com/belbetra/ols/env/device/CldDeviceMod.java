/*
 * Plugs the device module into CldOlsInitMod with hooks that do no work: init returns 0 and
 * initOnlineData is empty.
 */
package com.belbetra.ols.env.device;

import com.belbetra.ols.tools.model.CldOlsInitMod;

/**
 * 设备模块。key、duid及服务器时间在版本号确定后由CldOlsBase.updateBaseEnv初始化。
 */
public class CldDeviceMod extends CldOlsInitMod {

    @Override
    public int init(Object object) {
        return 0;
    }

    @Override
    public void initOnlineData(Object object) {

    }
}
