/*
 * Holds two flags for the done button: whether it is enabled and whether it is shown.
 */
package com.quadevel.eprescription.presentation.compose

data class DoneButtonState(
    val shouldEnableDoneButton: Boolean,
    val shouldShowDoneButton: Boolean
)
