package com.belbetra.kclan.env;

/**
 * 会话信息
 */
public class CldSession {

    /** 设备ID(duid) */
    public long DeviceID;
}
