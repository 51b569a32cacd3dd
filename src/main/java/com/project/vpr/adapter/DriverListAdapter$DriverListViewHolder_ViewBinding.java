/*
 * Looks up each widget of one driver list row by its resource ID and stores it in the matching
 * field of a DriverListViewHolder, then clears those fields again when unbind is called. The
 * constructor must run before unbind, and unbind may run only once per instance.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;
import com.project.vpr.views.RatingBarView;

public class DriverListAdapter$DriverListViewHolder_ViewBinding implements Unbinder {
  private DriverListAdapter.DriverListViewHolder target;

  @UiThread
  public DriverListAdapter$DriverListViewHolder_ViewBinding(
      DriverListAdapter.DriverListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the ID or the view has another type; the quoted
    // text names the field in that error.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", RatingBarView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverListAdapter.DriverListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind fails at the check above.
    this.target = null;

    target.headImg = null;
    target.name = null;
    target.state = null;
    target.rating = null;
    target.phone = null;
    target.carNumber = null;
  }
}
