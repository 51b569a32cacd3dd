/*
 * ButterKnife binding that fills DialogNavPoint's name, address and navi TextViews from a source
 * view and nulls them on unbind. The one-argument form takes the source from the dialog window's
 * decor view.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class DialogNavPoint_ViewBinding implements Unbinder {
  private DialogNavPoint target;

  @UiThread
  public DialogNavPoint_ViewBinding(DialogNavPoint target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogNavPoint_ViewBinding(DialogNavPoint target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.navi = Utils.findRequiredViewAsType(source, R.id.navi, "field 'navi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogNavPoint target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
    target.navi = null;
  }
}
