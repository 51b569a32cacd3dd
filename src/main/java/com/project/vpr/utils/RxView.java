/*
 * Attaches one shared action to several views through a small throttling listener.
 */
package com.project.vpr.utils;

import android.view.View;

/**
 * Click wiring shared by the screens: one action for several views, with a second tap within
 * WINDOW_DURATION ms of the last one ignored (no double submits).
 */
public class RxView {

    private static final long WINDOW_DURATION = 1000;

    public interface Action1<T> {
        void onClick(T t);
    }

    public static void setOnClickListeners(final Action1<View> action, View... views) {
        for (View view : views) {
            // Each view gets its own listener object, so the throttle is per view: quick taps on
            // two different views both fire.
            view.setOnClickListener(new View.OnClickListener() {
                // Starts at 0 so the first tap passes; it is updated only on accepted taps, so the
                // window counts from the last tap that fired.
                private long last;

                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    if (now - last < WINDOW_DURATION) {
                        return;
                    }
                    last = now;
                    action.onClick(v);
                }
            });
        }
    }
}
