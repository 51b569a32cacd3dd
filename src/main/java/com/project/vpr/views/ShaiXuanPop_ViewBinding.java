/*
 * Fills ShaiXuanPop's four bound view fields from the inflated layout when ButterKnife.bind runs,
 * and clears them on unbind.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class ShaiXuanPop_ViewBinding implements Unbinder {
  private ShaiXuanPop target;

  @UiThread
  public ShaiXuanPop_ViewBinding(ShaiXuanPop target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so none of these
    // fields stays null after binding.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.diss = Utils.findRequiredViewAsType(source, R.id.diss, "field 'diss'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShaiXuanPop target = this.target;
    // Clearing the target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The popup's view fields are null from here on and must not be used by its handlers.
    target.startTime = null;
    target.endTime = null;
    target.diss = null;
    target.sure = null;
  }
}
