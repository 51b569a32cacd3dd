/*
 * Serves one file to a single client over TCP and answers UDP discovery datagrams with the TCP
 * address. start launches a thread that accepts on mTcpPort, pins the first client IP and streams
 * the file on that same thread. The stream is a 4-byte length and then 100 KB chunks, with
 * progress and the result reported through the inherited download callback. startUdpServer runs a
 * separate thread that replies to any datagram with the device's Wi-Fi or AP IP and the TCP port.
 * Both loops check their stop flags between socket timeouts, so a stop takes effect within one
 * timeout.
 */
package com.belbetra.activity;

import android.os.SystemClock;
import android.text.TextUtils;

import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.net.wifi.CldWifiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Adds the singleton, the client pin and both server threads to the ports, flags and callback of
 * CldSocketBase.
 */
public class CldSocketServer extends CldSocketBase{
    
    /**
     * Single shared instance; getInstanse is synchronized, so concurrent first calls still create
     * only one.
     */
    private static CldSocketServer mSocketServer;
    private boolean mbConnected = false;
    private boolean mbReConnected = false;
    private int mConnectedNum = 0;
    private String mConnectedIp = null;
    private WeakReference<IServerCallBack> mServerCB = null;

    public synchronized static CldSocketServer getInstanse() {
        if (null == mSocketServer) {
            mSocketServer = new CldSocketServer();
        }
        return mSocketServer;
    }

    private CldSocketServer() {
        
    }

    public void start() {
        if (mStarted) {
            CldLog.i("start already!");
            return;
        }
        startTcpServer();
        mStarted = true;
        CldLog.i("start success!");
    }

    public void stop() {
        stopTcpServer();
        mStarted = false;
    }

