/*
 * Wraps the shared network API so callers get an Either of UCError or data instead of exceptions.
 * fetchDocuments runs its call synchronously on the caller's thread, while logHealthData suspends
 * and leaves error mapping to safeCall, both using the same ErrorInterpreter.
 */
package com.quadevel.androidcommons.data.remote.source

import arrow.core.Either
import arrow.core.left
import arrow.core.nonFatalOrThrow
import arrow.core.right
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.remote.model.DocumentApi
import com.quadevel.androidcommons.logweight.data.LogHealthRequestBody
import com.quadevel.androidcommons.network.CommonNetworkService
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall

class CommonRemoteDataSource(
    private val commonNetworkApi: CommonNetworkService.CommonNetworkApi,
    private val errorInterpreter: ErrorInterpreter
) {

    fun getCommonNetworkApi(): CommonNetworkService.CommonNetworkApi = commonNetworkApi

    fun fetchDocuments(url: String, documentIdList:List<String>): Either<UCError, List<DocumentApi>> {
        return try {
            // execute() blocks until the response arrives, so this must not run on the main
            // thread.
            val response = commonNetworkApi.uploadDocuments(url, documentIdList).execute()
            if (response.isSuccessful) {
                response.body()!!.right()
            } else {
                // Any unsuccessful status becomes an error built from a fixed message; the
                // response itself is not inspected.
                errorInterpreter.interpretThrowable(Throwable("null response from server")).left()
            }
        } catch (e: Throwable) {
            // Fatal throwables, including coroutine cancellation, are rethrown; anything else,
            // such as a null body hitting the !! above, becomes a default UCError.
            e.nonFatalOrThrow()
            UCError().left()
        }
    }

    // Edits the existing entry when an external id is given, otherwise creates a new one
    suspend fun logHealthData(type: String,
                              externalId: String?,
                              logHealthRequestBody: LogHealthRequestBody): Either<UCError, Unit> =
        safeCall(errorInterpreter) {
            // The fold below discards either call's result, so callers see only Unit or the
            // UCError.
            if (externalId == null) {
                commonNetworkApi.createHealthLog(type, logHealthRequestBody)
            } else {
                commonNetworkApi.editHealthLog(type, externalId, logHealthRequestBody)
            }
        }.fold({ it.left() }, { Unit.right() })
}
