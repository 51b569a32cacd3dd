/*
 * Finds the seven widgets of one engineer history row by resource ID and assigns them to the
 * fields of an EngineerHistoryViewHolder. unbind nulls them all so the holder stops referring to
 * the row's views, and it may be called once; a second call throws.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class EngineerHistoryAdapter$EngineerHistoryViewHolder_ViewBinding implements Unbinder {
  private EngineerHistoryAdapter.EngineerHistoryViewHolder target;

  @UiThread
  public EngineerHistoryAdapter$EngineerHistoryViewHolder_ViewBinding(
      EngineerHistoryAdapter.EngineerHistoryViewHolder target, View source) {
    this.target = target;

    // Every lookup throws if its ID is missing from the row layout or the view is not a TextView;
    // the quoted field name appears in that error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EngineerHistoryAdapter.EngineerHistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what makes the check above fail on a repeated call.
    this.target = null;

    target.name = null;
    target.state = null;
    target.startTime = null;
    target.date = null;
    target.endTime = null;
    target.endDate = null;
    target.companyName = null;
  }
}
