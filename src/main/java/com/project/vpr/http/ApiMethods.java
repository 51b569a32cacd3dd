/*
 * Single helper that applies the app's request threading before subscribing.
 */
package com.project.vpr.http;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread and delivers its reply on the main thread.
 */
public class ApiMethods {

    /**
     * Subscribing starts the request; the work and its disposal run on the io scheduler, and every
     * observer callback runs on the main thread, so it may touch views.
     */
    public static <T> void ApiSubscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
