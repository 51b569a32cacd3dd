package com.belbetra.ols.env.device.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 终端注册的返回
 */
public class ProtGetDeviceInfo extends ProtBase {

    /** 设备ID */
    public long duid;
}
