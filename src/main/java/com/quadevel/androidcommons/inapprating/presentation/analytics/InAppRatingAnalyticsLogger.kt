/*
 * Gives out one shared logger instance through a lazily created, lock-guarded singleton.
 */
package com.quadevel.androidcommons.inapprating.presentation.analytics

class InAppRatingAnalyticsLogger {

    companion object {
        private var instance: InAppRatingAnalyticsLogger? = null

        @JvmStatic
        fun getInstance(): InAppRatingAnalyticsLogger {
            // The lock is taken only while no instance exists, and the inner check stops a second
            // one being made.
            return instance ?: synchronized(
                InAppRatingAnalyticsLogger::class.java
            ) {
                return instance ?: InAppRatingAnalyticsLogger().also { instance = it }
            }
        }
    }
}
