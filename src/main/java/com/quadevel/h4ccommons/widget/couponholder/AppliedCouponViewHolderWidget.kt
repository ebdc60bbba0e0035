package com.quadevel.h4ccommons.widget.couponholder

/**
 * Holds the coupon box state and the listener for coupon actions.
 */
class AppliedCouponViewHolderWidget private constructor() {

    /**
     * Each instance owns its own state, created with the default DEFAULT_MAX_COUPONS limit.
     */
    private val state: AppliedCouponBoxState = AppliedCouponBoxState()
    private var couponActionListener: CouponActionListener? = null

    /**
     * This interface allows the consumer of the coupon section widget to receive
     * callbacks for user actions, enabling interaction with external logic.
     */
    interface CouponActionListener
    companion object;
}
