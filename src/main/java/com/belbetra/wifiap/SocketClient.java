/*
 * Sends byte arrays to one fixed host and port over a single TCP connection. The connection opens
 * lazily on the first send and again on the next send after closeSocket.
 */
package com.belbetra.wifiap;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 类描述：向车机发送数据的TCP客户端，第一次发送时连接
 */
public class SocketClient {
    private static final String tag = "SocketClient";
    private static final int CONN_TIMEOUT = 3000;
    private final String mIp;
    private final int mPort;
    private Socket mSocket;

    public SocketClient(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public void sendMsg(byte[] data) throws IOException {
        // These checks reflect only this side's calls. A connection dropped by the peer is not
        // seen here and shows up as an IOException from write.
        if (mSocket == null || !mSocket.isConnected() || mSocket.isClosed()) {
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(mIp, mPort), CONN_TIMEOUT);
        }
        OutputStream out = mSocket.getOutputStream();
        out.write(data);
        out.flush();
    }

    public void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.d(tag, "close socket fail: " + e.getMessage());
            }
            mSocket = null;
        }
    }
}
