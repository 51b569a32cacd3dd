/*
 * Shows a full-width popup for choosing a start day and an end day, then passes the two strings to
 * a ResultLis callback. Both fields begin at today, and tapping either opens one shared date
 * picker, with clictype recording which field receives the pick. Each pick is checked against the
 * other field through DateUtils.compare_date before it is written, so the two TextViews are the
 * shared state that later picks and the confirm button read. Cancel reports two empty strings,
 * confirm reports the field texts, and either way the popup closes.
 */
package com.project.vpr.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.project.vpr.R;
import com.project.vpr.utils.DateUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShaiXuanPop extends PopupWindow {
    @BindView(R.id.diss)
    TextView diss;
    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.start_time)
    TextView startTime;
    /**
     * Root of the inflated layout holding the bound views; it becomes the popup's content.
     */
    private final View mMenuView;
    private ResultLis resultLis;
    private Context mContext;
    /**
     * Written by the click handler just before the picker opens; any value other than 1 routes the
     * pick to the end field.
     */
    private int clictype = 1;
    /**
     * Shared by the initial text and the picker, so compare_date and the callback always see
     * year-month-day strings.
     */
    private final SimpleDateFormat format;
    private TimePickerView pvTime;


    public ShaiXuanPop(Context context, ResultLis resultListener) {
        super(context);
        this.mContext = context;
        this.resultLis = resultListener;
        format = new SimpleDateFormat("yyyy-MM-dd");
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_shai_xuan, null);
        // Must come before the field accesses below, since the view fields are null until binding
        // fills them.
        ButterKnife.bind(this, mMenuView);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
        // Both fields begin at today, so the first pick of either one is checked against today.
        startTime.setText(format.format(new Date()));
        endTime.setText(format.format(new Date()));

        // One handler for the four views listed after it, told apart by id.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.diss:
                        // Cancel sends empty strings; confirm never does, because both fields
                        // always hold a formatted day.
                        resultLis.result("", "");
                        dismiss();
                        break;
                    case R.id.start_time:
                        // Set before show so the shared picker's listener fills the right field.
                        clictype = 1;
                        pvTime.show();
                        break;
                    case R.id.end_time:
                        clictype = 2;
                        pvTime.show();
                        break;
                    case R.id.sure:
                        resultLis.result(startTime.getText().toString(), endTime.getText().toString());
                        dismiss();
                        break;
                }
            }
        }, startTime, endTime, diss, sure);
        // pvTime is only assigned by this call, and the click handlers depend on it having run.
        setTimeselector();
    }

    /**
     * Builds the year-month-day picker that fills startTime or endTime; a second call replaces
     * pvTime.
     */
    public void setTimeselector() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Months are zero-based, so 0 and 11 are the first and last months; setRangDate keeps the
        // wheels inside this range, which begins earlier than in ScreenPop.
        startDate.set(2013, 0, 1);
        endDate.set(2040, 11, 31);
        // clictype 1 picks the start date, 2 the end date
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = format.format(date);
                if (clictype == 1) {

                    // A start pick is rejected with a toast when compare_date(picked, end) returns
                    // 1; otherwise startTime takes the day.
                    if (DateUtils.compare_date(time, endTime.getText().toString()) == 1) {
                        ViewUtils.showToast(mContext, "开始时间不能大于结束时间");
                    } else {
                        startTime.setText(time);
                    }

                } else {
                    // An end pick is checked with start as the first argument, and a result of 1
                    // leaves endTime unchanged.
                    if (DateUtils.compare_date(startTime.getText().toString(), time) == 1) {
                        ViewUtils.showToast(mContext, "结束时间不能小于开始时间");
                    } else {
                        endTime.setText(time);
                    }
                }
            }

        })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTextColorCenter(Color.RED)
                .setTextColorOut(0xff333333)
                .setTitleSize(20)
                .setTitleText("选择时间")
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setTitleBgColor(0xFFFFFFFF)
                .setBgColor(0xFFFFFFFF)
                .setDate(selectedDate)
                .setItemVisibleCount(7)
                .isAlphaGradient(true)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(true)
                .build();

        // Restyling runs only when the picker has a dialog: the container is stretched full width
        // at the bottom with no side margins.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            // Without a window the slide animation, bottom gravity and 0.3 dim are skipped.
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);

            }
        }
    }


    /**
     * Gets the start and end day strings, both empty when the popup is cancelled.
     */
    public interface ResultLis {
        void result(String starttime, String endtime);
    }
}
