/*
 * Callback that reports which list position was clicked.
 */
package com.project.vpr.utils;

public interface OnItemClickListener {

    public void itemClick(int position);

}
