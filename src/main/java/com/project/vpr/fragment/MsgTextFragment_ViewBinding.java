/*
 * Binds a MsgTextFragment's list, pull-to-refresh container and empty-state layout by id when
 * constructed, and releases those references in unbind. Each view is required: a missing id or a
 * wrong type throws, with the quoted field name as its description.
 */
package com.project.vpr.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;
import com.project.vpr.views.PtrMyFragmeLayout;

public class MsgTextFragment_ViewBinding implements Unbinder {
  private MsgTextFragment target;

  @UiThread
  public MsgTextFragment_ViewBinding(MsgTextFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ptrFresh = Utils.findRequiredViewAsType(source, R.id.ptr_fresh, "field 'ptrFresh'", PtrMyFragmeLayout.class);
    target.noting = Utils.findRequiredViewAsType(source, R.id.noting, "field 'noting'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a repeated unbind hits the "already cleared" exception rather
    // than touching the fragment again.
    this.target = null;

    target.recyclerview = null;
    target.ptrFresh = null;
    target.noting = null;
  }
}
