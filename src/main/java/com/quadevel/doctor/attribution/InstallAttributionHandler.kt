/*
 * Receives normalized install attribution from provider clients and saves it through the Flores
 * module as InstallReferrerData. startAttribution creates an AppsFlyer client that reports back
 * into this handler and registers it. The handler passes its own once-store to that client, so
 * later payloads are ignored once the store is marked.
 */
package com.quadevel.doctor.attribution

import android.content.Context
import com.quadevel.flores.FloresModule
import com.quadevel.flores.analytics.atrribution.InstallReferrerData
import timber.log.Timber

/**
 * Coordinates attribution provider clients (e.g. AppsFlyer) and forwards the
 * normalized [InstallAttributes] payload to the Flores module.
 */
class InstallAttributionHandler(
    private val floresModule: FloresModule,
    private val onceStore: AttributionOnceStore
) : InstallAttributeListener {

    override fun onAttributionDataAvailable(installAttributes: InstallAttributes) {
        Timber.d(
            "onAttributionDataAvailable %s provider %s",
            installAttributes.map,
            installAttributes.provider
        )
        floresModule.saveInstallReferrer(
            InstallReferrerData(
                installAttributes.map,
                installAttributes.provider
            )
        )
    }

    /**
     * Each call builds a new client and registers again; nothing here tracks earlier
     * registrations.
     */
    fun startAttribution(context: Context) {
        AppsflyerConversionListener(this, onceStore).registerConversionListener(context)
    }

    companion object {
        @Volatile
        private var INSTANCE: InstallAttributionHandler? = null

        @JvmStatic
        fun getOrCreate(
            floresModule: FloresModule,
            onceStore: AttributionOnceStore
        ): InstallAttributionHandler = synchronized(InstallAttributionHandler::class.java) {
            // Only the first call's arguments are used; later calls return that instance even when
            // given a different module or store.
            INSTANCE ?: InstallAttributionHandler(floresModule, onceStore).also { INSTANCE = it }
        }
    }
}
