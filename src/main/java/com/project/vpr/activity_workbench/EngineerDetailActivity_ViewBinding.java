/*
 * Binds the ten view fields of the project detail activity by id from the window's decor view or
 * from a given root, and nulls them in unbind. Each lookup throws if the id is missing or the view
 * has the wrong class, so binding fails at once rather than leaving a null field. unbind can run
 * only once; a second call throws.
 */
package com.project.vpr.activity_workbench;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;

public class EngineerDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind and then set to null; the guard in unbind depends on this.
   */
  private EngineerDetailActivity target;

  @UiThread
  public EngineerDetailActivity_ViewBinding(EngineerDetailActivity target) {
    // Uses the decor view as the root, so the activity must call setContentView before binding, as
    // its onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EngineerDetailActivity_ViewBinding(EngineerDetailActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message if this view cannot be bound.
    target.gongChengMing = Utils.findRequiredViewAsType(source, R.id.gong_cheng_ming, "field 'gongChengMing'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.needCar = Utils.findRequiredViewAsType(source, R.id.need_car, "field 'needCar'", TextView.class);
    target.quYu = Utils.findRequiredViewAsType(source, R.id.qu_yu, "field 'quYu'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.countHtd = Utils.findRequiredViewAsType(source, R.id.count_htd, "field 'countHtd'", TextView.class);
    target.miaoShu = Utils.findRequiredViewAsType(source, R.id.miao_shu, "field 'miaoShu'", TextView.class);
    // This is the row that the activity makes clickable to open the contract-point map.
    target.htdLl = Utils.findRequiredViewAsType(source, R.id.htd_ll, "field 'htdLl'", LinearLayout.class);
    target.uiCover = Utils.findRequiredViewAsType(source, R.id.ui_cover, "field 'uiCover'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EngineerDetailActivity target = this.target;
    // Fails on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here.
    target.gongChengMing = null;
    target.company = null;
    target.needCar = null;
    target.quYu = null;
    target.time = null;
    target.state = null;
    target.countHtd = null;
    target.miaoShu = null;
    target.htdLl = null;
    target.uiCover = null;
  }
}
