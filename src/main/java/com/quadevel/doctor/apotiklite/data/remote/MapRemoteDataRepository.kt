/*
 * Asks a remote service whether a chosen map location can be served, building the request from the
 * given coordinates plus the merchant location and order type held in the shared Cart singleton.
 * validateLocation sends it asynchronously through Retrofit and hands either the reply body or an
 * ApiError to the caller's callback, with ErrorHelper turning failures and error replies into
 * ApiError values. One repository instance lives in the companion object until destroy clears it.
 */
package com.quadevel.doctor.apotiklite.data.remote

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.HttpResponse
import com.quadevel.doctor.apotiklite.PreferredPharmacyService
import com.quadevel.doctor.apotiklite.data.local.Cart
import com.quadevel.doctor.apotiklite.domain.MapRepository
import com.quadevel.doctor.network.model.Error
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapRemoteDataRepository private constructor(private val service: PreferredPharmacyService.IPreferredPharmacyService,
                                                  private val errorHelper: ErrorHelper) : MapRepository {

    companion object {
        private var instance: MapRemoteDataRepository? = null

        @JvmStatic
        fun getInstance(service: PreferredPharmacyService.IPreferredPharmacyService,
                        errorHelper: ErrorHelper): MapRemoteDataRepository {
            // An existing instance is returned as is, so service and errorHelper given on later
            // calls are ignored until destroy runs.
            return instance ?: MapRemoteDataRepository(service, errorHelper)
                    .also { instance = it }
        }

        @JvmStatic
        fun destroy() {
            instance = null
        }
    }

    private fun getRequestBody(latitude: Double, longitude: Double): GeoValidateRequestBody {
        val bodyRequest = GeoValidateRequestBody()
        // Cart is read when the request is built, so it should already hold these values; a
        // missing merchant location goes out as an empty string and a missing order type as null.
        bodyRequest.merchantLocationId = Cart.getInstance().merchantLocId ?: ""
        val customerLocation = GeoValidateRequestBody.CustomerLocation()
        customerLocation.latitude = latitude
        customerLocation.longitude = longitude
        bodyRequest.customerLocation = customerLocation
        bodyRequest.orderType = Cart.getInstance().orderType?.value
        return bodyRequest
    }

    class ErrorHelper {

        /**
         * Used when no HTTP reply arrives; the throwable's message becomes the error message under
         * fixed status and error codes.
         */
        fun generateCustomErrorResponse(t: Throwable): ApiError {
            val error = ApiError()
            error.statusCode = 701
            error.setErrorCode("10002")
            error.setErrorHeader("Oops")
            error.message = t.message
            return error
        }

        fun parseError(response: Response<JsonElement?>): ApiError {
            val apiError = ApiError()
            // Only a 400 reply has its body parsed; it is reported with the NOT_FOUND status code
            // and copies the body's code when it is one of the three listed, otherwise leaves the
            // error code unset.
            if (response.code() == HttpResponse.Status.BAD_REQUEST.code) {
                val gson = Gson()
                val errorResponse: Error? = gson.fromJson(response.errorBody()?.string(), Error::class.java)
                apiError.statusCode = HttpResponse.Status.NOT_FOUND.code
                when (errorResponse?.getCode() ?: "") {
                    "5053" -> {
                        apiError.setErrorCode("5053")
                    }

                    "5054" -> {
                        apiError.setErrorCode("5054")
                    }

                    "5055" -> {
                        apiError.setErrorCode("5055")
                    }
                }
            } else {
                val errorCode = "10002"
                apiError.setErrorCode(errorCode)
            }
            return apiError
        }
    }

    override fun <T> validateLocation(latitude: Double, longitude: Double, iMapRepositoryCallback: MapRepository.IMapRepositoryCallback<T>) {
        // Callers must pass a callback typed for JsonElement?; a successful reply's body, possibly
        // null, goes to onSuccess.
        val callback = iMapRepositoryCallback as MapRepository.IMapRepositoryCallback<JsonElement?>
        service.validateLocation(getRequestBody(latitude, longitude)).enqueue(object : Callback<JsonElement?> {
            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                callback.onFailure(errorHelper.generateCustomErrorResponse(t))
            }

            override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
                if (response.isSuccessful) {
                    callback.onSuccess(response.body())
                } else {
                    callback.onFailure(errorHelper.parseError(response))
                }
            }
        })
    }

}
