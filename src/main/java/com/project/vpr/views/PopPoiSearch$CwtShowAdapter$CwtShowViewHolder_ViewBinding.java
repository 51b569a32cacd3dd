/*
 * Attaches a view holder's three text fields to the views with matching ids in an item layout, and
 * clears them again on unbind. The constructor looks up each id in the source view and assigns it
 * to the target. After that, unbind can be called only once.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class PopPoiSearch$CwtShowAdapter$CwtShowViewHolder_ViewBinding implements Unbinder {
  private PopPoiSearch.CwtShowAdapter.CwtShowViewHolder target;

  @UiThread
  public PopPoiSearch$CwtShowAdapter$CwtShowViewHolder_ViewBinding(
      PopPoiSearch.CwtShowAdapter.CwtShowViewHolder target, View source) {
    this.target = target;

    // Fails at bind time if the id is absent or the view is not a TextView; the string names the
    // field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.distence = Utils.findRequiredViewAsType(source, R.id.distence, "field 'distence'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopPoiSearch.CwtShowAdapter.CwtShowViewHolder target = this.target;
    // Nulling the target below makes any second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
    target.distence = null;
  }
}
