/*
 * Shows a popup with the name, business, time, phone and position of one place held in a BaseBean,
 * and lets the user close it, open that place's detail screen, or start navigation from the
 * current location to the place. The constructor only stores the context and the bean. onCreate
 * then styles the window, inflates and binds the layout, and fills the views, choosing the bean's
 * concrete class from getTp(). One click listener, dispatched on view id, serves diss, detail and
 * navi, and the detail and navi branches read getTp() again to pick the cast and the target
 * activity.
 */
package com.project.vpr.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.vpr.R;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.activity_workbench.ChongDianZhanDetailActivity;
import com.project.vpr.activity_workbench.TingCheChangDetailActivity;
import com.project.vpr.activity_workbench.WeiXiuZhanDetailActivity;
import com.project.vpr.bean.BaseBean;
import com.project.vpr.bean.CarParkBean;
import com.project.vpr.bean.ChargingStationBean;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.ScreenUtils;
import com.project.vpr.utils.ViewUtils;

public class DialogCWTShow extends Dialog {

    /**
     * Kept for resource lookup and for starting the detail and navigation activities from the
     * click handler.
     */
    @NonNull
    private Context context;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.yunyingshang)
    TextView yunyingshang;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.navi)
    TextView navi;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.diss)
    ImageView diss;

    @BindView(R.id.parant)
    RelativeLayout parant;

    /**
     * The real class must match getTp() as init casts it: 1 is ChargingStationBean, 2 is
     * StationCarBean, and any other value is CarParkBean.
     */
    private BaseBean baseBean;
    /**
     * Screen width in pixels as reported by ScreenUtils; it is read in init and used only to size
     * parant.
     */
    private int width;
    /**
     * Copied from the bean's getCode() in each branch of init.
     */
    private String id;

    /**
     * Nothing is inflated here, so the bound views stay null until onCreate runs on the first show
     * or create call.
     */
    public DialogCWTShow(@NonNull Context context, BaseBean baseBean, int theme) {
        super(context, theme);
        this.context = context;
        this.baseBean = baseBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

        // A transparent window background lets only the layout's own shape show, instead of the
        // platform dialog frame.
        Drawable d = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        getWindow().setBackgroundDrawable(d);
        // The title feature has to be removed before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        width = ScreenUtils.getScreenWidth(getContext());
        setContentView(R.layout.dialog_cwt_show);
        // Binding must follow setContentView so the ids resolve in the inflated layout; after
        // this, every @BindView field is set.
        ButterKnife.bind(this);

        // dialog takes two thirds of the screen width
        ViewGroup.LayoutParams l = parant.getLayoutParams();
        // Integer arithmetic truncates. A 1080-pixel screen gives 2160 / 3 = 720, and a 1000-pixel
        // screen gives 2000 / 3 = 666.
        l.width = width * 2 / 3;
        parant.setLayoutParams(l);

        // Each branch fills the same five views from a different bean class; string concatenation
        // turns a null getter result into the text "null" rather than passing null to setText.
        if (baseBean.getTp() == 1) {
            ChargingStationBean cwtBean = (ChargingStationBean) baseBean;
            name.setText(cwtBean.getName() + "");
            yunyingshang.setText(cwtBean.getBusiness() + "");
            time.setText(cwtBean.getBusinessTime() + "");
            phone.setText(cwtBean.getPhone() + "");
            address.setText(cwtBean.getPosition() + "");
            id = cwtBean.getCode();
        } else if (baseBean.getTp() == 2) {
            StationCarBean cwtBean = (StationCarBean) baseBean;
            name.setText(cwtBean.getName() + "");
            yunyingshang.setText(cwtBean.getBusiness() + "");
            time.setText(cwtBean.getBusinessTime() + "");
            phone.setText(cwtBean.getPhone() + "");
            address.setText(cwtBean.getPosition() + "");
            id = cwtBean.getCode();
        } else {
            CarParkBean cwtBean = (CarParkBean) baseBean;
            name.setText(cwtBean.getName() + "");
            yunyingshang.setText(cwtBean.getBusiness() + "");
            time.setText(cwtBean.getBusinessTime() + "");
            phone.setText(cwtBean.getPhone() + "");
            address.setText(cwtBean.getPosition() + "");
            id = cwtBean.getCode();
        }


        // One listener handles the three views passed after it (diss, detail and navi), and the
        // switch routes on the clicked view's id.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.diss:
                        dismiss();
                        break;
                    case R.id.detail:
                        // Independent checks pick the detail activity for the bean's class and
                        // pass the bean under VALUE_BEAN; a tp outside 1 to 3 opens nothing, but
                        // the dialog still closes.
                        if (baseBean.getTp() == 3) {
                            context.startActivity(new Intent(context, TingCheChangDetailActivity.class).putExtra("VALUE_BEAN", (CarParkBean) baseBean));
                        }
                        if (baseBean.getTp() == 2) {
                            context.startActivity(new Intent(context, WeiXiuZhanDetailActivity.class).putExtra("VALUE_BEAN", (StationCarBean) baseBean));
                        }
                        if (baseBean.getTp() == 1) {
                            context.startActivity(new Intent(context, ChongDianZhanDetailActivity.class).putExtra("VALUE_BEAN", (ChargingStationBean) baseBean));
                        }

                        dismiss();
                        break;
                    case R.id.navi:
                        // The start point is whatever location LocationSevice holds at click time;
                        // on null the dialog stays open and only a toast is shown.
                        LocationBean locationBean = LocationSevice.getMlocationBean();
                        if (locationBean != null) {
                            // Each branch sends the current position as LATLNG_START and the
                            // bean's getCldLat and getCldLon as LATLNG_END, both as MyLatlng
                            // extras.
                            if (baseBean.getTp() == 3) {
                                CarParkBean cwtBean = (CarParkBean) baseBean;
                                MyLatlng latlng = new MyLatlng(locationBean.getLat(), locationBean.getLon());
                                context.startActivity(new Intent(context, NaviActivity.class)
                                        .putExtra("LATLNG_START", latlng)
                                        .putExtra("LATLNG_END", new MyLatlng(cwtBean.getCldLat(), cwtBean.getCldLon())));
                            }

                            if (baseBean.getTp() == 2) {
                                StationCarBean cwtBean = (StationCarBean) baseBean;
                                MyLatlng latlng = new MyLatlng(locationBean.getLat(), locationBean.getLon());
                                context.startActivity(new Intent(context, NaviActivity.class)
                                        .putExtra("LATLNG_START", latlng)
                                        .putExtra("LATLNG_END", new MyLatlng(cwtBean.getCldLat(), cwtBean.getCldLon())));
                            }

                            if (baseBean.getTp() == 1) {
                                ChargingStationBean cwtBean = (ChargingStationBean) baseBean;
                                MyLatlng latlng = new MyLatlng(locationBean.getLat(), locationBean.getLon());
                                context.startActivity(new Intent(context, NaviActivity.class)
                                        .putExtra("LATLNG_START", latlng)
                                        .putExtra("LATLNG_END", new MyLatlng(cwtBean.getCldLat(), cwtBean.getCldLon())));
                            }
                            // Reached only when a location was available, so the popup closes only
                            // after navigation has been launched.
                            dismiss();

                        } else {
                            ViewUtils.showToast(context, "获取定位数据失败");
                        }
                        break;
                }
            }
        }, diss, detail, navi);

    }
}
