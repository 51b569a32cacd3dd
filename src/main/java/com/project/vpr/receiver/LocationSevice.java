/*
 * Runs a background location client and publishes its latest good reading through static fields
 * that screens read without binding. onCreate configures the client, registers a listener and
 * starts it; each error-free callback builds one LocationBean and stores it in both fields.
 * onDestroy stops the client but leaves the fields set, so screens keep the last known position.
 */
package com.project.vpr.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belbetra.location.CldLocation;
import com.belbetra.location.CldLocationClient;
import com.belbetra.location.CldLocationOption;
import com.belbetra.location.ICldLocationListener;
import com.project.vpr.bean.LocationBean;

/**
 * Keeps the device's last location fix for the screens: started by the main screen, it runs the
 * SDK's location client and stores every good fix. Both getters give null until the first fix.
 */
public class LocationSevice extends Service {

    /**
     * Written by the listener callback and read by screens; after each good callback both fields
     * refer to the same object.
     */
    private static LocationBean mlocationBean;
    private static LocationBean mlocationBeanMap;
    private CldLocationClient locationClient;

    public static LocationBean getMlocationBean() {
        return mlocationBean;
    }

    /**
     * The fix the map screens measure from (same source as getMlocationBean).
     */
    public static LocationBean getMlocationBeanMap() {
        return mlocationBeanMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new CldLocationClient(this);
        CldLocationOption locOption = new CldLocationOption();
        locOption.setLocationMode(4);
        // 30 * 1000 ms sets the network scan interval to thirty seconds.
        locOption.setNetworkScanSpan(30 * 1000);
        locationClient.setLocOption(locOption);
        locationClient.registerLocationListener(new ICldLocationListener() {
            @Override
            public void onReceiveLocation(CldLocation location) {
                // A null result or any nonzero error code is dropped, so the previous position
                // stays in place.
                if (location != null && location.getErrCode() == 0) {
                    LocationBean locationBean = new LocationBean(location.getLatitude(), location.getLongitude(),
                            location.getAddress(), location.getAdCode(), location.getProvince(), location.getCity(),
                            location.getDistrict());
                    mlocationBean = locationBean;
                    mlocationBeanMap = locationBean;
                }
            }
        });
        locationClient.start();
    }

    @Override
    public void onDestroy() {
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: returning null refuses binding.
        return null;
    }
}
