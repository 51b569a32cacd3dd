/*
 * Finds a device on the phone's Wi-Fi hotspot by listening for its UDP broadcast on port 43708,
 * keeps checking over TCP whether it can be reached, and sends it a point-of-interest packet.
 * connect() runs discovery on a background thread and stores the parsed device info in the static
 * devInfo. It then starts a single Timer that probes devInfo.tcpIP every 3 seconds and reports
 * changes in reachability through the listener. navigate() depends on that state: it only sends
 * when device info was received and a probe succeeded within the last 6 seconds. All state is
 * static and shared by the discovery thread, the timer thread and the send thread.
 */
package com.belbetra.wifiap;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.net.wifi.CldWifiUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

/**
 * 类描述：Wifi AP操作管理类
 */

public class WifiApOp {
    private static final String  tag       = "WifiApOp";
    static boolean               mGetDevInfo;
    /**
     * Set on the caller's thread before the discovery thread starts, so two quick connect() calls
     * cannot start two loops. It is cleared when the loop exits.
     */
    static boolean               mUdpConnecting;
    static boolean               mTcpConnecting;
    static int                   mUdpPort     = 43708;
    static int                   mTcpPort      = 43709;
    /**
     * Result of the latest probe. The listener is told only when this value changes.
     */
    static boolean               mConnected;
    /**
     * True while navigate()'s send thread is running, so further navigate() calls return false.
     */
    private static boolean       mHotLinking;
    static ProtocalData.DeviceInfo devInfo;
    static long                  mApEnableTime;
    private static ProtocalData.ApPoiInfo poiInfo;
    static Timer                 mTimer;
    /**
     * Start time of the latest TCP probe. isConnected() ignores probe results older than 6000 ms.
     */
    static long                  mLastTryConnTime;
    static WifiApOpListener      mApOpListener;

    public static void connect() {
        final boolean bApEnable = CldWifiUtil.isApEnable();
        if (mUdpConnecting || !bApEnable) {
            Log.d(tag, "connect return direct!! mUdpConnecting: " + mUdpConnecting + ", bApEnable: "
                    + bApEnable);
            return;
        }
        mUdpConnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(tag, "try udp broadcast connect!");
                mGetDevInfo = false;
                try {
                    // Sleeps a full 4000 ms, not just the time remaining. For example, a hotspot
                    // enabled 1000 ms ago still causes a 4000 ms wait.
                    if ((System.currentTimeMillis() - mApEnableTime) < 4000) {
                        Thread.sleep(4000);
                    }
                } catch (Exception e) {
                }
                // Repeats until valid device info arrives or the hotspot is turned off.
                while (!mGetDevInfo && isEnable()) {
                    // The multicast lock is taken for each receive attempt and released at the end
                    // of the same pass.
                    CldWifiUtil.lockMulticast();
                    DatagramSocket datagramSocket = null;
                    try {
                        datagramSocket = new DatagramSocket(mUdpPort);
                        byte[] buffer = new byte[1024];
                        DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
                        // When no packet arrives within 3000 ms, receive throws and the catch
                        // block sleeps 2000 ms, so an idle pass takes about 5 seconds.
                        datagramSocket.setSoTimeout(3000);
                        datagramSocket.receive(datagramPacket);
                        Log.d(tag, "recv bytes: " + datagramPacket.getLength());
                        // Only packets of exactly 66 bytes are parsed: a 16-byte header followed
                        // by 50 bytes of device info. Packets of any other length are dropped and
                        // the loop listens again.
                        if (datagramPacket.getLength() == (16 + 50)) {
                            byte[] head = new byte[16];
                            byte[] data = new byte[50];
                            System.arraycopy(datagramPacket.getData(), 0, head, 0, head.length);
                            System.arraycopy(datagramPacket.getData(), head.length, data, 0, data.length);
                            ProtocalData.ProtocalHead protocalHead = new ProtocalData.ProtocalHead();
                            protocalHead.SetData(head);
                            if (devInfo == null) {
                                devInfo = new ProtocalData.DeviceInfo();
                            }
                            devInfo.SetData(data);
                            Log.d(tag, "recv resolve code: " + protocalHead.GetCode() + "device: "
                                    + devInfo.deviceName + ", ip: " + devInfo.tcpIP);
                            // An unset address keeps the loop listening.
                            if (!devInfo.tcpIP.contains("0.0.0.0")) {
                                mGetDevInfo = true;
                            }
                        }
                        datagramSocket.close();
                    } catch (Exception e) {
                        if (datagramSocket != null) {
                            datagramSocket.close();
                        }
                        Log.d(tag, "try udp broadcast connect fail! msg: "
                                + e.getLocalizedMessage() + "(" + e.getMessage() + ")");
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e1) {
                        }
                    }
                    CldWifiUtil.unlockMulticast();
                }
                mUdpConnecting = false;

