/*
 * Reports network state on Android: connectivity, Wi-Fi details, MAC and Bluetooth addresses,
 * signal strength, proxy, DNS and the current network type. init() caches the ConnectivityManager
 * and WifiManager once in static fields, and the getters read them, so most return defaults or
 * catch a null-pointer failure before init() runs. pingHost() records its last outcome in
 * mbNetAvailable, which isNetConnected() uses when the system reports no available network.
 * getNetworkType() also needs CldPhoneManager.init() to have set the TelephonyManager, and an
 * IReplaceFunc set through setReplaceFunc() can take over isNetConnected() entirely.
 */
package com.belbetra.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belbetra.base.CldBase;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldPackage;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The type constants are distinct powers of two, yet getNetworkType() returns one value at a time,
 * and only NET_TYPE_WIFI, NET_TYPE_3G, NET_TYPE_4G, NET_TYPE_2G or NET_TYPE_UNKNOWN.
 */
public class CldPhoneNet {
    /** 网络类型：未知 */
    public static final int                 NET_TYPE_UNKNOWN    = 0x00;
    /** 网络类型：以太网 */
    public static final int                 NET_TYPE_ETHERNET   = 0x01;
    /** 网络类型：WiFi */
    public static final int                 NET_TYPE_WIFI       = 0x02;
    /** 网络类型：3G */
    public static final int                 NET_TYPE_3G         = 0x04;
    /** 网络类型：2G */
    public static final int                 NET_TYPE_2G         = 0x08;
    /** 网络类型：wap */
    public static final int                 NET_TYPE_WAP        = 0x10;
    /** 网络类型：4G */
    public static final int                 NET_TYPE_4G         = 0x20;
    /** 网络类型：5G */
    public static final int                 NET_TYPE_5G         = 0x40;

//    本地网络状态
    private static boolean        mbNetAvailable;
    /**
     * Both managers are set together in init() and read by most methods here.
     */
    private static ConnectivityManager mConnectivityManager;
    private static WifiManager         mWifiManager;
    /**
     * When non-null, isNetConnected() returns its answer and skips all other checks.
     */
    private static IReplaceFunc        mReplanceFunc;

