/*
 * Collects device and telephony details on Android: identifiers, SIM and carrier data, cell
 * location, OS version, screen size and device name. All state is static. init() caches the
 * TelephonyManager, the device id and the display metrics once, and later getters read those
 * caches, so methods that use them return fallback values or fail before init() runs. getImei()
 * builds a device id from a chain of sources, ending with a storage-card serial or a network
 * address from CldPhoneNet, and stores the result for reuse. An optional IReplaceFunc set through
 * setReplaceFunc() can supply the id ahead of every other source.
 */
package com.belbetra.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belbetra.base.CldBase;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldPackage;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 终端硬件信息获取类
 */
public class CldPhoneManager {

    /** 运营商信息：未知 */
    public static final int PROVIDER_UNKNOWN = 0;
    /** 运营商信息：中国移动 */
    public static final int PROVIDER_CHINAMOBILE = 1;
    /** 运营商信息：中国联通 */
    public static final int PROVIDER_CHINAUNICOM = 2;
    /** 运营商信息：中国电信 */
    public static final int PROVIDER_CHINATELECOM = 3;

    /**
     * Shared by all telephony getters. It is set by init() and reassigned by getImei() when that
     * method re-queries the id, so it can be non-null even if init() never ran.
     */
    private static TelephonyManager mTelephonyManager;
    /**
     * Cached device id. getImei() treats null, empty, "unknown" and any string containing fourteen
     * zeros as invalid and tries to rebuild it.
     */
    private static String            mImeiNum;
    /**
     * Captured once in init(). getScreenWidth() and getScreenHeight() dereference it without a
     * null check, so init() must run first.
     */
    private static DisplayMetrics    displayMetrics;
    /**
     * Optional override that getImei() consults first; null means no override.
     */
    private static IReplaceFunc      mReplanceFunc;

