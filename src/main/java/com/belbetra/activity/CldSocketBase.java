/*
 * Holds the ports, stop flags and download callback shared by socket server subclasses, plus
 * setters and a sleep helper.
 */
package com.belbetra.activity;

import com.belbetra.net.ICldFileDownloadCallBack;

public class CldSocketBase {
    protected int mUdpPort = 19527;
    protected int mTcpPort = 19528;
    protected boolean mStarted = false;
    protected boolean mTcpStop = false;
    protected boolean mUdpStop = false;
    protected ICldFileDownloadCallBack mDlCb = null;
    
    public void setUdpPort(int port) {
        mUdpPort = port;
    }
    
    public void setTcpPort(int port) {
        mTcpPort = port;
    }
    
    public void setDonwloadCB(ICldFileDownloadCallBack cb) {
        mDlCb = cb;
    }
    
    /**
     * An interrupt ends the wait early and is not rethrown, so callers just carry on.
     */
    protected void sleep(long time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {}
    }
}
