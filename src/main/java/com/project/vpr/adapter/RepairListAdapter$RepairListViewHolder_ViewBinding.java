/*
 * Binds the seven TextView fields of a RepairListAdapter.RepairListViewHolder to views looked up
 * by id under the row view. unbind clears them again. The constructor fills every field before the
 * holder is used. unbind drops its own reference first, so a second call fails instead of silently
 * clearing twice.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class RepairListAdapter$RepairListViewHolder_ViewBinding implements Unbinder {
  private RepairListAdapter.RepairListViewHolder target;

  @UiThread
  public RepairListAdapter$RepairListViewHolder_ViewBinding(
      RepairListAdapter.RepairListViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks the id or the view is not a TextView. The
    // quoted string names the field in that error.
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", TextView.class);
    target.gzType = Utils.findRequiredViewAsType(source, R.id.gz_type, "field 'gzType'", TextView.class);
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hours'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairListAdapter.RepairListViewHolder target = this.target;
    // A second unbind is rejected. This check works only because target is set to null just below
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields keeps it from holding on to the row's views after unbinding.
    target.orderNumber = null;
    target.gzType = null;
    target.carNumber = null;
    target.name = null;
    target.time = null;
    target.hours = null;
    target.state = null;
  }
}
