/*
 * Calls the config endpoint through safeCall and maps the result to Either. A successful response
 * with a body becomes Right, holding the body re-serialized as a compact JSON object string. A
 * non-2xx or bodyless response is turned into a UCError by ErrorHelper, and errors from safeCall
 * itself pass through unchanged as Left.
 */
package com.quadevel.prodconfig.appconfig.repository.remote.source

import arrow.core.Either
import com.google.gson.JsonParser
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.prodconfig.appconfig.repository.remote.network.AppConfigNetworkService

class AppConfigRemoteRepository constructor(
    private val appConfigService: AppConfigNetworkService.AppConfigApi,
    private val errorInterpreter: ErrorInterpreter,
    private val errorHelper: ErrorHelper = ErrorHelper()
) {

    suspend fun fetchAppConfig(url: String): Either<UCError, String> {
        return when (
            val response =
                safeCall(errorInterpreter) {
                    appConfigService.fetchConfig(url)
                }
        ) {
            is Either.Right -> {
                if (response.value.isSuccessful && response.value.body() != null) {
                    // The body is stringified and reparsed as an object, so a JSON array or
                    // primitive body throws IllegalStateException from asJsonObject.
                    val jsonObj = JsonParser.parseString("${response.value.body()}").asJsonObject
                    Either.Right(
                        jsonObj.toString()
                    )
                } else {
                    Either.Left(errorHelper.parseError(response.value.errorBody()))
                }
            }
            is Either.Left -> Either.Left(response.value)
        }
    }
}
