/*
 * Shows a full-width sheet at the bottom of the screen for one place, with its name and a line of
 * distance and position, plus buttons that open the place's detail screen or start navigation to
 * it. onCreate inflates and binds the layout, then fills both text views by casting the bean
 * according to getTp(): 1 is ChargingStationBean, 2 is StationCarBean, 3 is CarParkBean, and any
 * other value is JYZbean. setBaseBean repeats that fill for another bean, so a dialog that has
 * already been created can be reused. Navigation is launched with startActivityForResult, so the
 * hosting Activity receives the result under request code 1001.
 */
package com.project.vpr.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbetra.mapapi.model.LatLng;
import com.project.vpr.R;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.activity_workbench.ChongDianZhanDetailActivity;
import com.project.vpr.activity_workbench.JiaYouZhanDetailActivity;
import com.project.vpr.activity_workbench.TingCheChangDetailActivity;
import com.project.vpr.activity_workbench.WeiXiuZhanDetailActivity;
import com.project.vpr.bean.BaseBean;
import com.project.vpr.bean.CarParkBean;
import com.project.vpr.bean.ChargingStationBean;
import com.project.vpr.bean.JYZbean;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.MapUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.ViewUtils;

/**
 * 充电桩/修理站/停车场/加油站 的 弹窗
 */
public class DialogCwtNew extends Dialog {

