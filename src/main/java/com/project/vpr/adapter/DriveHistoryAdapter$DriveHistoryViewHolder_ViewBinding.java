/*
 * Binds the six TextViews of a DriveHistoryAdapter row, namely name, plate number and two
 * date/time pairs, to the view holder's fields, and clears them again. The holder's
 * ButterKnife.bind call creates this object. Each view is found by id and cast to TextView. unbind
 * may run once only, because the second call throws.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class DriveHistoryAdapter$DriveHistoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; null after unbind.
   */
  private DriveHistoryAdapter.DriveHistoryViewHolder target;

  @UiThread
  public DriveHistoryAdapter$DriveHistoryViewHolder_ViewBinding(DriveHistoryAdapter.DriveHistoryViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a non-TextView in item_drivehistory fails here with an error naming the
    // field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", TextView.class);
    target.ccTimeDay = Utils.findRequiredViewAsType(source, R.id.cc_time_day, "field 'ccTimeDay'", TextView.class);
    target.ccTimeHour = Utils.findRequiredViewAsType(source, R.id.cc_time_hour, "field 'ccTimeHour'", TextView.class);
    target.xbTimeDay = Utils.findRequiredViewAsType(source, R.id.xb_time_day, "field 'xbTimeDay'", TextView.class);
    target.xbTimeHour = Utils.findRequiredViewAsType(source, R.id.xb_time_hour, "field 'xbTimeHour'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriveHistoryAdapter.DriveHistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.name = null;
    target.carNumber = null;
    target.ccTimeDay = null;
    target.ccTimeHour = null;
    target.xbTimeDay = null;
    target.xbTimeHour = null;
  }
}
