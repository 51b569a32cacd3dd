/*
 * Adds a pull-up load-more trigger to the classic pull frame. It keeps its own reference to the
 * handler given to setPtrHandler and records where each touch starts; on release, if the finger
 * moved up by more than the touch slop and the handler allows it, it calls the handler's load-more
 * callback.
 */
package com.project.vpr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh frame of the message lists, with the classic header. The served frame only
 * pulls down; a pull-up that ends where a PtrDefaultHandler2 allows load-more starts it.
 */
public class PtrMyFragmeLayout extends PtrClassicFrameLayout {

    private PtrHandler handler;
    private float downY;

    public PtrMyFragmeLayout(Context context) {
        super(context);
    }

    public PtrMyFragmeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrMyFragmeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        super.setPtrHandler(ptrHandler);
        // Kept so the release check can reach the load-more methods; setting another handler
        // replaces it.
        handler = ptrHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The parent handles every event first and its result is returned unchanged, so this check
        // only adds the load-more call and never consumes events.
        boolean handled = super.dispatchTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // An upward drag makes downY larger than the release y: down at 500 and up at 420
            // gives 80, which triggers the check if the slop is 24.
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && handler instanceof PtrDefaultHandler2
                && downY - e.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && ((PtrDefaultHandler2) handler).checkCanDoLoadMore(this, getContentView())) {
            ((PtrDefaultHandler2) handler).onLoadMoreBegin(this);
        }
        return handled;
    }
}
