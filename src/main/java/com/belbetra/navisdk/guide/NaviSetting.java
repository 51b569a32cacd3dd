/*
 * A dialog without a title that holds one "HUD模式" entry. create builds the dialog and shows it
 * immediately. Tapping the entry dismisses the dialog and then calls the HUD listener if one is
 * set. The listener can be set after create returns because it is only read when the entry is
 * clicked.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航设置对话框
 */
public class NaviSetting extends Dialog {

    public interface OnEnterHudListener {
        void OnEnterHud();
    }

    private OnEnterHudListener enterHudListener;

    /**
     * Private, so instances come only from create.
     */
    private NaviSetting(Activity activity) {
        super(activity);
    }

    /**
     * 说明：创建并显示导航设置对话框
     * 
     * @param activity
     * @return
     */
    public static NaviSetting create(Activity activity) {
        final NaviSetting dialog = new NaviSetting(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView hud = new TextView(activity);
        hud.setText("HUD模式");
        hud.setGravity(Gravity.CENTER);
        hud.setPadding(40, 30, 40, 30);
        hud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs while the dialog is already
                // closing.
                dialog.dismiss();
                if (dialog.enterHudListener != null) {
                    dialog.enterHudListener.OnEnterHud();
                }
            }
        });
        content.addView(hud);
        dialog.setContentView(content);
        // Touching outside closes the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * 说明：设置进入HUD监听
     * 
     * @param l
     */
    public void setEnterHudListener(OnEnterHudListener l) {
        enterHudListener = l;
    }
}
