/*
 * Assorted app helpers: a per-install random identifier and a message interval kept in
 * SystemParamShared, gating navigation on the user's role, text-to-speech output, a foreground
 * check, direct phone calls, random strings, Gson serialisation, and mapping numeric vehicle,
 * repair and fault codes to display text.
 */
package com.project.vpr.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.UserInfo;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class WayUtils {
    public static final String UUID_IMEI = "UUID_IMEI";

    /**
     * The first call makes a random UUID, strips its dashes to leave 32 hex characters and stores
     * the result; later calls return that stored value until app data is cleared.
     */
    public static String getIMEI(Context context){
        String uuid = SystemParamShared.getString(UUID_IMEI,context);
        if (TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString().replace("-","");
            SystemParamShared.setString(UUID_IMEI,uuid,context);
        }
        return uuid;
    }

    public static int getTimes(Context context){
        int time = SystemParamShared.getInt("MESSAGE_TIME",context);
        // A stored 0 and a missing key both give 120.
        time = time == 0 ? 120 : time;
       return time;
    }

    public static void StartNaviActivity(Context context,Intent intent){
        // When UserInfo.isLeder reports true, the intent is not started and a toast says the team
        // leader cannot navigate.
        boolean isLadar = UserInfo.isLeder(context);
        if(!isLadar) {
            context.startActivity(intent);
        }else{
            ViewUtils.showToast(context, "车队长不能进行导航");
        }
    }

    public static void Speech(TextToSpeech textToSpeech,String s){
        if (textToSpeech != null) {
            // stop cuts off any utterance in progress and QUEUE_FLUSH drops anything queued, so
            // only the newest text is spoken; a null engine does nothing.
            textToSpeech.stop();
            textToSpeech.setPitch(0.9f);   // 设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规  0.9 温柔  1.5亢奋  2.0可爱
            textToSpeech.setSpeechRate(1.1f);  // 设置语速
            textToSpeech.speak(s, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top task and compares its top activity's package with this app's
        // package; get(0) expects at least one task in the list.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String currentPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }


    public static void callPhone(String phone, Context mContext){
        Intent phoneIntent = new Intent("android.intent.action.CALL");
        phone = "tel:" + phone;
        phoneIntent.setData(Uri.parse(phone));
        // ACTION_CALL dials at once instead of opening the dialer, and that needs CALL_PHONE;
        // without the permission the method returns silently.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mContext.startActivity(phoneIntent);
    }

    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < length; i++) {
            // nextInt(62) matches the 62-character alphabet, so every index is valid; a length of
            // 0 or less gives an empty string.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }


    public static String getYYYYMMDD(String str) {
        String string = "";
        try{
            // Keeps the first ten characters; a null or shorter string throws, the exception is
            // caught, and an empty string comes back.
            string = str.substring(0, 10);
        }catch (Exception e){
        }

        return  string;
    }

    public static String BeanToString(ParamsBean paramsBean){
        String strObj = "";
        Gson gson=new Gson();
        strObj=gson.toJson(paramsBean);
        return strObj;
    }

    /**
     * Only the exact values 1, 2, 4 and 8 map to normal, fault, repair and charging; any other
     * code, such as 3 or 0, gives offline.
     */
    public static String GetCarState(int code){
        if (code == 1){
            return "正常";
        }
        if (code == 2){
            return "故障";
        }
        if (code == 4){
            return "维修";
        }
        if (code == 8){
            return "充电";
        }
         return "离线";
    }

    /**
     * 1, 2 and 4 map to pending, dispatched and under repair; every other value gives closed.
     */
    public  static  String GetRepairState(int code){
        if (code == 1){
            return "待处理";
        }
        if (code == 2){
            return "已派单";
        }
        if (code == 4){
            return "维修中";
        }
        return "已关闭";
    }

    public static String getStrDetail(int faultType) { //判断故障类型1-车辆故障 其他-车载设备故障
        if (faultType == 1) {
            return "车辆故障";
        } else {
            return "车载设备故障";
        }
    }
}
