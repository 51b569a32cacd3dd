/*
 * Looks up the seven views of one message row by resource ID and stores them in a
 * MsgFromViewHolder. unbind nulls every one of them so the holder no longer holds the row's views.
 * A binding can be unbound only once.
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

public class MsgFromAdapter$MsgFromViewHolder_ViewBinding implements Unbinder {
  private MsgFromAdapter.MsgFromViewHolder target;

  @UiThread
  public MsgFromAdapter$MsgFromViewHolder_ViewBinding(MsgFromAdapter.MsgFromViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the row layout lacks the ID or the view has another type, with the
    // quoted field name in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.weDuLl = Utils.findRequiredViewAsType(source, R.id.we_du_ll, "field 'weDuLl'", LinearLayout.class);
    target.open = Utils.findRequiredViewAsType(source, R.id.open, "field 'open'", TextView.class);
    target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFromAdapter.MsgFromViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.title = null;
    target.date = null;
    target.time = null;
    target.weDuLl = null;
    target.open = null;
    target.point = null;
    target.state = null;
  }
}
