/*
 * Rewrites headers on every outgoing request from values held by the `AssessmentConfig` singleton,
 * then passes the request on down the OkHttp chain. Each header is removed before it is added, so
 * only this interceptor's value goes out.
 */
package com.quadevel.assessment.network

import com.quadevel.assessment.data.AssessmentConfig

import java.io.IOException
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response

class AssessmentTransactionInterceptor : Interceptor {
    private val KEY_USER_AGENT = "User-Agent"
    private val KEY_ACCEPT_LANGUAGE = "Accept-Language"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        val userAgent = AssessmentConfig.getInstance()?.userAgent
        if (userAgent != null) {
            // Replaced only when the config has a user agent; otherwise any caller-supplied value
            // stays.
            requestBuilder.removeHeader(KEY_USER_AGENT).addHeader(KEY_USER_AGENT, userAgent)
        }

        // Sends only the language code, such as "en" for an English (US) locale, without the
        // region.
        requestBuilder
            .removeHeader(KEY_ACCEPT_LANGUAGE)
            .addHeader(KEY_ACCEPT_LANGUAGE, Locale.getDefault().language)

        // Dropped unconditionally, so with no config or an empty id the request has no device
        // header, even if the caller set one.
        requestBuilder.removeHeader("X-DEVICE-ID")

        val deviceId = AssessmentConfig.getInstance()?.deviceIdentifier
        if (deviceId != null && deviceId.isNotEmpty()) {
            requestBuilder.addHeader("X-DEVICE-ID", deviceId)
        }

        requestBuilder.removeHeader("X-APPLICATION-ID")

        val applicationId = AssessmentConfig.getInstance()?.applicationIdentifier
        if (applicationId != null && applicationId.isNotEmpty()) {
            requestBuilder.addHeader("X-APPLICATION-ID", applicationId)
        }

        val request = requestBuilder.url(chain.request().url).build()
        return chain.proceed(request)
    }
}
