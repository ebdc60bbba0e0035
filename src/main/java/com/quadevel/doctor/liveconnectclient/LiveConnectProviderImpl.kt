/*
 * Supplies the live-connect client to the library on request. It first reads the client from the
 * injected handler. If that throws IllegalStateException, it builds and connects the handler with
 * the application context and reads the client again. It returns null if the second read also
 * fails.
 */
package com.quadevel.doctor.liveconnectclient

import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.liveconnect.LiveConnectAPI
import com.quadevel.liveconnect.client.LiveConnectProvider
import timber.log.Timber

class LiveConnectProviderImpl : LiveConnectProvider {
    override fun getLiveConnectClient(): LiveConnectAPI? {
        return try {
            Injection.provideLiveConnectAPIHandler().liveConnectAPI
        } catch (ex: IllegalStateException) {
            try {
                // Only an IllegalStateException is caught here; any other exception from building,
                // connecting or reading the client propagates to the caller.
                Injection.provideLiveConnectAPIHandler().buildAndConnectIfNeeded(4, DoctorApp.getInstance().applicationContext)
                Injection.provideLiveConnectAPIHandler().liveConnectAPI
            } catch (exception: java.lang.IllegalStateException) {
                Timber.d(" Unable to create live connect instance")
                null
            }

        }
    }
}
