/*
 * Single-method callback that implementers use to react to cancelled request progress.
 */
package com.project.vpr.http;

public interface ProgressCancelListener {
    /**
     * 请求窗的关闭的监听
     */
    void onCancelProgress();
}
