package com.quadevel.androidcommons.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * An AsyncTask-like task over [executeAsyncTask]: the work that [doInBackground] returns runs on
 * the IO dispatcher and its result goes to [getPostExecuteHandler] on the main one.
 */
abstract class AsyncHelper<Params, Progress, Result> {

    private var job: Job? = null

    /**
     * The background work for params; it may report progress through the function it is given.
     */
    abstract fun doInBackground(vararg params: Params): (suspend (Progress) -> Unit) -> Result

    abstract fun getPostExecuteHandler(): (Result) -> Unit

    fun execute(vararg params: Params) {
        val work = doInBackground(*params)
        job = CoroutineScope(SupervisorJob()).executeAsyncTask(
            onPreExecute = {},
            doInBackground = { publishProgress -> work(publishProgress) },
            onPostExecute = getPostExecuteHandler(),
            onProgressUpdate = {},
        )
    }

    /** Stops the task; its post-execute handler then does not run. */
    fun cancel() {
        job?.cancel()
    }
}
