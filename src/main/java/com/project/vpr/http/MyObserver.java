/*
 * Adapts an RxJava Observer to the two-method ObserverOnListener, passing each value and each
 * error on to it. Errors and completion are also logged. The Disposable given on subscribe is
 * dropped, so the stream cannot be cancelled through this observer.
 */
package com.project.vpr.http;

import android.content.Context;

import com.project.vpr.VprApplication;
import com.project.vpr.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MyObserver<T> implements Observer<T> {

    private static final String TAG = "MyObserver";

    /**
     * Held as a raw type, so values are passed to the listener without a generic type check.
     */
    private ObserverOnListener listener;
    private Context context;

    /**
     * 构造
     *
     * @param listener 接口
     */
    public MyObserver(ObserverOnListener listener) {
        this.listener = listener;
        this.context = VprApplication.getContext();
    }


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T value) {
        listener.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("onError: " + e);
        listener.onError(e);
    }

    @Override
    public void onComplete() {
        LogUtils.e("onComplete: ");
    }
}
