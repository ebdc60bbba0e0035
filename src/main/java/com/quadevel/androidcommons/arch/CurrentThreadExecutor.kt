package com.quadevel.androidcommons.arch

import java.util.concurrent.Executor

/**
 * Executor that run a task on the current thread.
 */
class CurrentThreadExecutor : Executor {
    override fun execute(runnable: Runnable?) {
        // Runs synchronously on the caller's thread; a null runnable is ignored.
        runnable?.run()
    }
}
