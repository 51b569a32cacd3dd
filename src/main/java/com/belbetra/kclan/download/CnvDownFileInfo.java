package com.belbetra.kclan.download;

/**
 * 待下载文件信息(由native层填写)
 */
public class CnvDownFileInfo {

    /** 文件ID */
    public int FileID;

    /** 下载地址 */
    public String URL;

    /** 网络类型 */
    public int NetType;

    /** 1不校验 */
    public int NoCheck;

    /** 1支持BT */
    public int IsSupportBT;
}
