/*
 * Lists the drivers of the signed-in user's department. It uses the same car/fleet request as the
 * car list screen but reads the "drivers" array of the reply. There is one request when the screen
 * opens and no paging or refresh. The adapter receives the parsed list, and an empty result shows
 * the "noting" placeholder.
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
import com.project.vpr.adapter.DriverListAdapter;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.DriverListBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.SystemParamShared;
import com.project.vpr.utils.TitleUtils;
import com.project.vpr.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 司机列表: the drivers of the captain's fleet (the "drivers" of car/fleet) with their work state.
 */
public class DriverListActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private LinearLayout noting;
    private DriverListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_list);
        TitleUtils.setTitle(this, "司机列表");
        recyclerview = findViewById(R.id.recyclerview);
        noting = findViewById(R.id.noting);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, so nothing shows until the reply arrives.
        adapter = new DriverListAdapter(this, new ArrayList<DriverListBean>());
        recyclerview.setAdapter(adapter);
        requestData();
    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(this));
        params.put("loginMark", SystemParamShared.getString("IMEI", this));
        // The department id is sent as text; the fleet is looked up by department, not by user.
        params.put("data", "" + UserInfo.getBaseInfo(this).getDepartmentId());
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().carFleet(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("==========" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        // Only data.drivers is parsed; a missing data object or field throws and
                        // is swallowed by the catch below, leaving the list unchanged.
                        List<DriverListBean> drivers = new Gson().fromJson(jsonObject.optJSONObject("data").optString("drivers"),
                                new TypeToken<List<DriverListBean>>() {}.getType());
                        // The placeholder appears only when the fleet has no drivers.
                        noting.setVisibility(drivers.size() > 0 ? View.GONE : View.VISIBLE);
                        adapter.setData(drivers);
                    } else {
                        ViewUtils.showToast(DriverListActivity.this, jsonObject.optString("info"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
                ViewUtils.showToast(DriverListActivity.this, e.getMessage());
            }
        }));
    }
}
