package com.belbetra.navisdk.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawing a listener can take over: onDraw hands the canvas to the listener first,
 * then runs the normal image drawing unless the listener returns true.
 */
public class CldJvImageView extends ImageView {

    public interface JvDrawInterface {
        boolean onDraw(CldJvImageView view, Canvas canvas);
    }

    private JvDrawInterface mOnDrawListener;

    public CldJvImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CldJvImageView(Context context) {
        super(context);
    }

    public JvDrawInterface getOnDrawListener() {
        return mOnDrawListener;
    }

    public void setOnDrawListener(JvDrawInterface mOnDrawListener) {
        this.mOnDrawListener = mOnDrawListener;
    }

    public CldJvImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        if (mOnDrawListener != null) {
            // An Exception thrown by the listener is swallowed, and the image is then drawn as
            // usual.
            try {
                if (mOnDrawListener.onDraw(this, canvas)) {
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Reached when no listener is set or it returned false, so the image paints over whatever
        // the listener drew.
        super.onDraw(canvas);
    }
}
