/*
 * Holds the text, state, optional value and mode of one coupon for display, and gives it value
 * equality over all five fields, so two separately built models with equal fields compare and hash
 * as equal.
 */
package com.quadevel.h4ccommons.widget.couponholder.adapter

class CouponUiModel(
    val couponName: String,
    val couponState: CouponState,
    val couponMessage: String,
    val couponValue: Double?,
    val mode: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CouponUiModel) return false

        if (couponName != other.couponName) return false
        if (couponState != other.couponState) return false
        if (couponMessage != other.couponMessage) return false
        if (couponValue != other.couponValue) return false
        if (mode != other.mode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = couponName.hashCode()
        result = 31 * result + couponState.hashCode()
        result = 31 * result + couponMessage.hashCode()
        // A null couponValue or mode adds 0, so two models that both hold null still hash alike,
        // which keeps hashCode consistent with equals.
        result = 31 * result + (couponValue?.hashCode() ?: 0)
        result = 31 * result + (mode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CouponUiModel(couponName=$couponName, couponState=$couponState, couponMessage=$couponMessage, couponValue=$couponValue, mode=$mode)"
    }
}
