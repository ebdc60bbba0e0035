/*
 * Runs onPreExecute, then doInBackground on the IO dispatcher, then onPostExecute with its result,
 * on a new scope for each call to execute.
 */
package com.quadevel.androidcommons.helper

import com.quadevel.androidcommons.utils.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AsyncTask on coroutines: [onPreExecute] and [onPostExecute] run on the main dispatcher,
 * [doInBackground] on the IO one.
 */
abstract class CoroutinesAsyncTask<Params, Progress, Result> {

    open fun onPreExecute() {}

    abstract fun doInBackground(vararg params: Params): Result

    open fun onPostExecute(result: Result?) {}

    fun execute(vararg params: Params) {
        CoroutineScope(SupervisorJob() + Constants.COROUTINE_DISPATCHER_MAIN).launch {
            onPreExecute()
            // An exception from doInBackground propagates out of withContext, so onPostExecute is
            // skipped.
            val result = withContext(Constants.COROUTINE_DISPATCHER_IO) { doInBackground(*params) }
            onPostExecute(result)
        }
    }
}
