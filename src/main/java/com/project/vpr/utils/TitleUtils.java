/*
 * Sets up the shared title bar of an activity; call it after setContentView, since it looks the
 * views up in the current content.
 */
package com.project.vpr.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.project.vpr.R;

/**
 * Fills the title bar (layout_title) of a screen: its text, and "back" closing the screen.
 */
public class TitleUtils {

    public static void setTitle(final Activity activity, String title) {
        // The content must include both title_name and title_back, otherwise findViewById yields
        // null and this call throws.
        TextView titleName = (TextView) activity.findViewById(R.id.title_name);
        titleName.setText(title);
        activity.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
