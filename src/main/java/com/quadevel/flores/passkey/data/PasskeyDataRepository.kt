/*
 * Implements PasskeyRepository by forwarding each passkey operation to a
 * PasskeyRemoteDataRepository built from PasskeyNetworkService.instance. The operations are
 * listing, registration begin and completion, device detail, authentication begin and completion,
 * and deletion. The remote repository lives in the companion object, so every
 * PasskeyDataRepository shares the same one. Each method returns the remote result unchanged as an
 * Either, with UCError on the left and the response model on the right. getInstance creates the
 * shared repository on first use.
 */
package com.quadevel.flores.passkey.data

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.flores.auth.internal.network.models.OtpAuthTokenResponse
import com.quadevel.flores.passkey.data.remote.PasskeyRemoteDataRepository
import com.quadevel.flores.passkey.domain.PasskeyRepository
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
 * [PasskeyRepository] implementation
 */
class PasskeyDataRepository : PasskeyRepository {

    companion object {

        /**
         * Built once, when the companion object is first initialized.
         */
        private val passkeyRemoteDataRepository: PasskeyRemoteDataRepository =
            PasskeyRemoteDataRepository.create(PasskeyNetworkService.instance)

        private var INSTANCE: PasskeyDataRepository? = null

        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun getInstance(): PasskeyDataRepository {
            // Created on the first call and returned on every later call.
            if (null == INSTANCE) {
                INSTANCE = PasskeyDataRepository()
            }
            return INSTANCE!!
        }
    }

    override suspend fun listPasskeys(api: PasskeyListRequestApi): Either<UCError, List<PasskeyDetailsApi>> {
        return passkeyRemoteDataRepository.getPasskeyListDetails(api)
    }

    override suspend fun beginPasskeyRegistration(api: PasskeyRegistrationBeginRequestApi): Either<UCError, PasskeyRegistrationBeginResponseApi> {
        return passkeyRemoteDataRepository.getPasskeyRegistrationBeginDetails(api)
    }

    /**
     * The right side is Void?, so a successful completion carries no payload.
     */
    override suspend fun completePasskeyRegistration(api: PasskeyRegistrationCompletionRequestApi): Either<UCError, Void?> {
        return passkeyRemoteDataRepository.completePasskeyRegistration(api)
    }

    /**
     * Takes a plain device id rather than a request model.
     */
    override suspend fun getPasskeyDeviceDetail(deviceId: String): Either<UCError, PasskeyDeviceDetailApi> {
        return passkeyRemoteDataRepository.getPasskeyDetailsForDevice(deviceId)
    }

    override suspend fun beginPasskeyAuthentication(api: PasskeyAuthenticationBeginRequestApi): Either<UCError, PasskeyAuthenticationBeginResponseApi> {
        return passkeyRemoteDataRepository.getPasskeyAuthenticationBeginDetails(api)
    }

    /**
     * Deleting a passkey is done through the remote revokePasskey call.
     */
    override suspend fun deletePasskey(api: PasskeyDeleteRequestApi): Either<UCError, Void?> {
        return passkeyRemoteDataRepository.revokePasskey(api)
    }

    /**
     * A successful completion returns an OtpAuthTokenResponse, the token response type from the
     * auth network models.
     */
    override suspend fun completePasskeyAuthentication(api: PasskeyAuthenticationCompletionRequestApi): Either<UCError, OtpAuthTokenResponse> {
        return passkeyRemoteDataRepository.getPasskeyAuthenticationCompletionDetails(api)
    }
}
