/*
 * A bottom sheet dialog that shows one EngineerDetail point's name, its distance and position, and
 * starts navigation to it. onCreate parses the point's comma-separated coordinate string into
 * latl, which the navi click later reuses as the destination. The click reads the current location
 * from LocationSevice. Without one, it only shows a toast and stays open. Otherwise it sends start
 * and end coordinates toward NaviActivity through WayUtils and dismisses.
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
import com.project.vpr.bean.EngineerDetail;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.MapUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

public class DialogNavPoint extends Dialog {
    private Context context;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.navi)
    TextView navi;
    /**
     * Captured at construction and read once in onCreate; the shown text is not refreshed if the
     * point changes later.
     */
    private EngineerDetail.PointsBean data;
    private View view;
    private boolean routeRequested = false;
    private LatLng latl;

    public DialogNavPoint(Context context, int themeResId, EngineerDetail.PointsBean data) {
        super(context, themeResId);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_navi_start);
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
        // The second comma-separated part becomes the first LatLng argument: "120.5,30.2" gives
        // LatLng(30.2, 120.5). Fewer than two parts throws ArrayIndexOutOfBoundsException and
        // non-numeric text throws NumberFormatException, both from onCreate.
        String[] split = data.getLAL().split(",");
        latl = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
        // The address line is the distance value followed by km, a bar and the point's position
        // text.
        String string = MapUtils.GetDistenceMap(latl) + "km | " + data.getPosition();
        address.setText(string);
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {
                // The location is read at tap time, not when the dialog opens; a null result
                // leaves the dialog open so the user can tap again.
                LocationBean mlocationBeanMap = LocationSevice.getMlocationBeanMap();
                if (mlocationBeanMap == null) {
                    ViewUtils.showToast(context, "获取定位数据失败");
                    return;
                }
                MyLatlng start = new MyLatlng(mlocationBeanMap.getLat(), mlocationBeanMap.getLon());
                // Both ends travel as MyLatlng extras under LATLNG_START and LATLNG_END, and
                // whatever reads them must use the same keys.
                Intent intent = new Intent(context, NaviActivity.class)
                        .putExtra("LATLNG_START", start).putExtra("LATLNG_END", new MyLatlng(latl.latitude, latl.longitude));
                WayUtils.StartNaviActivity(context,intent);
                DialogNavPoint.this.dismiss();
            }
        }, navi);
    }
}
