/*
 * Binds the seven child views of a CarRescurAdapter row to the matching fields of its view holder,
 * and clears them again. The holder's ButterKnife.bind call creates this object. The constructor
 * looks up each view by id in the row and casts it to the expected widget type. unbind may run
 * once only, because a second call finds target already null and throws.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class CarRescurAdapter$CarRescurViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; null once unbind has run.
   */
  private CarRescurAdapter.CarRescurViewHolder target;

  @UiThread
  public CarRescurAdapter$CarRescurViewHolder_ViewBinding(CarRescurAdapter.CarRescurViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails, with a message naming the field, if the id is absent from source or the
    // view has another type, so item_car_rescur and these fields must stay in step.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.juLi = Utils.findRequiredViewAsType(source, R.id.ju_li, "field 'juLi'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.callImg = Utils.findRequiredViewAsType(source, R.id.call_img, "field 'callImg'", ImageView.class);
    target.addImg = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'addImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarRescurAdapter.CarRescurViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind hit the check above.
    this.target = null;

    target.img = null;
    target.name = null;
    target.juLi = null;
    target.address = null;
    target.phone = null;
    target.callImg = null;
    target.addImg = null;
  }
}
