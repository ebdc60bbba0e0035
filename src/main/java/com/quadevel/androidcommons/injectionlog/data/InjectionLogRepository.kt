/*
 * Wraps the common network API for the injection log. Each call runs in safeCall with the shared
 * errorInterpreter, which gives an Either with UCError on the left, and saving maps that Either
 * into an InjectionSaveOutcome.
 */
package com.quadevel.androidcommons.injectionlog.data

import arrow.core.Either
import com.google.gson.JsonParseException
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.CommonNetworkService
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import timber.log.Timber

/**
 * Reads and writes the injection-log calendar through the common network API.
 */
internal class InjectionLogRepository(
    private val errorInterpreter: ErrorInterpreter,
    private val api: CommonNetworkService.CommonNetworkApi,
) {
    suspend fun fetchCalendar(
        treatmentId: String,
        editLogId: Long? = null,
    ): Either<UCError, InjectionCalendarApi> =
        safeCall(errorInterpreter) {
            api.fetchInjectionCalendar(treatmentId = treatmentId, editLogId = editLogId)
        }

    suspend fun saveLog(
        treatmentId: String,
        body: InjectionLogRequestBody,
        editLogId: Long?,
    ): InjectionSaveOutcome {
        val result =
            safeCall(errorInterpreter) {
                try {
                    // A null editLogId creates a new log, and any id edits that log.
                    if (editLogId == null) {
                        api.createInjectionLog(treatmentId, body)
                    } else {
                        api.editInjectionLog(treatmentId, editLogId, body)
                    }
                } catch (e: JsonParseException) {
                    Timber.e(e, "Injection log was written but its response body is unreadable")
                    // The write has already happened, so a parse failure is logged and the block
                    // yields null instead of throwing into safeCall.
                    null
                }
            }
        // Errors are converted with an editing flag: an editLogId of 7 passes true, and null
        // passes false.
        return when (result) {
            is Either.Right -> InjectionSaveOutcome.Success(result.value)
            is Either.Left -> result.value.toSaveOutcome(editLogId != null)
        }
    }
}
