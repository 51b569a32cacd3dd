/*
 * Connects the views of DialogCWTShow's layout to its package-private fields, and releases them
 * again. The constructor looks up each id under a root view and assigns it to the matching field;
 * unbind nulls the same fields and can succeed only once.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class DialogCWTShow_ViewBinding implements Unbinder {
  private DialogCWTShow target;

  @UiThread
  public DialogCWTShow_ViewBinding(DialogCWTShow target) {
    // The dialog window's decor view is the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogCWTShow_ViewBinding(DialogCWTShow target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or the view is not of the given class;
    // the quoted string names the field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.yunyingshang = Utils.findRequiredViewAsType(source, R.id.yunyingshang, "field 'yunyingshang'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.navi = Utils.findRequiredViewAsType(source, R.id.navi, "field 'navi'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.diss = Utils.findRequiredViewAsType(source, R.id.diss, "field 'diss'", ImageView.class);
    target.parant = Utils.findRequiredViewAsType(source, R.id.parant, "field 'parant'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogCWTShow target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.yunyingshang = null;
    target.time = null;
    target.phone = null;
    target.address = null;
    target.navi = null;
    target.detail = null;
    target.diss = null;
    target.parant = null;
  }
}
