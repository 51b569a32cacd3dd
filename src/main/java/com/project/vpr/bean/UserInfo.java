/*
 * Models the signed-in user and reads it back from the stored JSON. Every static helper goes
 * through getUserinfo, which parses the stored string afresh on each call, so nothing is cached
 * and a newly stored user is seen on the next call. Each helper guards null, so when nobody is
 * signed in callers get null, an empty token or id, or false instead of an exception.
 */
package com.project.vpr.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.project.vpr.utils.SystemParamShared;

import java.util.List;

/**
 * The signed-in user as user/login and user/info return it; kept as JSON under "USER_INFO".
 */
public class UserInfo {

    /**
     * Preference key under which the whole user object is kept as one JSON string; whoever writes
     * the user must use this same key for the helpers below to find it.
     */
    public static final String USER_INFO = "USER_INFO";

    private BaseinfoBean baseinfo;
    private List<String> cars;

    public BaseinfoBean getBaseinfo() {
        return baseinfo;
    }

    public List<String> getCars() {
        return cars;
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static UserInfo getUserinfo(Context context) {
        // The stored string is parsed into a new object each time, so changing the returned object
        // does not change what is stored.
        return new Gson().fromJson(SystemParamShared.getString(USER_INFO, context), UserInfo.class);
    }

    public static BaseinfoBean getBaseInfo(Context context) {
        UserInfo userInfo = getUserinfo(context);
        return userInfo == null ? null : userInfo.getBaseinfo();
    }

    public static String getToken(Context context) {
        BaseinfoBean baseinfo = getBaseInfo(context);
        return baseinfo == null ? "" : baseinfo.getToken();
    }

    public static String getUserID(Context context) {
        BaseinfoBean baseinfo = getBaseInfo(context);
        return baseinfo == null ? "" : baseinfo.getUserId();
    }

    /**
     * Fleet leaders have role type 2, drivers 1.
     */
    public static boolean isLeder(Context context) {
        BaseinfoBean baseinfo = getBaseInfo(context);
        // False both for drivers and when no user is stored; any role value other than 2 counts as
        // not a leader.
        return baseinfo != null && baseinfo.getRoleType() == 2;
    }

    public static class BaseinfoBean {
        private String userId;
        private String realName;
        private String departmentId;
        private String bindCar;
        private String token;
        private int roleType;

        public String getUserId() {
            return userId;
        }

        public String getRealName() {
            return realName;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getBindCar() {
            return bindCar;
        }

        public String getToken() {
            return token;
        }

        public int getRoleType() {
            return roleType;
        }
    }
}
