/*
 * Puts the contract points of a project on a map, one marker per point, each labelled with the
 * point's name. onCreate reads the project detail from the intent extra VALUE_BEAN, binds the
 * views, registers with the event bus and draws the markers. A CWTMapChange event on the main
 * thread removes all overlays and draws the markers again. Tapping a marker opens a navigation
 * dialog for that point unless one is already showing. The map view's pause, resume and destroy
 * follow the activity's own, and the event bus registration is removed in onDestroy.
 */
package com.project.vpr.activity_workbench;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.map.MarkerOptions;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;
import com.project.vpr.R;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.EngineerDetail;
import com.project.vpr.bean.event.CWTMapChange;
import com.project.vpr.utils.TitleUtils;
import com.project.vpr.views.DialogNavPoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 合同点
 **/

public class ContractPointActivity extends BaseActivity {

  @BindView(R.id.mMapView)
  MapView mMapView;

  /**
   * Taken from the map view in onCreate; setMark and the event handler both use it to add and
   * remove overlays.
   */
  private CldMap cldMap;
  /**
   * Must be passed in the intent; setMark reads its points at once, so a missing extra fails on
   * the first draw.
   */
  private EngineerDetail detail;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contract_point);

    TitleUtils.setTitle(this, "合同点");
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);
    // The extra is cast to EngineerDetail, so the sender must put that type under this key.
    detail = ((EngineerDetail) getIntent().getSerializableExtra("VALUE_BEAN"));
    cldMap = mMapView.getMap();
    setMark();

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveMsg(CWTMapChange msg) {
    // Removes every overlay before redrawing, so markers are not duplicated when the event arrives
    // more than once.
    cldMap.removeAllOverlay();
    setMark();
  }

  /**
   * A single field shared by all markers, so only one navigation dialog is open at a time.
   */
  private DialogNavPoint dialogNavPoint;

  private void setMark() {
    for (int index = 0; index < detail.getPoints().size(); index++) {
      final EngineerDetail.PointsBean item = detail.getPoints().get(index);
      // LAL is "longitude,latitude"
      String[] temp = item.getLAL().split(",");
      // A value with no comma stops the loop, so points after it get no marker.
      if (temp.length > 1) {

        // Inflated with no parent; the marker uses the view as its own layout.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mark_rwd, null);
        TextView textView = view.findViewById(R.id.name);
        textView.setText(item.getName());
        // LatLng takes latitude first, so the second part goes first. For example, "116.4,39.9"
        // becomes LatLng(39.9, 116.4).
        Marker marker = (Marker) cldMap.addOverlay(new MarkerOptions().position(new LatLng(Double.parseDouble(temp[1]), Double.parseDouble(temp[0]))));
        marker.setLayout(view);
        marker.setOnClickListener(new IOverlayOnClickListener() {
          @Override
          public boolean onClick(Overlay overlay, int i) {
            // Opens a new dialog only when there has never been one or the last one is closed.
            if (dialogNavPoint == null || !dialogNavPoint.isShowing()) {
              dialogNavPoint = new DialogNavPoint(ContractPointActivity.this, R.style.MyDialog2, item);
              dialogNavPoint.show();
            }
            return false;
          }
        });
      } else {
        break;
      }
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    // Passes the pause on to the map view so it can stop its work while the screen is hidden.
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
    mMapView.destroy();
    // Pairs with the register call in onCreate, so the destroyed activity gets no more
    // CWTMapChange events.
    EventBus.getDefault().unregister(this);
  }

}
