/*
 * A FrameLayout that inflates the discount price layout into itself and draws its original price
 * with a strike-through.
 */
package com.quadevel.androidcommons.widget.pricewidget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.quadevel.androidcommons.databinding.ViewTypeDiscountPriceBinding

class DiscountPriceWidget : FrameLayout {
    private val binding: ViewTypeDiscountPriceBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewTypeDiscountPriceBinding.inflate(inflater, this, true)

        strikeOffOriginalPrice()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * ORs the strike-through flag into the existing paint flags. Other flags stay set, and calling
     * it again changes nothing.
     */
    fun strikeOffOriginalPrice() {
        binding.originalPrice.apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
