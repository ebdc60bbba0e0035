/*
 * Sends chat-screen events to the transporter's generic event log through one process-wide logger,
 * which is created on first request and can be replaced or cleared through setInstance.
 */
package com.quadevel.madura.ui.chat.utils

import com.quadevel.transporter.errorevent.TransporterInstance
import misc.GeneratedAliasExcludeFromTestCoverage

class MaduraUiTransporterLogger {

    @GeneratedAliasExcludeFromTestCoverage
    companion object {
        const val SCREEN_NAME_CHAT = "CHAT_SCREEN"

        /**
         * Holds the logger that getInstance hands out. It stays null until the first getInstance
         * or setInstance call.
         */
        private var maduraUiTransporterLoggerInstatnce: MaduraUiTransporterLogger? = null

        fun setInstance(logger: MaduraUiTransporterLogger?) {
            maduraUiTransporterLoggerInstatnce = logger
        }

        /**
         * Creates and stores a logger when none is held. After setInstance(null), the next call
         * builds a fresh one.
         */
        fun getInstance(): MaduraUiTransporterLogger {
            return maduraUiTransporterLoggerInstatnce ?: MaduraUiTransporterLogger()
                .also { setInstance(it) }
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun logEvent(
        screenName: String,
        value: Long?,
        message: String
    ) {
        // A null value is sent as an empty string: null becomes "" while 42L becomes "42".
        TransporterInstance.logGenericEvent(screenName, value?.toString().orEmpty(), message)
    }
}
