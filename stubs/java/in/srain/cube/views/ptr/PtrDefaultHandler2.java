/*
 * Stand-in for PtrDefaultHandler2 of the load-more fork of ultra-pull-to-refresh, which no registry
 * here serves (the served in.srain.cube:ultra-ptr 1.0.11 has no load-more): only the members the app
 * uses. The served PtrFrameLayout only pulls down; the app's PtrMyFragmeLayout starts load-more on
 * a pull-up.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    /** Load-more may start once the content cannot scroll further down. */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        return !content.canScrollVertically(1);
    }

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
