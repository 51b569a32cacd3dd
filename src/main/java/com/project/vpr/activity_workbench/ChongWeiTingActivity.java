package com.project.vpr.activity_workbench;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbetra.mapapi.map.MapView;
import com.project.vpr.R;
import com.project.vpr.base.BaseActivity;

/**
 * 充电站/维修站/停车场 map and list: the views its binding fills.
 */
public class ChongWeiTingActivity extends BaseActivity {

    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.map_bt)
    ImageView mapBt;
    @BindView(R.id.cong_dian_zhan)
    ImageView congDianZhan;
    @BindView(R.id.wei_xiu_zhan)
    ImageView weiXiuZhan;
    @BindView(R.id.stpo_car)
    ImageView stpoCar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.loding_fail)
    TextView lodingFail;
    @BindView(R.id.ui_cover)
    LinearLayout uiCover;
    @BindView(R.id.jia_you_zhan)
    ImageView jiaYouZhan;
    @BindView(R.id.search_tx)
    TextView searchTx;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.distence)
    TextView distence;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.delete_bt)
    ImageView deleteBt;
    @BindView(R.id.navi)
    TextView navi;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.tishi_rl)
    RelativeLayout tishiRl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_wei_ting);
        ButterKnife.bind(this);
    }
}
