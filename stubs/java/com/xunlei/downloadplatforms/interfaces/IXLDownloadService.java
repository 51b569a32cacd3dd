/*
 * Stand-in for the Xunlei download platform (com.xunlei.downloadplatforms), which no registry here
 * serves: only the members com.belbetra.kclan.download.XLDownloaderHelper uses.
 */
package com.xunlei.downloadplatforms.interfaces;

import com.xunlei.downloadplatforms.callback.OnDownloadServiceConnListener;

public interface IXLDownloadService {
    void setDownloadServiceListener(OnDownloadServiceConnListener listener);

    void removeDownloadServiceConnListener();

    void initDownloadServices();

    void uninitDownloadServices();

    IXLDownloadClient getXLDownloadClient();
}
