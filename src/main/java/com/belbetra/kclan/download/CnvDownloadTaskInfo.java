package com.belbetra.kclan.download;

/**
 * 下载任务信息(由native层填写)
 */
public class CnvDownloadTaskInfo {

    /** 文件名 */
    public String mFileName;

    /** 文件大小 */
    public long mFileSize;

    /** 已下载大小 */
    public long mDownSize;

    /** 当前速度 */
    public long mCurSpeed;
}
