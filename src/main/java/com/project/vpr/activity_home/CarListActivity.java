package com.project.vpr.activity_home;

import com.project.vpr.base.BaseActivity;

/**
 * Screen the app opens by class; its content is not part of this tree.
 */
public class CarListActivity extends BaseActivity {
}
