/*
 * Implements the preferred-pharmacy repository on top of a Retrofit service. Each query enqueues
 * an asynchronous call and reports the outcome to the caller's IPreferredPharmacyRepository
 * listener. The listener gets onSuccess with the parsed body, or onFailure with an ApiError. HTTP
 * error statuses become ApiError through ErrorHelper.parseError, while transport failures and
 * missing data go through generateCustomErrorResponse. One instance is held in the companion
 * object: getInstance builds it from the first service and helper it receives, and destroy clears
 * it so the next getInstance builds a new one.
 */
package com.quadevel.doctor.apotiklite.data.remote

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.HttpResponse
import com.quadevel.doctor.apotiklite.PreferredPharmacyService
import com.quadevel.doctor.apotiklite.data.remote.consultation.ALConsultationDetailApiResponse
import com.quadevel.doctor.apotiklite.domain.PreferredPharmacyRepository
import com.quadevel.doctor.apotiklite.domain.model.ConsultationDetail
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.isLoggedIn
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class PreferredPharmacyRemoteDataSource : PreferredPharmacyRepository {

    private val service: PreferredPharmacyService.IPreferredPharmacyService
    /**
     * Page size sent with both ProductAvailability queries; getDoctorPreference uses the pageSize
     * its caller passes instead.
     */
    private val PER_PAGE = 20
    private val errorHelper: ErrorHelper

    /**
     * Private, so instances come only from getInstance, which keeps a single shared one.
     */
    private constructor(
        service: PreferredPharmacyService.IPreferredPharmacyService,
        errorHelper: ErrorHelper
    ) {
        this.service = service
        this.errorHelper = errorHelper
    }

    override fun <T> getActivePreferredPharmacy(
        consultationId: String,
        pageNo: Int,
        iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<T>
    ) {
        // Unchecked cast: the type argument is erased, so this line itself never fails. Callers
        // must pass a listener built for ProductAvailability, or a mismatch surfaces only where
        // their onSuccess uses the value.
        val callback =
            iPreferredPharmacyRepository as PreferredPharmacyRepository.IPreferredPharmacyRepository<ProductAvailability>
        service.getActivePreferredPharmacy(consultationId, pageNo, PER_PAGE)
            .enqueue(object : Callback<ProductAvailability> {
                override fun onResponse(
                    call: Call<ProductAvailability>,
                    response: Response<ProductAvailability>
                ) {
                    val body = response.body()
                    // A successful status with no body is also reported as a failure, carrying the
                    // response's HTTP code.
                    if (response.isSuccessful && body != null) {
                        callback.onSuccess(body)
                    } else {
                        callback.onFailure(errorHelper.parseError(response.code()))
                    }
                }

                override fun onFailure(call: Call<ProductAvailability>, t: Throwable) {
                    // Reached when no HTTP response arrives or the body cannot be converted; the
                    // ApiError carries the throwable's message.
                    callback.onFailure(errorHelper.generateCustomErrorResponse(t))
                }
            })
    }

    /*
    query consultation detail and map it to the domain model
     */
    override fun getConsultationDetails(
        consultationId: String,
        iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<ConsultationDetail>
    ) {
        service.getConsultationDetail(consultationId)
            .enqueue(object : Callback<ALConsultationDetailApiResponse> {
                override fun onResponse(
                    call: Call<ALConsultationDetailApiResponse>,
                    response: Response<ALConsultationDetailApiResponse>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            body.consultation?.toDomainModel()
                                ?.let { iPreferredPharmacyRepository.onSuccess(it) } ?: let {
                                iPreferredPharmacyRepository.onFailure(
                                    errorHelper.generateCustomErrorResponse(
                                        Throwable("consultation data is null")
                                    )
                                )
                            }
                        } else {
                            // Successful status but empty body: reported as a custom error rather
                            // than through parseError.
                            iPreferredPharmacyRepository.onFailure(
                                errorHelper.generateCustomErrorResponse(
                                    Throwable(
                                        "failed to get consultation detail"
                                    )
                                )
                            )
                        }
                    } else {
                        iPreferredPharmacyRepository.onFailure(errorHelper.parseError(response.code()))
                    }
                }

                override fun onFailure(call: Call<ALConsultationDetailApiResponse>, t: Throwable) {
                    iPreferredPharmacyRepository.onFailure(errorHelper.generateCustomErrorResponse(t))
                }
            })
    }


    override fun createCart(consultationDetail: ConsultationDetail) {

    }

    /*
    query api preferred pharmacy list
     */
    override fun getDoctorPreference(
        tag: String,
        type: String,
        pageNo: Int,
        pageSize: Int,
        iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<DoctorPreferredPharmacy>
    ) {
        Timber.d("getDoctorPreference pageNo %d", pageNo)
        // Without an auth token no request is sent and neither onSuccess nor onFailure is called,
        // so a caller waiting on the listener gets no answer. The missing token is only logged and
        // reported with the endpoint path.
        if (Util.isAuthTokenNullOrEmpty()) {
            Timber.d(
                "Auth token is null or empty > getDoctorPreference  , Is logged in - %s",
                isLoggedIn()
            )
            Util.reportMissingAuthToken("/v1/preferences/tags:{tag}")
            return
        }
        service.getDoctorPreference(tag, type, pageNo, pageSize).enqueue(object :
            Callback<DoctorPreferredPharmacy> {
            override fun onResponse(
                call: Call<DoctorPreferredPharmacy>,
                response: Response<DoctorPreferredPharmacy>
            ) {
                if (response.isSuccessful) {
                    val doctorPreferredPharmacy: DoctorPreferredPharmacy? = response.body()
                    if (doctorPreferredPharmacy != null) {
                        iPreferredPharmacyRepository.onSuccess(doctorPreferredPharmacy)
                    } else {
                        // An empty successful body is reported with its HTTP code, the same way as
                        // a failed status.
                        iPreferredPharmacyRepository.onFailure(errorHelper.parseError(response.code()))
                    }
                } else {
                    iPreferredPharmacyRepository.onFailure(errorHelper.parseError(response.code()))
                }
            }

            override fun onFailure(call: Call<DoctorPreferredPharmacy>, t: Throwable) {
                iPreferredPharmacyRepository.onFailure(errorHelper.generateCustomErrorResponse(t))
            }

        })
    }


    /*
    search preferred pharmacy, as per search text
     */
    override fun <T> searchPreferredPharmacy(
        searchText: String,
        consultationId: String,
        page: Int?,
        iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<T>
    ) {
        // A null page falls back to page 1.
        val pageNo = (page ?: 1)
        // Same unchecked cast and caller precondition as in getActivePreferredPharmacy.
        val callback =
            iPreferredPharmacyRepository as PreferredPharmacyRepository.IPreferredPharmacyRepository<ProductAvailability>
        service.searchPreferredPharmacy(consultationId, searchText, pageNo, PER_PAGE)
            .enqueue(object : Callback<ProductAvailability> {
                override fun onResponse(
                    call: Call<ProductAvailability>,
                    response: Response<ProductAvailability>
                ) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        callback.onSuccess(body)
                    } else {
                        callback.onFailure(errorHelper.parseError(response.code()))
                    }
                }

                override fun onFailure(call: Call<ProductAvailability>, t: Throwable) {
                    callback.onFailure(errorHelper.generateCustomErrorResponse(t))
                }
            })
    }

    /**
     * Turns failures into ApiError objects for the listeners; each call builds a new ApiError.
     */
    class ErrorHelper {
        /**
         * The result's statusCode always equals the code passed in. For example, 404 gives 404 and
         * 500 gives 500; no other fields are set.
         */
        fun parseError(errorCode: Int): ApiError {
            val apiError = ApiError()
            if (errorCode == HttpResponse.Status.NOT_FOUND.code) {
                apiError.statusCode = HttpResponse.Status.NOT_FOUND.code
            } else {
                apiError.statusCode = errorCode
            }
            return apiError
        }

        /**
         * Used for failures that have no usable HTTP status. It sets a fixed statusCode, error
         * code and title, and takes the message from the throwable, which may be null.
         */
        fun generateCustomErrorResponse(t: Throwable): ApiError {
            val apiError = ApiError()
            apiError.statusCode = 701
            apiError.setErrorCode("10002")
            apiError.setTitle("Oops")
            apiError.message = t.message
            return apiError
        }
    }

    companion object {

        private const val API_VERSION_V1 = "/v1"

        /**
         * Shared instance: null until the first getInstance call, and again after destroy.
         */
        private var INSTANCE: PreferredPharmacyRemoteDataSource? = null

        @JvmStatic
        fun getInstance(
            service: PreferredPharmacyService.IPreferredPharmacyService,
            errorHelper: ErrorHelper
        ): PreferredPharmacyRemoteDataSource {
            // The arguments are used only when no instance exists. Later calls return the existing
            // instance and ignore the service and helper they pass.
            INSTANCE = INSTANCE ?: PreferredPharmacyRemoteDataSource(service, errorHelper)
            return INSTANCE as PreferredPharmacyRemoteDataSource
        }

        @JvmStatic
        fun destroy() {
            // The next getInstance call builds a fresh instance from its own arguments.
            INSTANCE = null
        }
    }
}
