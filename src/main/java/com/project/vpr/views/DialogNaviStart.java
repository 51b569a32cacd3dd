/*
 * A bottom sheet dialog that shows a TaskDetailBean point's name, distance and position, and
 * starts navigation to it. onCreate and setData run the same display steps, and both store the
 * parsed coordinates in latl, so the navi click targets whichever point was shown last. The click
 * needs a current location from LocationSevice. Without one, it shows a toast and stays open.
 * Otherwise it sends start and end as MyLatlng extras toward NaviActivity through WayUtils and
 * dismisses.
 */
package com.project.vpr.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbetra.mapapi.model.LatLng;
import com.project.vpr.R;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.bean.TaskDetailBean;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.MapUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

public class DialogNaviStart extends Dialog {
    private Context context;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.navi)
    TextView navi;
    private TaskDetailBean.PointsBean data;
    private View view;
    private boolean routeRequested = false;
    private LatLng latl;

    public DialogNaviStart(Context context, int themeResId, TaskDetailBean.PointsBean data) {
        super(context, themeResId);
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the shown point on a dialog that has already been created. Before onCreate, name
     * and address are still unbound, because binding happens there. Parsing follows onCreate:
     * "120.5,30.2" yields LatLng(30.2, 120.5).
     */
    public void setData(TaskDetailBean.PointsBean data) {
        this.data = data;
        name.setText(data.getName() + "");
        String[] split = data.getLAL().split(",");
        latl = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
        String string = MapUtils.GetDistenceMap(latl) + "km | " + data.getPosition();
        address.setText(string);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_navi_start);
        // Binding has to follow setContentView so that the required views exist in the decor view.
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        name.setText(data.getName() + "");
        // Fewer than two comma-separated parts, or non-numeric parts, throw here and stop the
        // dialog's creation.
        String[] split = data.getLAL().split(",");
        latl = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
        String string = MapUtils.GetDistenceMap(latl) + "km | " + data.getPosition();
        address.setText(string);
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {
                // Location is read at tap time; a null result leaves the dialog open for another
                // try.
                LocationBean mlocationBeanMap = LocationSevice.getMlocationBeanMap();
                if (mlocationBeanMap == null) {
                    ViewUtils.showToast(context, "获取定位数据失败");
                    return;
                }
                MyLatlng start = new MyLatlng(mlocationBeanMap.getLat(), mlocationBeanMap.getLon());
                // The receiving side must read LATLNG_START and LATLNG_END, the keys used here.
                Intent intent = new Intent(context, NaviActivity.class)
                        .putExtra("LATLNG_START", start).putExtra("LATLNG_END", new MyLatlng(latl.latitude, latl.longitude));
                WayUtils.StartNaviActivity(context,intent);
                DialogNaviStart.this.dismiss();
            }
        }, navi);
    }

}
