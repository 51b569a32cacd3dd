/*
 * Finds the seven views of one message row by ID and puts them into the fields of a
 * MsgSafeViewHolder. unbind sets them all back to null so the holder drops its view references,
 * and it can be called a single time.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class MsgSafeAdapter$MsgSafeViewHolder_ViewBinding implements Unbinder {
  private MsgSafeAdapter.MsgSafeViewHolder target;

  @UiThread
  public MsgSafeAdapter$MsgSafeViewHolder_ViewBinding(MsgSafeAdapter.MsgSafeViewHolder target,
      View source) {
    this.target = target;

    // Throws at bind time if an ID is missing from the row layout or its view is not of the stated
    // class; the quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.weDuLl = Utils.findRequiredViewAsType(source, R.id.we_du_ll, "field 'weDuLl'", LinearLayout.class);
    target.look = Utils.findRequiredViewAsType(source, R.id.look, "field 'look'", TextView.class);
    target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgSafeAdapter.MsgSafeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that the check above rejects a second call.
    this.target = null;

    target.title = null;
    target.date = null;
    target.time = null;
    target.weDuLl = null;
    target.look = null;
    target.point = null;
    target.state = null;
  }
}
