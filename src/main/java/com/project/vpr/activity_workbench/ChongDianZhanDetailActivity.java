/*
 * Fetches one station's detail by the code of the bean passed in. It fills the title, business
 * type, company, hours, position, phone and an HTML description. onCreate builds the request map
 * and hands it to detail(), which subclasses override to reach their own endpoint. The reply is
 * always parsed as StationCarDetail, so every endpoint must answer in that shape.
 */
package com.project.vpr.activity_workbench;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.project.vpr.R;
import com.project.vpr.banner.BannerView;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.BaseBean;
import com.project.vpr.bean.JYZbean;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.bean.StationCarDetail;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.TitleUtils;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;
import com.project.vpr.views.HtmlView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电站详情: the station in "VALUE_BEAN", as its detail request gives it. The repair station,
 * car park and gas station screens are this screen over their own request.
 */
public class ChongDianZhanDetailActivity extends BaseActivity {

    @BindView(R.id.banner)
    BannerView banner;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.distence)
    TextView distence;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.web)
    WebView webView;
    @BindView(R.id.now_type)
    TextView nowType;
    @BindView(R.id.now_times)
    TextView nowTimes;
    @BindView(R.id.now_price)
    TextView nowPrice;
    @BindView(R.id.now_fwf)
    TextView nowFwf;
    @BindView(R.id.next_type)
    TextView nextType;
    @BindView(R.id.next_price)
    TextView nextPrice;
    @BindView(R.id.remak)
    TextView remak;
    @BindView(R.id.next_time)
    TextView nextTime;
    @BindView(R.id.address_ll)
    LinearLayout addressLl;
    @BindView(R.id.phone_ll)
    LinearLayout phoneLl;
    @BindView(R.id.htmlview)
    HtmlView htmlview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail);
        // Binding looks the @BindView fields up in the layout set just above, so it must follow
        // setContentView.
        ButterKnife.bind(this);
        TitleUtils.setTitle(this, "详情");
        // The extra must be present. A null bean fails the instanceof test, reaches the
        // StationCarBean cast, and getCode() then throws.
        BaseBean bean = (BaseBean) getIntent().getSerializableExtra("VALUE_BEAN");
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(this));
        map.put("loginMark", WayUtils.getIMEI(this));
        // 加油站 comes as JYZbean, the other kinds as StationCarBean
        map.put("data", bean instanceof JYZbean ? ((JYZbean) bean).getCode() : ((StationCarBean) bean).getCode());
        // detail(map) is a virtual call, so a subclass's endpoint runs even though the request is
        // built here.
        ApiMethods.ApiSubscribe(detail(map), new MyObserver<>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A non-200 code toasts the reply's info. A parse or network failure is only
                    // logged, leaving the layout's own text in place.
                    if (jsonObject.optInt("code") == 200) {
                        showView(new Gson().fromJson(jsonObject.optString("data"), StationCarDetail.class));
                    } else {
                        ViewUtils.showToast(getApplicationContext(), jsonObject.optString("info"));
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

    /**
     * The detail request of this kind of station (cwt/charge).
     */
    protected Observable<String> detail(Map<String, Object> map) {
        // Overrides receive the map already holding token, loginMark and the station code under
        // data, and return the request to subscribe to.
        return RetrofitUtil.getInstance().getchargeDetail(map);
    }

    /**
     * Runs on the reply. It replaces the title "详情" set in onCreate with the station's name.
     */
    private void showView(StationCarDetail detail) {
        TitleUtils.setTitle(this, "" + detail.getName());
        nowType.setText("" + detail.getBusinessType());
        company.setText("" + detail.getBusiness());
        time.setText("" + detail.getBusinessTime());
        address.setText("" + detail.getPosition());
        phone.setText("" + detail.getPhone());
        // Html.fromHtml turns the description's markup into styled text. A null description
        // becomes the text null.
        htmlview.setText(Html.fromHtml("" + detail.getDescription()));
    }
}
