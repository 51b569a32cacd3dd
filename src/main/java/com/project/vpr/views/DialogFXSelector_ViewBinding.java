/*
 * ButterKnife binding for DialogFXSelector: it fills the dialog's five TextView fields from a
 * source view and clears them again on unbind. The one-argument constructor uses the dialog
 * window's decor view as the source, so it only finds the views once content has been set.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class DialogFXSelector_ViewBinding implements Unbinder {
  private DialogFXSelector target;

  @UiThread
  public DialogFXSelector_ViewBinding(DialogFXSelector target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogFXSelector_ViewBinding(DialogFXSelector target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is not a TextView; the quoted
    // field name goes into that error message.
    target.dWX = Utils.findRequiredViewAsType(source, R.id.d_w_x, "field 'dWX'", TextView.class);
    target.xWD = Utils.findRequiredViewAsType(source, R.id.x_w_d, "field 'xWD'", TextView.class);
    target.nWB = Utils.findRequiredViewAsType(source, R.id.n_w_b, "field 'nWB'", TextView.class);
    target.bWN = Utils.findRequiredViewAsType(source, R.id.b_w_n, "field 'bWN'", TextView.class);
    target.diss = Utils.findRequiredViewAsType(source, R.id.diss, "field 'diss'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogFXSelector target = this.target;
    // unbind may run only once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dWX = null;
    target.xWD = null;
    target.nWB = null;
    target.bWN = null;
    target.diss = null;
  }
}
