/*
 * Loads one message by its id, fills the title, time and content, and then marks the message read.
 * Only a 200 reply to the read request posts EvMsRefresh, so a failed detail or read leaves the
 * list as it was. Both requests send the same token, loginMark (from WayUtils.getIMEI) and id: the
 * detail request as a map, the read request as a ParamsBean. Subclasses override only listType(),
 * which picks the list the event reloads.
 */
package com.project.vpr.activity_message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.vpr.R;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.MessageTS;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.bean.event.EvMsRefresh;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.TitleUtils;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字消息详情: shows the message whose LogId comes in "VALUE_STRING", marks it read and has its
 * list reload (EvMsRefresh) so the row shows it read.
 */
public class TextMessageDetailActivity extends BaseActivity {

    /**
     * Set once in onCreate before either request. read() sends it again, so it stays the id the
     * detail was fetched with.
     */
    private String logId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        TitleUtils.setTitle(this, "消息详情");
        logId = getIntent().getStringExtra("VALUE_STRING");
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(this));
        map.put("loginMark", WayUtils.getIMEI(this));
        map.put("data", logId);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().messageDetail(map), new MyObserver<>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any code other than 200 shows the reply's info text as a toast instead. A
                    // body that is not JSON is only printed, and the fields stay blank.
                    if (jsonObject.optInt("code") == 200) {
                        // The "" + prefix on the lines below turns each value into a String, so a
                        // null field shows as the text null.
                        MessageTS ts = new Gson().fromJson(jsonObject.optString("data"), MessageTS.class);
                        ((TextView) findViewById(R.id.title)).setText("" + ts.getTitle());
                        ((TextView) findViewById(R.id.time)).setText("" + ts.getSendTime());
                        ((TextView) findViewById(R.id.content)).setText("" + ts.getContent());
                        // Marking read waits for a successful detail, so a message that failed to
                        // load is never marked read here.
                        read();
                    } else {
                        ViewUtils.showToast(getApplicationContext(), jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network error the throwable's message is toasted and the screen keeps its
                // empty fields.
                ViewUtils.showToast(getApplicationContext(), e.getMessage());
            }
        }));
    }

    /**
     * The list this message belongs to, as EvMsRefresh tells them apart: 1 text messages.
     */
    protected int listType() {
        return 1;
    }

    /**
     * Runs only after the detail reply succeeded. A non-200 reply or an error is only logged, and
     * no refresh event goes out.
     */
    private void read() {
        ParamsBean<String> paramsBean = new ParamsBean<>(UserInfo.getToken(this), WayUtils.getIMEI(this), logId);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().messageread(paramsBean), new MyObserver<>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                try {
                    if (new JSONObject(s).optInt("code") == 200) {
                        // listType() is read when the reply arrives, so a subclass such as
                        // SafeMsDetailActivity sends its own value.
                        EventBus.getDefault().post(new EvMsRefresh(listType()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
            }
        }));
    }
}
