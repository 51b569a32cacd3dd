/*
 * Connects the charging-station detail activity's view fields to the views in its layout and later
 * disconnects them. The one-argument constructor takes the window's decor view as the root and
 * hands off to the two-argument constructor, which fills every field with a lookup by id. Each
 * lookup uses findRequiredViewAsType, which throws if the id is not found under the root or the
 * view is not of the stated class, so the layout must hold all nineteen ids. unbind sets every
 * bound field back to null, and it may be called only once per binding.
 */
package com.project.vpr.activity_workbench;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;
import com.project.vpr.banner.BannerView;
import com.project.vpr.views.HtmlView;

public class ChongDianZhanDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and kept until unbind; null here marks a binding that has already been
   * cleared.
   */
  private ChongDianZhanDetailActivity target;

  @UiThread
  public ChongDianZhanDetailActivity_ViewBinding(ChongDianZhanDetailActivity target) {
    // Binds against the whole window, so setContentView must already have run when this is called,
    // or the lookups below will throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChongDianZhanDetailActivity_ViewBinding(ChongDianZhanDetailActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message when the view is missing or has the
    // wrong type.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.distence = Utils.findRequiredViewAsType(source, R.id.distence, "field 'distence'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    // The layout id is web but the field is webView, so renaming either one means changing this
    // line.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
    target.nowType = Utils.findRequiredViewAsType(source, R.id.now_type, "field 'nowType'", TextView.class);
    target.nowTimes = Utils.findRequiredViewAsType(source, R.id.now_times, "field 'nowTimes'", TextView.class);
    target.nowPrice = Utils.findRequiredViewAsType(source, R.id.now_price, "field 'nowPrice'", TextView.class);
    target.nowFwf = Utils.findRequiredViewAsType(source, R.id.now_fwf, "field 'nowFwf'", TextView.class);
    target.nextType = Utils.findRequiredViewAsType(source, R.id.next_type, "field 'nextType'", TextView.class);
    target.nextPrice = Utils.findRequiredViewAsType(source, R.id.next_price, "field 'nextPrice'", TextView.class);
    target.remak = Utils.findRequiredViewAsType(source, R.id.remak, "field 'remak'", TextView.class);
    target.nextTime = Utils.findRequiredViewAsType(source, R.id.next_time, "field 'nextTime'", TextView.class);
    target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
    target.phoneLl = Utils.findRequiredViewAsType(source, R.id.phone_ll, "field 'phoneLl'", LinearLayout.class);
    target.htmlview = Utils.findRequiredViewAsType(source, R.id.htmlview, "field 'htmlview'", HtmlView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChongDianZhanDetailActivity target = this.target;
    // A second unbind reaches this line with a null target and fails at once instead of touching
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity.
    this.target = null;

    // After this block every bound view field is null, and code that runs after unbind must not
    // use them.
    target.banner = null;
    target.address = null;
    target.distence = null;
    target.count = null;
    target.company = null;
    target.time = null;
    target.phone = null;
    target.webView = null;
    target.nowType = null;
    target.nowTimes = null;
    target.nowPrice = null;
    target.nowFwf = null;
    target.nextType = null;
    target.nextPrice = null;
    target.remak = null;
    target.nextTime = null;
    target.addressLl = null;
    target.phoneLl = null;
    target.htmlview = null;
  }
}
