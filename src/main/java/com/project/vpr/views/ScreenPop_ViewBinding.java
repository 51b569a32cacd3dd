/*
 * Fills ScreenPop's six bound view fields from the inflated layout when ButterKnife.bind runs, and
 * sets them back to null on unbind.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class ScreenPop_ViewBinding implements Unbinder {
  private ScreenPop target;

  @UiThread
  public ScreenPop_ViewBinding(ScreenPop target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds a view of another type, so a bound
    // ScreenPop never has one of these fields null.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.nameType = Utils.findRequiredViewAsType(source, R.id.name_type, "field 'nameType'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.diss = Utils.findRequiredViewAsType(source, R.id.diss, "field 'diss'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenPop target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the popup's view fields are null and must not be read by its click or picker
    // handlers.
    target.startTime = null;
    target.endTime = null;
    target.nameType = null;
    target.name = null;
    target.diss = null;
    target.sure = null;
  }
}
