/*
 * Wraps the passkey network service so that each passkey request returns an Either of UCError or a
 * response model instead of throwing. Authentication, device detail, listing and
 * registration-begin calls are suspend functions that go through safeCall with the error
 * interpreter. Revoke and registration completion instead block on execute and build their own
 * Left from the error body or the caught throwable, logging each failure. The service may be null:
 * the suspend calls assert it with !!, while the blocking calls treat null like a failed response.
 */
package com.quadevel.flores.passkey.data.remote

import arrow.core.Either
import arrow.core.nonFatalOrThrow
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.androidcommons.utils.ErrorHelper
import com.quadevel.flores.analytics.FloresTransporterLogger
import com.quadevel.flores.auth.internal.network.models.OtpAuthTokenResponse
import com.quadevel.flores.passkey.network.PasskeyNetworkService
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationBeginRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationBeginResponseApi
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationCompletionRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyDeleteRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyDetailsApi
import com.quadevel.flores.passkey.network.models.PasskeyDeviceDetailApi
import com.quadevel.flores.passkey.network.models.PasskeyListRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginResponseApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationCompletionRequestApi

/**
 * Both error helpers default to new instances, so callers such as create pass only the service.
 */
class PasskeyRemoteDataRepository(
    private val passkeyNetworkService: PasskeyNetworkService.PasskeyApiService?,
    private val errorInterpreter: ErrorInterpreter = ErrorInterpreter(),
    private val errorHelper: ErrorHelper = ErrorHelper()
) {

    /**
     * With a null service the block throws instead of calling the network, and safeCall turns
     * that into a Left.
     */
    suspend fun getPasskeyAuthenticationBeginDetails(api: PasskeyAuthenticationBeginRequestApi):
            Either<UCError, PasskeyAuthenticationBeginResponseApi> =
        safeCall(errorInterpreter) {
            passkeyNetworkService!!.getPasskeyAuthenticationBeginDetails(api)
        }

    /**
     * Completing authentication returns the auth module's OtpAuthTokenResponse rather than a
     * passkey model.
     */
    suspend fun getPasskeyAuthenticationCompletionDetails(api: PasskeyAuthenticationCompletionRequestApi):
            Either<UCError, OtpAuthTokenResponse> =
        safeCall(errorInterpreter) {
            passkeyNetworkService!!.getPasskeyAuthenticationCompletionDetails(api)
        }

    /**
     * Blocks the calling thread until the server answers, unlike the suspend calls above.
     */
    fun revokePasskey(passkeyDeleteRequestApi: PasskeyDeleteRequestApi):
            Either<UCError, Void?> {
        try {
            val response = passkeyNetworkService
                ?.deletePasskey(passkeyDeleteRequestApi)
                ?.execute()

            // A null service leaves response null, which takes the failure branch: the log shows a
            // null code and parseErrorBody receives a null error body.
            return if (response != null && response.isSuccessful) {
                // Success means isSuccessful, a 2xx status, so Right may hold a null body.
                Either.Right(response.body())
            } else {
                FloresTransporterLogger.logPasskeyError(
                    TAG,
                    "passkey revoke response failure ${response?.code()}"
                )
                Either.Left(errorHelper.parseErrorBody(response?.errorBody()))
            }
        } catch (t: Throwable) {
            // nonFatalOrThrow rethrows fatal throwables such as VirtualMachineError or
            // CancellationException, so only non-fatal ones are logged and mapped to a Left.
            val error = t.nonFatalOrThrow()
            FloresTransporterLogger.logPasskeyError(TAG, "passkey revoke response error ${error.message}")
            return Either.Left(errorHelper.toUCError(error))
        }
    }

    suspend fun getPasskeyDetailsForDevice(deviceId: String):
            Either<UCError, PasskeyDeviceDetailApi> =
        safeCall(errorInterpreter) {
            passkeyNetworkService!!.getPasskeyDetailsForDevice(deviceId)
        }

    suspend fun getPasskeyListDetails(passkeyListRequestApi: PasskeyListRequestApi):
            Either<UCError, List<PasskeyDetailsApi>> =
        safeCall(errorInterpreter) {
            passkeyNetworkService!!.listPasskeys(passkeyListRequestApi)
        }

    suspend fun getPasskeyRegistrationBeginDetails(api: PasskeyRegistrationBeginRequestApi):
            Either<UCError, PasskeyRegistrationBeginResponseApi> =
        safeCall(errorInterpreter) {
            passkeyNetworkService!!.beginPasskeyRegistration(api)
        }

    /**
     * Follows the same blocking pattern as revokePasskey, with its own log messages.
     */
    fun completePasskeyRegistration(passkeyRegistrationCompletionRequestApi: PasskeyRegistrationCompletionRequestApi):
            Either<UCError, Void?> {
        try {
            val response = passkeyNetworkService
                ?.completePasskeyRegistration(passkeyRegistrationCompletionRequestApi)
                ?.execute()

            // Success yields the Void? body, so callers learn only that registration was accepted.
            return if (response != null && response.isSuccessful) {
                Either.Right(response.body())
            } else {
                FloresTransporterLogger.logPasskeyError(TAG, "passkey completion response failure ${response?.code()}")
                Either.Left(errorHelper.parseErrorBody(response?.errorBody()))
            }
        } catch (t: Throwable) {
            val error = t.nonFatalOrThrow()
            FloresTransporterLogger.logPasskeyError(TAG, "passkey completion response error ${error.message}")
            return Either.Left(errorHelper.toUCError(error))
        }
    }

    companion object {
        /**
         * Tags the error log entries written by the two blocking calls.
         */
        private val TAG = PasskeyRemoteDataRepository::class.java.simpleName
        private var instance: PasskeyRemoteDataRepository? = null

        // Remembers the first repository created, but always hands back a fresh one.
        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun create(service: PasskeyNetworkService.PasskeyApiService?): PasskeyRemoteDataRepository {
            if (instance == null) {
                instance =
                    PasskeyRemoteDataRepository(service)
            }
            return PasskeyRemoteDataRepository(service)
        }
    }
}
