/*
 * Gives the kclan online module the host data and services it asks for through ICldKclanCallBack:
 * network state, device details, the app path, version values and SMS sending. The constructor
 * calls init, which creates the sent and delivered PendingIntents and registers one receiver for
 * each. sendSMS attaches those intents to every message part, so the outcome comes back to those
 * receivers as a toast or a log entry. The Context keeps both receivers registered until unInit
 * removes them, so unInit must be called when the object is retired.
 */
package com.belbetra.nv.online;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.env.CldDeviceInfo;
import com.belbetra.kclan.env.CldNetworkInfo;
import com.belbetra.kclan.env.ICldKclanCallBack;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.utils.CldPackage;

import java.util.List;

public class CldKclanCallBack implements ICldKclanCallBack {

    private Context mContext;

    public static final String SMS_SENT_ACTION = "SMS_SENT_ACTION";

    public static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    private PendingIntent     sentPI;

    private PendingIntent     deliverPI;

    /**
     * A single instance that getDeviceInfo refills. Every caller receives the same object and sees
     * the latest refresh.
     */
    private CldDeviceInfo     deviceInfo;

    public CldKclanCallBack(Context context) {
        super();
        this.mContext = context;
        deviceInfo = new CldDeviceInfo();
        init();
    }

    @Override
    public CldNetworkInfo getNetworkInfo() {
        int networkType = CldPhoneNet.getNetworkType();
        int serviceProvider = CldPhoneManager.getServiceProvider();
        // The connection state is passed as 1 or 0, not as a boolean.
        int connected = CldPhoneNet.isNetConnected() ? 1 : 0;
        CldNetworkInfo netInfo = new CldNetworkInfo(connected, networkType,
                serviceProvider);
        return netInfo;
    }

    @Override
    public String getExecutPath() {
        // getLog4crcDir returns the same app path, so both report one directory.
        return CldNvBaseEnv.getAppPath();
    }

    @Override
    public String getLog4crcDir() {
        return CldNvBaseEnv.getAppPath();
    }

    @Override
    public int sendSMS(String PhoneNumber, String SMSText) {
        // The log line includes both the phone number and the full message text.
        CldLog.d(ICldKclanCallBack.class.getSimpleName(), "sendSMS, PhoneNumber : " + PhoneNumber + ", SMSText: " + SMSText);
        SmsManager sms = SmsManager.getDefault();
        // divideMessage splits long text into parts, and each part is sent with the same two
        // intents. The receivers therefore fire once per part, so a multi-part share shows one
        // toast per part. The return value is always 0; failures surface only through the
        // receivers.
        List<String> texts = sms.divideMessage(SMSText);
        for (String text : texts) {
            sms.sendTextMessage(PhoneNumber, null, text, sentPI, deliverPI);
        }
        return 0;
    }

    @Override
    public CldDeviceInfo getDeviceInfo() {
            // Every call re-reads all fields into the shared instance. strOSRelease is filled from
            // the same getOSVersion call as strOSVer.
            deviceInfo.ScreenWidth = CldPhoneManager.getScreenWidth();
            deviceInfo.ScreenHeight = CldPhoneManager.getScreenHeight();
            deviceInfo.strIMEI = CldPhoneManager.getImei();
            deviceInfo.strWifiMac = CldPhoneNet.getMacAddress();
            deviceInfo.strBlueToothAddr = CldPhoneNet.getBluetoothAddress();
            deviceInfo.strModel = CldPhoneManager.getPhoneModel();
            deviceInfo.strOSVer = CldPhoneManager.getOSVersion();
            deviceInfo.strOSRelease = CldPhoneManager.getOSVersion();
            deviceInfo.strUIMCode = CldPhoneManager.getSimSerialNumber();
            deviceInfo.strPhoneNumber = CldPhoneManager.getPhoneNumber();
            deviceInfo.UIMType = CldPhoneManager.getServiceProvider();
        CldLog.i(ICldKclanCallBack.class.getSimpleName(), "getDeviceInfo()" + deviceInfo.toString());
        return deviceInfo;
    }

    @Override
    public String getMapVersion() {
        return CldAppUtilJni.getMapVersion();
    }

    @Override
    public int getChannelNo() {
        return CldAppUtilJni.getChannelNo();
    }

    @Override
    public int getIntVersion() {
        return CldAppUtilJni.getIntVersion();
    }

    @Override
    public String getExtVersion() {
        return CldPackage.getAppVersion();
    }

    @Override
    public String getProjectInfo() {
        return CldAppUtilJni.getProjectInfo();
    }

    /**
     * Set in init and unregistered in unInit.
     */
    private BroadcastReceiver deliverReceiver;

    /**
     * Public, and also called by the constructor. Each call registers a new pair of receivers and
     * overwrites the fields, so unInit afterwards unregisters only the latest pair.
     */
    public void init() {
        // ---when SMS is sent---
        Intent iSent = new Intent(SMS_SENT_ACTION);
        // Both PendingIntents use request code 0 and flags 0. They stay separate only because
        // their actions differ.
        sentPI = PendingIntent.getBroadcast(mContext, 0, iSent, 0);
        sendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Result codes not listed below produce no toast and no log.
                switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(mContext, "分享成功",
                            Toast.LENGTH_SHORT).show();
                    // abortBroadcast only has an effect on an ordered broadcast, where it stops
                    // lower-priority receivers.
                    abortBroadcast();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Toast.makeText(mContext, "分享失败",
                            Toast.LENGTH_SHORT).show();
                    CldLog.d(ICldKclanCallBack.class.getSimpleName(), "RESULT_ERROR_NO_SERVICE");
                    break;
                }
            }
        };
        IntentFilter iSends = new IntentFilter(SMS_SENT_ACTION);
        // Maximum priority places this receiver ahead of others for the same action when delivery
        // is ordered.
        iSends.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(sendReceiver, iSends);

        // ---when the SMS has been delivered---
        Intent iDeliver = new Intent(SMS_DELIVERED_ACTION);
        deliverPI = PendingIntent.getBroadcast(mContext, 0, iDeliver, 0);
        deliverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()) {
                case Activity.RESULT_OK:
                    CldLog.d(ICldKclanCallBack.class.getSimpleName(), "收信人已经成功接收");
                    break;
                case Activity.RESULT_CANCELED:
                    CldLog.d(ICldKclanCallBack.class.getSimpleName(), "RESULT_CANCELED");
                    break;
                }
            }
        };
        IntentFilter iDelivers = new IntentFilter(SMS_DELIVERED_ACTION);
        iDelivers.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(deliverReceiver,
                iDelivers);
    }

    /**
     * Set in init and unregistered in unInit.
     */
    private BroadcastReceiver sendReceiver;

    public void unInit() {
        // The fields are not cleared. A second call would pass already-unregistered receivers to
        // unregisterReceiver, which throws IllegalArgumentException.
        if (sendReceiver != null) {
            mContext.unregisterReceiver(sendReceiver);
        }
        if (deliverReceiver != null) {
            mContext.unregisterReceiver(deliverReceiver);
        }
    }

}
