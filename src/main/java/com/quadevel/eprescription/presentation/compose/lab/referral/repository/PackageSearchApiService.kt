/*
 * Builds the Retrofit client for PackageSearchApi on top of the shared consultation base service,
 * using Gson to convert bodies.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.repository

import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.network.DoctorConsultationBaseService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PackageSearchApiService : DoctorConsultationBaseService<PackageSearchApi>() {
    companion object {
        /**
         * Built once, when the class is initialized, through the base class's no-argument
         * createApi.
         */
        private val instance: PackageSearchApi = PackageSearchApiService().createApi()
    }

    /**
     * The base URL is read from the consultation configuration each time this runs.
     */
    override fun createApi(okHttpClient: OkHttpClient): PackageSearchApi =
        Retrofit.Builder()
            .baseUrl(DoctorConsultationConfig.requireInstance().baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(PackageSearchApi::class.java)
}
