/*
 * Tracks NSFW recognition sessions with Nias: start asks Nias for session data under "ei_nsfw",
 * limited to the AppsFlyer plugin, and returns it as the id.
 */
package com.quadevel.doctor.consultation.rekognition

import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

import timber.log.Timber

/**
 * NIAS-backed [NsfwSessionTracker] for the NSFW visual-recognition check.
 */
internal object NiasNsfwSessionTracker : NsfwSessionTracker {
    override fun start(): String =
        Nias.getSessionDataForPlugins("ei_nsfw", NiasUtils.toPluginList(Plugins.APPSFLYER))

    override fun trackSession(sessionId: String) {
        // Any exception from ending the session is logged, not rethrown.
        try {
            Nias.endSession(sessionId)
        } catch (e: Exception) {
            Timber.e(e, "NSFW recognition tracking failed")
        }
    }
}
