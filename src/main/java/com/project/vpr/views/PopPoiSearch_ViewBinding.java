/*
 * Binder that looks up the popup's single list view by id, assigns it to the target's field, and
 * clears that field again on unbind.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

/**
 * Binds the result list of PopPoiSearch (pop_poi_search) by id, as ButterKnife generates it.
 */
public class PopPoiSearch_ViewBinding implements Unbinder {
  private PopPoiSearch target;

  @UiThread
  public PopPoiSearch_ViewBinding(PopPoiSearch target, View source) {
    this.target = target;

    // Throws at bind time if the inflated popup has no view with this id, or the view there is not
    // a RecyclerView.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopPoiSearch target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
