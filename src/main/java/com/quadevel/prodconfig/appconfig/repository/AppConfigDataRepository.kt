/*
 * Fetches the app config from the remote source and, on success, hands the JSON string to the
 * local repository to cache. On failure, it packs the error's HTTP status, app code and message
 * into a Bundle and dispatches a CONFIG_API_ERROR action through the shared action executor. Reads
 * of the cached config go straight to the local repository.
 */
package com.quadevel.prodconfig.appconfig.repository

import android.content.Intent
import android.os.Bundle
import arrow.core.Either
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.prodconfig.ProdConfigActionType
import com.quadevel.prodconfig.appconfig.repository.local.AppConfigLocalRepository
import com.quadevel.prodconfig.appconfig.repository.remote.source.AppConfigRemoteRepository
import org.json.JSONObject
import timber.log.Timber

const val APP_ERROR_CODE = "app_error_code"
const val HTTP_ERROR_CODE = "http_error_code"
const val MESSAGE = "message"

class AppConfigDataRepository constructor(
    private val remoteDataSource: AppConfigRemoteRepository,
    private val localDataSource: AppConfigLocalRepository
) : AppConfigRepository {

    override suspend fun fetchAppConfig(url: String) {
        val response = remoteDataSource.fetchAppConfig(url)
        when (response) {
            is Either.Right -> {
                // A null success value is skipped: nothing is cached and no error action runs.
                response.value?.let { sourceResponse ->
                    Timber.d("fetchAppConfig success")
                    localDataSource.saveAppConfig(sourceResponse)
                }
            }
            is Either.Left -> run {
                val bundle = Bundle()
                // The HTTP status is stored as a string, but the app code is parsed with toInt, so
                // a non-numeric code throws here instead of being reported.
                bundle.putString(HTTP_ERROR_CODE, "${response.value.statusCode}")
                response.value.code?.let {
                    bundle.putInt(APP_ERROR_CODE, it.toInt())
                }
                response.value.message?.let {
                    bundle.putString(MESSAGE, it)
                }
                // If no action executor is configured, the ?. skips dispatch and the error goes
                // unreported.
                AppContextProvider.commonConfig.actionExecutorProtocol?.executeSync(
                    ProdConfigActionType.CONFIG_API_ERROR,
                    bundle
                ) as Intent?
            }
        }
    }

    override fun getCachedAppConfig(): JSONObject? = localDataSource.getCachedAppConfig()
}
