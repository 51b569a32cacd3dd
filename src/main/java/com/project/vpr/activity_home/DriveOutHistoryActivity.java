/*
 * Lists the signed-in driver's work-log entries, fetched from the worklog endpoint 20 at a time.
 * Pull-to-refresh resets page to 1, and load-more advances it before the same requestData call
 * runs. requestData replaces the shared data list for page 1 and appends to it for later pages.
 * Whenever a request fails or is refused, page is moved back one step so that the next load-more
 * asks for the same page again.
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
import com.project.vpr.adapter.DriveHistoryAdapter;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.DriverOutHistoryBean;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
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
 * 出车记录: the signed-in driver's work periods (driver/worklog), newest first, paged with
 * pull-to-refresh and load-more.
 */
public class DriveOutHistoryActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private PtrMyFragmeLayout ptrFresh;
    private LinearLayout noting;
    private DriveHistoryAdapter adapter;
    /**
     * Shared with the adapter from construction on; every page is merged into this one list.
     */
    private List<DriverOutHistoryBean> data = new ArrayList<>();
    /**
     * The page number is 1-based. It also decides whether a reply replaces the list or is appended
     * to it.
     */
    private int page = 1;
    /**
     * The page size is sent with every request; with 20, page 3 asks for entries 41 to 60.
     */
    private int pagesize = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_out_history);
        TitleUtils.setTitle(this, "出车记录");
        recyclerview = findViewById(R.id.recyclerview);
        ptrFresh = findViewById(R.id.ptr_fresh);
        noting = findViewById(R.id.noting);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DriveHistoryAdapter(this, data);
        recyclerview.setAdapter(adapter);
        ptrFresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is advanced before asking. If the request fails, the handlers below
                // step it back.
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts again from the first page, so the next reply clears the
                // old rows.
                page = 1;
                requestData();
            }
        });
        // The first load uses page 1.
        requestData();
    }

    private void requestData() {
        // The request carries the page, the signed-in user's id and two empty strings as its
        // remaining filters.
        ParamesItemUtils.DriverOutHistory history = new ParamesItemUtils.DriverOutHistory(
                new ParamesItemUtils.PaginationBean(page, pagesize), UserInfo.getUserID(this), "", "");
        ParamsBean<ParamesItemUtils.DriverOutHistory> params = new ParamsBean<>(UserInfo.getToken(this),
                WayUtils.getIMEI(this), history);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().worklog(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("==========" + s);
                // The pull indicator is stopped before parsing, so it ends even when the reply is
                // refused or malformed.
                ptrFresh.refreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        List<DriverOutHistoryBean> rows = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<DriverOutHistoryBean>>() {}.getType());
                        // Gson returns null for an empty or missing data field; treating that as
                        // no rows turns a refresh into an empty list.
                        if (rows == null) {
                            rows = new ArrayList<>();
                        }
                        // page 1 replaces the rows, later pages add to them
                        if (page == 1) {
                            data.clear();
                        }
                        data.addAll(rows);
                        noting.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
                        adapter.setData(data);
                    } else {
                        // Undoes the advance from load-more, e.g. a refused page 3 sets page back
                        // to 2, so the next load-more asks for 3 again. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        ViewUtils.showToast(DriveOutHistoryActivity.this, jsonObject.optString("info"));
                    }
                } catch (Exception e) {
                    // A malformed reply is rolled back in the same way as a refused one.
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The same rollback applies to network failures, after the indicator has been
                // stopped.
                ptrFresh.refreshComplete();
                if (page > 1) {
                    page--;
                }
                LogUtils.e("==========" + e.getMessage());
                ViewUtils.showToast(DriveOutHistoryActivity.this, e.getMessage());
            }
        }));
    }
}
