/*
 * Exposes patient profile and KTP operations to the domain layer by delegating every call to
 * PatientRemoteDataSource. KTP verification and detail lookups keep the callback style: each wraps
 * the caller's callback in an anonymous one that forwards success and failure unchanged. Profile
 * deletion and card fetching return Arrow Either values straight from the data source, with a
 * UCError on the left.
 */
package quadevel.patientmanagement.data.source

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import quadevel.patientmanagement.data.source.remote.PatientRemoteDataSource
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsApi
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsResponseApi
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsApi
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsResponseApi
import quadevel.patientmanagement.data.source.remote.model.ProfileDeletionAPI
import quadevel.patientmanagement.domain.PatientRepository
import quadevel.patientmanagement.domain.model.FetchKtp

class PatientDataRepository(private val mPatientRemoteDataSource: PatientRemoteDataSource) :
    PatientRepository {
    /**
     * isLegacy is passed through untouched; the data source uses it to choose between the legacy
     * and V2 verification endpoints.
     */
    override suspend fun verifyKtpDetails(
        api: KtpVerifyDetailsApi,
        isLegacy: Boolean,
        callback: PatientRepository.Callback<KtpVerifyDetailsResponseApi>
    ) {
        mPatientRemoteDataSource.getKtpVerifyDetails(api,
            isLegacy,
            object : PatientRepository.Callback<KtpVerifyDetailsResponseApi> {
                override fun onSuccess(response: KtpVerifyDetailsResponseApi) {
                    callback.onSuccess(response)
                }

                override fun onFailure(error: UCError) {
                    callback.onFailure(error)
                }
            })
    }

    /**
     * The data source runs this request synchronously, so the coroutine's current thread waits for
     * the network reply; callers choose the dispatcher.
     */
    suspend fun deleteProfile(patientId: String, api: ProfileDeletionAPI): Either<UCError, Void?> {
        return mPatientRemoteDataSource.deleteProfile(patientId, api)
    }

    suspend fun getKtpDetails(
        api: KtpDetailsApi,
        callback: PatientRepository.Callback<KtpDetailsResponseApi>
    ) {
        mPatientRemoteDataSource.getKtpDetails(api,
            object : PatientRepository.Callback<KtpDetailsResponseApi> {
                override fun onSuccess(response: KtpDetailsResponseApi) {
                    callback.onSuccess(response)
                }

                override fun onFailure(error: UCError) {
                    callback.onFailure(error)
                }
            })
    }

    /**
     * Right may hold null when the server answers with success but no body.
     */
    suspend fun getFetchKtp(patientId: String, cardType: String): Either<UCError, FetchKtp?> {
        return mPatientRemoteDataSource.getFetchKtp(patientId, cardType)
    }

    companion object {
        private var sPatientDataRepository: PatientDataRepository? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getInstance(patientRemoteDataSource: PatientRemoteDataSource): PatientDataRepository {
            if (sPatientDataRepository == null) {
                sPatientDataRepository = PatientDataRepository(patientRemoteDataSource)
            }
            return sPatientDataRepository as PatientDataRepository
        }
    }
}
