/*
 * Holds the SDK's process-wide configuration and attribution store behind one static instance. It
 * exposes a few configuration values and reads, writes and clears stored install-referrer data.
 * setInstance must run before getInstance; otherwise getInstance throws.
 */
package com.quadevel.flores.internal

import com.quadevel.flores.Config
import com.quadevel.flores.analytics.atrribution.InstallReferrerData
import com.quadevel.flores.analytics.atrribution.store.AttributionStore
import okhttp3.OkHttpClient

/**
 * Internal class to manage Flores related information
 */

internal class FloresInternal(
    private var configuration: Config,
    private val attributionStore: AttributionStore,

) {

    fun clearAttribution() {
        attributionStore.clear()
    }

    /**
     * Read from the configuration on each access, not cached.
     */
    val okHttpClientBuilder: OkHttpClient.Builder?
        get() = configuration.httpBuilder

    fun getInstallReferrerData(): InstallReferrerData? {
        return attributionStore.getInstallReferrerData()
    }

    /**
     * Returns the configuration's waitTimeBeforeResendRequest.
     */
    fun getConfigurationLong(): Long {
        return configuration.waitTimeBeforeResendRequest
    }

    /**
     * Returns the configuration's useV2Api flag, which may be null.
     */
    val configurationBoolean: Boolean?
        get() {
            return configuration.useV2Api
        }

    fun saveInstallReferrer(installReferrerData: InstallReferrerData) {
        attributionStore.saveInstallReferrerData(installReferrerData)
    }

    companion object {

        /**
         * Set only through setInstance; a later call replaces the earlier instance.
         */
        private var sInstance: FloresInternal? = null

        /**
         * checkNotNull throws IllegalStateException with the message "Flores is not initialized"
         * when setInstance has not been called.
         */
        @JvmStatic
        fun getInstance(): FloresInternal = checkNotNull(sInstance) {
            "Flores is not initialized"
        }

        @JvmStatic
        fun setInstance(instance: FloresInternal) {
            sInstance = instance
        }
    }
}
