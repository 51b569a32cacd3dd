/*
 * Runs truck guidance on a full-screen map inside a bare FrameLayout. onCreate reads the plate
 * from SystemParamShared and hooks the off-route callback to reportYaw. With an end point it plans
 * a route first and starts the navigator only once planning succeeds; otherwise it starts the
 * navigator at once. The resumed flag, kept by onResume and onPause, tells the planning callback
 * whether the screen is already in front when the navigator arrives.
 */
package com.project.vpr.activity_currency;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.belbetra.navi.truck.TruckBaseNaviActivity;
import com.belbetra.navi.truck.TruckRouteUtils;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.bean.event.CWTMapChange;
import com.project.vpr.fragment_nav.NavHomeFragment;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.SystemParamShared;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The guidance screen (the SDK's truck guidance base): plans the truck route from LATLNG_START to
 * LATLNG_END and guides along it; without extras it guides along the route already planned.
 * Leaving the line is reported to the server (car/yaw).
 */
public class NaviActivity extends TruckBaseNaviActivity {

    private String plate;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        setMapViewLayout(layout);
        // The plate is read under NavHomeFragment's CAR_NUMBER key and is used both for truck
        // route planning and in each off-route report.
        plate = SystemParamShared.getString(NavHomeFragment.CAR_NUMBER, this);
        setOnYaWingNotifyListener(new OnIOnYaWingNotifyListener() {
            @Override
            public int onYaWingNotify() {
                reportYaw();
                // Returns 0 whether or not a report was sent.
                return 0;
            }
        });
        MyLatlng start = (MyLatlng) getIntent().getSerializableExtra("LATLNG_START");
        MyLatlng end = (MyLatlng) getIntent().getSerializableExtra("LATLNG_END");
        // Without LATLNG_END the screen guides along whatever route is already planned. With it,
        // LATLNG_START must also be present, since start is used without a null check.
        if (end == null) {
            initNavigator();
            return;
        }
        new TruckRouteUtils().planRoute(this, plate, new RoutePlanNode(start.getLat(), start.getLon(), "", ""),
                new RoutePlanNode(end.getLat(), end.getLon(), "", ""), new CldRoutePlaner.RoutePlanListener() {
                    @Override
                    public void onRoutePlanSuccessed() {
                        initNavigator();
                        if (resumed) {
                            // the navigator came after the screen resumed: resume its map now
                            onResume();
                        }
                    }

                    @Override
                    public void onRoutePlanFaied(int errorCode, String error) {
                        // A planning failure shows the SDK's message and closes the screen; a
                        // cancel closes it silently.
                        ViewUtils.showToast(NaviActivity.this, error);
                        finish();
                    }

                    @Override
                    public void onRoutePlanCanceled() {
                        finish();
                    }
                });
    }

    /**
     * @method 偏航上报
     */
    private void reportYaw() {
        LocationBean fix = LocationSevice.getMlocationBean();
        // With no fix yet, no report is sent for this deviation.
        if (fix == null) {
            return;
        }
        ParamesItemUtils.PianHang pianHang = new ParamesItemUtils.PianHang(plate, fix.getLat(), fix.getLon(), fix.getAddress());
        // The request carries the stored token and the IMEI read fresh from WayUtils. The reply is
        // only logged, and a failed send is not retried.
        ParamsBean<ParamesItemUtils.PianHang> params = new ParamsBean<>(UserInfo.getToken(this), WayUtils.getIMEI(this), pianHang);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().caryaw(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the guidance map cleared the markers of the map screen below: it draws them again
        EventBus.getDefault().post(new CWTMapChange(1));
    }
}
