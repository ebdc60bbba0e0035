/*
 * Shows seven toggleable weekday labels, numbered 1 for Sunday to 7 for Saturday, and keeps the
 * set of selected day numbers. Each label carries its number as its tag. A click toggles that
 * number in the set, restyles every label and tells the listener which day changed, along with an
 * array copy of the selection. One day may be disabled: it is drawn greyed and its clicks are
 * ignored. setSelectedWeekDays and selectedDays share the caller's set instead of copying it, so
 * clicks change that same set.
 */
package com.quadevel.doctor.schedules.presentation.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.WidgetDayPickerBinding

class WidgetDayPicker(con: Context, set: AttributeSet?) : FrameLayout(con, set), View.OnClickListener {
    private lateinit var binding: WidgetDayPickerBinding

    private var listener: OnDayPickerSelectedListener? = null
    private var selectedWeekDays = HashSet<Int>()
    /**
     * -1 means that no day is disabled, since valid days run from 1 to 7.
     */
    private var disableDay: Int = -1

    init {
        inflateBinding()
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        val tag = view.tag

        // The disabled day's label keeps the tag and listener it got at inflation, so its clicks
        // are filtered out here instead.
        if (tag == null || tag !is Int || tag == disableDay) {
            return
        }

        // With {2, 4} selected, tapping Monday (tag 2) leaves {4}, and the listener receives 2 and
        // [4].
        if (selectedWeekDays.contains(tag)) {
            selectedWeekDays.remove(tag)
        } else {
            selectedWeekDays.add(tag)
        }
        setSelectedWeekDays(selectedWeekDays)
        listener?.onDaysChanged(tag, selectedWeekDays.toIntArray())
    }

    /**
     * Also serves as the redraw after each click, since passing the current set again only
     * refreshes the styles.
     */
    fun setSelectedWeekDays(weekDays: HashSet<Int>) {
        this.selectedWeekDays = weekDays
        for (day in 1..7) {
            getDayView(day)?.let {
                updateDayView(it, day)
            }
        }
    }

    /**
     * Only records the day; labels change their look at the next setSelectedWeekDays, so call that
     * afterwards.
     */
    fun setDisableDay(disabledDay: Int) {
        this.disableDay = disabledDay
    }

    private fun setDisabledDayView(view: TextView) {
        view.background = ResourceUtil.getDrawable(context, R.drawable.disable_day_bg)
        view.setTextColor(ResourceUtil.getColor(context, R.color.schedule_disable_text_color))
    }

    private fun getDayView(day: Int): TextView? {
        return when (day) {
            1 -> binding.tvDayPickerSunday
            2 -> binding.tvDayPickerMonday
            3 -> binding.tvDayPickerTuesday
            4 -> binding.tvDayPickerWednesday
            5 -> binding.tvDayPickerThursday
            6 -> binding.tvDayPickerFriday
            7 -> binding.tvDayPickerSaturday
            else -> null
        }
    }

    private fun inflateBinding() {
        binding = WidgetDayPickerBinding.inflate(LayoutInflater.from(context), this, true)
        // Runs from init while disableDay is still -1, so every label gets its tag and click
        // listener here.
        setupDayViews()
    }

    private fun setupDayViews() {
        for (day in 1..7) {
            getDayView(day)?.let {
                bindDayView(it, day)
            }
        }
    }

    private fun bindDayView(view: TextView, day: Int) {
        if (day == disableDay) {
            setDisabledDayView(view)
            return
        }
        view.setOnClickListener(this)
        view.tag = day
    }

    /**
     * Disabled takes precedence over selected: a disabled day that is in the set is still drawn
     * greyed.
     */
    private fun updateDayView(view: TextView, day: Int) {
        if (day == disableDay) {
            return setDisabledDayView(view)
        }

        if (selectedWeekDays.contains(day)) {
            return setDaySelectedView(view)
        }

        setDayUnselectedView(view)
    }

    private fun setDaySelectedView(view: TextView) {
        if (context == null || context.resources == null) {
            return
        }
        view.background = ResourceUtil.getDrawable(context, R.drawable.day_selected_bg)
        view.setTextColor(ResourceUtil.getColor(context, R.color.colorPrimaryDark))
    }

    private fun setDayUnselectedView(view: TextView) {
        view.background = ResourceUtil.getDrawable(context, R.drawable.day_unselected_bg)
        view.setTextColor(ResourceUtil.getColor(context, R.color.schedule_text_color))
    }

    fun setOnDayPickerSelectedListener(listener: OnDayPickerSelectedListener) {
        this.listener = listener
    }

    /**
     * Returns the live selection, not a copy.
     */
    val selectedDays: Set<Int>
        get() = selectedWeekDays

    interface OnDayPickerSelectedListener {
        fun onDaysChanged(day: Int, days: IntArray)
    }
}
