/*
 * Binds the image, remove button and container of one picture grid cell to an ImgViewHolder by
 * resource ID. unbind releases those references and may run only once.
 */
package com.project.vpr.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class ImgAddAdapter$ImgViewHolder_ViewBinding implements Unbinder {
  private ImgAddAdapter.ImgViewHolder target;

  @UiThread
  public ImgAddAdapter$ImgViewHolder_ViewBinding(ImgAddAdapter.ImgViewHolder target, View source) {
    this.target = target;

    // Throws if the cell layout lacks the ID or holds a view of another type.
    target.addImg = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'addImg'", ImageView.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", ImageView.class);
    target.parant = Utils.findRequiredViewAsType(source, R.id.parant, "field 'parant'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImgAddAdapter.ImgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a second unbind call trips the check above.
    this.target = null;

    target.addImg = null;
    target.remove = null;
    target.parant = null;
  }
}
