/*
 * RelativeLayout whose whole draw pass can be handed to a listener; the listener gets the canvas
 * and the view, and can call superDraw to run the normal drawing on any canvas it chooses.
 */
package com.belbetra.navisdk.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CldMirrorView extends RelativeLayout {

    public interface MirrorDrawListener {
        void draw(Canvas canvas, RelativeLayout view);
    }

    private MirrorDrawListener listener;

    public CldMirrorView(Context context) {
        super(context);
    }

    public CldMirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CldMirrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMirrorDrawListener(MirrorDrawListener l) {
        listener = l;
    }

    @Override
    public void draw(Canvas canvas) {
        if (listener != null) {
            // With a listener set, the layout and its children draw nothing unless the listener
            // calls superDraw.
            listener.draw(canvas, this);
        } else {
            super.draw(canvas);
        }
    }

    public void superDraw(final Canvas canvas) {
        if (canvas != null) {
            super.draw(canvas);
        }
    }
}
