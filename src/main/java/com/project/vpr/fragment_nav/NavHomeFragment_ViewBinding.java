/*
 * Connects the home fragment's fields to the views of its inflated layout and later lets them go.
 * The constructor looks up each field's view by id inside source and assigns it straight into the
 * target, so those fields must be non-private and of a matching type. unbind reverses this by
 * nulling every field, so the fragment no longer holds the view tree once it is torn down. The two
 * calls go in order: bind once, unbind once.
 */
package com.project.vpr.fragment_nav;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.vpr.R;
import com.project.vpr.banner.BannerView;
import com.project.vpr.views.MyButton;

/**
 * Binds the views of NavHomeFragment (fragment_home) by resource id, as ButterKnife generates it.
 */
public class NavHomeFragment_ViewBinding implements Unbinder {
  private NavHomeFragment target;

  /**
   * Runs on the main thread after the layout is inflated into source; a lookup that finds no view
   * with an id, or a view of another class, throws at once instead of leaving a null field.
   */
  @UiThread
  public NavHomeFragment_ViewBinding(NavHomeFragment target, View source) {
    this.target = target;

    // The text passed with each id only names the field in the error message when that lookup
    // fails.
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.allMileage = Utils.findRequiredViewAsType(source, R.id.all_mileage, "field 'allMileage'", TextView.class);
    target.dianLiang = Utils.findRequiredViewAsType(source, R.id.dian_liang, "field 'dianLiang'", TextView.class);
    target.lcToday = Utils.findRequiredViewAsType(source, R.id.lc_today, "field 'lcToday'", TextView.class);
    target.lcMonth = Utils.findRequiredViewAsType(source, R.id.lc_month, "field 'lcMonth'", TextView.class);
    target.lcWeek = Utils.findRequiredViewAsType(source, R.id.lc_week, "field 'lcWeek'", TextView.class);
    target.timeToday = Utils.findRequiredViewAsType(source, R.id.time_today, "field 'timeToday'", TextView.class);
    target.timeMonth = Utils.findRequiredViewAsType(source, R.id.time_month, "field 'timeMonth'", TextView.class);
    target.timeWeek = Utils.findRequiredViewAsType(source, R.id.time_week, "field 'timeWeek'", TextView.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history, "field 'history'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    target.imgCar = Utils.findRequiredViewAsType(source, R.id.img_car, "field 'imgCar'", ImageView.class);
    target.taskAdd = Utils.findRequiredViewAsType(source, R.id.task_add, "field 'taskAdd'", LinearLayout.class);
    target.tongXingLl = Utils.findRequiredViewAsType(source, R.id.tong_xing_ll, "field 'tongXingLl'", LinearLayout.class);
    // BannerView and MyButton are the project's own view classes, so the layout must declare those
    // exact classes at these ids.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerView.class);
    target.xiaBan = Utils.findRequiredViewAsType(source, R.id.xia_ban, "field 'xiaBan'", TextView.class);
    target.jiuYuan = Utils.findRequiredViewAsType(source, R.id.jiu_yuan, "field 'jiuYuan'", MyButton.class);
    target.shiGuLl = Utils.findRequiredViewAsType(source, R.id.shi_gu_ll, "field 'shiGuLl'", LinearLayout.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.daytext = Utils.findRequiredViewAsType(source, R.id.daytext, "field 'daytext'", TextView.class);
    target.syday = Utils.findRequiredViewAsType(source, R.id.syday, "field 'syday'", TextView.class);
    target.stateDoing = Utils.findRequiredViewAsType(source, R.id.state_doing, "field 'stateDoing'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavHomeFragment target = this.target;
    // A second unbind is refused with an exception, so a double release shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binder as spent before any field is touched.
    this.target = null;

    // Every field set in the constructor is nulled here; adding a binding means adding its line in
    // both places.
    target.carNumber = null;
    target.state = null;
    target.days = null;
    target.name = null;
    target.title = null;
    target.allMileage = null;
    target.dianLiang = null;
    target.lcToday = null;
    target.lcMonth = null;
    target.lcWeek = null;
    target.timeToday = null;
    target.timeMonth = null;
    target.timeWeek = null;
    target.history = null;
    target.more = null;
    target.imgCar = null;
    target.taskAdd = null;
    target.tongXingLl = null;
    target.banner = null;
    target.xiaBan = null;
    target.jiuYuan = null;
    target.shiGuLl = null;
    target.count = null;
    target.daytext = null;
    target.syday = null;
    target.stateDoing = null;
  }
}
