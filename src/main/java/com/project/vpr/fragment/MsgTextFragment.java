/*
 * Shows a paged list of text messages with pull-to-refresh and load-more. Each page is fetched
 * from the server, parsed with Gson and merged into one shared list, which backs the adapter. The
 * current page number is the only paging state: refresh, load-more and an EventBus refresh event
 * each set it before calling requestData, and failures roll it back. A TextToSpeech engine is
 * handed to the adapter and stopped on pause or on a StopSpeeking event. It is shut down when the
 * fragment is destroyed.
 */
package com.project.vpr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.project.vpr.R;
import com.project.vpr.activity_message.TextMessageDetailActivity;
import com.project.vpr.adapter.MsgTextAdapter;
import com.project.vpr.banner.OnitemClickListener;
import com.project.vpr.base.BaseFragment;
import com.project.vpr.bean.MessageTS;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.bean.event.EvMsRefresh;
import com.project.vpr.bean.event.StopSpeeking;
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

public class MsgTextFragment extends BaseFragment{

    /**
     * The inflated view is kept across view re-creation, so the bound widgets, adapter and list
     * survive when the fragment is shown again.
     */
    private View view;
    Unbinder unbinder;
    /**
     * This single engine is shared with the adapter, so stopping it here silences whatever the
     * adapter started.
     */
    private TextToSpeech textToSpeech;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ptr_fresh)
    PtrMyFragmeLayout ptrFresh;
    private MsgTextAdapter msgTextAdapter;
    /**
     * Page numbers start at 1. Load-more raises the page before requesting, and every failed
     * request lowers it again while it is above 1, so the same page is retried next time.
     */
    private int page=1;
    private int pagesize=20;

    @BindView(R.id.noting)
    LinearLayout noting;

    /**
     * This list is handed to the adapter at construction; page 1 replaces its contents and later
     * pages append to it.
     */
    private List<MessageTS>data=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding, EventBus registration and initView run only on the first inflation, so none of
        // them is repeated when the view is reused.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_msg_text,container,false);
            unbinder= ButterKnife.bind(this,view);
            EventBus.getDefault().register(this);
            initView();
        }else {
            // The reused view may still be attached to its previous container. Detaching it lets
            // the new container add it without the view already having a parent.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        return view;

    }
    @Override
    public void onPause() {
        super.onPause();
        // This depends on initView having created the engine during the first onCreateView.
        textToSpeech.stop();
    }
    private void initView() {
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {


            @Override
            public void onInit(int arg0) {

            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        // Adds a divider 1dp thick in the main background color between rows.
        recyclerview.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, ScreenUtils.dip2px(getActivity(),1), ContextCompat.getColor( getActivity(),R.color.main_bg)));
        msgTextAdapter=new MsgTextAdapter(getActivity(),data,textToSpeech);
        recyclerview.setAdapter(msgTextAdapter);
        ptrFresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // For example, after pages 1 and 2 have loaded, page becomes 3. If that request
                // fails it drops back to 2, and the next pull asks for 3 again.
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page=1;
                requestData();
            }

        });
        msgTextAdapter.setListener(new OnitemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the same list the adapter shows, so the clicked message's
                // log id is passed as the "VALUE_STRING" extra.
                MessageTS messageTS = data.get(position);
                startActivity(new Intent(getActivity(),TextMessageDetailActivity.class).putExtra("VALUE_STRING",messageTS.getLogId()));
            }
        });
        requestData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StopSpeeking speeking) {
        LogUtils.e("MainActivityonDestroy");
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EvMsRefresh evMsRefresh) {
        // Only events with tp 1 reset to the first page and reload; other values are ignored.
        if (evMsRefresh.getTp()==1){
            page=1;
            requestData();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in the first onCreateView. The engine is shut down here
        // rather than in onPause so it stays usable after the fragment resumes.
        EventBus.getDefault().unregister(this);
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }
    private void requestData(){
        // Each request carries the user token, the device IMEI, and the current page with a page
        // size of 20.
        ParamesItemUtils.PaginationBean pageBean = new ParamesItemUtils.PaginationBean(page, pagesize);
        ParamsBean<ParamesItemUtils.PaginationBean> paramsBean = new
                ParamsBean<>(UserInfo.getToken(getActivity()), WayUtils.getIMEI(getActivity()), pageBean);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().txtlist(paramsBean), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("=========="+"3"+s);
                // The pull indicator is stopped before parsing, so the error-code and exception
                // paths below also end it.
                ptrFresh.refreshComplete();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code==200){
                        String data1 = jsonObject.optString("data");
                        List<MessageTS>messages=new Gson().fromJson(data1,new TypeToken<List<MessageTS>>() {}.getType());
                        // A null result from Gson is turned into an empty list, so the merge below
                        // still runs and can show the empty state.
                        if (messages==null){
                            messages=new ArrayList<>();
                        }
                        // Only page 1 discards the old rows; later pages append after them.
                        if (page==1){
                            data.clear();
                        }
                        for (MessageTS message:
                                messages) {
                            data.add(message);
                        }
                        // The empty-state layout is shown only when no rows exist at all after the
                        // merge.
                        if(data.size()>0){
                            noting.setVisibility(View.GONE);
                        }else{
                            noting.setVisibility(View.VISIBLE);
                        }
                        msgTextAdapter.setData(data);
                    }else{
                        ViewUtils.showToast(getActivity(),jsonObject.optString("info"));
                        // On a non-200 code the server's info text is shown, and the page advance
                        // is undone so a retry requests the same page.
                        if (page>1){
                            page--;
                        }
                    }
                } catch (Exception e) {
                    // A parse failure also undoes the page advance but shows nothing to the user.
                    if (page>1){
                        page--;
                    }
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e) {
                // A network error stops the indicator, rolls the page back the same way and shows
                // the error message.
                ptrFresh.refreshComplete();
                LogUtils.e("=========="+e.getMessage());
                if (page>1){
                    page--;
                }
                ViewUtils.showToast(getActivity(),e.getMessage());
            }
        }));
    }
}
