/*
 * Static network helpers: gzip compression and decompression, a process-wide traffic counter split
 * into Wi-Fi and mobile, and an optional cap on mobile traffic. Also provides small helpers for
 * URLs and network types. updateFlow writes the single shared CldFlowBean, and the readers copy or
 * sum it. All of these run under the class lock, so a reader never sees a half-applied update.
 */
package com.belbetra.net;

import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belbetra.device.CldPhoneNet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 网络工具：gzip压缩/解压、流量统计
 */
public class CldNetUtil {

    /**
     * Never handed out directly. getFlowInfo returns a copy, so callers cannot change the
     * counters.
     */
    private static final CldFlowBean mFlow = new CldFlowBean();

    /** 移动网络流量上限，0不限 */
    private static long mMaxMobileFlow = 0;

    /**
     * gzip压缩
     */
    public static byte[] zip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing the gzip stream writes its trailer. It must happen before toByteArray, or the
        // output is truncated.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * gzip解压；不是gzip数据时原样返回
     */
    public static byte[] unZip(byte[] data) throws IOException {
        // Checks for the gzip magic bytes 0x1f 0x8b. Null, too-short or non-gzip data is returned
        // unchanged, so callers can pass plain bodies as well.
        if (data == null || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
            return data;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        // Starts at twice the input size as an estimate. The buffer still grows if the data
        // expands further.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[4096];
        int len;
        // Loops until read returns -1. A corrupt stream throws IOException to the caller.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 统计流量
     * 
     * @param netType CldPhoneNet的网络类型
     * @param send 发送字节数
     * @param recv 接收字节数
     */
    public static synchronized void updateFlow(int netType, int send, int recv) {
        // Ethernet is counted with Wi-Fi. Every other type, including unknown ones, counts as
        // mobile, and the totals below always grow by both amounts.
        if (netType == CldPhoneNet.NET_TYPE_WIFI || netType == CldPhoneNet.NET_TYPE_ETHERNET) {
            mFlow.wifiSend += send;
            mFlow.wifiRecv += recv;
        } else {
            mFlow.mobileSend += send;
            mFlow.mobileRecv += recv;
        }
        mFlow.totalSend += send;
        mFlow.totalRecv += recv;
    }

    /**
     * 流量信息(副本)
     */
    public static synchronized CldFlowBean getFlowInfo() {
        CldFlowBean bean = new CldFlowBean();
        bean.wifiSend = mFlow.wifiSend;
        bean.wifiRecv = mFlow.wifiRecv;
        bean.mobileSend = mFlow.mobileSend;
        bean.mobileRecv = mFlow.mobileRecv;
        bean.totalSend = mFlow.totalSend;
        bean.totalRecv = mFlow.totalRecv;
        return bean;
    }

    /**
     * 总流量
     */
    public static synchronized long getTotalFlowBytes() {
        return mFlow.totalSend + mFlow.totalRecv;
    }

    public static synchronized void setMaxMoblieFlow(long maxbytes) {
        mMaxMobileFlow = maxbytes;
    }

    public static synchronized long getMaxMoblieFlow() {
        return mMaxMobileFlow;
    }

    /**
     * 移动网络流量是否已超过上限(未设置上限时为false)
     */
    public static synchronized boolean isMoblieFlowExhausted() {
        // A cap of 0 or less means unlimited. For example, a cap of 1000 with 600 bytes sent and
        // 400 received returns true.
        return mMaxMobileFlow > 0 && (mFlow.mobileSend + mFlow.mobileRecv) >= mMaxMobileFlow;
    }

    /**
     * url的统计标识：主机加路径，不含参数
     */
    public static String getUrlTag(String url) {
        if (url == null) {
            return "";
        }
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            String path = uri.getPath();
            return (host == null ? "" : host) + (path == null ? "" : path);
        } catch (Exception e) {
            int q = url.indexOf('?');
            return q >= 0 ? url.substring(0, q) : url;
        }
    }

    /**
     * 当前网络的类型(ConnectivityManager.TYPE_*)，无网络返回-1
     */
    public static int getNetworkType(NetworkInfo info) {
        // Returns -1 for a null or disconnected network; otherwise returns the type from
        // NetworkInfo.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * 移动网络类型(TelephonyManager.NETWORK_TYPE_*)的字符串
     */
    public static String getNetType(TelephonyManager tm) {
        if (tm == null) {
            return "";
        }
        return String.valueOf(tm.getNetworkType());
    }
}
