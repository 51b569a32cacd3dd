/*
 * Callback that receives the adapter position of a tapped list row or banner item.
 */
package com.project.vpr.banner;

public interface OnitemClickListener {
    public void onItemClick(int position);
}
