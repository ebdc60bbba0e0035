/*
 * Holds the process-wide active patient id, tells the listeners in activePatientIdListeners when
 * it changes, and builds the in-app rating repository on top of the default shared preferences.
 * setActivePatientId compares the new id with the old one, stores it, and only then calls
 * notifyActivePatientIdChanged.
 */
package com.quadevel.androidcommons

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.quadevel.androidcommons.inapprating.data.InAppRatingDataRepository
import com.quadevel.androidcommons.inapprating.data.local.pref.InAppRatingPreferenceManager
import com.quadevel.androidcommons.inapprating.domain.InAppRatingRepository
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

object Injection {
    private var activePatientId: String? = null

    private val activePatientIdListeners = CopyOnWriteArrayList<ActivePatientIdChangeListener>()

    private fun notifyActivePatientIdChanged(activePatientId: String?) {
        // A CopyOnWriteArrayList iterates over a snapshot, so a listener added or removed during
        // this loop does not affect the current pass.
        for (listener in activePatientIdListeners) {
            // Catching per listener means one throwing listener does not stop later listeners from
            // being notified; only Exception is caught, so an Error still propagates.
            try {
                listener.onActivePatientIdChanged(activePatientId);
            } catch (e: Exception) {
                Timber.e(
                    e,
                    "ActivePatientIdChangeListener threw while handling active patient change",
                )
            }
        }
    }

    /**
     * Nullable only on first access before [setActivePatientId].
     */
    fun getActivePatientId(): String? {
        return activePatientId;
    }

    fun createInAppRatingPreferenceManager(sharedPreferences: SharedPreferences) = InAppRatingPreferenceManager.getInstance(sharedPreferences)

    fun createInAppRatingRepository(context: Context): InAppRatingRepository {
        // The default preferences are always taken from the application context, whichever Context
        // the caller passes.
        val applicationContext = context.applicationContext
        return InAppRatingDataRepository.getInstance(
            createInAppRatingPreferenceManager(getSharedPreferences(applicationContext))
        )
    }

    fun getSharedPreferences(context: Context): SharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context)

    fun setActivePatientId(
        activePatientId: String,
    ) {
        // The first call always counts as a change, since the stored id starts as null. Setting
        // "a" and then "a" again notifies only once.
        val changed = Injection.activePatientId != activePatientId
        // The id is stored before notifying, so a listener that calls getActivePatientId already
        // sees the new value.
        Injection.activePatientId = activePatientId
        if (changed) {
            notifyActivePatientIdChanged(activePatientId)
        }
    }

}
