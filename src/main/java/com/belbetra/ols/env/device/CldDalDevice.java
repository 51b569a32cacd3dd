/*
 * Keeps the device key, duid and clock offset in CldSetting under fixed keys and reads them back
 * on every get call instead of holding them in fields. A value never set reads as an empty string
 * or 0.
 */
package com.belbetra.ols.env.device;

import com.belbetra.setting.CldSetting;

/**
 * 设备模块数据：设备key、duid、本地与服务器的时间差，保存在CldSetting中
 */
public class CldDalDevice {

    private static CldDalDevice instance;

    private static final String KEY_KA_KEY = "ols_device_kakey";

    private static final String KEY_DUID = "ols_device_duid";

    private static final String KEY_TIME_DIF = "ols_device_timedif";

    private CldDalDevice() {
    }

    public static synchronized CldDalDevice getInstance() {
        if (instance == null) {
            instance = new CldDalDevice();
        }
        return instance;
    }

    public String getCldKAKey() {
        return CldSetting.getString(KEY_KA_KEY, "");
    }

    public void setCldKAKey(String key) {
        CldSetting.put(KEY_KA_KEY, key);
    }

    public long getDuid() {
        return CldSetting.getLong(KEY_DUID, 0L);
    }

    public void setDuid(long duid) {
        CldSetting.put(KEY_DUID, duid);
    }

    /**
     * 本地时间与服务器时间的差(秒，本地减服务器)
     */
    public long getTimeDif() {
        // A positive value means the local clock is ahead; CldKDeviceAPI.getSvrTime subtracts it.
        return CldSetting.getLong(KEY_TIME_DIF, 0L);
    }

    public void setTimeDif(long timeDif) {
        CldSetting.put(KEY_TIME_DIF, timeDif);
    }
}
