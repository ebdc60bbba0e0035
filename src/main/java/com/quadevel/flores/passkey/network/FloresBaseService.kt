/*
 * Builds an OkHttp client with fixed timeouts and logging set from the library's log level, then
 * hands it to a subclass that turns it into a typed service. Subclasses supply only buildService,
 * and createService runs the whole sequence.
 */
package com.quadevel.flores.passkey.network

import android.util.Log
import com.quadevel.flores.internal.FloresInternal
import com.quadevel.flores.utils.Logger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

abstract class FloresBaseService<T> {
    /**
     * Create service.
     */
    fun createService(): T? {
        // A configured builder is built into a client and turned back into a builder, so its
        // settings are copied and the steps below leave the shared builder unchanged. With no
        // configured builder, plain OkHttp defaults are used.
        val clientBuilder: OkHttpClient.Builder? = if (FloresInternal.getInstance().okHttpClientBuilder != null) {
            FloresInternal.getInstance().okHttpClientBuilder?.build()?.newBuilder()
        } else {
            OkHttpClient.Builder().build().newBuilder()
        }
        clientBuilder?.let {
            // These overwrite any timeouts from the configured builder: 20 s to connect and 30 s
            // per read.
            it.connectTimeout(20, TimeUnit.SECONDS)
            it.readTimeout(30, TimeUnit.SECONDS)
        }
        val logLevel: HttpLoggingInterceptor.Level
        val level: Int = Logger.getLevel()
        // Lower Android log levels are more verbose, so each threshold logs more. DEBUG (3) fails
        // level <= VERBOSE (2) but passes level <= DEBUG, which gives HEADERS. WARN (5) and above
        // give NONE.
        logLevel = when {
            level <= Log.VERBOSE -> HttpLoggingInterceptor.Level.BODY
            level <= Log.DEBUG -> HttpLoggingInterceptor.Level.HEADERS
            level <= Log.INFO -> HttpLoggingInterceptor.Level.BASIC
            else -> HttpLoggingInterceptor.Level.NONE
        }
        // At NONE no interceptor is added, so requests skip the logging pass.
        if (logLevel !== HttpLoggingInterceptor.Level.NONE) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = logLevel
            clientBuilder?.addInterceptor(loggingInterceptor)
        }
        return buildService(clientBuilder?.build())
    }

    /**
     * Builds the service on top of [okHttpClient].
     */
    protected abstract fun buildService(okHttpClient: OkHttpClient?): T?
}
