/*
 * A title-less dialog with a transparent window background that shows the dialog_list_data layout,
 * with all setup done in the constructor.
 */
package com.project.vpr.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.project.vpr.R;
import com.project.vpr.utils.ScreenUtils;

public class DialogMarker extends Dialog {
    private Context context;
    private int width;


    public DialogMarker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }


    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        // Window features must be requested before content is added, so this call has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        width = ScreenUtils.getScreenWidth(getContext());
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_data, null);
        setContentView(inflate);
    }
}