                // 开启定时器
                if (mTimer == null) {
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            boolean bNewConnected = false;
                            // When any of these conditions fails, bNewConnected stays false, so
                            // the pass reports the device as disconnected.
                            if (mGetDevInfo && !mTcpConnecting && isEnable()) {
                                Log.d(tag, "try connect tcp[" + devInfo.tcpIP + ":" + mTcpPort
                                        + "] ...");
                                mTcpConnecting = true;
                                mLastTryConnTime = System.currentTimeMillis();
                                try {
                                    Socket tcpSocket = new Socket();
                                    SocketAddress socketAddress = new InetSocketAddress(
                                            devInfo.tcpIP, mTcpPort);
                                    // Connects with a 3000 ms timeout and closes the socket at
                                    // once; this only tests whether the device can be reached.
                                    tcpSocket.connect(socketAddress, 3000);
                                    bNewConnected = tcpSocket.isConnected();
                                    tcpSocket.close();
                                } catch (IOException e) {
                                    Log.d(tag, "connect IOException: " + e.getMessage());
                                }
                                mTcpConnecting = false;
                                Log.d(tag, "connect result: " + bNewConnected);
                            }
                            // The listener fires only when the state changes, not on every tick.
                            if (mConnected != bNewConnected) {
                                mConnected = bNewConnected;
                                if (null != mApOpListener) {
                                    mApOpListener.onConnStatusChange(bNewConnected);
                                }
                            }
                        }

                    }, 2000, 3000);
                }
            }
        }).start();
    }

    /**
     * Returns true once the send thread has started, not when the data has arrived. The end of the
     * send is reported through onNaviDataSended().
     */
    public static boolean navigate(ProtocalData.ApPoiInfo poiInfo) {
        if (!isEnable() || !mGetDevInfo || mHotLinking) {
            Log.d(tag, "navigate return direct!! mGetDevInfo:" + mGetDevInfo + ", mHotLinking:"
                    + mHotLinking);
            return false;
        }
        if (!isConnected()) {
            return false;
        }
        if (poiInfo == null || TextUtils.isEmpty(poiInfo.kcode)) {
            return false;
        }
        // Keeps the caller's object and writes default address and name text into it, so the
        // caller sees those changes.
        WifiApOp.poiInfo = poiInfo;
        if (TextUtils.isEmpty(WifiApOp.poiInfo.addr)) {
            WifiApOp.poiInfo.addr = "中国区域";
        }
        if (TextUtils.isEmpty(WifiApOp.poiInfo.name)) {
            WifiApOp.poiInfo.name = "地图上的点";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHotLinking = true;
                SocketClient socketClient = new SocketClient(devInfo.tcpIP, mTcpPort);
                byte[] infoBuffer = WifiApOp.poiInfo.GetData();
                // The CRC32 covers only the payload and is carried in the header.
                CRC32 crc32 = new CRC32();
                crc32.update(infoBuffer);
                long crcValue = crc32.getValue();
                ProtocalData.ProtocalHead protocalHead = new ProtocalData.ProtocalHead();
                protocalHead.SetCRC32(crcValue);
                // The length includes the 16-byte header: a 200-byte payload gives 216.
                protocalHead.SetDataLen(16 + infoBuffer.length);
                protocalHead.SetisZip(0);
                protocalHead.SetCode(101);
                Log.d(tag, "navigate send protocal data len: " + protocalHead.GetDataLen());
                Log.d(tag, "navigate send crcValue: " + crcValue + ", protocal crc: "
                        + protocalHead.GetCRC32());
                Log.d(tag, "navigate send protocal code: " + protocalHead.GetCode());
                try {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    buf.write(protocalHead.GetData());
                    buf.write(infoBuffer);// 数据
                    socketClient.sendMsg(buf.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The socket is closed and the listener notified even when the send threw an
                // exception.
                socketClient.closeSocket();
                mHotLinking = false;
                if (null != mApOpListener) {
                    mApOpListener.onNaviDataSended();
                }
            }
        }).start();
        return true;
    }

    /**
     * 是否开启ap
     */
    public static boolean isEnable() {
        return CldWifiUtil.isApEnable();
    }

    /**
     * 是否连接上设备
     */
    public static boolean isConnected() {
        // A stale result counts as not connected. For example, with the last probe started 7000 ms
        // ago this returns false even if mConnected is true.
        if (System.currentTimeMillis() - mLastTryConnTime > 6000) {
            return false;
        }
        return mConnected;
    }

    public static void setListener(WifiApOpListener listener) {
        // Only one listener is kept; a new call replaces the previous one, and null removes it.
        mApOpListener = listener;
    }
}
