/*
 * Singleton that keeps the kfriend key and the last kfriend info in memory; the key is also stored
 * through CldSetting under "cldkfriend".
 */
package com.belbetra.ols.module.kfriend;

import android.text.TextUtils;

import com.belbetra.ols.module.kfriend.bean.CldKFrientInfo;
import com.belbetra.setting.CldSetting;

/**
 * kfriend数据类
 */
public class CldDalKFriendNavi {
    private static CldDalKFriendNavi instance;
    private String      cldKFriend = "";
    private CldKFrientInfo.KFriendInfo info = null;
    
    public static CldDalKFriendNavi getInstance() {
        if(instance == null) {
            synchronized(CldDalKFriendNavi.class) {
                if(instance == null) {
                    instance = new CldDalKFriendNavi();
                }
            }
        }
        return instance;
    }

    private CldDalKFriendNavi() {

    }

    public void uninit() {

    }

    public String getCldKFriendKey() {
        // The in-memory key wins when it is non-empty; otherwise the stored setting is read, so a
        // key saved in an earlier run is still found.
        if(!TextUtils.isEmpty(cldKFriend)) {
            return cldKFriend;
        }
        
        return CldSetting.getString("cldkfriend");
    }

    public void setCldKFriendKey(String key) {
        // Memory and storage are updated together, so both reads agree; info, by contrast, is kept
        // only in memory.
        this.cldKFriend  = key;
        CldSetting.put("cldkfriend", key);
    }

    public CldKFrientInfo.KFriendInfo getKFriendInfo() {
        return info;
    }

    public void setKFriendInfo(CldKFrientInfo.KFriendInfo info) {
        this.info = info;
    }
}
