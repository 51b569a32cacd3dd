/*
 * A bottom-anchored dialog offering four text choices plus a diss option, reporting the tapped
 * choice to a listener passed into the constructor. The constructor only stores the listener.
 * onCreate inflates the layout, binds the five TextViews through ButterKnife, stretches the window
 * to full width and registers one shared click action for all five views. That action maps the
 * tapped view to its text and a position from 1 to 4, hands both to DFXSlistener.selected and only
 * then dismisses, so the listener always runs before the dialog closes.
 */
package com.project.vpr.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.vpr.R;
import com.project.vpr.utils.RxView;

public class DialogFXSelector extends Dialog {
    @BindView(R.id.d_w_x)
    TextView dWX;
    @BindView(R.id.x_w_d)
    TextView xWD;
    @BindView(R.id.n_w_b)
    TextView nWB;
    @BindView(R.id.b_w_n)
    TextView bWN;
    @BindView(R.id.diss)
    TextView diss;
    private Context context;
    private DFXSlistener dfxSlistener;

    /**
     * The listener is called on every tap, diss included, so it must be non-null before the dialog
     * is shown.
     */
    public DialogFXSelector(Context context, int themeResId, DFXSlistener dfxSlistener) {
        super(context, themeResId);
        this.context = context;
        this.dfxSlistener = dfxSlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fx_selector);
        // Binding must follow setContentView, because the generated binding looks the views up in
        // the window's decor view and throws for any id not yet inflated.
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height turns the dialog into a
        // full-width sheet at the bottom of the screen, as tall as its content.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {
                // diss keeps these defaults, so a dismissal reaches the listener as position 0,
                // apart from the real choices numbered 1 to 4.
                String xz = "";
                int postion = 0;
                switch (v.getId()) {
                    case R.id.d_w_x:
                        xz = dWX.getText().toString();
                        postion = 1;
                        break;
                    case R.id.x_w_d:
                        xz = xWD.getText().toString();
                        postion = 2;
                        break;
                    case R.id.n_w_b:
                        xz = nWB.getText().toString();
                        postion = 3;
                        break;
                    case R.id.b_w_n:
                        xz = bWN.getText().toString();
                        postion = 4;
                        break;
                    case R.id.diss:
                        xz = "";
                        break;
                }
                dfxSlistener.selected(xz, postion);
                DialogFXSelector.this.dismiss();
            }
        }, dWX, xWD, nWB, bWN, diss);
    }

    /**
     * Callback receiving the chosen text and its position; position 0 comes only from diss.
     */
    public interface DFXSlistener {
        void selected(String bdFx, int postion);
    }
}
