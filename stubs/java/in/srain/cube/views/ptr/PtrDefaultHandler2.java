/*
 * Stand-in for PtrDefaultHandler2 of the load-more fork of ultra-pull-to-refresh, which no registry
 * here serves (the served in.srain.cube:ultra-ptr 1.0.11 has no load-more): only the members the app
 * uses. With the served PtrFrameLayout only the pull-down refresh fires; onLoadMoreBegin is never
 * called.
 */
package in.srain.cube.views.ptr;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
