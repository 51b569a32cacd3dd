/*
 * Static read-only view of device data that delegates to CldDalDevice.
 */
package com.belbetra.ols.env.device;

import com.belbetra.olsbase.CldPubFuction;

/**
 * 设备模块接口
 */
public class CldKDeviceAPI {

    /**
     * 设备ID，未注册为0
     */
    public static long getDuid() {
        return CldDalDevice.getInstance().getDuid();
    }

    /**
     * 服务器时间(秒)：本地时间减去时间差
     */
    public static long getSvrTime() {
        // With a local time of 1000 and a stored difference of 30, this returns 970.
        return CldPubFuction.getLocalTime() - CldDalDevice.getInstance().getTimeDif();
    }
}
