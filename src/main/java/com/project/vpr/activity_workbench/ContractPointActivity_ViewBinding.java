/*
 * Binds the contract-point activity's single map view by id from the window's decor view or from a
 * given root, and nulls it again in unbind. A missing id or a view that is not a map view throws
 * at bind time. A second unbind throws.
 */
package com.project.vpr.activity_workbench;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbetra.mapapi.map.MapView;
import com.project.vpr.R;

public class ContractPointActivity_ViewBinding implements Unbinder {
  private ContractPointActivity target;

  @UiThread
  public ContractPointActivity_ViewBinding(ContractPointActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractPointActivity_ViewBinding(ContractPointActivity target, View source) {
    this.target = target;

    // This is the only bound field. The activity takes its map from it right after binding.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractPointActivity target = this.target;
    // Stops a repeated unbind before it changes anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
  }
}
