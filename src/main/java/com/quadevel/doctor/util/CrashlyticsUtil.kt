package com.quadevel.doctor.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Non-fatal reports of states the offline consultation flow should never reach.
 */
object CrashlyticsUtil {

    /** A consultation was about to be stored under an empty id. */
    fun logEmptyConsultationId() {
        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Empty consultation id"))
    }

    /** The ongoing consultation's patient was about to be saved without a consultation id. */
    fun logNonFatal() {
        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Ongoing consultation patient saved without a consultation id"))
    }
}