    /**
     * The null check means only the first call fetches the services. When the BLUETOOTH permission
     * is held, the default Bluetooth adapter is fetched and the result discarded; any exception
     * there is ignored.
     */
    public static void init() {
        if (mConnectivityManager == null) {
            Context ctx = CldBase.getAppContext();
            mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            try {
                if (CldPackage.checkPermission(android.Manifest.permission.BLUETOOTH)) {
                    BluetoothAdapter.getDefaultAdapter();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the SSID only when the connection info reports a non-null BSSID. Otherwise, or on an
     * exception such as a call before init(), it returns "UNKNOWN".
     */
    public static String getWifiSsid() {
        String ssid = "UNKNOWN";
        try {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                ssid = wifiInfo.getSSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid; // 获取当前WIFI网络名称
    }

    /**
     * 获取WIFI网卡MAC地址
     */
    public static String getMacAddress() {
        // Starts from an all-zero placeholder, which is kept when the platform gives no address.
        String mac = "00:00:00:00:00:00";
        try {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String macStr = wifiInfo.getMacAddress();
                if (macStr != null) {
                    mac = macStr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any address containing five zero groups, such as "02:00:00:00:00:00" or the all-zero
        // default, triggers a read of the first line of the wlan0 address file, or of eth0 if
        // wlan0 is missing. If neither file exists the placeholder is returned. If the file is
        // empty, readLine gives null and this method returns null.
        if (mac.contains("00:00:00:00:00")) {
            // 接口未取到有效值时，从系统网卡文件读取
            BufferedReader in = null;
            FileReader fReader = null;
            try {
                fReader = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fReader = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e1) {
                }
            }
            if (fReader != null) {
                try {
                    in = new BufferedReader(fReader, 1024);
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fReader != null) {
                        try {
                            fReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return mac;
    }

    /**
     * 获取蓝牙网卡MAC地址
     */
    public static String getBluetoothAddress() {
        // Returns the all-zero placeholder unless the BLUETOOTH permission is held, an adapter
        // exists and it is enabled; exceptions are ignored.
        String mac = "00:00:00:00:00:00";
        try {
            if (CldPackage.checkPermission(android.Manifest.permission.BLUETOOTH)) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    String macStr = bluetoothAdapter.getAddress();
                    if (macStr != null) {
                        mac = macStr;
                    }
                }
            }
        } catch (Exception e) {

        }

        return mac;
    }

    /**
     * Maps the RSSI linearly from -100 dBm (0) to -45 dBm (100), clamping outside that range and
     * using integer division. For -70 dBm, 30 * 100 / 55 gives 54. Disabled Wi-Fi, missing
     * connection info or an exception before init() all give 0.
     */
    public static int getWifiRssi() {
        try {
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            if (mWifiManager.isWifiEnabled()) {
                if (mWifiInfo != null) {
                    int rssi = mWifiInfo.getRssi();
                    if (rssi <= -100) {
                        return 0;
                    } else if (rssi >= -45) {
                        return 100;
                    } else {
                        return (rssi - -100) * 100 / (-45 - -100);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns "host:port" from the platform default proxy, or null when no host is set or the port
     * is -1.
     */
    public static String getProxy() {
        String ip = Proxy.getDefaultHost();// 站点代理IP
        int port = Proxy.getDefaultPort(); // 站点代理端口
        if (ip == null || ip.equals("") || port == -1) {
            return null;
        } else {
            return ip + ":" + port;
        }
    }

    /**
     * 判断网路是否可用
     * 
     * @return true：可用，false：不可用
     */
    public static boolean isNetConnected() {
        // The override replaces the whole check, including the ping fallback.
        if (mReplanceFunc != null) {
            return mReplanceFunc.isNetConnected();
        }

        boolean state = false;
        try {
            if (mConnectivityManager != null) {
                NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    state = info.isAvailable();// 判断网络是否可用
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the system reports no available network, the last pingHost() result decides; that
        // flag is false until pingHost() first sets it.
        if (!state) {
            return mbNetAvailable;
        }

        return state;
    }

    /**
     * 检测IP是否可以ping通
     * 
     * @param _IP IP地址
     * @return true：可以ping通，false：不可以ping通
     */
    public static boolean pingHost(String _IP) {
        // Up to three single-packet attempts with -w 1, stopping at the first success. Each
        // waitFor blocks the calling thread until ping exits, so keep this off the main thread.
        // Each attempt overwrites mbNetAvailable, which isNetConnected() consults.
        try {
            // The arguments are passed as an array, so exec runs ping directly with _IP as a
            // single argument and no shell parsing.
            String[] cmd = {"ping", "-c", "1", "-w", "1", _IP};
            Process p = Runtime.getRuntime().exec(cmd); // 判断IP是否可以连接上
            int status = p.waitFor();
            mbNetAvailable = status == 0 ? true : false;
            p.destroy();

            if (!mbNetAvailable) {
                p = Runtime.getRuntime().exec(cmd); // 判断IP是否可以连接上
                status = p.waitFor();
                mbNetAvailable = status == 0 ? true : false;
                p.destroy();
            }
            if (!mbNetAvailable) {
                p = Runtime.getRuntime().exec(cmd); // 判断IP是否可以连接上
                status = p.waitFor();
                mbNetAvailable = status == 0 ? true : false;
                p.destroy();
            }

            return mbNetAvailable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception, such as ping failing to start or an interrupted wait, returns false and
        // leaves mbNetAvailable as it was last set.
        return false;
    }

    /**
     * 判断WiFi是否连接到互联网
     */
    public static boolean isWifiConnected() {
        // Returns false before init() or when Wi-Fi is disabled. Otherwise it returns true when
        // the Wi-Fi network info shows a connection, either through isConnected() or a CONNECTED
        // state.
        if (mWifiManager == null || mConnectivityManager == null) {
            return false;
        }
        if (!mWifiManager.isWifiEnabled()) {
            return false;
        }
        try {
            NetworkInfo net = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (net != null) {
                if (net.isConnected()) {
                    return true;
                }
                if (net.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static int getNetworkType() {
        try {
            if (mConnectivityManager != null) {
                // Wi-Fi takes priority: a connected Wi-Fi network returns NET_TYPE_WIFI even when
                // mobile data is also connected.
                NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return NET_TYPE_WIFI;
                }
                NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // Maps the mobile subtype using CldPhoneManager's TelephonyManager. If
                    // CldPhoneManager.init() has not run, getTm() is null and the caught exception
                    // yields NET_TYPE_UNKNOWN. HSPA variants, EVDO, UMTS and EHRPD count as 3G;
                    // LTE counts as 4G; GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2G. Any subtype
                    // not listed gives NET_TYPE_UNKNOWN.
                    switch (CldPhoneManager.getTm().getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return NET_TYPE_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                            return NET_TYPE_4G;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return NET_TYPE_2G;
                        default:
                            return NET_TYPE_UNKNOWN;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NET_TYPE_UNKNOWN;
    }

    /**
     * 跳转到手机系统网络设置
     */
    public static void toNetWorkSetting(Context context) {
        // API level 14 and above opens the general settings screen, and older versions open the
        // wireless settings screen; the given context starts the activity.
        if (Build.VERSION.SDK_INT >= 14) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    public static String getDNS() {
        String ret = "0.0.0.0";
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop net.dns1");
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            ret = r.readLine();
            CldLog.i("get dns: " + ret);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Installs the override used by isNetConnected(), or removes it when passed null.
     */
    public static void setReplaceFunc(IReplaceFunc _func) {
        mReplanceFunc = _func;
    }

    /**
     * Implementations answer the connectivity question in place of the system and ping checks.
     */
    public interface IReplaceFunc {
        boolean isNetConnected();
    }
}
