/*
 * Lists places of one kind near the last location fix and marks each one on the map. Tapping a
 * kind icon reloads with another kind, and tapping a row or marker opens the shared DialogCwtNew
 * sheet. requestData picks the endpoint and the Gson element type by tp, replaces data with the
 * reply and redraws every marker from it, so the list and the markers come from the same reply. A
 * keyword search runs the map SDK's POI search in the fix's city. A chosen result fills the bottom
 * card, whose navi button starts NaviActivity from the fix to that point. requestData, search and
 * naviToPoi read the fix from LocationSevice at call time and stop with a toast when there is
 * none.
 */
package com.project.vpr.activity_workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.map.MarkerOptions;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiCitySearchOption;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.mapapi.search.poi.PoiSearch;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.adapter.ChongWeiTingAdapter;
import com.project.vpr.banner.OnitemClickListener;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.BaseBean;
import com.project.vpr.bean.CarParkBean;
import com.project.vpr.bean.ChargingStationBean;
import com.project.vpr.bean.JYZbean;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.ApiService;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.MapUtils;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;
import com.project.vpr.views.DialogCwtNew;
import com.project.vpr.views.PopPoiSearch;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充电站/维修站/停车场/加油站 (tp 1-4) near the device's fix, as a list and as markers on the map; a
 * row or marker opens the place's sheet; a keyword search shows the places found, one of which can
 * be navigated to.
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

    /**
     * The map behind mMapView, to which markers are added and from which they are cleared.
     */
    private CldMap cldMap;
    private ChongWeiTingAdapter adapter;
    /**
     * The list behind both the adapter and the markers. requestData swaps the reference on each
     * reply; the row click handler reads the field at click time, so it sees the newest list.
     */
    private List<BaseBean> data = new ArrayList<>();
    /**
     * Created on first use, then reused: later places are swapped in through setBaseBean.
     */
    private DialogCwtNew dialogCwtNew;
    private PoiSearch poiSearch;
    private PopPoiSearch popPoiSearch;
    /**
     * Set by showPoi before the card holding the navi button is made visible. naviToPoi reads its
     * location.
     */
    private PoiInfo poiInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_wei_ting);
        ButterKnife.bind(this);
        cldMap = mMapView.getMap();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the same list object. After each reply, Updata hands it the new
        // list.
        adapter = new ChongWeiTingAdapter(this, data);
        adapter.setListener(new OnitemClickListener() {
            @Override
            public void onItemClick(int position) {
                showPlace(data.get(position));
            }
        });
        recyclerview.setAdapter(adapter);
        popPoiSearch = new PopPoiSearch(this);
        popPoiSearch.setLisetner(new PopPoiSearch.PopPoiClickLisetner() {
            @Override
            public void clickItem(PoiInfo poi) {
                showPoi(poi);
            }
        });
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnPoiSearchListner(new OnPoiSearchResultListener() {
            @Override
            public void onGetPoiSearchResult(int errorCode, PoiResult result) {
                // The popup gets results only when the code is 0 and at least one POI came back.
                // Any other case, including a null result, just toasts.
                if (errorCode == 0 && result != null && result.getPoiInfos() != null && result.getPoiInfos().size() > 0) {
                    popPoiSearch.setUpdata(result.getPoiInfos());
                    // The popup drops down below the search bar.
                    popPoiSearch.showAsDropDown(searchLl);
                } else {
                    ViewUtils.showToast(ChongWeiTingActivity.this, "未搜索到相关地点");
                }
            }
        });
        // One listener serves all nine views registered below and dispatches by view id.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cong_dian_zhan:
                        // The four kind buttons reload with tp 1 to 4.
                        requestData(1);
                        break;
                    case R.id.wei_xiu_zhan:
                        requestData(2);
                        break;
                    case R.id.stpo_car:
                        requestData(3);
                        break;
                    case R.id.jia_you_zhan:
                        requestData(4);
                        break;
                    case R.id.map_bt:
                        // Toggles only the list's visibility. The markers stay on the map either
                        // way.
                        recyclerview.setVisibility(recyclerview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        break;
                    case R.id.search_tx:
                        search();
                        break;
                    case R.id.delete_bt:
                        // Hiding the card keeps poiInfo as it was.
                        parent.setVisibility(View.GONE);
                        break;
                    case R.id.navi:
                        naviToPoi();
                        break;
                    case R.id.delete:
                        tishiRl.setVisibility(View.GONE);
                        break;
                }
            }
        };
        for (View v : new View[]{congDianZhan, weiXiuZhan, stpoCar, jiaYouZhan, mapBt, searchTx, deleteBt, navi, delete}) {
            v.setOnClickListener(clicks);
        }
        // The screen opens on charging stations (tp 1).
        requestData(1);
    }

    /**
     * @method 某一类站点：tp 1 充电站，2 维修站，3 停车场，4 加油站
     */
    private void requestData(int tp) {
        // Read fresh on every call. Null means no fix yet, and no request is made.
        LocationBean fix = LocationSevice.getMlocationBeanMap();
        if (fix == null) {
            ViewUtils.showToast(this, "获取定位数据失败");
            return;
        }
        // The position goes as "lon,lat", longitude first: a fix at lat 31.2, lon 121.5 sends
        // "121.5,31.2". The other PageBean arguments are fixed at 1 and 20.
        ParamesItemUtils.PageBean pageBean = new ParamesItemUtils.PageBean(fix.getLon() + "," + fix.getLat(), 1, 20);
        ParamsBean<ParamesItemUtils.PageBean> params = new ParamsBean<>(UserInfo.getToken(this), WayUtils.getIMEI(this), pageBean);
        ApiService api = RetrofitUtil.getInstance();
        Observable<String> call;
        // final so the anonymous observer can read it when the reply arrives.
        final Type type;
        // The endpoint and the element class are chosen together. position() later casts each bean
        // by its tp, so a bean's tp must match the class chosen here.
        if (tp == 1) {
            call = api.getChongDianZhan(params);
            type = new TypeToken<List<ChargingStationBean>>() {}.getType();
        } else if (tp == 2) {
            call = api.stationList(params);
            type = new TypeToken<List<StationCarBean>>() {}.getType();
        } else if (tp == 3) {
            call = api.getcarStopStation(params);
            type = new TypeToken<List<CarParkBean>>() {}.getType();
        } else {
            call = api.gaslist(params);
            type = new TypeToken<List<JYZbean>>() {}.getType();
        }
        ApiMethods.ApiSubscribe(call, new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("==========" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        // The declared List<BaseBean> does not decide the element class; Gson
                        // builds the concrete beans named by type.
                        List<BaseBean> rows = new Gson().fromJson(jsonObject.optString("data"), type);
                        // The list is replaced rather than refilled, so the adapter's old
                        // reference is dropped through Updata.
                        data = rows;
                        adapter.Updata(data);
                        uiCover.setVisibility(View.GONE);
                        // Old markers are cleared before setMark draws the new list, so two kinds
                        // never share the map.
                        cldMap.removeAllOverlay();
                        setMark();
                    } else {
                        // The failure view is shown, and the earlier list and markers are left as
                        // they were.
                        uiCover.setVisibility(View.VISIBLE);
                        lodingFail.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Catches Exception rather than only JSONException, so a Gson or cast error is
                    // also just printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
                uiCover.setVisibility(View.VISIBLE);
                lodingFail.setVisibility(View.VISIBLE);
            }
        }));
    }

    /** One marker per place of the current list. */
    private void setMark() {
        // Each marker gets its own inflated layout and a listener holding its own bean. A marker
        // keeps opening that place until the overlays are cleared.
        for (final BaseBean bean : data) {
            LatLng latLng = position(bean);
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mark_rwd, null);
            Marker marker = (Marker) cldMap.addOverlay(new MarkerOptions().position(latLng));
            marker.setLayout(view);
            marker.setOnClickListener(new IOverlayOnClickListener() {
                @Override
                public boolean onClick(Overlay overlay, int i) {
                    showPlace(bean);
                    return false;
                }
            });
        }
        // Called once after the loop, so the map refreshes with all markers added.
        cldMap.update();
    }

    /**
     * Uses the bean's own coordinate getters by tp, latitude first as LatLng takes it. Any tp
     * other than 1 to 3 is treated as a gas station, so a bean whose tp and class disagree throws
     * ClassCastException.
     */
    private static LatLng position(BaseBean bean) {
        if (bean.getTp() == 1) {
            return new LatLng(((ChargingStationBean) bean).getCldLat(), ((ChargingStationBean) bean).getCldLon());
        } else if (bean.getTp() == 2) {
            return new LatLng(((StationCarBean) bean).getCldLat(), ((StationCarBean) bean).getCldLon());
        } else if (bean.getTp() == 3) {
            return new LatLng(((CarParkBean) bean).getCldLat(), ((CarParkBean) bean).getCldLon());
        }
        return new LatLng(((JYZbean) bean).getCldLat(), ((JYZbean) bean).getCldLon());
    }

    /**
     * The dialog keeps the Context and style of its first creation; only its bean changes on later
     * calls.
     */
    private void showPlace(BaseBean bean) {
        if (dialogCwtNew == null) {
            dialogCwtNew = new DialogCwtNew(this, bean, R.style.MyDialog2);
        } else {
            dialogCwtNew.setBaseBean(bean);
        }
        dialogCwtNew.show();
    }

    /**
     * @method 关键字搜索（当前城市）
     */
    private void search() {
        // The keyword is sent as typed, even when empty. The city comes from the fix, so results
        // stay in the device's current city.
        LocationBean fix = LocationSevice.getMlocationBeanMap();
        if (fix == null) {
            ViewUtils.showToast(this, "获取定位数据失败");
            return;
        }
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword = editSearch.getText().toString();
        option.city = fix.getCity();
        poiSearch.searchInCity(option);
    }

    /**
     * Distance is MapUtils.GetDistence divided by 1000, shown to two decimals: a result of 1534
     * shows 1.53km.
     */
    private void showPoi(PoiInfo poi) {
        poiInfo = poi;
        LocationBean fix = LocationSevice.getMlocationBeanMap();
        name.setText(poi.name);
        address.setText(poi.address);
        double km = MapUtils.GetDistence(poi.location, new LatLng(fix.getLat(), fix.getLon())) / 1000.0;
        distence.setText(String.format("%.2f", km) + "km");
        parent.setVisibility(View.VISIBLE);
    }

    private void naviToPoi() {
        LocationBean fix = LocationSevice.getMlocationBeanMap();
        if (fix == null) {
            ViewUtils.showToast(this, "获取定位数据失败");
            return;
        }
        // The start is the current fix and the end is the chosen POI, both as MyLatlng (lat, lon).
        // The intent is handed to WayUtils.StartNaviActivity.
        Intent intent = new Intent(this, NaviActivity.class)
                .putExtra("LATLNG_START", new MyLatlng(fix.getLat(), fix.getLon()))
                .putExtra("LATLNG_END", new MyLatlng(poiInfo.location.latitude, poiInfo.location.longitude));
        WayUtils.StartNaviActivity(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // back from the guidance a place sheet started: its map cleared the markers
        if (requestCode == 1001) {
            cldMap.removeAllOverlay();
            setMark();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view follows the activity's pause, resume and destroy, so the SDK view stops and
        // restarts with the screen.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both SDK objects are released here; neither is used by this screen afterwards.
        poiSearch.destroy();
        mMapView.destroy();
    }
}
