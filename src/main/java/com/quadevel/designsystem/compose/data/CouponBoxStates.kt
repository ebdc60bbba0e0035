/*
 * Holds two observable Compose flags for a coupon box, defaulting to the add card enabled and the
 * loading indicator hidden.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

public data class CouponBoxStates(
    private var isAddCouponCardEnabled: MutableState<Boolean> = mutableStateOf(true),
    private var showLoadingIndicator: MutableState<Boolean> = mutableStateOf(false),
)
