/*
 * Attaches a MsgTextAdapter.MsgTextViewHolder to the views of one inflated row and later releases
 * them. The constructor finds six child views by id under the source view and stores them in the
 * holder's fields. unbind then nulls those fields and can succeed only once per binding.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class MsgTextAdapter$MsgTextViewHolder_ViewBinding implements Unbinder {
  private MsgTextAdapter.MsgTextViewHolder target;

  @UiThread
  public MsgTextAdapter$MsgTextViewHolder_ViewBinding(MsgTextAdapter.MsgTextViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing under source or the
    // view has a different type, so the row layout must contain all six ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.weDuLl = Utils.findRequiredViewAsType(source, R.id.we_du_ll, "field 'weDuLl'", LinearLayout.class);
    target.imgGb = Utils.findRequiredViewAsType(source, R.id.img_gb, "field 'imgGb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgTextAdapter.MsgTextViewHolder target = this.target;
    // A second unbind finds the reference already nulled and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.point = null;
    target.state = null;
    target.weDuLl = null;
    target.imgGb = null;
  }
}
