/*
 * Opens a form message's page inside a WebView. The LogId from the intent's "VALUE_STRING" extra
 * is sent to the message-detail endpoint with the user's token and device id. A reply with code
 * 200 supplies the screen title and a page address, which is resolved against the server's base
 * URL and loaded. Any other reply shows the server's "info" as a toast. Leaving the screen posts
 * EvMsRefresh(3) so that the form list reloads.
 */
package com.project.vpr.activity_currency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.project.vpr.R;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.bean.event.EvMsRefresh;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.TitleUtils;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单消息: opens the page (Url, relative to the server address) of the form message whose LogId
 * comes in "VALUE_STRING", under the message's title.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TitleUtils.setTitle(this, "表单消息");
        final WebView webView = (WebView) findViewById(R.id.web);
        // The form pages rely on scripts, and the WebView runs none unless this is enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks and redirects inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(this));
        map.put("loginMark", WayUtils.getIMEI(this));
        // The message id arrives as a string extra and is sent unchanged as the request's data
        // field.
        map.put("data", getIntent().getStringExtra("VALUE_STRING"));
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().messageDetail(map), new MyObserver<>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 200 counts as success; optInt gives 0 when "code" is missing, so
                    // such a reply takes the toast branch.
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        TitleUtils.setTitle(WebViewActivity.this, data.optString("Title"));
                        webView.loadUrl(HttpUrl.parse(RetrofitUtil.getBaseUrl()).resolve(data.optString("Url")).toString());
                    } else {
                        ViewUtils.showToast(getApplicationContext(), jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, so the page stays blank and no
                    // toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or transport failures show the exception message as a toast.
                ViewUtils.showToast(getApplicationContext(), e.getMessage());
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The form may have been sent from the page: the form list reloads (EvMsRefresh 3).
        EventBus.getDefault().post(new EvMsRefresh(3));
    }
}
