/*
 * A wheel picker that lists the twelve English month names and starts on the current month.
 * Setting selectedMonth scrolls the wheel to that zero-based position, and getCurrentMonth maps
 * the shown item back to its index.
 */
package com.quadevel.androidcommons.widget.wheelPicker

import android.content.Context
import android.util.AttributeSet

import java.util.ArrayList
import java.util.Calendar

class WheelMonthPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    WheelPicker(context, attrs) {

    var selectedMonth: Int = 0
        set(month) {
            field = month
            updateSelectedYear()
        }


    val monthsEnglish = arrayListOf("January", "February", "March", "April", "May", "June", "July",
    "August", "September", "October", "November", "December")

    init {
        val monthData = ArrayList<String>()

        for (i in 0..11) {
            monthData.add(monthsEnglish[i])
        }
        super.setData(monthData)
        // Calendar.MONTH is zero-based like the item position, so March gives 2.
        selectedMonth = Calendar.getInstance()[Calendar.MONTH]
    }

    /**
     * Looks up the displayed name in monthsEnglish, so "December" at position 11 returns 11.
     */
    fun getCurrentMonth() = (monthsEnglish.indexOf(data[currentItemPosition]))


    private fun updateSelectedYear() {
        setSelectedItemPosition(selectedMonth)
    }
}
