/*
 * Passes the activity's two user actions on to the rating repository and keeps it alive across
 * configuration changes.
 */
package com.quadevel.androidcommons.inapprating.presentation.ui

import androidx.lifecycle.ViewModel

import com.quadevel.androidcommons.inapprating.domain.InAppRatingRepository

class InAppRatingViewModel(private val inAppRatingRepository: InAppRatingRepository): ViewModel() {
    fun saveLastShownTime() {
        inAppRatingRepository.saveLastShownTime()
    }

    fun markRatingShown() {
        inAppRatingRepository.markRatingShown()
    }
}
