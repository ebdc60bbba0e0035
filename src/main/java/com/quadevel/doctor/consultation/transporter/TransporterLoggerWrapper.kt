package com.quadevel.doctor.consultation.transporter

import com.quadevel.doctor.consultation.isUserAuthenticated
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance

/**
 * Transporter logger wrapper for logging messages
 * with four mandatory fields:
 * - screenName (String)
 * - consultationId (String) 
 * - genericMessage (String)
 * - logLevel (LogLevel)
 * Only logs when user is authenticated
 */
class TransporterLoggerWrapper {

    /**
     * Check if user is authenticated using existing isUserAuthenticated() function
     */
    private fun isAuthenticated(): Boolean {
        // Any exception from the check is treated as not authenticated, so logging never throws to
        // the caller.
        return try {
            isUserAuthenticated()
        } catch (exception: Exception) {
            timber.log.Timber.e(exception, "Error checking authentication status for transporter logs")
            false
        }
    }

    /**
     * Log a generic message with authentication check
     * @param screenName The screen where the log is generated
     * @param consultationId The consultation the log belongs to
     * @param genericMessage The log message
     * @param logLevel The log level
     */
    fun logGenericMessage(
        screenName: String,
        consultationId: String,
        genericMessage: String,
        logLevel: LogLevel
    ) {
        if (isAuthenticated()) {
            // Unlike TransporterLogger, this sends a feature event that carries the caller's log
            // level.
            TransporterInstance.logFeatureEvent(screenName, consultationId, genericMessage, logLevel)
        } else {
            // When the user is not authenticated, the message is only written to the local debug
            // log.
            timber.log.Timber.d("User not authenticated, skipping transporter log: $screenName - $consultationId")
        }
    }

}
