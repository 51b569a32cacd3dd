package com.project.vpr.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's tab pages.
 */
public class BaseFragment extends Fragment {
}
