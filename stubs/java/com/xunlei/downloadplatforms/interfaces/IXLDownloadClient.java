/*
 * Stand-in for the Xunlei download platform (com.xunlei.downloadplatforms), which no registry here
 * serves: only the members com.belbetra.kclan.download.XLDownloaderHelper uses.
 */
package com.xunlei.downloadplatforms.interfaces;

import com.xunlei.downloadplatforms.callback.OnDownloadTaskStatusListener;

public interface IXLDownloadClient {
    void setDownloadTaskStausListener(OnDownloadTaskStatusListener listener);

    void getAllTaskInfos(int type);

    void removeAllDownloadTaskStatusListener();
}
