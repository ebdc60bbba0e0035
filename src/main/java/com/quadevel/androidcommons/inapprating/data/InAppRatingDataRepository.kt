/*
 * Wraps the rating preference store behind the domain repository interface and hands out one
 * shared instance. Each repository call passes straight to the preference manager with no extra
 * logic.
 */
package com.quadevel.androidcommons.inapprating.data

import com.quadevel.androidcommons.inapprating.data.local.pref.InAppRatingPreferenceManager
import com.quadevel.androidcommons.inapprating.domain.InAppRatingRepository

class InAppRatingDataRepository(private val inAppRatingPreferenceManager: InAppRatingPreferenceManager) : InAppRatingRepository {
    override fun saveLastShownTime() {
        inAppRatingPreferenceManager.setLastShownTime()
    }

    override fun markRatingShown() {
        inAppRatingPreferenceManager.setRatingShown()
    }

    companion object {
        private var instance: InAppRatingRepository? = null

        @JvmStatic
        fun getInstance(inAppRatingPreferenceManager: InAppRatingPreferenceManager): InAppRatingRepository {
            // The first check skips locking once an instance exists. Because the inner `return`
            // exits getInstance directly, the first manager passed in is the one kept, and
            // managers passed on later calls are ignored.
            return instance ?: synchronized(InAppRatingRepository::class.java) {
                return instance ?: InAppRatingDataRepository(inAppRatingPreferenceManager).also { instance = it }
            }
        }
    }
}
