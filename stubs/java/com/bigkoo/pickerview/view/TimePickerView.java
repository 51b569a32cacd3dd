/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, package com.bigkoo.pickerview),
 * which no registry here serves: only the members the app calls. A dialog holding the platform
 * DatePicker and the two buttons.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final FrameLayout container;
    private final DatePicker datePicker;

    public TimePickerView(final TimePickerBuilder builder) {
        this.builder = builder;
        // A dialog and its container are built whatever isDialog was given, so getDialog and
        // getDialogContainerLayout never return null here, unlike Android-PickerView, which sets
        // them only in dialog mode.
        dialog = new Dialog(builder.context);
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        container = new FrameLayout(builder.context);
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(builder.context);
        title.setText(builder.titleText);
        content.addView(title);
        // The platform DatePicker takes the place of the library's wheels, so the type array and
        // all look settings go unread.
        datePicker = new DatePicker(builder.context);
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        content.addView(datePicker);
        LinearLayout buttons = new LinearLayout(builder.context);
        Button cancel = new Button(builder.context);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button submit = new Button(builder.context);
        submit.setText(builder.submitText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                builder.listener.onTimeSelect(picked.getTime(), submit);
                dialog.dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(submit);
        content.addView(buttons);
        container.addView(content);
        dialog.setContentView(container);
    }

    public void show() {
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
