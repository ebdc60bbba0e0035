package com.quadevel.androidcommons.arch;

/**
 * A use case that runs on the caller's thread and returns its response.
 * A subclass overrides one of the three steps: {@link #execute}, {@link #executeSync} or
 * {@link #executeUseCase}; each step falls through to the next.
 */
public abstract class SyncUseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    public P execute(Q requestValues) {
        return executeSync(requestValues);
    }

    public P executeSync(Q requestValues) {
        return executeUseCase(requestValues);
    }

    protected P executeUseCase(Q requestValues) {
        throw new UnsupportedOperationException(getClass().getName() + " does not run synchronously");
    }
}
