/*
 * A RelativeLayout that inflates the coupon layout into itself and provides setters that write a
 * promo code and an applied-coupon message into two of the layout's text views.
 */
package com.quadevel.androidcommons.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.quadevel.androidcommons.databinding.CouponWidgetBinding

class CouponWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this widget as the parent attaches the layout's views to it during
     * construction, so the setters can use them as soon as the widget exists.
     */
    private var binding: CouponWidgetBinding = CouponWidgetBinding.inflate(LayoutInflater.from(context), this)


    init {
        binding.btnRemovePromo.setOnClickListener{

        }
    }

    fun setPromoCode(promoCode: String) {
        binding.tvPromoApplied.text = promoCode
    }

    fun setCouponAppliedMessage(text: String) {
        binding.tvPromoAppliedSuccess.text = text
    }

    fun setCouponRemoveListener(couponRemoveListener: CouponRemoveListener) {
    }

    interface CouponRemoveListener {

    }
}
