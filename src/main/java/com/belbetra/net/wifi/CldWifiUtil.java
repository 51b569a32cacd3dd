/*
 * Wraps one process-wide WifiManager and a WifiApManager in static helpers for toggling station
 * Wi-Fi, building and saving network configurations, reading the current connection's details,
 * holding Wi-Fi and multicast locks, and switching the hotspot. init must run before any other
 * call, because every helper reads the static fields it sets. createWifiInfo only builds a
 * configuration; addNetwork, enableNetwork or addNetworkConnect then register and activate it.
 * getWifiOrApIpAddress chooses between the hotspot address and the station address using the
 * cached state from isApEnable.
 */
package com.belbetra.net.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;

import java.net.InetAddress;
import java.util.List;

public class CldWifiUtil {
    private static WifiManager mWifiManager;
    private static WifiApManager m_wifiAp;
    /**
     * Set while enableAp runs, so an overlapping call returns false at once instead of toggling
     * the hotspot a second time.
     */
    private static boolean mEnabling;

    /**
     * Only the first call, while mWifiManager is still null, does anything. WifiApManager's
     * constructor throws on unsupported devices after mWifiManager is already set, so m_wifiAp
     * stays null, later init calls do nothing, and the hotspot helpers that check m_wifiAp return
     * false or null.
     */
    public static void init(Context context) {
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            m_wifiAp = new WifiApManager(mWifiManager);
        }
    }

    public static void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public static void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    public static boolean isWifiOpen() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * EncryAlgorithm chooses a station profile (Wifi) or a hotspot profile (AP), and Type chooses
     * open, WEP-style or WPA-PSK security. For Wifi the SSID and keys are wrapped in double
     * quotes, so SSID Home with password secret becomes "\"Home\"" and "\"secret\"". Any saved
     * network with that SSID is removed right away, before anything is added.
     */
    public static WifiConfiguration createWifiInfo(String SSID, String Password,
                                                   PassType Type, ConfigurationType EncryAlgorithm) {
        WifiConfiguration config = new WifiConfiguration();
        // Starting from empty bit sets means only the algorithms set below are allowed.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();


        // The AP branch sets shared auth, all four group ciphers and KeyMgmt NONE before the
        // switch. WapPass adds OPEN and WPA_PSK on top of these and replaces KeyMgmt NONE.
        if (EncryAlgorithm != ConfigurationType.Wifi) {
            config.SSID = SSID;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;

            switch (Type) {
                // wap加密
                case WapPass: {
                    config.preSharedKey = Password;
                    config.allowedKeyManagement
                            .clear(WifiConfiguration.KeyMgmt.NONE);
                    config.allowedAuthAlgorithms
                            .set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedProtocols
                            .set(WifiConfiguration.Protocol.WPA);
                    config.allowedProtocols
                            .set(WifiConfiguration.Protocol.RSN);
                    config.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    config.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.TKIP);
                    config.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.CCMP);
                }
                break;
                // The password becomes WEP key 0, the slot wepTxKeyIndex already points at.
                case SimplePass: {
                    config.hiddenSSID = true;
                    config.wepKeys[0] = Password;
                }
                break;
                case NullPass: {
                    config.wepKeys[0] = "";
                    config.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.NONE);
                    config.wepTxKeyIndex = 0;
                }
                break;
            }

        } else {
            // Saved station profiles hold the quoted SSID, which is the form isExsits compares
            // against.
            config.SSID = "\"" + SSID + "\"";

            WifiConfiguration tempConfig = isExsits(SSID);

            if (tempConfig != null) {
                mWifiManager.removeNetwork(tempConfig.networkId);
            }
            switch (Type) {
                case SimplePass: {
                    config.hiddenSSID = true;
                    config.wepKeys[0] = "\"" + Password + "\"";
                }
                break;
                case WapPass: {
                    // 普通WPA加密
                    config.preSharedKey = "\"" + Password + "\"";
                    config.hiddenSSID = true;
                    config.allowedAuthAlgorithms
                            .set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.TKIP);   //TKIP 加密
                    config.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.WPA_PSK);   //口令认证
                    config.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.TKIP);
                    config.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.CCMP);   //CCMP 加密
                    config.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.CCMP);
                }
                break;
                case NullPass: {
                    config.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.NONE);
                }
                break;
            }
        }
        return config;
    }

    /**
     * Returns the id the platform assigns, or -1 when it rejects the configuration; enableNetwork
     * and disconnectWifi take this id.
     */
    public static int addNetwork(WifiConfiguration wcg) {
        int networkId = mWifiManager.addNetwork(wcg);
        return networkId;
    }

    public static boolean enableNetwork(int networkId, boolean connect) {
        return mWifiManager.enableNetwork(networkId, connect);
    }

    /**
     * The id from addNetwork goes straight to enableNetwork, so a rejected configuration shows up
     * only as a false result.
     */
    public static boolean addNetworkConnect(WifiConfiguration wcg, boolean connect) {
        return enableNetwork(mWifiManager.addNetwork(wcg), connect);
    }

    public static void disconnectWifi(WifiConfiguration config) {
        if (config != null) {
            disconnectWifi(config.networkId);
        }
    }

    public static void disconnectWifi(int netId) {
        mWifiManager.disableNetwork(netId);
    }

    /**
     * Matches on the quoted form of SSID. It returns null if getConfiguredNetworks returns null,
     * and throws if a saved entry has a null SSID.
     */
    private static WifiConfiguration isExsits(String SSID) {
        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    public enum ConfigurationType {
        Wifi,
        AP
    }

    public enum PassType {
        NullPass,
        SimplePass,
        WapPass
    }

    public static WifiInfo getCurrentWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * Returns the all-zero MAC string when there is no connection info or the BSSID is null or
     * empty.
     */
    public static String getCurrentBSSID() {
        String bssid = "00:00:00:00:00:00";
        WifiInfo info = getCurrentWifiInfo();
        if (info != null) {
            String mac = info.getBSSID();
            if (!TextUtils.isEmpty(mac)) {
                bssid = mac;
            }
        }
        return bssid;
    }

    /**
     * Strips the surrounding quotes, so "\"Home\"" gives Home. An SSID that is not wrapped in
     * quotes, or one of two characters or fewer such as "\"\"", gives the empty string.
     */
    public static String getCurrentWifiName() {
        String ssid = "";
        WifiInfo info = getCurrentWifiInfo();
        if (info != null) {
            String temp = info.getSSID();
            if (!TextUtils.isEmpty(temp) && temp.length() > 2
                    && temp.charAt(0) == '"'
                    && temp.charAt(temp.length() - 1) == '"') {
                ssid = temp.substring(1, temp.length() - 1);
            }
        }
        return ssid;
    }

    /**
     * Returns 0 only when getConnectionInfo returns null; otherwise it returns the WifiInfo id,
     * which is -1 when no network is connected.
     */
    public static int getCurrentNetworkId() {
        int networkId = 0;
        WifiInfo info = getCurrentWifiInfo();
        if (info != null) {
            networkId = info.getNetworkId();
        }
        return networkId;
    }


    public static String getMacAddress() {
        return CldPhoneNet.getMacAddress();
    }

    /**
     * Reads the lowest byte first, as WifiInfo and DhcpInfo store addresses: 0x0100A8C0 gives
     * 192.168.0.1. The shift binds tighter than &, and each octet is masked with 0xFF, so negative
     * ints still yield 0 to 255.
     */
    public static String intToIp(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
                + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
    }

    public static String getIPAddress() {
        String ipAddress = "0.0.0.0";
        WifiInfo info = getCurrentWifiInfo();
        if (info != null) {
            ipAddress = intToIp(info.getIpAddress());
        }
        return ipAddress;
    }

    /**
     * Because the hotspot flag is cached, for up to 3 seconds after a hotspot change this may
     * still pick the previous address source.
     */
    public static String getWifiOrApIpAddress() {
        String ipAddress;
        if (isApEnable()) {
            ipAddress = getApLocalHostIP();
        } else {
            ipAddress = getIPAddress();
        }
        return ipAddress;
    }

    /**
     * 检索Wifi
     */
    public static void startScan() {
        mWifiManager.startScan();
    }

    /**
     * 查看扫描结果
     */
    public static List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();

    }

    private static final String WIFI_LOCK = "WifiLock";
    private static final String MULTICAST_LOCK = "MulticastLock";
    private static WifiManager.WifiLock mWifiLock;
    private static WifiManager.MulticastLock mMulticastLock;

    public static String getLastSucceedAddress() {
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return "255.255.255.255";
        }

        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask)
                | ~dhcpInfo.netmask;

        // Byte k takes bits 8k to 8k+7, so the lowest byte becomes the first octet, the same order
        // intToIp uses.
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }

        try {
            return InetAddress.getByAddress(quads).getHostAddress();
        } catch (Exception e) {
            return "255.255.255.255";
        }
    }

    /**
     * The lock is created once and reused. Under the platform's default reference counting, each
     * lockWifi needs its own unlockWifi before the lock is actually released.
     */
    public static void lockWifi() {
        if (mWifiLock == null) {
            mWifiLock = mWifiManager.createWifiLock(WIFI_LOCK);
        }
        mWifiLock.acquire();
    }

    /**
     * Does nothing when the lock was never created or is not held, so an extra call does not
     * throw.
     */
    public static void unlockWifi() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    public static void lockMulticast() {
        if (mMulticastLock == null) {
            mMulticastLock = mWifiManager.createMulticastLock(MULTICAST_LOCK);
        }
        mMulticastLock.acquire();
    }

    public static void unlockMulticast() {
        if (mMulticastLock != null && mMulticastLock.isHeld()) {
            mMulticastLock.release();
        }
    }

    private static long mLastGetEnableTime;
    private static boolean mApEnable;

    /**
     * Returns false at once when there is no hotspot helper or another call is running. Otherwise
     * it requests the new state with the current hotspot configuration, then polls up to 20 times
     * about 600 ms apart, roughly 12 seconds at most. An exception, including an interrupted
     * sleep, ends the wait and keeps the last reading. The isApEnable cache is not updated here.
     */
    public static boolean enableAp(boolean enable) {
        if (m_wifiAp == null || mEnabling) {
            return false;
        }
        mEnabling = true;
        int loop = 0;
        boolean result = m_wifiAp.isEnabled();
        if (enable != result) {
            try {
                WifiConfiguration wifiConfiguration = m_wifiAp.getConfiguration();
                m_wifiAp.setEnabled(wifiConfiguration, enable);
                // poll the AP state until it matches or 20 attempts have passed
                while (enable != result) {
                    loop++;
                    if (loop > 20) {
                        break;
                    }
                    Thread.sleep(400);
                    result = m_wifiAp.isEnabled();
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (enable) {
            CldLog.d("enable result: " + result);
        } else {
            CldLog.d("disable result: " + result);
        }
        mEnabling = false;
        return enable == result;
    }

    /**
     * Queries the hotspot at most once every 3000 ms and otherwise returns the cached flag. The
     * first call always queries, because mLastGetEnableTime starts at 0.
     */
    public static boolean isApEnable() {
        if (m_wifiAp == null) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - mLastGetEnableTime > 3000) {
            mLastGetEnableTime = curTime;
            mApEnable = m_wifiAp.isEnabled();
        }
        return mApEnable;
    }

    public static WifiConfiguration getApConfiguration() {
        if (m_wifiAp == null) {
            return null;
        }
        return m_wifiAp.getConfiguration();
    }

    public static List<String> getApConnectedIP() {
        if (m_wifiAp == null) {
            return null;
        }
        return m_wifiAp.getConnectedIP();
    }

    public static String getApLocalHostIP() {
        return m_wifiAp.getLocalHostIP();
    }
}
