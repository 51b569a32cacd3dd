/*
 * Attaches a MyEngineerAdapter.MyEngineerViewHolder to the five TextViews of one inflated row,
 * then releases them. The constructor looks each view up by id in the source view; unbind nulls
 * the holder's fields and throws if called a second time.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class MyEngineerAdapter$MyEngineerViewHolder_ViewBinding implements Unbinder {
  private MyEngineerAdapter.MyEngineerViewHolder target;

  @UiThread
  public MyEngineerAdapter$MyEngineerViewHolder_ViewBinding(MyEngineerAdapter.MyEngineerViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when its id is absent or the view is not a
    // TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEngineerAdapter.MyEngineerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared before the fields, so any later unbind call hits the null
    // check above.
    this.target = null;

    target.name = null;
    target.state = null;
    target.startTime = null;
    target.date = null;
    target.companyName = null;
  }
}
