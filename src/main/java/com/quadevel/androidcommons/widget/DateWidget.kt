/*
 * Shows a day-of-the-month and a day-of-the-week text, inflated from a view binding, with setters
 * for the text, size and color of each.
 */
package com.quadevel.androidcommons.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.quadevel.androidcommons.databinding.ViewDateBinding
import com.quadevel.androidcommons.utils.ResourceUtil

/**
 *  A Materialized Date Widget. Gives options for controlling DayOfTheMonth and DayOfTheWeek date, font size and color.
 */
class DateWidget : LinearLayout {

    private lateinit var binding: ViewDateBinding

    protected constructor() : super(null)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates with attachToRoot true, so both text views become children of this layout; the
        // setters below rely on this binding being set.
        binding = ViewDateBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Sets the same color on both texts by delegating to the two per-text setters.
     */
    fun setColor(color: Int) {
        setDayOfTheMonthColor(color)
        setDayOfTheWeekColor(color)
    }

    fun setDayOfTheMonthColor(color: Int) {
        // The color argument goes through ResourceUtil.getColor with this view's context before it
        // reaches the text view, not straight to setTextColor.
        binding.tvDayOfTheMonth.setTextColor(ResourceUtil.getColor(context, color))
    }

    fun setDayOfTheMonthText(text: String) {
        binding.tvDayOfTheMonth.text = text
    }

    fun setDayOfTheMonthSize(size: Float) {
        // TextView.setTextSize(float) reads the value as scaled pixels (sp), not raw pixels.
        binding.tvDayOfTheMonth.textSize = size
    }

    fun setDayOfTheWeekText(text: String) {
        binding.tvDayOfTheWeek.text = text
    }

    fun setDayOfTheWeekSize(size: Float) {
        binding.tvDayOfTheWeek.textSize = size
    }

    fun setDayOfTheWeekColor(color: Int) {
        binding.tvDayOfTheWeek.setTextColor(ResourceUtil.getColor(context, color))
    }
}
