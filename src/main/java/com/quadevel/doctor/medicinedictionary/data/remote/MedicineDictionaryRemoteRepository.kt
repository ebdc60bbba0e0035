/*
 * Sends one asynchronous offline-product search request per getProducts call and reports the
 * outcome through an IMedicineDictionaryRepository callback. A single shared instance is created
 * lazily by the companion, and callers can replace or clear it. A successful response passes its
 * body, which may be null. An HTTP error passes its error body parsed as UCError. A transport
 * failure, or an error body that cannot be parsed, passes a converted error instead. No state is
 * kept between requests.
 */
package com.quadevel.doctor.medicinedictionary.data.remote

import com.google.gson.Gson
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.eprescriptionclient.apirequestmodel.OfflineSearchProductReqBody
import com.quadevel.doctor.consultation.eprescriptionclient.network.service.EprescriptionDiscoveryService
import com.quadevel.doctor.medicinedictionary.domain.IMedicineDictionaryRepository
import com.quadevel.eprescription.data.source.remote.ApiOfflineProductList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MedicineDictionaryRemoteRepository {
    companion object {
        private var instance: MedicineDictionaryRemoteRepository? = null

        @Synchronized
        fun getOrCreate(): MedicineDictionaryRemoteRepository {
            if (instance == null)
                instance = MedicineDictionaryRemoteRepository()
            return instance!!
        }

        /**
         * Passing null clears the shared instance, so the next getOrCreate builds a fresh one.
         */
        fun setInstance(instance: MedicineDictionaryRemoteRepository?) {
            this.instance = instance
        }

        fun getInstance(): MedicineDictionaryRemoteRepository? {
            return instance
        }

    }

    fun getProducts(query: String?, page: Int, perPage: Int, callback: IMedicineDictionaryRepository.Callback<ApiOfflineProductList?>) {
        val discoveryService = EprescriptionDiscoveryService.getInstance().discoveryService as EprescriptionDiscoveryService.DiscoveryApi
        discoveryService.searchOfflineProducts(OfflineSearchProductReqBody(perPage,page,query))
                .enqueue(object : Callback<ApiOfflineProductList> {
                    override fun onFailure(call: Call<ApiOfflineProductList>, t: Throwable) {
                        callback.onError(ErrorUtils.fromThrowable(t))
                    }

                    // Runs for every HTTP reply, including non-2xx statuses, while onFailure
                    // covers only requests that got no reply.
                    override fun onResponse(call: Call<ApiOfflineProductList>, response: Response<ApiOfflineProductList>) {
                        if(response.isSuccessful){
                            callback.onSuccess(response.body())
                        }else{
                            try {
                                // With no error body Gson returns null for a null string, so
                                // onError receives null; the body can be read only once.
                                val uce = Gson().fromJson(response.errorBody()?.string(), UCError::class.java)
                                callback.onError(uce)
                            } catch (e : Exception) {
                                callback.onError(ErrorUtils.serverError(e))
                            }
                        }
                    }
                })
    }
}
