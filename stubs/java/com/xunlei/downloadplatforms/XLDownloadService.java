/*
 * Stand-in for the Xunlei download platform (com.xunlei.downloadplatforms), which no registry here
 * serves: only the members com.belbetra.kclan.download.XLDownloaderHelper uses.
 * There is no download engine behind it: init reports failure (state 1, error -1).
 */
package com.xunlei.downloadplatforms;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xunlei.downloadplatforms.callback.OnDownloadServiceConnListener;
import com.xunlei.downloadplatforms.interfaces.IXLDownloadClient;
import com.xunlei.downloadplatforms.interfaces.IXLDownloadService;

public class XLDownloadService extends Service implements IXLDownloadService {

    private OnDownloadServiceConnListener listener;

    public class LocalBinder extends Binder {
        public XLDownloadService getXLDownloadService() {
            return XLDownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void setDownloadServiceListener(OnDownloadServiceConnListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeDownloadServiceConnListener() {
        listener = null;
    }

    @Override
    public void initDownloadServices() {
        if (listener != null) {
            listener.onDownloadServiceInit(1, -1);
        }
    }

    @Override
    public void uninitDownloadServices() {
        if (listener != null) {
            listener.onDownloadServiceUninit(0, 0);
        }
    }

    @Override
    public IXLDownloadClient getXLDownloadClient() {
        return null;
    }
}
