/*
 * Adds nothing to AppCompatTextView; its only constructor is the one layout inflation calls, so it
 * is created from XML, not with a context alone.
 */
package com.project.vpr.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view for a station's HTML description.
 */
public class HtmlView extends AppCompatTextView {

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
