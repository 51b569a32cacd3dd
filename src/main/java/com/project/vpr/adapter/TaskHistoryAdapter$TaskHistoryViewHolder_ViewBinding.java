/*
 * Binds the ten TextView fields of a TaskHistoryAdapter.TaskHistoryViewHolder to views found by id
 * in the task-history row, and clears them on unbind. Construction fills every field before the
 * holder is used. unbind nulls its reference to the holder before touching the fields, so the
 * holder can be unbound only once and a repeat call throws.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class TaskHistoryAdapter$TaskHistoryViewHolder_ViewBinding implements Unbinder {
  private TaskHistoryAdapter.TaskHistoryViewHolder target;

  @UiThread
  public TaskHistoryAdapter$TaskHistoryViewHolder_ViewBinding(
      TaskHistoryAdapter.TaskHistoryViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view that is not a TextView makes construction
    // fail, and the quoted field name goes into that error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.taskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'taskName'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
    target.renwudian = Utils.findRequiredViewAsType(source, R.id.renwudian, "field 'renwudian'", TextView.class);
    target.renwudianCount = Utils.findRequiredViewAsType(source, R.id.renwudian_count, "field 'renwudianCount'", TextView.class);
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskHistoryAdapter.TaskHistoryViewHolder target = this.target;
    // This guard depends on target being set to null on the first call, which is what turns a
    // repeated unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all ten fields keeps the holder from keeping the row's views reachable after
    // unbinding.
    target.name = null;
    target.taskName = null;
    target.state = null;
    target.startTime = null;
    target.date = null;
    target.endTime = null;
    target.endDate = null;
    target.renwudian = null;
    target.renwudianCount = null;
    target.carNumber = null;
  }
}
