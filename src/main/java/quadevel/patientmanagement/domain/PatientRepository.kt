/*
 * Declares the contract for verifying KTP details: the caller supplies the request data and a
 * legacy flag and receives the outcome through a typed callback.
 */
package quadevel.patientmanagement.domain

import com.quadevel.androidcommons.arch.UCError
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsApi
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsResponseApi

interface PatientRepository {
    /**
     * Results arrive through the callback's methods, not through the return value.
     */
    suspend fun verifyKtpDetails(
            ktpVerifyDetails: KtpVerifyDetailsApi,
            isLegacy: Boolean,
            callback: Callback<KtpVerifyDetailsResponseApi>
    )

    interface Callback<T> {
        fun onSuccess(value: T)
        fun onFailure(error: UCError)
    }
}
