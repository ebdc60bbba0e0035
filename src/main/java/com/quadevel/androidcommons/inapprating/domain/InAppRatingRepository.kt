package com.quadevel.androidcommons.inapprating.domain

/**
 * Stores the user's answers to the in-app rating prompt.
 */
interface InAppRatingRepository {
    /** Records that the prompt was dismissed now. */
    fun saveLastShownTime()

    /** Records that the user went on to rate the app. */
    fun markRatingShown()
}
