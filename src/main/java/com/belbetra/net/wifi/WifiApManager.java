/*
 * Drives the device hotspot through hidden WifiManager methods found by reflection. isSupport runs
 * once per process, caches the Method objects in methodMap by name and detects an HTC-style
 * mWifiApProfile field, and the constructor refuses to build an instance when it reports false.
 * Instance calls take their Method from methodMap, route the configuration through the profile
 * field on HTC devices, and return a fixed fallback on failure. getConnectedIP and getLocalHostIP
 * read the ARP table and the network interfaces instead of using reflection.
 */
package com.belbetra.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.belbetra.log.CldLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiApManager {

    private final WifiManager mWifiManager;

    /**
     * Null until isSupport first runs; after that it holds the cached answer.
     */
    private static Boolean mIsSupport;

    /**
     * A lookup that failed leaves no entry, so the later get returns null and invoke throws inside
     * the caller's try, which ends in that caller's fallback value.
     */
    private static final Map<String, Method> methodMap = new HashMap<>();

    /**
     * getState returns this when the reflective call fails.
     */
    private static final int WIFI_AP_STATE_UNKWON = 999;


    /**
     * Chooses the setter name and whether configurations pass through mWifiApProfile.
     */
    private static boolean mIsHtc = false;

    /**
     * Static and synchronized, so probing and map filling happen only once, even with several
     * threads. The HTC check must run before the setter lookup, because getSetWifiApConfigName
     * reads mIsHtc. The SDK check gates every later step, and a lookup that throws is only logged.
     */
    public static synchronized boolean isSupport() {
        if (mIsSupport != null) {
            return mIsSupport;
        }

        boolean result = Build.VERSION.SDK_INT >= 8;

        // HTC devices keep the AP settings in a separate profile field
        if (result) {
            try {
                Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
                // getDeclaredField throws when the field is absent, so reaching here means it
                // exists; otherwise mIsHtc stays false.
                mIsHtc = field != null;
            } catch (Exception e) {
                CldLog.d("mWifiApProfile reflect error");
            }
        }

        if (result) {
            try {
                Method method = WifiManager.class.getMethod(METHOD_GET_WIFI_AP_STATE);
                methodMap.put(METHOD_GET_WIFI_AP_STATE, method);
                result &= method != null;
            } catch (SecurityException e) {
                CldLog.e("SecurityException");
            } catch (NoSuchMethodException e) {
                CldLog.e("NoSuchMethodException");
            }
        }
        if (result) {
            try {
                Method method = WifiManager.class.getMethod(METHOD_SET_WIFI_AP_ENABLED, WifiConfiguration.class, boolean.class);
                methodMap.put(METHOD_SET_WIFI_AP_ENABLED, method);
                result &= method != null;
            } catch (SecurityException e) {
                CldLog.e("SecurityException");
            } catch (NoSuchMethodException e) {
                CldLog.e("NoSuchMethodException");
            }
        }
        if (result) {
            try {
                Method method = WifiManager.class.getMethod(METHOD_GET_WIFI_AP_CONFIG);
                methodMap.put(METHOD_GET_WIFI_AP_CONFIG, method);
                result &= method != null;
            } catch (SecurityException e) {
                CldLog.e("SecurityException");
            } catch (NoSuchMethodException e) {
                CldLog.e("NoSuchMethodException");
            }
        }

        if (result) {
            try {
                String func = getSetWifiApConfigName();

                Method method = WifiManager.class.getMethod(func, WifiConfiguration.class);
                methodMap.put(func, method);
                result &= method != null;
            } catch (SecurityException e) {
                CldLog.e("SecurityException");
            } catch (NoSuchMethodException e) {
                CldLog.e("NoSuchMethodException");
            }
        }

        if (result) {
            try {
                Method method = WifiManager.class.getMethod(METHOD_IS_WIFI_AP_ENABLED);
                methodMap.put(METHOD_IS_WIFI_AP_ENABLED, method);
                result &= method != null;
            } catch (SecurityException e) {
                CldLog.e("SecurityException");
            } catch (NoSuchMethodException e) {
                CldLog.e("NoSuchMethodException");
            }
        }
        mIsSupport = result;
        // The recursive call returns the value just stored in mIsSupport.
        return isSupport();
    }

    private static String getSetWifiApConfigName() {
        return mIsHtc ? "setWifiApConfig" : "setWifiApConfiguration";
    }

    private static final String METHOD_GET_WIFI_AP_STATE = "getWifiApState";
    private static final String METHOD_SET_WIFI_AP_ENABLED = "setWifiApEnabled";
    private static final String METHOD_GET_WIFI_AP_CONFIG = "getWifiApConfiguration";
    private static final String METHOD_IS_WIFI_AP_ENABLED = "isWifiApEnabled";

    public WifiApManager(WifiManager wifiManager) {
        if (!isSupport()) {
            throw new RuntimeException("Unsupport Ap!");
        }

        CldLog.i("Build.BRAND -----------> " + Build.BRAND);

        mWifiManager = wifiManager;
    }

    public int getState() {
        int result;
        try {
            Method method1 = methodMap.get(METHOD_GET_WIFI_AP_STATE);
            // Returns the raw platform state code unchanged.
            result = (Integer) method1.invoke(mWifiManager);
        } catch (Exception e) {
            CldLog.e(e.getMessage());
            result = WIFI_AP_STATE_UNKWON;
        }

        return result;
    }

    /**
     * Returns null on failure. On HTC devices the SSID is replaced with the one held in
     * mWifiApProfile.
     */
    public WifiConfiguration getConfiguration() {
        WifiConfiguration config = null;
        try {
            Method method1 = methodMap.get(METHOD_GET_WIFI_AP_CONFIG);
            config = (WifiConfiguration) method1.invoke(mWifiManager);
            config = isHtc() ? getHtcWifiApConfiguration(config) : config;
        } catch (Exception e) {
            CldLog.e(e.getMessage());
        }
        return config;
    }

    /**
     * Returns false on any failure. The HTC setter returns an int that counts as success only when
     * positive; the other setter returns a Boolean.
     */
    public boolean setConfiguration(WifiConfiguration config) {
        boolean result = false;
        try {
            config = isHtc() ? setupHtcWifiConfiguration(config) : config;
            String methodName = getSetWifiApConfigName();
            Method method = methodMap.get(methodName);
            Class[] params = method.getParameterTypes();

            int len = params.length;
            for (int i = 0; i < len; i++) {
                CldLog.i("param -> " + params[i].getSimpleName());
            }

            if (isHtc()) {
                int rValue = (Integer) method.invoke(mWifiManager, config);
                CldLog.i("rValue -> " + rValue);
                result = rValue > 0;
            } else {
                result = (Boolean) method.invoke(mWifiManager, config);
            }
        } catch (Exception e) {
            CldLog.e("");
        }
        return result;
    }

    /**
     * Records whether station Wi-Fi was on at the last enabling call, so a later disable can turn
     * it back on. It is updated only when enabling.
     */
    private boolean mWifiEnabled = false;

    /**
     * Station Wi-Fi is turned off before the hotspot is enabled. After a disable, it is turned
     * back on only if it was on at the last enable and is now off. This runs even when the
     * reflective call threw.
     */
    public boolean setEnabled(WifiConfiguration config, boolean enabled) {
        boolean result = false;
        try {
            if (enabled) {
                mWifiEnabled = mWifiManager.isWifiEnabled();
                if (mWifiEnabled) {
                    mWifiManager.setWifiEnabled(false);
                }
            }
            Method method1 = methodMap.get(METHOD_SET_WIFI_AP_ENABLED);
            result = (Boolean) method1.invoke(mWifiManager, config, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            CldLog.e(e.getMessage());
        }
        if (!enabled && mWifiEnabled && !mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        return result;
    }

    public boolean isEnabled() {
        boolean result = false;
        try {
            Method method1 = methodMap.get(METHOD_IS_WIFI_AP_ENABLED);
            result = (Boolean) method1.invoke(mWifiManager);
        } catch (Exception e) {
            CldLog.e(e.getMessage());
        }
        return result;
    }


    private boolean isHtc() {
        return mIsHtc;
    }

    private WifiConfiguration getHtcWifiApConfiguration(WifiConfiguration config) {
        try {
            // When the field or the profile is missing, the platform's SSID is kept.
            Object profile = FieldUtil.getFieldValue(config, "mWifiApProfile");
            if (profile != null) {
                config.SSID = (String) FieldUtil.getFieldValue(profile, "SSID");
            }
        } catch (Exception e) {
            CldLog.e("" + e.getMessage());
        }
        return config;
    }

    private WifiConfiguration setupHtcWifiConfiguration(WifiConfiguration config) {
        try {
            CldLog.d("config=  " + config);
            // The HTC profile takes the security of config (WPA-PSK with its key, else open),
            // with DHCP on.
            Object profile = FieldUtil.getFieldValue(config, "mWifiApProfile");
            // The profile is the object config references, so these writes change config in place.
            if (profile != null) {
                boolean wpa = config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK);
                FieldUtil.setFieldValue(profile, "SSID", config.SSID);
                FieldUtil.setFieldValue(profile, "BSSID", config.BSSID);
                FieldUtil.setFieldValue(profile, "secureType", wpa ? "wpa-psk" : "open");
                if (wpa) {
                    FieldUtil.setFieldValue(profile, "key", config.preSharedKey);
                }
                FieldUtil.setFieldValue(profile, "dhcpEnable", 1);
            }
        } catch (Exception e) {
            CldLog.e("" + e.getMessage());
        }
        return config;
    }

    /**
     * Unlike setEnabled, this looks the method up again on the runtime class, ignores the result
     * and leaves station Wi-Fi alone.
     */
    public void operationWifiAP(WifiConfiguration configuration, Boolean isAPOpen) {
        try {
            Method saveMethod = mWifiManager.getClass().getMethod(METHOD_SET_WIFI_AP_ENABLED, WifiConfiguration.class, boolean.class);
            saveMethod.invoke(mWifiManager, configuration, isAPOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first column of each ARP row with at least four space-separated columns if it
     * contains '.' or ':'. The header's first column, IP, has neither, so it is skipped. After a
     * read error the addresses gathered so far are returned.
     */
    public List<String> getConnectedIP() {
        ArrayList<String> connectedIP = new ArrayList<String>();
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                CldLog.d(line);
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    String ip = splitted[0];
                    boolean isValid = ip.contains(".") || ip.contains(":");
                    if (isValid) {
                        connectedIP.add(ip);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectedIP;
    }


    /**
     * Returns the first non-loopback site-local address, meaning 10/8, 172.16/12 or 192.168/16, in
     * interface enumeration order. The fixed default is returned when none is found or enumeration
     * throws SocketException.
     */
    public String getLocalHostIP() {
        String ipAddress = "192.168.43.1";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
                        ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }

        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipAddress;

    }
}
