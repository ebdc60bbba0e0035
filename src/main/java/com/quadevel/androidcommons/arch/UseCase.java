package com.quadevel.androidcommons.arch;

/**
 * A use case: {@link UseCaseHandler} sets the request and the callback and runs it off the main
 * thread; {@link #executeUseCase} reports through {@link #getUseCaseCallback()}.
 *
 * @param <Q> the request type
 * @param <P> the response type
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    private Q mRequestValues;

    private UseCaseCallback<P> mUseCaseCallback;

    public Q getRequestValues() {
        return mRequestValues;
    }

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    /**
     * Runs the use case with the request last set, reporting to the callback last set.
     */
    void run() {
        executeUseCase(mRequestValues);
    }

    /**
     * Runs the use case with the given callback instead of going through {@link UseCaseHandler}.
     */
    public void execute(UseCaseCallback<P> useCaseCallback) {
        setUseCaseCallback(useCaseCallback);
        run();
    }

    protected abstract void executeUseCase(Q requestValues);

    /**
     * Data passed to a request.
     */
    public interface RequestValues {
    }

    /**
     * Data received from a request.
     */
    public interface ResponseValue {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(UCError error);
    }
}
