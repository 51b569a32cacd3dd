package com.belbetra.kclan.download;

/**
 * 下载任务状态监听
 */
public interface OnCldDownloadTaskStatusListener {

    /** 获取到任务信息 */
    void OnTaskInfoObtained(CnvDownloadTaskInfo taskInfo);

    /** 任务状态改变 */
    void OnTaskStatusChanged(int curStatus, CnvDownloadTaskInfo taskInfo);
}
