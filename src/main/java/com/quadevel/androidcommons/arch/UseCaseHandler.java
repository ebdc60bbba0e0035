/*
 * Runs use cases on a shared cached thread pool and posts their results to the main thread.
 * execute stores the request and a UiCallbackWrapper on the use case, then runs UseCase.run on the
 * pool. Whatever executeUseCase reports through its callback goes through the wrapper, which
 * re-posts it on the main looper's Handler.
 */
package com.quadevel.androidcommons.arch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs use cases on a background pool and delivers their results on the main thread.
 */
public class UseCaseHandler {

    private static UseCaseHandler INSTANCE;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UseCaseHandler() {
    }

    public static synchronized UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler();
        }
        return INSTANCE;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        // The request and callback live on the use case object, so running one instance again
        // before its previous run has read them makes that run use the newer pair.
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, mMainHandler));
        mExecutor.execute(useCase::run);
    }

    /**
     * Posts the use case's result to the main thread before handing it to the caller's callback.
     */
    private static final class UiCallbackWrapper<V> implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final Handler mMainHandler;

        UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, Handler mainHandler) {
            mCallback = callback;
            mMainHandler = mainHandler;
        }

        @Override
        public void onSuccess(V response) {
            mMainHandler.post(() -> mCallback.onSuccess(response));
        }

        @Override
        public void onError(UCError error) {
            mMainHandler.post(() -> mCallback.onError(error));
        }
    }
}
