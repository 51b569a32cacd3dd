package com.project.vpr.activity_workbench;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.vpr.R;
import com.project.vpr.banner.BannerView;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.views.HtmlView;

/**
 * 充电站详情: the views its binding fills.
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
        setContentView(R.layout.activity_chong_dian_zhan_detail);
        ButterKnife.bind(this);
    }
}
