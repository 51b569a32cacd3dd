/*
 * Stand-in for the Xunlei download platform (com.xunlei.downloadplatforms), which no registry here
 * serves: only the members com.belbetra.kclan.download.XLDownloaderHelper uses.
 */
package com.xunlei.downloadplatforms.callback;

/**
 * Receives the download tasks' status reports.
 */
public interface OnDownloadTaskStatusListener {
}
