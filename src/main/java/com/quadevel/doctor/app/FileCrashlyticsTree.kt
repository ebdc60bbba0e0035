/*
 * Timber tree that ignores all logging except ASSERT-priority calls carrying an exception, which
 * it records as non-fatal exceptions in Firebase Crashlytics.
 */
package com.quadevel.doctor.app

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class FileCrashlyticsTree : Timber.Tree() {

    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        exception: Throwable?
    ) {
        if(priority == Log.ASSERT && exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}
