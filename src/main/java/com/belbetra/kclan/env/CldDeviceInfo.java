/*
 * Plain holder of device properties: screen size, identifiers, model, OS strings and carrier type.
 */
package com.belbetra.kclan.env;

/**
 * 设备信息
 */
public class CldDeviceInfo {

    public int ScreenWidth;

    public int ScreenHeight;

    public String strIMEI;

    public String strWifiMac;

    public String strBlueToothAddr;

    public String strModel;

    public String strOSVer;

    public String strOSRelease;

    /** SIM卡序列号 */
    public String strUIMCode;

    public String strPhoneNumber;

    /** 运营商 */
    public int UIMType;

    @Override
    public String toString() {
        // Prints every field for logging; string fields that were never set appear as "null", and
        // UIMType appears as its int value.
        return "CldDeviceInfo [ScreenWidth=" + ScreenWidth + ", ScreenHeight=" + ScreenHeight + ", strIMEI=" + strIMEI
                + ", strWifiMac=" + strWifiMac + ", strBlueToothAddr=" + strBlueToothAddr + ", strModel=" + strModel
                + ", strOSVer=" + strOSVer + ", strOSRelease=" + strOSRelease + ", strUIMCode=" + strUIMCode
                + ", strPhoneNumber=" + strPhoneNumber + ", UIMType=" + UIMType + "]";
    }
}
