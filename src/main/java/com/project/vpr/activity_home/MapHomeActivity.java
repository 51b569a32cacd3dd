package com.project.vpr.activity_home;

import com.project.vpr.base.BaseActivity;

/**
 * The map screen the home tiles open (modes 1-3). It draws the map through the native navigation
 * engine, which is not here (see README), so it stays empty.
 */
public class MapHomeActivity extends BaseActivity {
}
