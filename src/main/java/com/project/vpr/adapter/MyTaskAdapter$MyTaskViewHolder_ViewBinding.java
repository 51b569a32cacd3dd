/*
 * Attaches a MyTaskAdapter.MyTaskViewHolder to the eight TextViews of one inflated row and
 * releases them again. The constructor finds each view by id under the source view and assigns it
 * to the matching holder field. unbind drops the stored holder reference first, then nulls all
 * eight fields. A second call throws "Bindings already cleared."
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class MyTaskAdapter$MyTaskViewHolder_ViewBinding implements Unbinder {
  private MyTaskAdapter.MyTaskViewHolder target;

  @UiThread
  public MyTaskAdapter$MyTaskViewHolder_ViewBinding(MyTaskAdapter.MyTaskViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view that is not a TextView throws an exception naming the field, so
    // item_my_task must define all eight ids.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.taskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'taskName'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.renwudian = Utils.findRequiredViewAsType(source, R.id.renwudian, "field 'renwudian'", TextView.class);
    target.renwudianCount = Utils.findRequiredViewAsType(source, R.id.renwudian_count, "field 'renwudianCount'", TextView.class);
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTaskAdapter.MyTaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.name = null;
    target.taskName = null;
    target.state = null;
    target.startTime = null;
    target.date = null;
    target.renwudian = null;
    target.renwudianCount = null;
    target.carNumber = null;
  }
}
