/*
 * Connects DialogCwtNew's name, address, detail and navi fields to views found under a root view,
 * and clears them in unbind, which can succeed only once.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class DialogCwtNew_ViewBinding implements Unbinder {
  private DialogCwtNew target;

  @UiThread
  public DialogCwtNew_ViewBinding(DialogCwtNew target) {
    // Using the decor view as the root means setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogCwtNew_ViewBinding(DialogCwtNew target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.navi = Utils.findRequiredViewAsType(source, R.id.navi, "field 'navi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogCwtNew target = this.target;
    // target is cleared before the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
    target.detail = null;
    target.navi = null;
  }
}
