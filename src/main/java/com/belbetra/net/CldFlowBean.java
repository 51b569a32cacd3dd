/*
 * Plain byte counters for sent and received traffic over Wi-Fi, mobile and in total.
 */
package com.belbetra.net;

/**
 * 流量信息(字节)
 */
public class CldFlowBean {

    public long wifiSend;

    public long wifiRecv;

    public long mobileSend;

    public long mobileRecv;

    public long totalSend;

    public long totalRecv;
}
