/*
 * A title-less dialog with a transparent background, a title and two buttons, whose container is
 * four fifths of the screen width. Both constructors build the whole view at once, so setStrInfo
 * can fill the three texts straight after construction. Each button first calls the matching
 * method of the BtDialogClickListener set through setClickLesenter, then dismisses the dialog.
 */
package com.project.vpr.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.vpr.R;
import com.project.vpr.utils.ScreenUtils;

public class DialogTwoButton extends Dialog {
    private TextView title;
    private TextView diss;
    private TextView sure;
    private Context context;
    private int width;

    public DialogTwoButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DialogTwoButton(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        // requestWindowFeature must come before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        width = ScreenUtils.getScreenWidth(getContext());
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_two_bt, null);
        setContentView(inflate);
        RelativeLayout parent = (RelativeLayout) inflate.findViewById(R.id.parent);
        title = (TextView) inflate.findViewById(R.id.title);
        diss = (TextView) inflate.findViewById(R.id.diss);
        sure = (TextView) inflate.findViewById(R.id.sure);
        // Example: a screen width of 720 gives a container 576 pixels wide (720 * 4 / 5).
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.width = width*4/5;
        parent.setLayoutParams(layoutParams);
        diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setClickLesenter must be called
                // before either button can be tapped.
                btDialogClic.dissClick();
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btDialogClic.sureClick();
                dismiss();
            }
        });
    }


    /**
     * Sets the title and both button labels; the views exist from construction, so the dialog need
     * not be shown first.
     */
    public void setStrInfo(String title, String diss, String sure) {
        this.title.setText(title);
        this.diss.setText(diss);
        this.sure.setText(sure);
    }

    private BtDialogClickListener btDialogClic;

    public void setClickLesenter(BtDialogClickListener btDialogClic) {
        this.btDialogClic = btDialogClic;
    }

    /**
     * dissClick answers the diss button and sureClick the sure button, each called just before the
     * dialog is dismissed.
     */
    public interface BtDialogClickListener {
        void dissClick();

        void sureClick();
    }
}
