/*
 * Keeps the applied-coupon box's UI state in Compose snapshot state, so any change triggers
 * recomposition. It starts with an empty coupon list, adding enabled, not loading and no codes
 * being removed.
 */
package com.quadevel.h4ccommons.widget.couponholder

import com.quadevel.h4ccommons.widget.couponholder.adapter.CouponUiModel
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@Stable
class AppliedCouponBoxState(
    maxCouponsInitial: Int = DEFAULT_MAX_COUPONS
) {
    private var maxCoupons by mutableIntStateOf(maxCouponsInitial)
    private var coupons by mutableStateOf<List<CouponUiModel>>(emptyList())
    private var isAddCouponEnabled by mutableStateOf(true)
    private var isAddCouponLoading by mutableStateOf(false)
    private var removingCouponCodes by mutableStateOf<Set<String>>(emptySet())

    companion object {
        // Used as the coupon limit when the constructor gets no value.
        const val DEFAULT_MAX_COUPONS = 10
        const val COUPON_MODE_AUTO = "auto"
    }
}
