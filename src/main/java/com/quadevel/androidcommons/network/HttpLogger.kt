/*
 * Builds an OkHttp logging interceptor that logs full bodies when debuggable and otherwise only
 * request and response lines.
 */
package com.quadevel.androidcommons.network

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

internal object HttpLogger {
    fun createInterceptor(isDebuggable: Boolean): Interceptor = HttpLoggingInterceptor().apply {
        val level = if (isDebuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        this.level = level
    }
}
