/*
 * Shows a paged list of form messages in a pull-to-refresh RecyclerView and opens WebViewActivity
 * for a tapped entry. onCreateView builds the view once, registers with EventBus and calls
 * initView, which wires the adapter and refresh handler and fires the first request. First
 * display, pull-down, pull-up and an EvMsRefresh of type 3 all go through requestData, which reads
 * the shared page counter and either replaces or extends the shared data list.
 */
package com.project.vpr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.project.vpr.R;
import com.project.vpr.activity_currency.WebViewActivity;
import com.project.vpr.adapter.MsgFromAdapter;
import com.project.vpr.banner.OnitemClickListener;
import com.project.vpr.base.BaseFragment;
import com.project.vpr.bean.MessageTS;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.bean.event.EvMsRefresh;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.ScreenUtils;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;
import com.project.vpr.views.PtrMyFragmeLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 介绍：表单消息
 */
public class MsgFormFragment extends BaseFragment {

    private View view;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ptr_fresh)
    PtrMyFragmeLayout ptrFresh;
    @BindView(R.id.noting)
    LinearLayout noting;
    Unbinder unbinder;
    private MsgFromAdapter adapter;
    /**
     * 1-based page sent to the server: refresh paths reset it to 1, load-more raises it, and a
     * failed response lowers it again but never below 1.
     */
    private int page = 1;
    private int pagesize = 20;
    /**
     * The same list object is handed to the adapter and read by the click listener, so its indexes
     * match adapter positions.
     */
    private List<MessageTS> data = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so binding, EventBus registration and the first
        // request run once per fragment instance; EventBus throws if the same subscriber registers
        // twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_msg_form, container, false);
            unbinder = ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
            initView();
        } else {
            // A reused view may still be attached to its old container; it is detached first
            // because Android refuses to add a view that already has a parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EvMsRefresh msg) {
        // Only refresh events of type 3 reload this list, restarting at page 1 so the result
        // replaces the current items.
        if (msg.getTp() == 3) {
            page = 1;
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, ScreenUtils.dip2px(getActivity(), 1),
                ContextCompat.getColor(getActivity(), R.color.main_bg)));
        adapter = new MsgFromAdapter(getActivity(), data);
        recyclerview.setAdapter(adapter);

        ptrFresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // page is raised before the request is sent; a failed load-more lowers it again,
                // so the next attempt asks for the same page.
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                requestData();
            }
        });
        adapter.setListener(new OnitemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes data directly, and the tapped message's log id travels as the
                // VALUE_STRING extra.
                MessageTS item = data.get(position);
                startActivity(new Intent(getActivity(), WebViewActivity.class).
                        putExtra("VALUE_STRING", item.getLogId()));
            }
        });
        requestData();
    }

    private void requestData() {
        // Sends the current page and the fixed pagesize of 20 with the stored token and the device
        // IMEI, so the request uses page exactly as the caller just set it.
        ParamesItemUtils.PaginationBean paginationBean = new ParamesItemUtils.PaginationBean(page, pagesize);
        ParamsBean<ParamesItemUtils.PaginationBean> paramsBean = new ParamsBean<>(
                UserInfo.getToken(getActivity()), WayUtils.getIMEI(getActivity()), paginationBean);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().formlist(paramsBean), new MyObserver<>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("==========3" + s);
                // The refresh indicator is stopped before parsing, so it ends whether or not the
                // body parses.
                ptrFresh.refreshComplete();
                try {
                    JSONObject object = new JSONObject(s);
                    // Only code 200 counts as success; any other code leaves the list as it is and
                    // shows the server's info text.
                    if (object.optInt("code") == 200) {
                        String dataS = object.optString("data");
                        Gson gson = new Gson();
                        // Gson returns null for a null or empty data string; that is taken as an
                        // empty page. Parsing runs before the list is cleared.
                        List<MessageTS> listCache = gson.fromJson(dataS, new TypeToken<List<MessageTS>>() {
                        }.getType());
                        if (listCache == null) {
                            listCache = new ArrayList<>();
                        }
                        // Page 1 replaces the list and later pages append; e.g. 20 rows plus a
                        // page 2 of 5 items gives 25 rows.
                        if (page == 1) {
                            data.clear();
                        }
                        for (int i = 0; i < listCache.size(); i++) {
                            MessageTS item = listCache.get(i);
                            data.add(item);
                        }
                        // The empty view follows the whole list rather than the latest page, so a
                        // load-more that adds nothing keeps existing rows visible.
                        if (data.size() == 0) {
                            noting.setVisibility(View.VISIBLE);
                        } else {
                            noting.setVisibility(View.GONE);
                        }
                        adapter.setData(data);

                    } else {
                        if (page > 1) {
                            page--;
                        }
                        ViewUtils.showToast(getActivity(), object.optString("info"));
                    }

                } catch (Exception e) {
                    // A malformed body rolls page back just like a rejected response, but the
                    // exception is only printed and no toast appears.
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                ptrFresh.refreshComplete();
                // For example a failed pull-up from page 3 to 4 puts page back to 3, while a
                // failed refresh leaves it at 1.
                if (page > 1) {
                    page--;
                }
                LogUtils.e("==========" + e.getMessage());
                ViewUtils.showToast(getActivity(), e.getMessage());
            }
        }));
    }


}
