/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): runs an SDK Observable on the io scheduler and delivers
 * its result to the listener on the main thread.
 */
package com.peldavik.sdk.chat.core.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PeldavikRxExecutor {
    public interface Listener<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }

    private PeldavikRxExecutor() {
    }

    public static <T> void execute(Observable<T> observable, Listener<T> listener) {
        if (observable == null) {
            listener.onError(new IllegalStateException("Peldavik is not set up"));
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, listener::onError);
    }
}
