/*
 * Shows a full-width filter popup where the user picks a start day and an end day and types a
 * name, then passes the three strings to a ResultLis callback. Both day fields begin at today.
 * Tapping either field opens one shared date picker, and clictype records which field the chosen
 * day goes to. Each pick is checked against the other field through DateUtils.compare_date before
 * it is written, so the two TextViews hold the state that later picks and the confirm button read.
 * Cancel reports empty strings, confirm reports the field texts, and either way the popup closes.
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
import android.widget.EditText;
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

public class ScreenPop extends PopupWindow {
    @BindView(R.id.diss)
    TextView diss;
    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.name_type)
    TextView nameType;
    /**
     * Root of the inflated layout; the bound views live inside it and it becomes the popup's
     * content.
     */
    private final View mMenuView;
    private ResultLis resultLis;
    private Context mContext;
    /**
     * Set by the click handler just before the shared picker opens and read when a day is chosen;
     * any value other than 1 is treated as the end field.
     */
    private int clictype = 1;
    /**
     * The same pattern formats the initial text and every picked day, so the strings given to
     * compare_date and to the callback all have the year-month-day form.
     */
    private final SimpleDateFormat format;
    /**
     * Built once by setTimeselector and reused by both day fields.
     */
    private TimePickerView pvTime;


    public ScreenPop(Context context, String type, ResultLis resultListener) {
        super(context);
        this.mContext = context;
        this.resultLis = resultListener;
        format = new SimpleDateFormat("yyyy-MM-dd");
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_screen, null);
        // Must run before any bound field is touched, since the view fields stay null until
        // binding fills them from mMenuView.
        ButterKnife.bind(this, mMenuView);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the name EditText receive typed input while the popup is showing.
        setFocusable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
        nameType.setText(type);
        // Both fields start at today, so the first pick of either one is compared against today.
        startTime.setText(format.format(new Date()));
        endTime.setText(format.format(new Date()));

        // One handler serves the four views passed after it and tells them apart by id.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.diss:
                        // Cancel sends three empty strings; a caller can tell this from confirm
                        // because the start text is never empty once the constructor has run.
                        resultLis.result("", "", "");
                        dismiss();
                        break;
                    case R.id.start_time:
                        // The flag is set before show so the picker's listener knows which field
                        // to fill.
                        clictype = 1;
                        pvTime.show();
                        break;
                    case R.id.end_time:
                        clictype = 2;
                        pvTime.show();
                        break;
                    case R.id.sure:
                        // The name may be empty here; the day strings are whatever the picker last
                        // accepted.
                        resultLis.result(startTime.getText().toString(), endTime.getText().toString(), name.getText().toString());
                        dismiss();
                        break;
                }
            }
        }, startTime, endTime, diss, sure);
        // pvTime exists only after this call, and the click handlers above rely on it having run.
        setTimeselector();
    }

    /**
     * Builds the date picker that writes into startTime or endTime; calling it again replaces
     * pvTime with a new picker.
     */
    public void setTimeselector() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 and 11 are the first and last months; through
        // setRangDate these bound how far the wheels scroll.
        startDate.set(2018, 0, 1);
        // The builder below shows only the year, month and day wheels (the first three of its six
        // type flags), hides the unit labels, opens as a dialog and starts on today.
        endDate.set(2040, 11, 31);
        // clictype 1 picks the start date, 2 the end date
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formatted with the same pattern as the fields, so both compare_date arguments
                // share one form.
                String time = format.format(date);
                if (clictype == 1) {

                    // For a start pick, a result of 1 from compare_date(picked, end) shows a toast
                    // and leaves startTime unchanged; any other result accepts the day.
                    if (DateUtils.compare_date(time, endTime.getText().toString()) == 1) {
                        ViewUtils.showToast(mContext, "开始时间不能大于结束时间");
                    } else {
                        startTime.setText(time);
                    }

                } else {
                    // For an end pick the arguments are swapped so start stays first, and again
                    // only a result of 1 rejects the day.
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
                .setTitleColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#3e7dfd"))
                .setCancelColor(Color.parseColor("#8f8f8f"))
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

        // The dialog is checked for null before restyling; its container is made full width at the
        // bottom with no side margins.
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
            // With no window the slide animation, bottom gravity and light 0.3 dim are all
            // skipped.
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);

            }
        }
    }


    /**
     * Gets start day, end day and name; all three are empty strings when the popup is cancelled.
     */
    public interface ResultLis {
        void result(String starttime, String endtime, String name);
    }
}
