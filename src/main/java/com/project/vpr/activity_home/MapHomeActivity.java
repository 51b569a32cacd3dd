/*
 * One map screen serves three home tiles, chosen by the "VALUE_INT" extra: 1 shows the car's task
 * points, 2 its passage lines, and 3 an accident-report form. Modes 1 and 2 fetch rows for the
 * plate stored in shared preferences, keep them in points or lines, and call draw. draw plots
 * whatever both lists hold. A CWTMapChange event clears the map and redraws those same lists, so
 * the drawing outlives a change of map. Mode 3 reports the latest location fix, a chosen direction
 * and the remark text. The MapView is told of pause, resume and destroy.
 */
package com.project.vpr.activity_home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.map.MarkerOptions;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.MapPolyLine;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MapLineBean;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.TaskDetailBean;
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
import com.project.vpr.utils.TitleUtils;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;
import com.project.vpr.views.DialogFXSelector;
import com.project.vpr.views.DialogNaviStart;

import hmi.packages.HPDefine;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The map the home tiles open (VALUE_INT): 1 the car's task points (a point opens the navigation
 * sheet), 2 the car's passage lines, 3 an accident report from the car's fix.
 */
public class MapHomeActivity extends BaseActivity {

    /**
     * Indexed by mode - 1, so mode must be 1 to 3 for the title lookup.
     */
    private static final String[] TITLES = {"任务点", "通行", "事故"};

