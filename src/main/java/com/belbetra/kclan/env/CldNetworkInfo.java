/*
 * Connectivity, network type and carrier, filled in one step through the constructor.
 */
package com.belbetra.kclan.env;

/**
 * 网络信息
 */
public class CldNetworkInfo {

    /** 1已连接，0未连接 */
    public int Connected;

    /** 网络类型 */
    public int NetworkType;

    /** 运营商 */
    public int ServiceProvider;

    public CldNetworkInfo(int connected, int networkType, int serviceProvider) {
        Connected = connected;
        NetworkType = networkType;
        ServiceProvider = serviceProvider;
    }
}
