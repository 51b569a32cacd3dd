package com.belbetra.apputils.jni;

/**
 * 应用工具JNI接口类，接口由native层实现
 */
public class CldAppUtilJni {

    /**
     * 初始化
     * 
     * @param appPath 应用资源目录
     * @param authCode 授权码
     * @param safeCode 安全码
     * @return 0成功
     */
    public static native int init(String appPath, String authCode, String safeCode);

    /** 地图版本 */
    public static native String getMapVersion();

    /** 渠道号 */
    public static native int getChannelNo();

    /** 内部版本号 */
    public static native int getIntVersion();

    /** 项目信息 */
    public static native String getProjectInfo();

    /** 项目信息(含地图列表) */
    public static native String getProjectInfoEx();

    /** 运营商代码 */
    public static native int getSpCode();

    /** 版本类型 */
    public static native int getVersionType();

    /**
     * 按时间及位置取地图显示模式(昼/夜)
     */
    public static native int getMapDisplayMode(int year, int month, int dayOfWeek, int day, int hour, int minute,
            int second, int x, int y);
}