    private MapView mMapView;
    private CldMap cldMap;
    private EditText remark;
    /**
     * Fixed in onCreate. Mode 1 fills points, mode 2 fills lines, and any other value shows the
     * report controls.
     */
    private int mode;
    private String plate;
    /**
     * The two lists start empty. Because only one of them is ever filled, draw can walk both
     * without checking the mode.
     */
    private List<TaskDetailBean.PointsBean> points = new ArrayList<>();
    private List<MapLineBean> lines = new ArrayList<>();
    private DialogNaviStart dialogNaviStart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_home);
        mode = getIntent().getIntExtra("VALUE_INT", 1);
        TitleUtils.setTitle(this, TITLES[mode - 1]);
        mMapView = findViewById(R.id.mMapView);
        remark = findViewById(R.id.remark);
        // Registered here so onReceiveMsg gets map-change events. onDestroy unregisters the
        // activity.
        EventBus.getDefault().register(this);
        cldMap = mMapView.getMap();
        // The plate is read under NavHomeFragment.CAR_NUMBER and sent as the data field of every
        // request on this screen.
        plate = SystemParamShared.getString(NavHomeFragment.CAR_NUMBER, this);
        if (mode == 1) {
            requestPoints();
        } else if (mode == 2) {
            requestLines();
        } else {
            remark.setVisibility(View.VISIBLE);
            TextView report = findViewById(R.id.report);
            report.setVisibility(View.VISIBLE);
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogFXSelector(MapHomeActivity.this, R.style.MyDialog, new DialogFXSelector.DFXSlistener() {
                        @Override
                        public void selected(String bdFx, int postion) {
                            // Position 0 of the direction selector sends nothing; any other
                            // position becomes the reported direction.
                            if (postion != 0) {
                                report(postion);
                            }
                        }
                    }).show();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CWTMapChange msg) {
        // Redrawing replays the last received points or lines; nothing is fetched again.
        cldMap.removeAllOverlay();
        draw();
    }

    /**
     * Builds the shared body for the point and line requests: token, device id and plate.
     */
    private Map<String, Object> carParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(this));
        params.put("loginMark", WayUtils.getIMEI(this));
        params.put("data", plate);
        return params;
    }

    /**
     * @method 任务点
     */
    private void requestPoints() {
        // A refused or malformed reply yields null, which keeps the current points and skips
        // drawing.
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().taskadd(carParams()), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                List<TaskDetailBean.PointsBean> rows = rows(response, new TypeToken<List<TaskDetailBean.PointsBean>>() {}.getType());
                if (rows != null) {
                    points = rows;
                    draw();
                }
            }

            @Override
            public void onError(Throwable e) {
                failed(e);
            }
        }));
    }

    /**
     * @method 通行路线
     */
    private void requestLines() {
        // This request uses a plain Retrofit callback rather than ApiSubscribe. A non-success HTTP
        // reply has no body, so rows fails to parse it, returns null, and nothing is drawn.
        RetrofitUtil.getInstance().getMapLine(carParams()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                List<MapLineBean> rows = rows(response.body(), new TypeToken<List<MapLineBean>>() {}.getType());
                if (rows != null) {
                    lines = rows;
                    draw();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                failed(t);
            }
        });
    }

    /** The reply's rows, or null when the server refused (its info is shown). */
    private <T> List<T> rows(String response, Type type) {
        LogUtils.e("==========" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("code") == 200) {
                return new Gson().fromJson(jsonObject.optString("data"), type);
            }
            // Reached only when code is not 200; a parse failure skips the toast and goes straight
            // to null.
            ViewUtils.showToast(this, jsonObject.optString("info"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void failed(Throwable e) {
        LogUtils.e("==========" + e.getMessage());
        ViewUtils.showToast(this, e.getMessage());
    }

    /**
     * @method 事故上报：车的定位、行驶方向(1-4)与备注
     */
    private void report(int direction) {
        // A report needs a location fix; without one, only a toast is shown and nothing is sent.
        LocationBean fix = LocationSevice.getMlocationBeanMap();
        if (fix == null) {
            ViewUtils.showToast(this, "获取定位数据失败");
            return;
        }
        // The body holds the plate, longitude, latitude, the direction from the selector, the
        // remark text and an empty final field.
        ParamesItemUtils.ShiGuBean shiGu = new ParamesItemUtils.ShiGuBean(plate, fix.getLon(), fix.getLat(), direction,
                remark.getText().toString(), "");
        ParamsBean<ParamesItemUtils.ShiGuBean> params = new ParamsBean<>(UserInfo.getToken(this), WayUtils.getIMEI(this), shiGu);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().report(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
                try {
                    // The server's "info" is shown whether or not the report was accepted.
                    ViewUtils.showToast(MapHomeActivity.this, new JSONObject(response).optString("info"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                failed(e);
            }
        }));
    }

    /** The points (mode 1) or lines (mode 2) last received. */
    private void draw() {
        // Each point becomes a marker with a custom layout that shows its name, and tapping a
        // marker opens the navigation sheet for that point.
        for (final TaskDetailBean.PointsBean item : points) {
            // LAL is "longitude,latitude"
            String[] temp = item.getLAL().split(",");
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mark_rwd, null);
            ((TextView) view.findViewById(R.id.name)).setText(item.getName());
            // The coordinates are swapped for LatLng, e.g. "113.9,22.5" becomes LatLng(22.5,
            // 113.9).
            Marker marker = (Marker) cldMap.addOverlay(new MarkerOptions().position(new LatLng(Double.parseDouble(temp[1]), Double.parseDouble(temp[0]))));
            marker.setLayout(view);
            marker.setOnClickListener(new IOverlayOnClickListener() {
                @Override
                public boolean onClick(Overlay overlay, int i) {
                    // One sheet is created lazily and reused; later taps only swap its item.
                    if (dialogNaviStart == null) {
                        dialogNaviStart = new DialogNaviStart(MapHomeActivity.this, R.style.MyDialog2, item);
                    } else {
                        dialogNaviStart.setData(item);
                    }
                    dialogNaviStart.show();
                    // Returning false does not claim the click as fully handled.
                    return false;
                }
            });
        }
        List<LatLng> all = new ArrayList<>();
        // Each line becomes a blue polyline 6 wide in the map's world coordinates, and every raw
        // point is also gathered in all for framing.
        for (MapLineBean line : lines) {
            // LineData is "lon,lat;lon,lat;..."
            ArrayList<HPDefine.HPWPoint> world = new ArrayList<>();
            // For "113.9,22.5;114.0,22.6", the loop yields two points, and both go into the
            // polyline and into all.
            for (String lal : line.getLineData().split(";")) {
                String[] temp = lal.split(",");
                LatLng point = new LatLng(Double.parseDouble(temp[1]), Double.parseDouble(temp[0]));
                world.add(CldMapSdkUtils.convertLatLng2Point(point));
                all.add(point);
            }
            MapPolyLine polyLine = new MapPolyLine();
            polyLine.mFillColor = Color.BLUE;
            polyLine.mLineWidth = 6;
            polyLine.setCldWorldPoints(world);
            CldCustomMarkManager.getInstatnce().addOverlayCustom(polyLine);
        }
        // The map is framed around line points only. Task points in mode 1 leave all empty, so the
        // view does not move.
        if (all.size() > 0) {
            cldMap.zoomToSpan(all);
        }
        // Redraws so that the added markers and polylines appear.
        cldMap.update();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView follows the activity's pause and resume so the map pauses and resumes
        // rendering with the screen.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is released and the event subscription removed, so no later CWTMapChange
        // reaches a destroyed screen.
        mMapView.destroy();
        EventBus.getDefault().unregister(this);
    }
}
