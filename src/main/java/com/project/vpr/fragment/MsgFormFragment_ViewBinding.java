/*
 * Connects MsgFormFragment's three bound view fields to views found by id in the inflated layout,
 * and clears them again on unbind.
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

public class MsgFormFragment_ViewBinding implements Unbinder {
  private MsgFormFragment target;

  @UiThread
  public MsgFormFragment_ViewBinding(MsgFormFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // layout ids and field types must stay in step.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ptrFresh = Utils.findRequiredViewAsType(source, R.id.ptr_fresh, "field 'ptrFresh'", PtrMyFragmeLayout.class);
    target.noting = Utils.findRequiredViewAsType(source, R.id.noting, "field 'noting'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFormFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.ptrFresh = null;
    target.noting = null;
  }
}
