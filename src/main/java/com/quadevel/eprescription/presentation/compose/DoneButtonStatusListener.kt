package com.quadevel.eprescription.presentation.compose

/**
 * Implemented by the host of MedicineRecommendationFragment, which owns the done button.
 */
interface DoneButtonStatusListener {
    fun enableDoneButton()

    fun disableDoneButton()
}
