/*
 * Declares the passkey data operations as suspending calls that report failure as a UCError on the
 * left of an Either instead of throwing. Registration and authentication are each split into a
 * begin call and a complete call, alongside listing, device lookup and deletion.
 */
package com.quadevel.flores.passkey.domain

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.flores.auth.internal.network.models.OtpAuthTokenResponse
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
 * Only the contract is declared here; an implementation decides how network failures become
 * UCError values.
 */
interface PasskeyRepository {
    suspend fun listPasskeys(request: PasskeyListRequestApi): Either<UCError, List<PasskeyDetailsApi>>
    suspend fun beginPasskeyRegistration(request: PasskeyRegistrationBeginRequestApi): Either<UCError, PasskeyRegistrationBeginResponseApi>

    /**
     * Void has no instances, so a successful result can only hold null; callers should check only
     * whether the result is left or right.
     */
    suspend fun completePasskeyRegistration(request: PasskeyRegistrationCompletionRequestApi): Either<UCError, Void?>

    /**
     * Takes a bare device id instead of a request model, unlike the other operations.
     */
    suspend fun getPasskeyDeviceDetail(deviceId: String): Either<UCError, PasskeyDeviceDetailApi>

    suspend fun beginPasskeyAuthentication(request: PasskeyAuthenticationBeginRequestApi): Either<UCError, PasskeyAuthenticationBeginResponseApi>
    suspend fun deletePasskey(request: PasskeyDeleteRequestApi): Either<UCError, Void?>
    /**
     * This is the only call that yields a token response from the auth module instead of a passkey
     * model.
     */
    suspend fun completePasskeyAuthentication(request: PasskeyAuthenticationCompletionRequestApi): Either<UCError, OtpAuthTokenResponse>
}