    /**
     * Typed as Activity rather than Context because the navi branch calls startActivityForResult,
     * which Context lacks.
     */
    @NonNull
    private Activity context;
    /**
     * The click handler reads this field at click time, so clicks made after setBaseBean act on
     * the new bean.
     */
    private BaseBean baseBean;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.navi)
    TextView navi;
    @BindView(R.id.detail)
    TextView detail;

    private View view;


    /**
     * Call this only after onCreate has bound the views, since it writes to name and address,
     * which are null before ButterKnife.bind runs.
     */
    public void setBaseBean(BaseBean baseBean) {
        this.baseBean = baseBean;
        if (baseBean.getTp() == 1) {
            ChargingStationBean cwtBean = (ChargingStationBean) baseBean;
            name.setText(cwtBean.getName() + "");
            // The line joins the distance, "km | " and the position; if GetDistenceMap returned
            // 1.2 for a place at X, the text would read "1.2km | X".
            String twd=MapUtils.GetDistenceMap(new LatLng(cwtBean.getCldLat(), cwtBean.getCldLon()))+"km | "+cwtBean.getPosition();
            address.setText(twd);
        } else if (baseBean.getTp() == 2) {
            StationCarBean cwtBean = (StationCarBean) baseBean;
            name.setText(cwtBean.getName() + "");
            String twd=MapUtils.GetDistenceMap(new LatLng(cwtBean.getCldLat(), cwtBean.getCldLon()))+"km | "+cwtBean.getPosition();
            address.setText(twd);
        } else if (baseBean.getTp() == 3) {
            CarParkBean cwtBean = (CarParkBean) baseBean;
            name.setText(cwtBean.getName() + "");
            String twd=MapUtils.GetDistenceMap(new LatLng(cwtBean.getCldLat(), cwtBean.getCldLon()))+"km | "+cwtBean.getPosition();
            address.setText(twd);
        } else {
            JYZbean cwtBean = (JYZbean) baseBean;
            name.setText(cwtBean.getName() + "");
            String twd=MapUtils.GetDistenceMap(new LatLng(cwtBean.getCldLat(), cwtBean.getCldLon()))+"km | "+cwtBean.getPosition();
            address.setText(twd);
        }
    }

    /**
     * The views are not inflated here; they exist only once onCreate has run.
     */
    public DialogCwtNew(@NonNull Activity context, BaseBean baseBean, int theme) {
        super(context, theme);
        this.context = context;
        this.baseBean = baseBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cwt_new);
        ButterKnife.bind(this);
        // Both the back key and a touch outside the window dismiss the sheet.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // full-width sheet at the bottom of the screen
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed width and height are applied by writing the attributes back to the window.
        window.setAttributes(params);

        // This is the same fill as setBaseBean, applied to the bean passed to the constructor.
        if (baseBean.getTp() == 1) {
            ChargingStationBean cwtBean = (ChargingStationBean) baseBean;
            name.setText(cwtBean.getName() + "");
            String twd=MapUtils.GetDistenceMap(new LatLng(cwtBean.getCldLat(), cwtBean.getCldLon()))+"km | "+cwtBean.getPosition();
            address.setText(twd);
        } else if (baseBean.getTp() == 2) {
            StationCarBean cwtBean = (StationCarBean) baseBean;
            name.setText(cwtBean.getName() + "");
            String twd=MapUtils.GetDistenceMap(new LatLng(cwtBean.getCldLat(), cwtBean.getCldLon()))+"km | "+cwtBean.getPosition();
            address.setText(twd);
        } else if (baseBean.getTp() == 3) {
            CarParkBean cwtBean = (CarParkBean) baseBean;
            name.setText(cwtBean.getName() + "");
            String twd=MapUtils.GetDistenceMap(new LatLng(cwtBean.getCldLat(), cwtBean.getCldLon()))+"km | "+cwtBean.getPosition();
            address.setText(twd);
        } else {
            JYZbean cwtBean = (JYZbean) baseBean;
            name.setText(cwtBean.getName() + "");
            String twd=MapUtils.GetDistenceMap(new LatLng(cwtBean.getCldLat(), cwtBean.getCldLon()))+"km | "+cwtBean.getPosition();
            address.setText(twd);
        }

        // One listener serves detail and navi, passed after it, and routes on the clicked view's
        // id.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.detail:
                        // Independent checks pick the detail activity for the bean's class and
                        // pass the bean under VALUE_BEAN; a tp outside 1 to 4 opens nothing, but
                        // the sheet still closes.
                        if (baseBean.getTp() == 3) {
                            context.startActivity(new Intent(context, TingCheChangDetailActivity.class).putExtra("VALUE_BEAN", (CarParkBean) baseBean));
                        }
                        if (baseBean.getTp() == 2) {
                            context.startActivity(new Intent(context, WeiXiuZhanDetailActivity.class).putExtra("VALUE_BEAN", (StationCarBean) baseBean));
                        }
                        if (baseBean.getTp() == 1) {
                            context.startActivity(new Intent(context, ChongDianZhanDetailActivity.class).putExtra("VALUE_BEAN", (ChargingStationBean) baseBean));
                        }
                        if(baseBean.getTp() == 4){
                            context.startActivity(new Intent(context, JiaYouZhanDetailActivity.class).putExtra("VALUE_BEAN", (JYZbean) baseBean));
                        }

                        dismiss();
                        break;
                    case R.id.navi:
                        // The start point comes from LocationSevice.getMlocationBeanMap at click
                        // time; on null only a toast appears and the sheet stays open.
                        LocationBean locationBean = LocationSevice.getMlocationBeanMap();
                        if (locationBean != null) {
                            MyLatlng latlng = new MyLatlng(locationBean.getLat(), locationBean.getLon());
                            // The end point starts out empty and is filled from the bean's
                            // getCldLat and getCldLon by whichever tp check matches.
                            MyLatlng latlng1 = new MyLatlng();
                            if (baseBean.getTp() == 3) {
                                CarParkBean cwtBean = (CarParkBean) baseBean;
                                latlng1.setLat(cwtBean.getCldLat());
                                latlng1.setLon(cwtBean.getCldLon());
                            }
                            if (baseBean.getTp() == 2) {
                                StationCarBean cwtBean = (StationCarBean) baseBean;

                                latlng1.setLat(cwtBean.getCldLat());
                                latlng1.setLon(cwtBean.getCldLon());
                            }
                            if (baseBean.getTp() == 1) {
                                ChargingStationBean cwtBean = (ChargingStationBean) baseBean;
                                latlng1.setLat(cwtBean.getCldLat());
                                latlng1.setLon(cwtBean.getCldLon());
                            }
                            if(baseBean.getTp() == 4){
                                JYZbean cwtBean = (JYZbean) baseBean;
                                latlng1.setLat(cwtBean.getCldLat());
                                latlng1.setLon(cwtBean.getCldLon());
                            }

                            // Request code 1001 lets the Activity's onActivityResult recognise
                            // this navigation result; the sheet closes right after the launch.
                            context.startActivityForResult(new Intent(context, NaviActivity.class)
                                    .putExtra("LATLNG_START", latlng).putExtra("LATLNG_END", latlng1),1001);
                            dismiss();
                        } else {
                            ViewUtils.showToast(context, "获取定位数据失败");
                        }
                        break;
                }
            }
        }, detail, navi);
    }

}
