/*
 * Connects a NavHomeCaptainFragment to the views of its inflated layout. The constructor looks up
 * the title, the banner, the two count rows with their labels, and the six mileage and time labels
 * by id, then stores each in the matching field. unbind nulls every one of them.
 */
package com.project.vpr.fragment_nav;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;
import com.project.vpr.banner.BannerView;

public class NavHomeCaptainFragment_ViewBinding implements Unbinder {
  private NavHomeCaptainFragment target;

  @UiThread
  public NavHomeCaptainFragment_ViewBinding(NavHomeCaptainFragment target, View source) {
    this.target = target;

    // Each lookup is required: an absent id or a view of another type throws, and the quoted field
    // text names the field in the failure.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.car_num, "field 'carNum'", TextView.class);
    target.carNumLl = Utils.findRequiredViewAsType(source, R.id.car_num_ll, "field 'carNumLl'", LinearLayout.class);
    target.personNum = Utils.findRequiredViewAsType(source, R.id.person_num, "field 'personNum'", TextView.class);
    target.personNumLl = Utils.findRequiredViewAsType(source, R.id.person_num_ll, "field 'personNumLl'", LinearLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    target.lcToday = Utils.findRequiredViewAsType(source, R.id.lc_today, "field 'lcToday'", TextView.class);
    target.lcWeek = Utils.findRequiredViewAsType(source, R.id.lc_week, "field 'lcWeek'", TextView.class);
    target.lcMonth = Utils.findRequiredViewAsType(source, R.id.lc_month, "field 'lcMonth'", TextView.class);
    target.timeToday = Utils.findRequiredViewAsType(source, R.id.time_today, "field 'timeToday'", TextView.class);
    target.timeWeek = Utils.findRequiredViewAsType(source, R.id.time_week, "field 'timeWeek'", TextView.class);
    target.timeMonth = Utils.findRequiredViewAsType(source, R.id.time_month, "field 'timeMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavHomeCaptainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first turns any second unbind call into the "already cleared" exception
    // above.
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment stops referring to the
    // old view tree after unbinding.
    target.title = null;
    target.banner = null;
    target.carNum = null;
    target.carNumLl = null;
    target.personNum = null;
    target.personNumLl = null;
    target.more = null;
    target.lcToday = null;
    target.lcWeek = null;
    target.lcMonth = null;
    target.timeToday = null;
    target.timeWeek = null;
    target.timeMonth = null;
  }
}
