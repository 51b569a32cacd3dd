/*
 * Attaches a RepairHistoryAdapter.RepairHistoryViewHolder to the ten TextViews of one inflated
 * repair row and frees them later. The constructor looks each view up by id in the source view and
 * stores it in the holder field of the same name. unbind takes the stored holder, nulls the stored
 * reference, then nulls all ten fields. A call after the first one throws "Bindings already
 * cleared."
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class RepairHistoryAdapter$RepairHistoryViewHolder_ViewBinding implements Unbinder {
  private RepairHistoryAdapter.RepairHistoryViewHolder target;

  @UiThread
  public RepairHistoryAdapter$RepairHistoryViewHolder_ViewBinding(RepairHistoryAdapter.RepairHistoryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view is not a
    // TextView, so item_repair_history must contain all ten ids.
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", TextView.class);
    target.gzType = Utils.findRequiredViewAsType(source, R.id.gz_type, "field 'gzType'", TextView.class);
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hours'", TextView.class);
    target.finishTime = Utils.findRequiredViewAsType(source, R.id.finish_time, "field 'finishTime'", TextView.class);
    target.finishHours = Utils.findRequiredViewAsType(source, R.id.finish_hours, "field 'finishHours'", TextView.class);
    target.weiXiuChang = Utils.findRequiredViewAsType(source, R.id.wei_xiu_chang, "field 'weiXiuChang'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairHistoryAdapter.RepairHistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any repeated unbind stop at the null check
    // above.
    this.target = null;

    target.orderNumber = null;
    target.gzType = null;
    target.carNumber = null;
    target.name = null;
    target.time = null;
    target.hours = null;
    target.finishTime = null;
    target.finishHours = null;
    target.weiXiuChang = null;
    target.state = null;
  }
}
