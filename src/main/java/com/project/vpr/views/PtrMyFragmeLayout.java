package com.project.vpr.views;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame of the message lists, with the classic header.
 */
public class PtrMyFragmeLayout extends PtrClassicFrameLayout {

    public PtrMyFragmeLayout(Context context) {
        super(context);
    }

    public PtrMyFragmeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrMyFragmeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
