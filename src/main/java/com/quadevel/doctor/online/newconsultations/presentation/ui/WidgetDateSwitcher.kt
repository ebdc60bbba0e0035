/*
 * A `FrameLayout` that steps one day at a time through a start–end range with previous and next
 * buttons. It moves the selected date in whole-day millisecond steps. `setDateRange` sets the
 * selection to the start, disables previous and reports the start to the listener. Each enabled
 * click moves the date, relabels it and notifies the listener. It then disables that button once
 * the selection equals the range end it moved toward.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.WidgetDateSwitcherBinding
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import java.util.concurrent.TimeUnit

class WidgetDateSwitcher(
    con: Context,
    attributeSet: AttributeSet?
) : FrameLayout(con, attributeSet) {

    /**
     * Inflated in the `init` block, which runs after these declarations, so it is ready before any
     * method is called.
     */
    private lateinit var binding: WidgetDateSwitcherBinding
    /**
     * Null until `setDateRange`. A click before then keeps it null and still calls the listener
     * with null.
     */
    private var selectedDate: Long? = null
    private var startDate: Long? = null
    private var endDate: Long? = null
    private var listener: OnDateSwitcherChangeListener? = null

    private fun initViews() {
        binding = WidgetDateSwitcherBinding.inflate(LayoutInflater.from(context), this, true)

        binding.btnPrevious.setOnClickListener {
            if (binding.btnPrevious.isEnabled) {
                binding.btnNext.isEnabled = true
                selectedDate = selectedDate?.let {
                    // One day is 86,400,000 ms. The edge checks use exact equality, so the end is
                    // only reached when it lies a whole number of days after the start. For
                    // example, an end 3 days after the start is reached after three next clicks.
                    val previousDate = it - TimeUnit.DAYS.toMillis(1L)
                    binding.tvDate.text =
                        DateTimeHelper.formatDateWithDay(previousDate, "MMM, dd", context)
                    previousDate
                }
                binding.btnNext.setImageResource(R.drawable.ic_next_arrow)
                listener?.onDateChanged(selectedDate)
            }
            // Checked after stepping, so the button disables on arriving at the start rather than
            // one click later.
            if (selectedDate == startDate) {
                binding.btnPrevious.isEnabled = false
                binding.btnPrevious.setImageResource(R.drawable.btn_previous_disabled)
            }
        }
        binding.btnNext.setOnClickListener {
            if (binding.btnNext.isEnabled) {
                binding.btnPrevious.isEnabled = true
                selectedDate = selectedDate?.let {
                    val nextDate = it + TimeUnit.DAYS.toMillis(1L)
                    binding.tvDate.text =
                        DateTimeHelper.formatDateWithDay(nextDate, "MMM, dd", context)
                    nextDate
                }
                binding.btnPrevious.setImageResource(R.drawable.ic_previous_arrow)
                listener?.onDateChanged(selectedDate)
            }
            if (selectedDate == endDate) {
                binding.btnNext.isEnabled = false
                // The next button gets its image cleared to 0, unlike previous, which swaps to a
                // disabled drawable.
                binding.btnNext.setImageResource(0)
            }
        }
    }

    fun setOnDateSwitcherChangeListener(listener: OnDateSwitcherChangeListener) {
        this.listener = listener
    }

    fun setDateRange(start: Long, end: Long) {
        selectedDate = start
        startDate = start
        endDate = end
        binding.btnPrevious.isEnabled = false
        binding.btnNext.isEnabled = true
        binding.btnNext.setImageResource(R.drawable.ic_next_arrow)
        binding.tvDate.text =
            DateTimeHelper.formatDateWithDay(start, "MMM, dd", context)
        // Reports the start to the listener. Set the listener before calling this to receive the
        // initial date.
        listener?.onDateChanged(start)
    }

    interface OnDateSwitcherChangeListener {
        fun onDateChanged(date: Long?)
    }

    init {
        initViews()
    }
}
