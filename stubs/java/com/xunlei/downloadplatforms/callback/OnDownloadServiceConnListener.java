/*
 * Stand-in for the Xunlei download platform (com.xunlei.downloadplatforms), which no registry here
 * serves: only the members com.belbetra.kclan.download.XLDownloaderHelper uses.
 */
package com.xunlei.downloadplatforms.callback;

/**
 * Results of the download engine's init and uninit; state 0 means success.
 */
public interface OnDownloadServiceConnListener {
    void onDownloadServiceInit(int state, int errorCode);

    void onDownloadServiceUninit(int state, int errorCode);
}
