package com.quadevel.doctor.inappupdate

import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.inAppUpdate.gateFlexUpdateOnColdStart
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

/**
 * Gates the FLEXIBLE in-app-update prompt to cold starts only.
 *
 * On a cold start the prompt is shown. On a warm start nothing is shown; the
 * suppression is tracked and the prompt is re-evaluated on the next cold start.
 *
 * Tracking is nonfatal: wrapped in runCatching, the error is logged via
 * Timber.e and reported through [TransporterInstance] — a tracking failure
 * never propagates to the caller.
 */
internal fun AppCompatActivity.ensureFlexUpdateOnColdStart() {
    // Only cold starts reach the prompt; warm starts fall through to the tracking branch below.
    if (gateFlexUpdateOnColdStart()) {
        com.quadevel.androidcommons.inAppUpdate.gateFlexUpdate(this)
    } else {
        Timber.d("in-app update prompt suppressed on a warm start - will re-evaluate on next cold start")
        runCatching {
            com.quadevel.androidcommons.inAppUpdate.trackFlexUpdateDeferredWarmStart(applicationContext)
        }.onFailure { error ->
            // Isolate a tracking failure (log + report) so it never escapes.
            Timber.e(error, "failed to track warm-start flex-update suppression")
            // Reporting can itself throw; this inner runCatching keeps that failure from escaping
            // onFailure as well.
            runCatching {
                // A null error message is reported as empty text after the exception's simple
                // class name.
                TransporterInstance.logFeatureEvent(
                    "ColdStartGatedUpdate",
                    WARM_START_FLEX_SUPPRESSION_TRACKING_FAILED_TAG,
                    "trackFlexUpdateDeferredWarmStart failed -- warm-start flex-update suppression went unreported: " +
                        "${error::class.java.simpleName}: ${error.message.orEmpty()}",
                    LogLevel.ERROR,
                )
            }
        }
    }
}

/** Tag for the event reported when tracking the warm-start suppression fails. */
private const val WARM_START_FLEX_SUPPRESSION_TRACKING_FAILED_TAG = "warm_start_flex_suppression_tracking_failed_tag"
