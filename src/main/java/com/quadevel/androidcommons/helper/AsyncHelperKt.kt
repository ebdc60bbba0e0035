/*
 * Provides a coroutine extension that runs a three-step task. The launched job runs setup on the
 * main dispatcher, the work on the IO dispatcher, and then delivers the result on main. The work
 * lambda receives a suspending publish function that switches to main for each progress value, so
 * the work pauses until that update has run.
 */
@file:JvmName("AsyncHelperKt")

package com.quadevel.androidcommons.helper

import com.quadevel.androidcommons.utils.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// AsyncTask-like helper: callbacks run on the main dispatcher, doInBackground runs on the IO dispatcher.
fun <Progress,Result> CoroutineScope.executeAsyncTask(onPreExecute: () -> Unit,
                                       doInBackground: suspend ((suspend (Progress) -> Unit) -> Result),
                                       onPostExecute: (Result) -> Unit,
                                       onProgressUpdate: (Progress) -> Unit): Job {
    return launch {
        withContext(Constants.COROUTINE_DISPATCHER_MAIN) {
            onPreExecute()
            // Holds the value returned by doInBackground; an exception thrown there leaves launch
            // and never reaches onPostExecute.
            val result = withContext(Constants.COROUTINE_DISPATCHER_IO) {
                doInBackground() {
                    withContext(Constants.COROUTINE_DISPATCHER_MAIN) {
                        onProgressUpdate(it)
                    }
                }
            }
            // Skips onPostExecute once the job is cancelled, so no result is delivered after
            // cancellation.
            if(isActive) {
                onPostExecute(result)
            }
        }
    }
}
