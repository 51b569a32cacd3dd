package com.belbetra.kclan.env;

/**
 * kclan环境向应用获取信息的回调(由native层调用)
 */
public interface ICldKclanCallBack {

    /** 网络信息 */
    CldNetworkInfo getNetworkInfo();

    /** 执行目录 */
    String getExecutPath();

    /** 日志目录 */
    String getLog4crcDir();

    /** 发送短信，返回0成功 */
    int sendSMS(String phoneNumber, String smsText);

    /** 设备信息 */
    CldDeviceInfo getDeviceInfo();

    /** 地图版本 */
    String getMapVersion();

    /** 渠道号 */
    int getChannelNo();

    /** 内部版本号 */
    int getIntVersion();

    /** 外部版本号 */
    String getExtVersion();

    /** 项目信息 */
    String getProjectInfo();
}
