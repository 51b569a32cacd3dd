/*
 * Adds no behaviour to AppCompatButton; its only constructor is the one layout inflation calls.
 */
package com.project.vpr.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The home tab's rescue button.
 */
public class MyButton extends AppCompatButton {

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
