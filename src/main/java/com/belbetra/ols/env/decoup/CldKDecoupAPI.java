/*
 * Holds the account state that other online modules read, behind one lazily created singleton:
 * kuid, session, login names and a three-state login status. Callers such as the account business
 * layer read kuid and session each time they build a request. The server-error path calls
 * sessionInvalid, which clears the session and drops the status to LOGIN_NONE. parseSession
 * recovers which session a given request actually carried, so a failure can be matched against the
 * current one.
 */
package com.belbetra.ols.env.decoup;

import android.net.Uri;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.env.decoup.bean.CldKuidUserInfoKV;
import com.belbetra.olsbase.CldKReturn;

import org.json.JSONObject;

import java.util.List;

/**
 * 账号解耦接口：向在线各模块提供当前账号的登录状态、kuid、session等
 */
public class CldKDecoupAPI {

    /**
     * Created on the first getInstance call; getInstance is synchronized, so concurrent first
     * calls still share one instance.
     */
    private static CldKDecoupAPI instance;

    private long kuid;

    private String session = "";

    private String loginname = "";

    private String username = "";

    /**
     * Only LOGIN_DONE counts for isLogined; LOGIN_DOING still reports false.
     */
    private CldLoginStatus loginStatus = CldLoginStatus.LOGIN_NONE;

    /** 登录状态 */
    public enum CldLoginStatus {
        /** 未登录 */
        LOGIN_NONE,
        /** 登录中 */
        LOGIN_DOING,
        /** 已登录 */
        LOGIN_DONE
    }

    /** 批量获取用户信息回调 */
    public interface ICldKGetUIsListener {

        /**
         * userinfo is non-null only when errCode is 0 and a response arrived; every other path
         * passes null, including the no-network return that sends no request.
         */
        void onGetResult(int errCode, List<CldKuidUserInfoKV> userinfo);
    }

    private CldKDecoupAPI() {
    }

    public static synchronized CldKDecoupAPI getInstance() {
        if (instance == null) {
            instance = new CldKDecoupAPI();
        }
        return instance;
    }

    public long getKuid() {
        return kuid;
    }

    public String getSession() {
        return session;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getUsername() {
        return username;
    }

    public CldLoginStatus getLoginStatus() {
        return loginStatus;
    }

    public boolean isLogined() {
        return loginStatus == CldLoginStatus.LOGIN_DONE;
    }

    /**
     * 会话失效：清除会话，置为未登录
     * 
     * @param errCode 错误码
     * @param type 类型
     */
    public void sessionInvalid(int errCode, int type) {
        CldLog.e("ols_decoup", "session invalid: " + errCode + "_" + type);
        // After this, isLogined() is false and getSession() returns an empty string, so requests
        // built later carry no old session.
        session = "";
        loginStatus = CldLoginStatus.LOGIN_NONE;
    }

    /**
     * 会话过期需重新登录；登录由账号提供方完成，此处记录
     */
    public void sessionRelogin() {
        CldLog.e("ols_decoup", "session relogin");
    }

    /**
     * 取请求中带的session参数(url参数或post的json)，没有时返回""
     */
    public String parseSession(CldKReturn ret) {
        // A null ret gives an empty string instead of throwing, so callers can compare the result
        // with equals directly.
        if (ret == null) {
            return "";
        }
        try {
            // The JSON body is checked first, so when both the body and the URL carry a session,
            // the body's value wins.
            if (!TextUtils.isEmpty(ret.jsonPost)) {
                JSONObject json = new JSONObject(ret.jsonPost);
                if (json.has("session")) {
                    return json.getString("session");
                }
            }
            if (!TextUtils.isEmpty(ret.url)) {
                // Example: a url ending in "?a=1&session=x9" yields "x9"; a url without that
                // parameter yields null here and falls through to the empty string.
                String s = Uri.parse(ret.url).getQueryParameter("session");
                if (s != null) {
                    return s;
                }
            }
        } catch (Exception e) {
            CldLog.e("ols_decoup", "parseSession: " + e.getMessage());
        }
        return "";
    }
}
