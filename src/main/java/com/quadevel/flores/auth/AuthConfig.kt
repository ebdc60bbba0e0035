package com.quadevel.flores.auth

import android.text.TextUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Instances come only from Builder, which rejects an empty endpointUrl or userAgent.
 */
class AuthConfig private constructor(
    val endpointUrl: String,
    val authType: Int,
    val userAgent: String
) {
    /**
     * SOURCE retention means these annotations are gone after compilation. At runtime authType is
     * a plain Int.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE)
    annotation class AuthType {
        companion object {
            const val OTP = 0
            const val USER_NAME_PASSWORD = 1
            const val SOCIAL = 2
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE)
    annotation class AuthScope {
        companion object {
            const val PHARMACY = "pharmacy"
        }
    }

    /**
     * Auth scope of consumer app, currently supported values are [AuthScope.PHARMACY].
     */
    private var authScope: String? = null

    class Builder {
        private var endpointUrl: String? = null
        private var userAgent: String? = null
        /**
         * 0 equals AuthType.OTP, the only type QuadevelAuthManager.initialize accepts.
         */
        private var authType = 0
        private var authScope: String? = null

        /**
         * mandatory api with all contexts
         */
        fun setEndpointUrl(endpointUrl: String): Builder {
            this.endpointUrl = endpointUrl
            return this
        }

        /**
         * mandatory api with all contexts for user agent.
         */
        fun setUserAgent(userAgent: String): Builder {
            this.userAgent = userAgent
            return this
        }

        /**
         * Builds an instance of [AuthConfig].
         *
         * @throws IllegalArgumentException if parameters configuration is not valid to be used by Flores
         */
        fun build(): AuthConfig {
            // TextUtils.isEmpty is true for both null and "". That is why the !! conversions below
            // never throw.
            if (TextUtils.isEmpty(endpointUrl)) {
                throw IllegalArgumentException("endpointUrl can not be empty")
            }
            if (TextUtils.isEmpty(userAgent)) {
                throw IllegalArgumentException("userAgent can not be empty")
            }
            val authConfig = AuthConfig(endpointUrl!!, authType, userAgent!!)
            authConfig.authScope = authScope
            return authConfig
        }
    }

    /**
     * A single process-wide config. Reads and writes are synchronized on the companion.
     */
    companion object {

        private var sAuthConfig: AuthConfig? = null

        /**
         * Returns the current [AuthConfig], or null if none was set.
         */
        @JvmStatic
        @Synchronized
        fun getAuthConfig(): AuthConfig? {
            return sAuthConfig
        }

        /**
         * Sets custom instance of [AuthConfig].
         */
        @JvmStatic
        @Synchronized
        fun setAuthConfig(authConfig: AuthConfig?) {
            sAuthConfig = authConfig
        }
    }
}
