/*
 * ButterKnife binding for the car-list row holder: it sets the holder's boxCar CheckBox from the
 * row view passed in and clears it on unbind. DialogSelectorCarViewHolder triggers it from its
 * constructor with the inflated row.
 */
package com.project.vpr.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class DialogSelectorCar$DialogSelectorCarAdapter$DialogSelectorCarViewHolder_ViewBinding implements Unbinder {
  private DialogSelectorCar.DialogSelectorCarAdapter.DialogSelectorCarViewHolder target;

  @UiThread
  public DialogSelectorCar$DialogSelectorCarAdapter$DialogSelectorCarViewHolder_ViewBinding(DialogSelectorCar.DialogSelectorCarAdapter.DialogSelectorCarViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks box_car or that view is not a CheckBox.
    target.boxCar = Utils.findRequiredViewAsType(source, R.id.box_car, "field 'boxCar'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSelectorCar.DialogSelectorCarAdapter.DialogSelectorCarViewHolder target = this.target;
    // Unbinding twice throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boxCar = null;
  }
}
