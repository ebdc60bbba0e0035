/*
 * Lazily builds one OkHttpClient for the assessment services and hands it to the subclass's
 * createApi each time api is read. The client starts from the app-wide builder in
 * AssessmentConfig. It adds fixed timeouts, the transaction interceptor and a logger that depends
 * on the debug flag, and the result is cached in okHttpClient.
 */
package com.quadevel.assessment.network.service

import com.quadevel.androidcommons.network.HttpLogger
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.assessment.network.AssessmentTransactionInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

abstract class AssessmentBaseService<T> {

    private var okHttpClient: OkHttpClient? = null

    val api: T
        get() = createApi(httpClient)

    protected abstract fun createApi(okHttpClient: OkHttpClient): T

    protected val httpClient: OkHttpClient
        get() {
            if (okHttpClient != null) {
                return okHttpClient!!
            }
            // With no AssessmentConfig the builder is null and the !! throws, so a default
            // OkHttpClient is returned without being cached and the next read tries the build
            // again.
            return try {
                val builder = AssessmentConfig.getInstance()?.httpClient?.build()
                    ?.newBuilder()
                    ?.connectTimeout(20, TimeUnit.SECONDS)
                    ?.readTimeout(30, TimeUnit.SECONDS)
                    ?.writeTimeout(30, TimeUnit.SECONDS)
                    ?.addInterceptor(AssessmentTransactionInterceptor())
                val interceptor = AssessmentConfig.getInstance()
                    ?.let { config -> HttpLogger.createInterceptor(config.isDebug()) }
                if (interceptor != null && builder != null) {
                    builder.addInterceptor(interceptor)
                }
                okHttpClient = builder?.build()
                okHttpClient!!
            } catch (e: Exception) {
                e.printStackTrace()
                OkHttpClient()
            }
        }
}
