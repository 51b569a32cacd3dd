/*
 * Lists repair stations, nearest first, from the last known location fix. Rows come 20 per page
 * from the station-list endpoint. Pull-to-refresh resets page to 1, and load-more advances it;
 * both call requestData, which replaces the shared data list on page 1 and appends to it
 * otherwise. Refused, malformed or failed requests step page back by one. Without a fix, no
 * request is made and a toast is shown.
 */
package com.project.vpr.activity_home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.adapter.CarRescurAdapter;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.TitleUtils;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;
import com.project.vpr.views.PtrMyFragmeLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 道路救援: the repair stations (cwt/garage/list) nearest first to the device's last fix, paged
 * with pull-to-refresh and load-more; a row opens the station, calls it or navigates to it.
 */
public class RescueActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private PtrMyFragmeLayout ptrFresh;
    private LinearLayout noting;
    private CarRescurAdapter adapter;
    /**
     * Shared with the adapter from construction; every reply updates this same list.
     */
    private List<StationCarBean> data = new ArrayList<>();
    /**
     * The page is 1-based, and page 1 replaces the rows rather than appending to them.
     */
    private int page = 1;
    private int pagesize = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue);
        TitleUtils.setTitle(this, "道路救援");
        recyclerview = findViewById(R.id.recyclerview);
        ptrFresh = findViewById(R.id.ptr_fresh);
        noting = findViewById(R.id.noting);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarRescurAdapter(this, data);
        recyclerview.setAdapter(adapter);
        ptrFresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is advanced before the request; the failure handlers below undo it.
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                requestData();
            }
        });
        requestData();
    }

    private void requestData() {
        // the rows show their distance from the last fix, so without one nothing is asked
        LocationBean location = LocationSevice.getMlocationBean();
        if (location == null) {
            // The pull indicator is stopped here as well, since no reply will arrive to stop it.
            ptrFresh.refreshComplete();
            ViewUtils.showToast(this, "获取定位数据失败");
            return;
        }
        // The fix is sent as one "longitude,latitude" string, e.g. lon 113.9 and lat 22.5 become
        // "113.9,22.5", together with the page and page size.
        ParamesItemUtils.PageBean pageBean = new ParamesItemUtils.PageBean(location.getLon() + "," + location.getLat(), page, pagesize);
        ParamsBean<ParamesItemUtils.PageBean> params = new ParamsBean<>(UserInfo.getToken(this), WayUtils.getIMEI(this), pageBean);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().stationList(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("==========" + s);
                // Stopping the indicator first means it ends whatever the reply holds.
                ptrFresh.refreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        List<StationCarBean> rows = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<StationCarBean>>() {}.getType());
                        // An empty or missing data field parses to null and is treated as zero
                        // rows, so a refresh that returns nothing empties the list.
                        if (rows == null) {
                            rows = new ArrayList<>();
                        }
                        // With page 1 the old rows are cleared; with page 2 and later the new rows
                        // are added after the existing ones.
                        if (page == 1) {
                            data.clear();
                        }
                        data.addAll(rows);
                        // The placeholder shows only when the merged list is empty, not merely the
                        // latest page.
                        noting.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
                        adapter.setData(data);
                    } else {
                        // A refused load-more is undone, e.g. page 4 goes back to 3 so the next
                        // load-more asks for 4 again. Page 1 stays as it is.
                        if (page > 1) {
                            page--;
                        }
                        ViewUtils.showToast(RescueActivity.this, jsonObject.optString("info"));
                    }
                } catch (Exception e) {
                    // A malformed reply is rolled back in the same way.
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures stop the indicator and roll the page back as well.
                ptrFresh.refreshComplete();
                if (page > 1) {
                    page--;
                }
                LogUtils.e("==========" + e.getMessage());
                ViewUtils.showToast(RescueActivity.this, e.getMessage());
            }
        }));
    }
}
