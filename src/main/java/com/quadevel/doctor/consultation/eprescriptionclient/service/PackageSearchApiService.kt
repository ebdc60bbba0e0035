/*
 * Builds the Retrofit client for PackageSearchApi against the consultation config's base URL, with
 * a default Gson converter that keeps field names as declared. The companion builds one API
 * eagerly when the class is first initialized, so the config must already be set by then.
 */
package com.quadevel.doctor.consultation.eprescriptionclient.service

import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.network.DoctorConsultationBaseService
import com.quadevel.eprescription.presentation.compose.lab.referral.repository.PackageSearchApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PackageSearchApiService : DoctorConsultationBaseService<PackageSearchApi>() {

  override fun createApi(okHttpClient: OkHttpClient): PackageSearchApi {
    val retrofit = Retrofit.Builder()
            .baseUrl(DoctorConsultationConfig.requireInstance().baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(PackageSearchApi::class.java)
    return retrofit
  }

  companion object {
    val instance: PackageSearchApi = PackageSearchApiService().createApi()
  }
}
