/*
 * Shows the paged list of security messages with pull-to-refresh and pull-up loading, opening
 * SafeMsDetailActivity with the log id of a tapped row. The cached view keeps EventBus
 * registration, binding and the first request to a single run per fragment instance. Refresh,
 * load-more, first display and an EvMsRefresh of type 2 all call requestData, which fetches one
 * page from securitylist and either replaces or extends the list held by the adapter. The page
 * field is the shared cursor: handlers set it before the call and the callback rolls it back on
 * failure.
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
import com.project.vpr.activity_message.SafeMsDetailActivity;
import com.project.vpr.adapter.MsgSafeAdapter;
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

public class MsgSafeFragment extends BaseFragment {
    private View view;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ptr_fresh)
    PtrMyFragmeLayout ptrFresh;
    Unbinder unbinder;
    @BindView(R.id.noting)
    LinearLayout noting;
    private MsgSafeAdapter adapter;
    /**
     * Page number starting at 1, paired with a fixed batch of 20 items per request.
     */
    private int page = 1;
    private int pagesize = 20;
    /**
     * One list instance shared by the adapter, the click listener and the response handler; it is
     * cleared and refilled, never replaced.
     */
    private List<MessageTS> data = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the first inflated view avoids a second ButterKnife bind and a second EventBus
        // registration, which EventBus rejects with an exception.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_msg_safe, container, false);
            unbinder = ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
            initView();
        } else {
            // When the view comes back it may still sit in its former container; removing it first
            // avoids the error Android raises for a view that already has a parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EvMsRefresh msg) {
        // Type 2 events are the ones for this list; others are ignored. Resetting page to 1 makes
        // the reply replace the shown rows.
        if (msg.getTp() == 2) {
            page = 1;
            requestData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy matches the single registration made alongside the cached
        // view.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Row divider 1 dp thick in the main_bg color.
        recyclerview.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, ScreenUtils.dip2px(getActivity(), 1),
                ContextCompat.getColor(getActivity(), R.color.main_bg)));
        adapter = new MsgSafeAdapter(getActivity(), data);
        // The listener is set before the adapter is attached; it reads data by position, so rows
        // and list indexes must stay aligned.
        adapter.setListener(new OnitemClickListener() {
            @Override
            public void onItemClick(int position) {
                MessageTS messageTS = data.get(position);
                startActivity(new Intent(getActivity(), SafeMsDetailActivity.class)
                        .putExtra("VALUE_STRING", messageTS.getLogId()));
            }
        });
        recyclerview.setAdapter(adapter);
        ptrFresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // page is increased before the request and is rolled back if the request
                // fails.
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                requestData();
            }
        });
        // First request of page 1 once the list and handlers are wired.
        requestData();
    }

    private void requestData() {
        ParamesItemUtils.PaginationBean paginationBean = new ParamesItemUtils.PaginationBean(page, pagesize);
        // The request carries the current page and page size together with the stored token and
        // device IMEI.
        ParamsBean<ParamesItemUtils.PaginationBean> paramsBean = new ParamsBean<>(
                UserInfo.getToken(getActivity()), WayUtils.getIMEI(getActivity()), paginationBean);

        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().securitylist(paramsBean),
                new MyObserver<>(new ObserverOnListener<String>() {
                    @Override
                    public void onNext(String s) {
                        LogUtils.e("==========3" + s);
                        // The pull indicator is finished before the body is read, so a parse
                        // failure cannot leave it spinning.
                        ptrFresh.refreshComplete();
                        try {
                            JSONObject object = new JSONObject(s);
                            // Any code other than 200 is a rejection: the list is kept and the
                            // server's info text is toasted.
                            if (object.optInt("code") == 200) {
                                String dataS = object.optString("data");
                                Gson gson = new Gson();
                                // A null result from Gson is treated as an empty page; a parse
                                // error reaches the catch before the list is touched.
                                List<MessageTS> listCache = gson.fromJson(dataS, new TypeToken<List<MessageTS>>() {
                                }.getType());
                                if (listCache == null) {
                                    listCache = new ArrayList<>();
                                }
                                // Only page 1 clears the list; later pages append, so 40 rows from
                                // two pages plus 7 more gives 47.
                                if (page == 1) {
                                    data.clear();
                                }
                                for (int i = 0; i < listCache.size(); i++) {
                                    MessageTS item = listCache.get(i);
                                    data.add(item);
                                }
                                // Visibility is decided by the merged list, so an empty later page
                                // keeps existing rows on screen, and only a list empty after
                                // merging shows the empty view.
                                if (data.size() > 0) {
                                    noting.setVisibility(View.GONE);
                                } else {
                                    noting.setVisibility(View.VISIBLE);
                                }
                                adapter.setData(data);

                            } else {
                                // The guard keeps page at 1 or above; e.g. a rejected pull-up from
                                // 4 puts page back to 3.
                                if (page > 1) {
                                    page--;
                                }
                                ViewUtils.showToast(getActivity(), object.optString("info"));
                            }

                        } catch (Exception e) {
                            // A body that is not valid JSON or cannot be read as a message list
                            // lands here: page is rolled back the same way and the trace is
                            // printed without a toast.
                            if (page > 1) {
                                page--;
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the indicator is stopped and page is rolled back
                        // to the last page that loaded.
                        ptrFresh.refreshComplete();
                        if (page > 1) {
                            page--;
                        }
                        // The error message is both logged and shown to the user as a toast.
                        LogUtils.e("==========" + e.getMessage());

                        ViewUtils.showToast(getActivity(), e.getMessage());
                    }
                }));
    }
}
