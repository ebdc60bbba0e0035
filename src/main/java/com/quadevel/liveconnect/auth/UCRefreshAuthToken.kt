/*
 * Refreshes the auth token through FloresModule and reports the outcome through the inherited
 * useCaseCallback. It succeeds only when the refresh call and the token read that follows both
 * return non-null.
 */
package com.quadevel.liveconnect.auth

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCase.RequestValues
import com.quadevel.flores.FloresModule

class UCRefreshAuthToken(private val floresModule: FloresModule = FloresModule.instance) :
    UseCase<RequestValues, ResponseValues>() {

    override fun executeUseCase(values: RequestValues?) {

        if (floresModule.refreshAuthToken() != null) {
            floresModule.authToken?.apply {
                useCaseCallback.onSuccess(ResponseValues(authToken = this))
                return
            }
        }

        // Reached when the refresh returns null or no token is available afterwards.
        val e = UCError().apply {
            code = "5555"
            statusCode = 701
            message = "Unable to refresh the auth token"
        }
        useCaseCallback.onError(e)
    }
}
