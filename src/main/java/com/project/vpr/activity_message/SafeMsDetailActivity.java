package com.project.vpr.activity_message;

import com.project.vpr.base.BaseActivity;

/**
 * Screen the app opens by class; its content is not part of this tree.
 */
public class SafeMsDetailActivity extends BaseActivity {
}
