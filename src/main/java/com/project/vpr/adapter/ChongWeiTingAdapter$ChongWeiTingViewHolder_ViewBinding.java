/*
 * Binds the seven child views of a ChongWeiTingAdapter row to the view holder's fields, and clears
 * them again. The holder's ButterKnife.bind call creates this object, and each field is found by
 * id in the row and cast to its widget type. unbind may run once only, because the second call
 * sees target as null and throws.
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

public class ChongWeiTingAdapter$ChongWeiTingViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; becomes null after unbind.
   */
  private ChongWeiTingAdapter.ChongWeiTingViewHolder target;

  @UiThread
  public ChongWeiTingAdapter$ChongWeiTingViewHolder_ViewBinding(ChongWeiTingAdapter.ChongWeiTingViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong widget type in item_chong_wei_ting fails here with an error that
    // names the field.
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
    ChongWeiTingAdapter.ChongWeiTingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind throw above.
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
