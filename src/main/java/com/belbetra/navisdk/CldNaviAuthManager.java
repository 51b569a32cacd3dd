/*
 * Keeps a single process-wide authentication state and runs network authentication checks against
 * the auth-check service. Both authenticate methods register a fresh callback adapter on the
 * shared auth-check API and then start a check with the current key. The adapter records success
 * or failure in isAuthStatus and forwards the code with a message to the caller's listener. The
 * context-based method runs only when the stored state is false. The key-based method always runs
 * and stores the key it is given.
 */
package com.belbetra.navisdk;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.authcheck.CldKAuthcheckAPI;
import com.belbetra.utils.CldPackage;

public class CldNaviAuthManager {

    public static final String limitTime = "2019-12-31 00:00:00";
    /**
     * Starts true, so the context-based authenticate does nothing until a failed check or
     * setAuthStatus(false) clears it.
     */
    private boolean isAuthStatus = true;
    private String authKey = "";


    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    public static CldNaviAuthManager authManager;

    public static CldNaviAuthManager getInstance() {
        if (authManager == null) {
            authManager = new CldNaviAuthManager();
        }
        return authManager;
    }

    public interface CldAuthManagerListener {
        void onAuthResult(int result, String msg);
    }

    /**
     * Sends no result to the listener when isAuthStatus is true, so callers must not wait on a
     * callback in that case.
     */
    public void authenticate(final CldAuthManagerListener listener, Context context) {
        if (!isAuthStatus) {
            if (!TextUtils.isEmpty(authKey)) {
                authKey = CldNaviSdkUtils.getAuthValue(context);
            }

            // Logs the endpoint with the key shown as asterisks, so the key does not appear in the
            // log.
            CldLog.d("Avoid Address = " + CldDalKConfig.getNaviSvrAC() + "console/api/authcheck_mobile.php?key=***" + "&safe_code=" + CldPackage.getSafeCode());
            // Replaces any earlier listener on the shared API, so only the most recent caller is
            // notified.
            CldKAuthcheckAPI.getInstance().setCldKAuthcheckListener(new CldNetAuthCheckListener(listener));
            CldKAuthcheckAPI.getInstance().authCheck(authKey);

        }
    }

    /**
     * The key is stored before the check starts, so later context-based calls reuse it.
     */
    public void authenticate(final CldAuthManagerListener listener, String key) {
        this.authKey = key;
        CldLog.d("Avoid Address = " + CldDalKConfig.getNaviSvrAC() + "console/api/authcheck_mobile.php?key=***" + "&safe_code=" + CldPackage.getSafeCode());
        CldKAuthcheckAPI.getInstance().setCldKAuthcheckListener(new CldNetAuthCheckListener(listener));
        CldKAuthcheckAPI.getInstance().authCheck(key);
    }

    public boolean isAuthStatus() {
        return isAuthStatus;
    }

    public void setAuthStatus(boolean authStatus) {
        isAuthStatus = authStatus;
    }

    /**
     * Inner class: it updates the enclosing manager's state before notifying the wrapped listener,
     * so the listener sees the new status.
     */
    private class CldNetAuthCheckListener implements CldKAuthcheckAPI.ICldKAuthcheckListener {

        private CldAuthManagerListener mAuthManagerListener;

        public CldNetAuthCheckListener(CldAuthManagerListener authManagerListener) {
            this.mAuthManagerListener = authManagerListener;
        }

        @Override
        public void onAuthCheckResult(int code) {
            // Only code 0 counts as success; any other code sets the state to false and is passed
            // through unchanged.
            if (code == 0) {//联网鉴权成功
                CldNaviAuthManager.this.setAuthStatus(true);
                if (mAuthManagerListener != null) {
                    mAuthManagerListener.onAuthResult(code, "鉴权成功");
                }
            } else {
                CldNaviAuthManager.this.setAuthStatus(false);
                if (mAuthManagerListener != null) {
                    mAuthManagerListener.onAuthResult(code, "鉴权失败");
                }
            }
        }
    }


}
