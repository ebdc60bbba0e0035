package com.quadevel.androidcommons.widget.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quadevel.androidcommons.AppContextProvider
import java.util.Calendar
import java.util.Date

/**
 * Date picker of three wheels side by side: day, month and year. It holds the picked date (month
 * zero-based as in Calendar) and reports every change, from a wheel or from setDate, to the
 * OnDateSelectedListener.
 */
class WheelDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), WheelPicker.OnItemSelectedListener {

    private val dayPicker = WheelPicker(context, null)
    private val monthPicker = WheelMonthPicker(context, null)
    private val yearPicker = WheelPicker(context, null)

    /**
     * First year on the year wheel; the wheel spans YEAR_SPAN years either side of this year.
     */
    private val minYear = Calendar.getInstance()[Calendar.YEAR] - YEAR_SPAN

    var year: Int = 0
        private set
    var month: Int = 0
        private set
    var day: Int = 0
        private set

    private var onDateSelectedListener: OnDateSelectedListener? = null

    interface OnDateSelectedListener {
        fun onDateSelected(controller: WheelDatePicker, date: Date)
    }

    /**
     * A picker not placed in a layout, holding the given date, e.g. to back a Compose wheel.
     */
    constructor(date: Date) : this(AppContextProvider.getAppContext()) {
        val calendar = Calendar.getInstance().apply { time = date }
        showDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }

    init {
        orientation = HORIZONTAL
        yearPicker.setData((minYear..minYear + 2 * YEAR_SPAN).map { it.toString() })
        listOf(dayPicker, monthPicker, yearPicker).forEach { picker ->
            picker.setOnItemSelectedListener(this)
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        val today = Calendar.getInstance()
        showDate(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener?) {
        onDateSelectedListener = listener
    }

    /**
     * Moves the wheels to the date and reports it. The month is zero-based; a day past the end of
     * the month becomes its last day, e.g. 31 February 2023 gives 28 February 2023.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        showDate(year, month, day)
        onDateSelectedListener?.onDateSelected(this, currentDate())
    }

    override fun onItemSelected(picker: WheelPicker, data: Any?, position: Int) {
        when (picker) {
            dayPicker -> setDate(year, month, position + 1)
            monthPicker -> setDate(year, monthPicker.getCurrentMonth(), day)
            yearPicker -> setDate(minYear + position, month, day)
        }
    }

    private fun showDate(year: Int, month: Int, day: Int) {
        val daysInMonth = Calendar.getInstance().run {
            clear()
            set(year, month, 1)
            getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        this.year = year
        this.month = month
        this.day = day.coerceIn(1, daysInMonth)
        dayPicker.setData((1..daysInMonth).map { it.toString() })
        dayPicker.setSelectedItemPosition(this.day - 1)
        monthPicker.selectedMonth = month
        yearPicker.setSelectedItemPosition(year - minYear)
    }

    private fun currentDate(): Date = Calendar.getInstance().run {
        clear()
        set(year, month, day)
        time
    }

    private companion object {
        const val YEAR_SPAN = 100
    }
}
