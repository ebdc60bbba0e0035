package com.quadevel.eprescription.presentation.compose

/**
 * Visibility and enabled state are independent, so the button can be shown but disabled.
 */
internal data class DoneButtonState(
    val shouldShowDoneButton: Boolean,
    val shouldEnableDoneButton: Boolean
)
