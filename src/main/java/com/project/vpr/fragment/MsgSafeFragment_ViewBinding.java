/*
 * Connects a MsgSafeFragment to the views of its inflated layout. The constructor looks up the
 * list, the pull-to-refresh container and the empty-state layout by id and writes them into the
 * fragment's fields. Calling unbind later clears them again.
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

public class MsgSafeFragment_ViewBinding implements Unbinder {
  private MsgSafeFragment target;

  @UiThread
  public MsgSafeFragment_ViewBinding(MsgSafeFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ptrFresh = Utils.findRequiredViewAsType(source, R.id.ptr_fresh, "field 'ptrFresh'", PtrMyFragmeLayout.class);
    target.noting = Utils.findRequiredViewAsType(source, R.id.noting, "field 'noting'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgSafeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a second unbind call fails at the check
    // above instead of running twice.
    this.target = null;

    target.recyclerview = null;
    target.ptrFresh = null;
    target.noting = null;
  }
}
