/*
 * Callback pair that MyObserver passes each value and error to.
 */
package com.project.vpr.http;

public interface ObserverOnListener<T> {
    void onNext(T t);
    void onError(Throwable e);
}
