/*
 * Runs once per process before any screen: stores the application context in a static field,
 * installs the Android log adapter for Logger and starts the navigation SDK. The SDK listener only
 * logs, so init failures are recorded and nothing else reacts to them. getContext returns null if
 * read before onCreate has run.
 */
package com.project.vpr;

import android.app.Application;
import android.content.Context;

import com.belbetra.mapapi.map.CldMap;
import com.belbetra.navisdk.CldNaviManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.project.vpr.utils.LogUtils;

/**
 * The app: keeps the application context for the request helpers and starts the navigation SDK,
 * as the SDK asks of its host app (the API key comes from the manifest meta-data).
 */
public class VprApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives every activity, so keeping it in a static field holds
        // no screen in memory.
        context = getApplicationContext();
        Logger.addLogAdapter(new AndroidLogAdapter());
        CldNaviManager.getInstance().init(this, new CldMap.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                LogUtils.e("navi auth: " + status + " " + msg);
            }

            @Override
            public void initStart() {
                LogUtils.e("navi init start");
            }

            @Override
            public void initSuccess() {
                LogUtils.e("navi init success");
            }

            @Override
            public void initFailed(String reason) {
                LogUtils.e("navi init failed: " + reason);
            }
        });
    }
}
