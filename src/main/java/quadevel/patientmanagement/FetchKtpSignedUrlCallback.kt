/*
 * Relays the signed-URL use case outcome to an optional PMMCallback, handing over the response's
 * FetchKtp value or the UCError as received.
 */
package quadevel.patientmanagement

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import quadevel.patientmanagement.domain.model.FetchKtp
import quadevel.patientmanagement.domain.usecases.UCFetchKtpSignedUrl

internal class FetchKtpSignedUrlCallback : UseCase.UseCaseCallback<UCFetchKtpSignedUrl.ResponseValue> {
    /**
     * While this is null, any result is discarded without notice.
     */
    var pmmCallback: PMMCallback<FetchKtp, UCError>? = null

    override fun onError(e: UCError) {
        pmmCallback?.onError(e)
    }

    override fun onSuccess(response: UCFetchKtpSignedUrl.ResponseValue) {
        pmmCallback?.onSuccess(response.fetchKtp)
    }
}
