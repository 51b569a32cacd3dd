package com.project.vpr.activity_currency;

import com.project.vpr.base.BaseActivity;

/**
 * The guidance screen the place dialogs open (LATLNG_START, LATLNG_END). Route planning and guidance
 * run in the native navigation engine, which is not here (see README), so it stays empty.
 */
public class NaviActivity extends BaseActivity {
}
