package com.quadevel.doctor.consultation.network

import com.quadevel.androidcommons.network.HttpLogger
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Base of the consultation Retrofit services: builds the OkHttp client from the builder the app
 * hands DoctorConsultationConfig (its interceptors, e.g. auth headers), and lets each subclass
 * build its API on it.
 */
abstract class DoctorConsultationBaseService<T> {

    private var okHttpClient: OkHttpClient? = null

    protected abstract fun createApi(okHttpClient: OkHttpClient): T

    open fun getBaseUrl(): String = DoctorConsultationConfig.requireInstance().baseUrl

    fun createApi(): T = createApi(httpClient)

    /**
     * Built once from the configured builder (or a plain one) and reused for every later API.
     */
    protected val httpClient: OkHttpClient
        get() {
            okHttpClient?.let { return it }
            val config = DoctorConsultationConfig.requireInstance()
            val builder = (config.httpClient?.build()?.newBuilder() ?: OkHttpClient.Builder())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(HttpLogger.createInterceptor(config.isDebug))
            return builder.build().also { okHttpClient = it }
        }
}
