/*
 * Shows a week as its start and end dates with previous and next buttons, steps a TimeRange by
 * seven days and reports each new range to the listener. setSelectedDoctorSchedulesWeek must be
 * called first: it stores the range as both the starting week and the shown week and disables
 * previous. Until then both ranges are null and taps move nothing. Next has no limit. Previous is
 * re-enabled by any next step and disabled again once the shown range equals the starting one, so
 * the user cannot go back before the starting week.
 */
package com.quadevel.doctor.schedules.presentation.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.WidgetWeekSwitcherBinding
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.domain.model.TimeRange
import java.util.Calendar
import java.util.concurrent.TimeUnit

class WidgetWeekSwitcher(con: Context, set: AttributeSet?) : FrameLayout(con, set) {
    private lateinit var binding: WidgetWeekSwitcherBinding

    /**
     * The week given to setSelectedDoctorSchedulesWeek, which is the lower bound for stepping
     * back.
     */
    private var currentTimeRange: TimeRange? = null
    private var selectedTimeRange: TimeRange? = null
    private var listener: OnWeekSwitcherChangeListener? = null

    init {
        initViews()
    }

    /**
     * Seven calendar days, added to both ends of the range.
     */
    private fun nextWeek(timeRange: TimeRange): TimeRange {
        val startTime = plusDays(timeRange.startTime, 7)
        val endTime = plusDays(timeRange.endTime, 7)
        return TimeRange(startTime, endTime)
    }

    private fun previousWeek(timeRange: TimeRange): TimeRange {
        val startTime = plusDays(timeRange.startTime, -7)
        val endTime = plusDays(timeRange.endTime, -7)
        return TimeRange(startTime, endTime)
    }

    /**
     * Adds calendar days in the default time zone, so across a daylight-saving change the
     * wall-clock time is kept instead of a fixed 7 × 24 hours.
     */
    private fun plusDays(time: Long, days: Int): Long = Calendar.getInstance().apply {
        timeInMillis = time
        add(Calendar.DAY_OF_MONTH, days)
    }.timeInMillis

    private fun initViews() {
        binding = WidgetWeekSwitcherBinding.inflate(LayoutInflater.from(context), this, true)

        binding.btnPrevious.setOnClickListener {
            if (binding.btnPrevious.isEnabled) {
                binding.btnNext.isEnabled = true
                selectedTimeRange = selectedTimeRange?.let { previousWeek(it) }
                selectedTimeRange?.let { setWeekText(it) }
                binding.btnNext.setImageResource(R.drawable.ic_next_arrow)
                listener?.onWeekChanged(selectedTimeRange)
            }
            // The check uses ==, so one next step followed by one previous step lands on the
            // starting week, disables the button and swaps its icon.
            if (selectedTimeRange != null && selectedTimeRange == currentTimeRange) {
                binding.btnPrevious.isEnabled = false
                binding.btnPrevious.setImageResource(R.drawable.btn_previous_disabled)
            }
        }

        binding.btnNext.setOnClickListener {
            if (binding.btnNext.isEnabled) {
                binding.btnPrevious.isEnabled = true
                // If no week was set yet, the range stays null and the listener is still called
                // with null.
                selectedTimeRange = selectedTimeRange?.let { nextWeek(it) }
                selectedTimeRange?.let { setWeekText(it) }
                binding.btnPrevious.setImageResource(R.drawable.ic_previous_arrow)
                listener?.onWeekChanged(selectedTimeRange)
            }
        }
    }

    private fun setWeekText(timeRange: TimeRange) {
        val startDate = DateTimeHelper.formatEpochTime(timeRange.startTime, "MMM, dd")
        // Step back from the range end so the last day of the week is shown
        val endDate = DateTimeHelper.formatEpochTime(timeRange.endTime - TimeUnit.MINUTES.toSeconds(1), "MMM, dd")
        "$startDate - $endDate".also {
            binding.tvWeek.text = it
        }
    }

    fun setOnWeekSwitcherChangeListener(listener: OnWeekSwitcherChangeListener) {
        this.listener = listener
    }

    /**
     * Also resets the lower bound, and notifies the listener at once, so a listener registered
     * after this call misses the first week.
     */
    fun setSelectedDoctorSchedulesWeek(timeRange: TimeRange) {
        this.currentTimeRange = timeRange
        this.selectedTimeRange = timeRange
        binding.btnPrevious.isEnabled = false
        setWeekText(timeRange)
        listener?.onWeekChanged(timeRange)
    }

    interface OnWeekSwitcherChangeListener {
        fun onWeekChanged(timeRange : TimeRange?)
    }
}
