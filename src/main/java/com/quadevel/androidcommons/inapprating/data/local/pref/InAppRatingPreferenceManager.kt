/*
 * Stores the in-app rating state in SharedPreferences: a flag that the rating was acted on and the
 * time the prompt was last put off. One shared instance is created from the first
 * SharedPreferences it is given.
 */
package com.quadevel.androidcommons.inapprating.data.local.pref

import android.content.SharedPreferences

class InAppRatingPreferenceManager(
    private val sharedPreferences: SharedPreferences
) {

    internal fun setRatingShown() {
        // apply() updates the in-memory map right away and writes to disk in the background, so
        // the caller does not wait on I/O.
        sharedPreferences.edit().putBoolean(IN_APP_RATING_SHOWN, true).apply()
    }

    internal fun setLastShownTime() {
        // Stores wall-clock epoch milliseconds, so a device clock change shifts any later
        // comparison made against this value.
        sharedPreferences.edit().putLong(
            LAST_IN_APP_RATING_SHOWN_TIME, System.currentTimeMillis()
        ).apply()
    }

    companion object {
        const val IN_APP_RATING_SHOWN = "in_app_rating_shown"
        const val LAST_IN_APP_RATING_SHOWN_TIME = "last_in_app_rating_shown_time"

        private var instance: InAppRatingPreferenceManager? = null

        @JvmStatic
        fun getInstance(sharedPreferences: SharedPreferences): InAppRatingPreferenceManager {
            return instance ?: synchronized(InAppRatingPreferenceManager::class.java) {
                // The SharedPreferences passed on the first call is kept; arguments on later calls
                // have no effect.
                return instance ?: InAppRatingPreferenceManager(
                    sharedPreferences
                ).also { instance = it }
            }
        }
    }
}