    /**
     * The body runs only while mTelephonyManager is null, so repeated calls keep the first cached
     * values. A failure from getDeviceId(), such as a SecurityException without the phone-state
     * permission, stores "unknown", which getImei() later treats as invalid.
     */
    public static void init() {
        if (mTelephonyManager == null) {
            Context ctx = CldBase.getAppContext();
            mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                mImeiNum = mTelephonyManager.getDeviceId();
            } catch (Exception e) {
                mImeiNum = "unknown";
            }
            displayMetrics = ctx.getResources().getDisplayMetrics();
        }
    }

    /**
     * Copies the ASCII bytes of getImei() into szOut. When szOut is longer than the id, the whole
     * id is copied; otherwise szOut.length - 1 bytes are copied and the last byte is left
     * untouched. For a 15-character id, a 16-byte buffer gets all 15 bytes and a 10-byte buffer
     * gets the first 9. A buffer of length 0 or 1 receives nothing, yet the method still returns
     * true; false comes only from an exception, such as a null szOut.
     */
    public static boolean getImei(byte[] szOut) {
        try {
            byte[] szTemp = getImei().getBytes("ASCII");
            int nLen;
            if (szOut.length > szTemp.length) {
                nLen = szTemp.length;
            } else {
                nLen = szOut.length - 1;
            }

            if (nLen > 0) {
                System.arraycopy(szTemp, 0, szOut, 0, nLen);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取IMEI(国际移动设备身份码)
     * 
     * @return 返回结果
     */
    public static String getImei() {
        Log.i("CLD", "call get imei!");
        // The override wins only when it returns a non-empty string. Its value is not stored in
        // mImeiNum, so the override is asked again on every call.
        if (mReplanceFunc != null) {
            String imei = mReplanceFunc.getImei();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        }
        // Re-queries only when the cached id is invalid. With READ_PHONE_STATE the platform device
        // id is used. Without it, the id is derived from ANDROID_ID plus Build.SERIAL hashed by
        // CldAlg.getMd5, keeping characters 8 to 23 in lowercase for a 16-character id. Any
        // exception here resets the cache to "unknown".
        if (TextUtils.isEmpty(mImeiNum) || mImeiNum.equals("unknown") || mImeiNum.contains("00000000000000")) {
            Context ctx = CldBase.getAppContext();
            try {
                mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (CldPackage.checkPermission(android.Manifest.permission.READ_PHONE_STATE)) {
                    mImeiNum = mTelephonyManager.getDeviceId();
                } else {
                    String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String serialId = Build.SERIAL;
                    mImeiNum = CldAlg.getMd5((androidId + serialId).getBytes()).substring(8, 24)
                            .toLowerCase();
                }
                Log.i("CLD", "get imei result: " + mImeiNum);
            } catch (Exception e) {
                mImeiNum = "unknown";
            }
        }

        // Last-resort sources when the id is still invalid. The storage-card serial from
        // CldPhoneStorage is used if available; otherwise the Wi-Fi MAC, falling back to the
        // Bluetooth address when the MAC is empty or all zeros. Colons become "Z", so
        // "00:11:22:33:44:55" turns into "00Z11Z22Z33Z44Z55". An exception here leaves whatever
        // value was assigned last.
        if (TextUtils.isEmpty(mImeiNum) || mImeiNum.equals("unknown") || mImeiNum.contains("00000000000000")) {
            CldPhoneStorage.MMCInfo mmcinfo = CldPhoneStorage.getInstance().getMMCInfo();
            if (mmcinfo != null) {
                mImeiNum = mmcinfo.serial;
            } else {
                try {
                    mImeiNum = CldPhoneNet.getMacAddress();
                    if (TextUtils.isEmpty(mImeiNum) || mImeiNum.equals("00:00:00:00:00:00")) {
                        mImeiNum = CldPhoneNet.getBluetoothAddress();
                    }
                    mImeiNum = mImeiNum.replace(":", "Z");
                } catch (Exception e) {

                }
            }
        } else {
            // Spaces are stripped only on this path, where the id is already valid; values from
            // the last-resort sources keep theirs.
            mImeiNum = mImeiNum.replace(" ", "");
        }

        // The result stays in mImeiNum, so later calls return a valid id directly without querying
        // again.
        return mImeiNum;
    }

    /**
     * 获取SIM卡商运营商
     * 
     * @return 返回目前网络运营商
     */
    public static String getSimOperator() {
        // Returns "unknown" before init() or on an exception; otherwise it returns the platform
        // value, which is the MCC followed by the MNC.
        String str = "unknown";
        try {
            if (mTelephonyManager != null) {
                str = mTelephonyManager.getSimOperator(); // 获得运行商号
            }
        } catch (Exception e) {

        }
        return str;
    }

    /**
     * 获取SIM卡目前运营商
     * 
     * @return 返回运营商信息，运营商信息用数字来代表：详见{@link com.belbetra.device.CldPhoneManager#PROVIDER_UNKNOWN 未知} ,
     *         {@link com.belbetra.device.CldPhoneManager#PROVIDER_CHINAMOBILE 中国移动} ,
     *         {@link com.belbetra.device.CldPhoneManager#PROVIDER_CHINATELECOM 中国电信} ,
     *         {@link com.belbetra.device.CldPhoneManager#PROVIDER_CHINAUNICOM 中国联通}
     */
    public static int getServiceProvider() {
        int serviceProvider = PROVIDER_UNKNOWN; // 手机卡的服务提供商
        String operator = getSimOperator();
        // A code must start with "460", and its next two characters pick the provider, so at least
        // five characters are read. For example, "46001" yields PROVIDER_CHINAUNICOM, "46099"
        // yields PROVIDER_CHINATELECOM and "46007" yields PROVIDER_CHINAMOBILE. Any other code,
        // including the "unknown" returned before init(), stays PROVIDER_UNKNOWN.
        if (!TextUtils.isEmpty(operator)) {
            char[] charArray = operator.toCharArray();
            if (charArray[0] == '4' && charArray[1] == '6' && charArray[2] == '0') {
                if ((charArray[3] == '0' && charArray[4] == '0') || (charArray[3] == '0' && charArray[4] == '2')) {
                    // 中国移动：00,02
                    serviceProvider = PROVIDER_CHINAMOBILE;
                }
                if ((charArray[3] == '0' && charArray[4] == '3') || (charArray[3] == '9' && charArray[4] == '9')) {
                    // 中国电信：03,99
                    serviceProvider = PROVIDER_CHINATELECOM;
                }
                if (charArray[3] == '0' && charArray[4] == '1') {
                    // 中国联通：01
                    serviceProvider = PROVIDER_CHINAUNICOM;
                }
                if (charArray[3] == '0' && charArray[4] == '7') {
                    // 中国移动：07
                    serviceProvider = PROVIDER_CHINAMOBILE;
                }
            }
        }

        return serviceProvider;
    }

    /**
     * 获取IMSI（国际移动用户识别码）
     * 
     * @return 返回结果
     */
    public static String getImsi() {
        // Returns the subscriber id, or "unknown" before init() or when the platform call throws.
        try {
            if (mTelephonyManager != null) {
                return mTelephonyManager.getSubscriberId();
            }
        } catch (Exception e) {

        }
        return "unknown";
    }

    /**
     * 获得移动终端类型
     * 
     * @return 返回终端型号
     */
    public static String getPhoneModel() {
        String phone = Build.MODEL;
        return TextUtils.isEmpty(phone) ? "unknown" : phone;
    }

    /**
     * 获取SIM卡的序列号
     * 
     * @return 是否成功
     */
    public static boolean getSimSerialNumber(byte[] szOut) {
        // Copies every ASCII byte of getSimSerialNumber() into szOut with no length check, so
        // szOut must be at least as long as the serial. Only an encoding failure returns false.
        try {
            byte[] szTemp = getSimSerialNumber().getBytes("ASCII");
            System.arraycopy(szTemp, 0, szOut, 0, szTemp.length);
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取SIM卡的序列号
     * 
     * @return 返回序列号
     */
    public static String getSimSerialNumber() {
        // Falls back to "unknown" before init(), when the platform returns an empty value, or when
        // it throws. Spaces are stripped from a real serial.
        String str = "unknown";
        if (mTelephonyManager != null) {
            try {
                String num = mTelephonyManager.getSimSerialNumber();
                str = TextUtils.isEmpty(num) ? str : num.replace(" ", "");
            } catch (Exception e) {

            }
        }
        return str;
    }

    /**
     * 获取手机操作系统版本
     * 
     * @return 返回结果
     */
    public static String getOSVersion() {
        // An empty release string yields the fallback "unknow".
        String str = Build.VERSION.RELEASE;
        return TextUtils.isEmpty(str) ? "unknow" : str;
    }

    /**
     * 获取手机SDK版本
     * 
     * @return 返回SDK版本
     */
    public static String getSDKVersion() {
        String str = Build.VERSION.SDK_INT + "";
        return TextUtils.isEmpty(str) ? "unknow" : str;
    }

    /**
     * 获取屏幕宽度
     * 
     * @return 返回屏幕宽度
     */
    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     * 
     * @return 返回屏幕高度
     */
    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    /**
     * 获取物理尺寸（精度为float 小数点后一位）
     * 
     * @return 返回物理尺寸
     */
    public static double getDisplaySize(Activity activity) {
        // Computes the diagonal in inches from the pixel size and the physical dots per inch on
        // each axis, then rounds to one decimal. For 1080 by 1920 pixels at 400 dpi on both axes,
        // the sides are 2.7 and 4.8 inches, the squares sum to 30.33, and the square root 5.507
        // becomes 5.5. DecimalFormat uses US symbols, so the text has a '.' that
        // Double.parseDouble can read.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(screenInches));
    }

    /**
     * 是否是手机或平板
     * 
     * @return true:是平板 false:是手机
     */
    public static boolean isTabletDevice(Context context) {
        // A device whose telephony reports no phone radio type counts as a tablet. An exception,
        // such as a null service, returns false.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * SIM卡状态
     * {@link TelephonyManager#SIM_STATE_READY}
     */
    public static int getSimState() {
        // Returns SIM_STATE_UNKNOWN before init() or on an exception.
        int state = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            if (mTelephonyManager != null) {
                state = mTelephonyManager.getSimState();
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * SIM卡是否已准备好
     * 
     * @return true: SIM已准备好，false：SIM未准备好
     */
    public static boolean isSimReady() {
        // Same lookup as getSimState(), reduced to whether the state equals SIM_STATE_READY.
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            if (mTelephonyManager != null) {
                simState = mTelephonyManager.getSimState();
            }
        } catch (Exception e) {
        }
        return TelephonyManager.SIM_STATE_READY == simState;
    }

    /**
     * 主CELL ID
     */
    public static int getGsmCellid() {
        // Casts the cell location straight to GsmCellLocation. On a CDMA location the cast throws,
        // the exception is caught and 0 is returned; 0 is also returned before init() or when no
        // location exists. getCID() handles both network types.
        int cellid = 0;
        if (mTelephonyManager != null) {
            try {
                GsmCellLocation gcl = (GsmCellLocation) mTelephonyManager.getCellLocation();
                if (gcl != null) {
                    cellid = gcl.getCid();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cellid;
    }

    /**
     * 主LAC
     */
    public static int getGsmLac() {
        // Same pattern as getGsmCellid(): it returns 0 before init(), for a missing location, or
        // when the location is not GSM.
        int lac = 0;
        if (mTelephonyManager != null) {
            try {
                GsmCellLocation gcl = (GsmCellLocation) mTelephonyManager.getCellLocation();
                if (gcl != null) {
                    lac = gcl.getLac();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lac;
    }

    /**
     * 邻区CELL ID
     * 
     */
    public static int getGsmNBCid() {
        int nbCid = 0;
        try {
            NeighboringCellInfo nbCell = new NeighboringCellInfo();
            if (nbCell != null) {
                nbCid = nbCell.getCid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbCid;
    }

    /**
     * 邻区信号强度
     * 
     */
    public static int getGsmNBRssi() {
        int nbRssi = 0;
        try {
            NeighboringCellInfo nbCell = new NeighboringCellInfo();
            if (nbCell != null) {
                nbRssi = nbCell.getRssi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbRssi;
    }

    /**
     * 获得手机号码
     * 
     * @return 返回手机号码
     */
    public static String getPhoneNumber() {
        // Before init() mTelephonyManager is null, and the resulting exception returns an empty
        // string.
        try {
            return mTelephonyManager.getLine1Number();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取CELL ID，如果为CDMA则为BaseStationId
     * 
     */
    public static int getCID() {
        // Dispatches on the location's runtime type: GSM gives the cell id, and CDMA gives the
        // base station id. A null location, any other type, a missing init() or an exception all
        // give 0.
        int cid = 0;
        if (mTelephonyManager != null) {
            try {
                CellLocation cl = mTelephonyManager.getCellLocation();
                if (cl instanceof GsmCellLocation) {

                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cl;
                    if (gsmCellLocation != null) {
                        cid = gsmCellLocation.getCid();
                    }
                } else if (cl instanceof CdmaCellLocation) {

                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cl;
                    if (cdmaCellLocation != null) {
                        cid = cdmaCellLocation.getBaseStationId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cid;
    }

    /**
     * 如果为CDMA位置区域码为NetworkId
     * 
     */
    public static int getLAC() {
        // Mirror of getCID(): it returns the GSM location area code or the CDMA network id, and 0
        // otherwise.
        int lac = 0;
        if (mTelephonyManager != null) {
            try {
                CellLocation cl = mTelephonyManager.getCellLocation();
                if (cl instanceof GsmCellLocation) {

                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cl;
                    if (gsmCellLocation != null) {
                        lac = gsmCellLocation.getLac();
                    }
                } else if (cl instanceof CdmaCellLocation) {

                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cl;
                    if (cdmaCellLocation != null) {
                        lac = cdmaCellLocation.getNetworkId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lac;
    }

    /**
     * Null until init() or getImei() has run; CldPhoneNet.getNetworkType() relies on it being set.
     */
    public static TelephonyManager getTm() {
        return mTelephonyManager;
    }

    /**
     * Joins manufacturer and model unless the model already starts with the manufacturer (a
     * case-sensitive check), then replaces spaces with underscores. For manufacturer "vendor" and
     * model "Tab 7" the result is "Vendor:Tab_7"; for model "vendor Tab 7" it is "Vendor_Tab_7".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model).replace(" ", "_");
        } else {
            return (capitalize(manufacturer) + ":" + model).replace(" ", "_");
        }
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged. Null or empty input gives
     * an empty string, and a string that already starts in uppercase is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else if (s.length() > 1) {
            return Character.toUpperCase(first) + s.substring(1);
        } else {
            return Character.toUpperCase(first) + "";
        }
    }

    /**
     * Installs the override used by getImei(), or removes it when passed null.
     */
    public static void setReplaceFunc(IReplaceFunc _func) {
        mReplanceFunc = _func;
    }

    /**
     * Implementations return a device id to use instead of the computed one. An empty or null
     * return lets getImei() fall through to its own sources.
     */
    public interface IReplaceFunc {
        String getImei();
    }
}
