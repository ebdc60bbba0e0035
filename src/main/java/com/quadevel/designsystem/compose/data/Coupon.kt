/*
 * Holds one coupon's code, value, optional message, cancel flag and an observable Compose flag
 * that drives its loading indicator.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.runtime.MutableState

public data class Coupon(
    private var couponCode: String,
    private var couponValue: String,
    private var couponMessage: String?,
    private var isCancelable: Boolean,
    private var showCouponLoadingIndicator: MutableState<Boolean>,
)
