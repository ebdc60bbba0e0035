package com.quadevel.doctor.network.service

import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.AppInfo
import com.quadevel.flores.auth.utils.AuthAutoTokenRefreshInterceptor
import com.quadevel.flores.auth.utils.TokenAuthenticator
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

/**
 * Builds the OkHttp client builder every module of the app is handed: the app's timeouts, the
 * certificate pins of the app's hosts (R.array.ssl_pin on R.string.pinning_url_pattern), the app's
 * User-Agent (its version, which the backend checks) and, when [build] is asked for an authorized
 * builder, the signed-in user's token on each request (flores' interceptor, refreshed on a 401).
 */
class OkHttpClientBuilderFactory {

    /**
     * [authorized] false gives the builder flores itself is handed: its token refresh must not
     * answer its own 401 with another refresh.
     */
    @JvmOverloads
    fun build(authorized: Boolean = true): OkHttpClient.Builder {
        val app = DoctorApp.getApp()
        val pinner = CertificatePinner.Builder().apply {
            val pattern = app.getString(R.string.pinning_url_pattern)
            app.resources.getStringArray(R.array.ssl_pin).forEach { add(pattern, it) }
        }.build()
        val builder = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .certificatePinner(pinner)
            .addInterceptor { it.proceed(it.request().newBuilder().header("User-Agent", AppInfo.userAgent).build()) }
        if (authorized) {
            builder.addInterceptor(AuthAutoTokenRefreshInterceptor()).authenticator(TokenAuthenticator())
        }
        return builder
    }

    private companion object {
        const val CONNECT_TIMEOUT_SECONDS = 20L
        const val READ_TIMEOUT_SECONDS = 30L
    }
}
