package com.quadevel.h4ccommons.widget.couponholder.adapter

/**
 * This defines the coupon states.
 */
enum class CouponState {
    /**
     * CouponUiModelDiffer compares this state, so a state change rebinds the row.
     */
    COUPON_ADDED,
    COUPON_APPLIED,
    COUPON_UNCANCELLABLE
}
