/*
 * Supplies credentials for the connection. getAuthInfo() reads the current access token from
 * Flores. refreshAuthInfo() runs UCRefreshAuthToken through the UseCaseHandler and forwards either
 * the new token or the error to the caller's Callback.
 */
package com.quadevel.liveconnect.auth

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.flores.Flores
import com.quadevel.liveconnect.config.Callback
import com.quadevel.liveconnect.config.CredentialProvider

class DefaultCredentialProvider(private val useCaseHandler: UseCaseHandler) : CredentialProvider {

    override fun getAuthInfo(): String {
        return Flores.getAccessToken()
    }

    override fun refreshAuthInfo(callback: Callback) {
        // Passes null request values, and the use case reports back through onSuccess or onError.
        useCaseHandler.execute(UCRefreshAuthToken(), null, object : UseCase.UseCaseCallback<ResponseValues> {
            override fun onSuccess(values: ResponseValues) {
                handleSuccess(values, callback)
            }

            override fun onError(e: UCError) {
                callback.onFailure(e)
            }
        })
    }

    /**
     * When values is null nothing is forwarded; otherwise its authToken goes to
     * callback.onSuccess.
     */
    internal fun handleSuccess(values: ResponseValues?, callback: Callback) {
        values?.apply {
            callback.onSuccess(authToken)
        }
    }
}
