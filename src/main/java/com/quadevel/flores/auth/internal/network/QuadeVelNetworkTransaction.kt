/*
 * Builds Retrofit services on an OkHttp client that adds transaction and request id headers, a
 * user agent and the device language to every request. createClient reuses a builder supplied by
 * FloresInternal when there is one, and otherwise makes its own with 20 second connect and 30
 * second read timeouts. When authorization is required it adds a token refresh interceptor and an
 * authenticator, and it adds an HTTP logging interceptor whose level follows Logger.
 * createOtpAuthService reads the base URL from AuthConfig, so AuthConfig must be initialized
 * before it is called.
 */
package com.quadevel.flores.auth.internal.network

import com.quadevel.flores.auth.AuthConfig
import com.quadevel.flores.auth.utils.AuthAutoTokenRefreshInterceptor
import com.quadevel.flores.auth.utils.TokenAuthenticator
import com.quadevel.flores.internal.FloresInternal
import com.quadevel.flores.utils.Logger
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

internal object QuadeVelNetworkTransaction {
    private fun createClient(isAuthorizationRequired: Boolean): OkHttpClient {
        val okHttpClientBuilder = FloresInternal.getInstance()
            .okHttpClientBuilder
        // The supplied builder is changed in place, so interceptors added here remain on it for
        // every later client built from it.
        val okHttpBuilder = if (okHttpClientBuilder != null) {
            okHttpClientBuilder.addInterceptor(TransactionInterceptor())
            if (isAuthorizationRequired) {
                val interceptors = okHttpClientBuilder.interceptors()
                //@Always check interceptor list to avoid adding same interceptor more than once with the same client instance
                var hasInterceptor = false
                // Finding any AuthAutoTokenRefreshInterceptor is taken to mean the authenticator
                // is set as well, because the two are only ever added together below.
                interceptors?.let { list ->
                    if (list.isNotEmpty()) {
                        for (interceptor in list) {
                            if (interceptor is AuthAutoTokenRefreshInterceptor) {
                                hasInterceptor = true
                                break
                            }
                        }
                    }
                }
                if (!hasInterceptor) {
                    okHttpClientBuilder.addInterceptor(AuthAutoTokenRefreshInterceptor())
                    okHttpClientBuilder.authenticator(TokenAuthenticator())
                }
            }
            okHttpClientBuilder
        } else {
            // A fresh builder starts with no interceptors, so no duplicate checks are needed on
            // this path.
            val builder = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(TransactionInterceptor())
            if (isAuthorizationRequired) {
                builder.addInterceptor(AuthAutoTokenRefreshInterceptor())
                builder.authenticator(TokenAuthenticator())
            }
            builder
        }
        //@Always check log level before adding interceptor
        val logLevel = resolveLogLevel()
        // Skips logging when the level resolves to NONE, or when the builder already has a logger,
        // which can happen when the supplied builder is reused.
        if (logLevel != HttpLoggingInterceptor.Level.NONE &&
            okHttpBuilder.interceptors().none { it is HttpLoggingInterceptor }
        ) {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = logLevel
            okHttpBuilder.addInterceptor(httpLoggingInterceptor)
        }
        return okHttpBuilder.build()
    }

    /**
     * Branches are checked top down and the first match wins, e.g. level 2 or lower gives BODY, 3
     * gives HEADERS, 4 gives BASIC and 5 or higher gives NONE.
     */
    private fun resolveLogLevel(): HttpLoggingInterceptor.Level {
        return when {
            Logger.getLevel() <= 2 -> {
                HttpLoggingInterceptor.Level.BODY
            }

            Logger.getLevel() <= 3 -> {
                HttpLoggingInterceptor.Level.HEADERS
            }

            Logger.getLevel() <= 4 -> {
                HttpLoggingInterceptor.Level.BASIC
            }

            else -> {
                HttpLoggingInterceptor.Level.NONE
            }
        }
    }


    /**
     * Builds a client without the refresh interceptor or authenticator. The client is built before
     * the endpoint check, so a supplied builder is already modified even when this method then
     * throws IllegalStateException because AuthConfig or its endpointUrl is null.
     */
    fun createOtpAuthService() : OtpAuthService {
        val client = createClient(false)
        val endpointUrl = AuthConfig.getAuthConfig()?.endpointUrl ?: throw IllegalStateException("AuthConfig is not initialized")
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL ends with a slash.
        return Retrofit.Builder()
            .baseUrl(endpointUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(OtpAuthService::class.java)
    }

    /**
     * Network Transaction Interceptor
     *
     * @Always add request id with every request.
     *
     */
    private class TransactionInterceptor : Interceptor {
        /**
         * Generated once per interceptor instance, so every request through one client shares this
         * key, while X-REQUEST-KEY is regenerated for each request.
         */
        private val transactionId: String = UUID.randomUUID().toString()

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Request.Builder.header replaces any existing value with the same name instead of
            // adding a second one.
            val requestBuilder: Request.Builder =
                chain
                    .request()
                    .newBuilder()
                    .header(
                        "X-TRANSACTION-KEY",
                        transactionId
                    )
                    .header(
                        "X-REQUEST-KEY",
                        UUID.randomUUID().toString(),
                    )
            // When AuthConfig is not initialized, the request keeps whatever User-Agent it already
            // had.
            AuthConfig.getAuthConfig()?.let {
                requestBuilder
                    .removeHeader("User-Agent")
                    .header("User-Agent", it.userAgent)
            }
            // Locale is read on each request, so a locale change applies right away; language
            // gives only the language code, e.g. "en" for en_US.
            requestBuilder.removeHeader("Accept-Language")
                .addHeader("Accept-Language", Locale.getDefault().language)

            return chain.proceed(requestBuilder.build())
        }
    }
}
