/*
 * Gives the Amplitude client kept under one fixed instance name; Amplitude.getInstance returns the
 * same client for the same name on every read.
 */
package com.quadevel.niasplugin.amplitude

import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient

class AmplitudeFactory {

    companion object {
        val instance: AmplitudeClient
            get() = Amplitude.getInstance("quadevel")
    }
}
