/*
 * Connects the map screen activity's fields to its layout: the map view, the search box and its
 * row, the category buttons, the result list, the loading-failure text, the cover layer and a
 * panel with a name, a distance, an address and controls. Binding starts from the window's decor
 * view, or from a root the caller passes, and each field is found by id with
 * findRequiredViewAsType. A missing id or a view of the wrong class throws at bind time. unbind
 * clears the same twenty fields and allows only one call per binding.
 */
package com.project.vpr.activity_workbench;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbetra.mapapi.map.MapView;
import com.project.vpr.R;

public class ChongWeiTingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, and a second unbind fails because of that.
   */
  private ChongWeiTingActivity target;

  @UiThread
  public ChongWeiTingActivity_ViewBinding(ChongWeiTingActivity target) {
    // Uses the decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChongWeiTingActivity_ViewBinding(ChongWeiTingActivity target, View source) {
    this.target = target;

    // The field is named mMapView and the id is spelled the same way, unlike the snake_case ids
    // below.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    target.mapBt = Utils.findRequiredViewAsType(source, R.id.map_bt, "field 'mapBt'", ImageView.class);
    target.congDianZhan = Utils.findRequiredViewAsType(source, R.id.cong_dian_zhan, "field 'congDianZhan'", ImageView.class);
    target.weiXiuZhan = Utils.findRequiredViewAsType(source, R.id.wei_xiu_zhan, "field 'weiXiuZhan'", ImageView.class);
    target.stpoCar = Utils.findRequiredViewAsType(source, R.id.stpo_car, "field 'stpoCar'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.lodingFail = Utils.findRequiredViewAsType(source, R.id.loding_fail, "field 'lodingFail'", TextView.class);
    // The cover layer is bound like any other view; this class does not decide when it is shown or
    // hidden.
    target.uiCover = Utils.findRequiredViewAsType(source, R.id.ui_cover, "field 'uiCover'", LinearLayout.class);
    target.jiaYouZhan = Utils.findRequiredViewAsType(source, R.id.jia_you_zhan, "field 'jiaYouZhan'", ImageView.class);
    target.searchTx = Utils.findRequiredViewAsType(source, R.id.search_tx, "field 'searchTx'", TextView.class);
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.distence = Utils.findRequiredViewAsType(source, R.id.distence, "field 'distence'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.deleteBt = Utils.findRequiredViewAsType(source, R.id.delete_bt, "field 'deleteBt'", ImageView.class);
    target.navi = Utils.findRequiredViewAsType(source, R.id.navi, "field 'navi'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    // The last lookup. If any earlier lookup throws, the fields after it are never assigned.
    target.tishiRl = Utils.findRequiredViewAsType(source, R.id.tishi_rl, "field 'tishiRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChongWeiTingActivity target = this.target;
    // Guards against a repeated unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first, so this binding no longer refers to the activity.
    this.target = null;

    // Each field set in the constructor is nulled here. A field added above needs a matching line
    // in this block.
    target.mMapView = null;
    target.editSearch = null;
    target.mapBt = null;
    target.congDianZhan = null;
    target.weiXiuZhan = null;
    target.stpoCar = null;
    target.recyclerview = null;
    target.lodingFail = null;
    target.uiCover = null;
    target.jiaYouZhan = null;
    target.searchTx = null;
    target.searchLl = null;
    target.name = null;
    target.distence = null;
    target.address = null;
    target.deleteBt = null;
    target.navi = null;
    target.parent = null;
    target.delete = null;
    target.tishiRl = null;
  }
}