    private void startTcpServer() {
        mTcpStop = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CldLog.i("soceket server start!");
                    ServerSocket massock = new ServerSocket(mTcpPort);
                    // The 1 s accept timeout throws SocketTimeoutException, which is caught below,
                    // so an idle loop re-checks mTcpStop at least once a second.
                    massock.setSoTimeout(1000);
                    int locPort = massock.getLocalPort();
                    String ip = CldWifiUtil.getWifiOrApIpAddress();
                    CldLog.i("soceket server ip: " + ip + ", port: " + locPort);
                    CldLog.i("wait for client ..");
                    while (!mTcpStop) {
                        Socket s = null;
                        try {
                            s = massock.accept();
                            if (null == s) {
                                continue;
                            }
                            // A connection accepted after stop was requested is closed without
                            // being served.
                            if( !mTcpStop ) {
                                InetAddress inet = s.getInetAddress();
                                String strIp = inet.getHostAddress();
                                int port = s.getPort();
                                CldLog.i("soceket connect! ip: " + strIp + ", port: " + port);
                                // only the first connected client is served
                                if (TextUtils.isEmpty(mConnectedIp)) {
                                    mConnectedIp = strIp;
                                }else{
                                    // The pinned IP may reconnect and is served again; any other
                                    // IP is closed and skipped until stopTcpServer clears the pin.
                                    if(mConnectedIp.equals(strIp)){
                                    }else{
                                        s.close();
                                        CldLog.w("socket connected! new ip: " + strIp + ", current ip: " + mConnectedIp);
                                        continue;
                                    }
                                }
                                // The transfer runs on the accept thread, so no further connection
                                // is accepted until it returns.
                                handleFileSocket(s, "/storage/emulated/0/NaviOne.CM--/3a21j0t/data1.ndz");
                            }else{
                                s.close();
                            }
                        } catch (SocketTimeoutException e) {
                            continue;
                        } 
                    }
                    massock.close();
                    CldLog.i("soceket server closed!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "cld-tcp-server-thread").start();
    }

    private void handleFileSocket(Socket s, String path) {
        try {
            if (null == path) {
                s.close();
                return;
            }
            long fileSize = CldFile.getSize(path);
            // the file size is sent first as 4 little-endian bytes
            final int size = 4;
            byte[] bLen = new byte[size];
            // Example: 300000 bytes is 0x000493E0 and goes out as E0 93 04 00; only the low 32
            // bits of the size are sent.
            bLen[0] = (byte) (fileSize & 0xFF);
            bLen[1] = (byte) ((fileSize >> 8 ) & 0xFF);
            bLen[2] = (byte) ((fileSize >> 16) & 0xFF);
            bLen[3] = (byte) ((fileSize >> 24) & 0xFF);
            OutputStream os = s.getOutputStream();
            os.write(bLen);
            // The size is written even when it is zero or negative; the socket then closes and
            // onFailure is called without streaming.
            if(fileSize <= 0) {
                os.close();
                s.close();
                if(mDlCb != null) {
                    mDlCb.onFailure("download file size error! size: " + fileSize);
                }
                return;
            }
            long sendCount = 0;
            long sendRate = 0;
            long sendSingle = 0;
            long updateStart = SystemClock.elapsedRealtime();
            int count = 0;
            final int bufSize = 100 * 1024;
            byte[] buf = new byte[bufSize];
            FileInputStream fis = new FileInputStream(new File(path));
            long start = SystemClock.elapsedRealtime();
            int c = 0;
            // Each read asks for at most the bytes still owed. Example with 250000 bytes: reads of
            // 102400, 102400 and 45200, after which surplus is 0 and the loop stops before a
            // zero-length read.
            if (fileSize < bufSize) {
                c = (int) fileSize;
            } else {
                c = bufSize;
            }
            long surplus = fileSize;
            int errorCount = 0;
            final int timeout = 1000;
            
            // The loop also ends on three consecutive write failures, on stop, or when the file
            // yields no more bytes.
            while (!mTcpStop && errorCount < 3) {
                if (surplus <= 0) {
                    break;
                }
                count = fis.read(buf, 0, c);
                if (count <= 0) {
                    break;
                }
                try {
                    os.write(buf, 0, count);
                    sendCount += count;
                    sendSingle += count;
                    surplus -= count;
                    if (surplus < bufSize) {
                        c = (int) surplus;
                    } else {
                        c = bufSize;
                    }
                    // Reset on success, so only consecutive failures count toward the limit of
                    // three.
                    errorCount = 0;
                } catch (IOException e) {
                    CldLog.i("server socket write error!");
                    // A failed chunk is neither added to sendCount nor taken from surplus, and the
                    // next read moves on, so the final sendCount no longer equals fileSize.
                    errorCount ++;
                    sleep(timeout);
                    continue;
                }
                long updateEnd = SystemClock.elapsedRealtime();
                long updateElapse = updateEnd - updateStart;
                // Progress is reported once more than 1000 ms have passed. Example: 2048000 bytes
                // in 1250 ms gives a tRate of 1638400 bytes per second, logged as 1600 KB/s.
                if ( updateElapse > timeout ) {
                    if (mDlCb != null) {
                        long tRate = sendSingle * 1000 / updateElapse;
                        CldLog.i("server send rate: " + (tRate / 1024) + " KB/s");
                        try {
                            mDlCb.updateProgress(sendCount, fileSize, tRate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendSingle = 0;
                    }
                    sleep(20);
                    updateStart = updateEnd;
                }
            }
            // This 2 s wait falls between start and end, so it counts in elapse and the logged
            // rate, and it keeps elapse above zero for the division.
            sleep(2000);

            os.close();
            fis.close();
            s.close();
            CldLog.i("server socket close! file: " + path);
            CldLog.i("server send total: " + sendCount);
            long end = SystemClock.elapsedRealtime();
            long elapse = end - start;
            sendRate = sendCount * 1000 / elapse;
            CldLog.i("server elapse: " + (elapse / 1000) + "s, rate: " + (sendRate / 1024) + " KB/s");
            CldLog.f("server elapse: " + (elapse / 1000) + "s, rate: " + (sendRate / 1024) + " KB/s");
            if (mDlCb != null) {
                // Success needs every byte sent; a shortfall counts as a cancel if stop was
                // requested, otherwise as a failure.
                if (sendCount == fileSize) {
                    mDlCb.onSuccess(sendCount, elapse);
                } else {
                    if (mTcpStop) {
                        mDlCb.onCancel();
                    } else {
                        mDlCb.onFailure("download error!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(mDlCb != null) {
                mDlCb.onFailure("download error! exception: " + e.getMessage());
            }
        }
    }
    
    private void stopTcpServer() {
        mTcpStop = true;
        // Clearing the pinned IP lets the next start accept any client first.
        mConnectedIp = null;
    }

    public void startUdpServer() {
        mUdpStop = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buf = new byte[1024];
                    DatagramSocket massock = new DatagramSocket(mUdpPort);
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    // The 3 s receive timeout lands in the IOException catch below, so mUdpStop is
                    // checked at least every 3 s.
                    massock.setSoTimeout(3000);
                    while (!mUdpStop) {
                        try {
                            massock.receive(packet);
                            String rev = new String(buf, 0, packet.getLength());
                            CldLog.i("server udp recv: " + rev);
                            // reply with the address of the tcp server
                            String ip = "ip: " + CldWifiUtil.getWifiOrApIpAddress() + ", port: " + mTcpPort;
                            buf = ip.getBytes();
                            try {
                                // send goes to the address and port that receive stored in the
                                // packet, which is the sender's. After this setData the packet's
                                // buffer is the reply array, so later datagrams are received into
                                // it and cut to its length.
                                packet.setData(buf);
                                massock.send(packet);
                                new String(buf, 0, packet.getLength());
                                CldLog.i("sover udp send: " + rev);
                            } catch (IOException e) {
                                CldLog.i("server udp time out!");
                            }
                        } catch (IOException e) {
                            CldLog.i("server udp time out!");
                        }
                    }
                    massock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "cld-udp-server-thread").start();
    }
    
    public void stopUdpServer() {
        mUdpStop = true;
    }
    
    public void setServerCallBack(IServerCallBack cb) {
        // Only a weak reference is kept, so the callback object can still be collected, after
        // which get returns null.
        mServerCB = new WeakReference<IServerCallBack>(cb);
    }
    
    
    public interface IServerCallBack{
        public String getLicence();
        public String getMaplstVer();
        public String getMultiLicence();
        public String getVerRange();

        public boolean isRefuseFileReq();
        public void onDownloadCancel(int iPhoneState);
        public void onDownloadFinish();
        public void onDownloadProgress(int progress, int rate, float nKBPerSec);
        public String getFilePath(String localPath, String strCurrentVersion);
    }
}
