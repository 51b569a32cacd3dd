package com.project.vpr.activity_currency;

import com.project.vpr.base.BaseActivity;

/**
 * Screen the app opens by class; its content is not part of this tree.
 */
public class WebViewActivity extends BaseActivity {
}
