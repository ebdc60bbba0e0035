package com.quadevel.doctor.consultation.chat.util

import com.quanevex.common.utils.DFMUtils
import com.quadevel.doctor.consultation.getLogTag

/**
 * Centralized call flow logging utility.
 *
 * Use the [screen] parameter to identify the component.
 *
 * All messages use standardized format:
 *  - logEvent(screen, "what happened")
 *  - logError(screen, "what failed: details", exception)
 *  - logWarning(screen, "what went wrong: details")
 *
 * Every message is prefixed with [CALL].
 */
object CallFlowLog {

    private const val PREFIX = "[CALL]"

    /**
     * Catches Throwable, so a failing logger can never break the call flow that invoked it.
     */
    private fun writeLog(screen: String, message: String) {
        try {
            DFMUtils.logMessage(screen, getLogTag(), message)
        } catch (_: Throwable) {
            // Logging failures are swallowed
        }
    }

    /** Log an important call flow event or success milestone. */
    fun logEvent(screen: String, message: String) {
        writeLog(screen, "$PREFIX $message")
    }

    /** Log an error in the call flow. Includes exception type + message if provided. */
    fun logError(screen: String, message: String, error: Throwable? = null) {
        // Empty without an exception; otherwise e.g. " | IOException: timeout" appended after
        // "ERROR: message".
        val detail = error?.let { " | ${it::class.java.simpleName}: ${it.message}" } ?: ""
        writeLog(screen, "$PREFIX ERROR: $message$detail")
    }

    /** Log a non-fatal warning or expected condition. */
    fun logWarning(screen: String, message: String) {
        writeLog(screen, "$PREFIX WARN: $message")
    }
}
