/*
 * Bundles a coupon box's enable and loading states, its add-coupon texts, an optional observable
 * coupon list, and add and remove click callbacks.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.runtime.MutableState

/**
 * Only the two enabled texts can be read from outside; the other properties are private, so they
 * are set only through the constructor.
 */
public data class CouponBoxAttributesData(
    private var couponBoxStates: CouponBoxStates,
    public var enabledAddTitleCouponText: String,
    public var enabledAddDescriptionCouponText: String,
    private var disabledAddCouponText: String,
    private var couponList: MutableState<List<Coupon>>?,
    private var addCouponClickListener: () -> Unit,
    private var removeCouponClickListener: (String) -> Unit,
)
