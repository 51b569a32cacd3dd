/*
 * ButterKnife binding that sets DialogNaviStart's name, address and navi TextViews from a source
 * view and nulls them on unbind. The one-argument form uses the dialog window's decor view, so
 * content must be set first.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class DialogNaviStart_ViewBinding implements Unbinder {
  private DialogNaviStart target;

  @UiThread
  public DialogNaviStart_ViewBinding(DialogNaviStart target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogNaviStart_ViewBinding(DialogNaviStart target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.navi = Utils.findRequiredViewAsType(source, R.id.navi, "field 'navi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogNaviStart target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
    target.navi = null;
  }
}
