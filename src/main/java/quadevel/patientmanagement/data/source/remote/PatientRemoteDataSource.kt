/*
 * Performs the patient network requests and turns their outcomes into UCError failures or typed
 * results. Profile deletion and card fetching run their Retrofit calls synchronously and return
 * Either. KTP detail and verification lookups enqueue their calls and report through
 * PatientRepository.Callback. In every method, a non-2xx response is parsed by ErrorHelper,
 * falling back to createCustomError when nothing can be parsed, and a transport failure is
 * converted with ErrorHelper.toUCError. One shared instance is created under a class lock and
 * reused.
 */
package quadevel.patientmanagement.data.source.remote

import arrow.core.Either
import arrow.core.nonFatalOrThrow
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.utils.ErrorHelper
import quadevel.patientmanagement.data.network.PMMPatientService
import quadevel.patientmanagement.data.network.PMMProfileService
import quadevel.patientmanagement.data.source.remote.model.FetchKtpApi
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsApi
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsResponseApi
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsApi
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsResponseApi
import quadevel.patientmanagement.data.source.remote.model.ProfileDeletionAPI
import quadevel.patientmanagement.domain.PatientRepository
import quadevel.patientmanagement.domain.model.FetchKtp
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class PatientRemoteDataSource(
    private val pmmProfileService: PMMProfileService,
    private val errorHelper: ErrorHelper,
    private val pmmPatientService: PMMPatientService
){

    companion object{
        private var instance: PatientRemoteDataSource? = null
        @JvmStatic
        @GeneratedAliasExcludeFromTestCoverage
        fun getInstance(
            pmmProfileService: PMMProfileService,
            errorHelper: ErrorHelper,
            pmmPatientService: PMMPatientService
        ): PatientRemoteDataSource {
            // The lock makes concurrent first calls build only one instance; after that, the
            // arguments are ignored and the stored instance is returned.
            synchronized(PatientRemoteDataSource::class.java) {
                if (instance == null) {
                    instance = PatientRemoteDataSource(
                        pmmProfileService,
                        errorHelper,
                        pmmPatientService
                    )
                    return instance!!
                }
                return instance!!
            }
        }
    }

    /**
     * Builds a fallback error when the error body of an api could not be parsed.
     *
     * @param apiName name of the api for which error needs to be created
     * @return UCError for the api with custom code and message
     */
    private fun createCustomError(apiName: String): UCError {
        // Every API gets the same status 701, code "5555" and message; only the logged name
        // differs.
        Timber.d("Empty error charStream for %s api, sending custom error body", apiName)
        val error = UCError()
        error.statusCode = 701
        error.code = "5555"
        error.message = "Something went wrong"
        return error
    }

    fun deleteProfile(
        selectedPatientID : String,
        profileDeletionAPI: ProfileDeletionAPI
    ): Either<UCError, Void?> {
        return try {
            // execute() blocks the calling thread until the response arrives or an exception is
            // thrown, which the catch below turns into a Left.
            val call = pmmPatientService.createService().deleteProfile(selectedPatientID, profileDeletionAPI)
            val response = call.execute()
            if (response.isSuccessful) {
                // For Call<Void> the body carries no data, so a successful deletion yields
                // Right(null).
                Either.Right(response.body())
            } else {
                Either.Left(errorHelper.parseErrorBody(response.errorBody()) ?: createCustomError("deleteProfile"))
            }
        } catch (throwable: Throwable) {
            // Arrow's nonFatalOrThrow rethrows fatal throwables such as VirtualMachineError
            // instead of returning them as a Left, so only recoverable failures reach toUCError.
            val nonFatal = throwable.nonFatalOrThrow()
            Either.Left(errorHelper.toUCError(nonFatal))
        }
    }

    fun getKtpDetails(
        ktpDetailsApi: KtpDetailsApi,
        callback: PatientRepository.Callback<KtpDetailsResponseApi>
    ) {
        pmmProfileService.createService().fetchKtpDetails(ktpDetailsApi)
            .enqueue(object : Callback<KtpDetailsResponseApi?> {
                // Retrofit calls this when the request could not be sent or the reply could not be
                // read, including a body that Gson fails to parse.
                override fun onFailure(call: Call<KtpDetailsResponseApi?>, t: Throwable) {
                    callback.onFailure(errorHelper.toUCError(t))
                }

                override fun onResponse(
                    call: Call<KtpDetailsResponseApi?>,
                    response: Response<KtpDetailsResponseApi?>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // A 2xx reply with an empty body reaches neither onSuccess nor onFailure.
                        body?.let{callback.onSuccess(it)}
                    } else {
                        val ucError = errorHelper.parseErrorBody(response.errorBody())
                        if (ucError != null) {
                            callback.onFailure(ucError)
                        } else {
                            callback.onFailure(createCustomError("getKtpDetails"))
                        }
                    }
                }
            })
    }

    fun getKtpVerifyDetails(
        ktpVerifyDetailsApi: KtpVerifyDetailsApi,
        isLegacy: Boolean,
        callback: PatientRepository.Callback<KtpVerifyDetailsResponseApi>
    ) {
        // When isLegacy is true, verifyKtpDetails is called; when false, verifyKtpDetailsV2. Both
        // take the same request body and share the response handling below.
        val fetchKtpDetailApiCall: Call<KtpVerifyDetailsResponseApi?> = if (isLegacy) {
            // A null Call would throw here, outside any callback, so the exception reaches the
            // caller rather than onFailure.
            pmmProfileService.createService().verifyKtpDetails(ktpVerifyDetailsApi)!!
        } else {
            pmmProfileService.createService().verifyKtpDetailsV2(
                ktpVerifyDetailsApi
            )!!
        }
        fetchKtpDetailApiCall
            .enqueue(object : Callback<KtpVerifyDetailsResponseApi?> {
                override fun onFailure(call: Call<KtpVerifyDetailsResponseApi?>, t: Throwable) {
                    callback.onFailure(errorHelper.toUCError(t))
                }

                override fun onResponse(
                    call: Call<KtpVerifyDetailsResponseApi?>,
                    response: Response<KtpVerifyDetailsResponseApi?>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        body?.let{callback.onSuccess(it)}
                    } else {
                        // A null from parseErrorBody means the error body held nothing usable, so
                        // the fixed custom error is reported instead.
                        val ucError = errorHelper.parseErrorBody(response.errorBody())
                        if (ucError != null) {
                            callback.onFailure(ucError)
                        } else {
                            callback.onFailure(createCustomError("getKtpVerifyDetails"))
                        }
                    }
                }
            })
    }

    fun getFetchKtp(patientId: String, cardType: String): Either<UCError, FetchKtp?> {
        return try {
            val call: Call<FetchKtpApi> =
                pmmPatientService.createService().getProfileCard(patientId, cardType)
            val response = call.execute()
            if (response.isSuccessful) {
                // toFetchKtp runs once for this log line and again for the result; a 2xx reply
                // with no body gives Right(null).
                Timber.d("response successful " + response.body()?.toFetchKtp())
                Either.Right(response.body()?.toFetchKtp())
            } else {
                Timber.d("response failure " + response.message().toString())
                Either.Left(errorHelper.parseErrorBody(response.errorBody()) ?: createCustomError("getFetchKtp"))
            }
        } catch (throwable: Throwable) {
            val nonFatal = throwable.nonFatalOrThrow()
            // Only the message is logged; the full throwable goes to toUCError.
            Timber.d("response error " + nonFatal.message)
            Either.Left(errorHelper.toUCError(nonFatal))
        }
    }
}
