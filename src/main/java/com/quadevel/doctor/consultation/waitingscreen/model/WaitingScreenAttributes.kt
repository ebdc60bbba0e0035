package com.quadevel.doctor.consultation.waitingscreen.model

import com.quadevel.doctor.consultation.waitingscreen.viewmodel.WaitingScreenViewModel

/**
 * Parent ViewModel is required for this Attributes class to function
 * & is always non-null
 *
 **/
data class WaitingScreenAttributes(
    val waitingScreenViewModel: WaitingScreenViewModel,
    val isFailed: Boolean,
    val onTryAgainClick: () -> Unit,
    val onCancelClick: () -> Unit,
    val onBackClick: () -> Unit,
)
