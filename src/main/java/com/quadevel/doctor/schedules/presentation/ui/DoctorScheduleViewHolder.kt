package com.quadevel.doctor.schedules.presentation.ui

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.domain.DayShifts
import com.quadevel.doctor.schedules.presentation.ui.widget.LocalShift
import com.quadevel.doctor.schedules.presentation.ui.widget.ShiftView
import com.quadevel.doctor.ui.clickWithDebounce
import com.quadevel.doctor.util.dpToPixels

// Class responsible for holding the UI for a single day and binding slots for that day
class DoctorScheduleViewHolder(
    private val context: Context,
    private val view: View,
    private val listener: DoctorSchedulesAdapter.OnShiftAddEditListener?,
) : RecyclerView.ViewHolder(view),
    View.OnClickListener, ShiftView.OnShiftSelectedListener {

    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val llShiftView: LinearLayout = view.findViewById(R.id.llShiftView)
    private val addShift: ImageButton = view.findViewById(R.id.addShift)

    // Sets up a debounced click listener on the given view for adding a shift.
    private fun setUpAddShiftClick(view: View?) {
        // Registers the debounced listener on the button. handleAddShiftClick runs on a click that
        // passes through it.
        view?.clickWithDebounce {
            handleAddShiftClick(it)
        }
    }

    // Handles the click event, extracting the DayShifts object from the view's tag
    // and invoking the listener's onAddShift callback.
    private fun handleAddShiftClick(it: View?) {
        // A missing tag or one that is not DayShifts is ignored.
        it?.tag?.run {
            if (this is DayShifts) {
                // The next shift number is the existing count plus one, or 1 without a list. For
                // example, two shifts give 3.
                val shiftNo = this.localShifts?.let { it.size + 1 } ?: 1
                listener?.onAddShift(this.weekDate, shiftNo)
            }
        }
    }

    /**
     * The tapped shift and its date are forwarded unchanged to the adapter's edit callback.
     */
    override fun onShiftSelected(date: Long, localShift: LocalShift) {
        listener?.onEditShift(date, localShift)
    }

    // Binds the data for a given day. Populates the UI elements
    fun bindDay(
        position: Int,
        dayShifts: DayShifts,
        isSuspended: Boolean,
    ) {
        // Uses the same "EE, MMM dd" format as the add-shift sheet's date label.
        tvDate.text = DateTimeHelper.formatEpochTime(dayShifts.weekDate, "EE, MMM dd")

        // Sets up the click listener for the "Add Shift" button.
        addShift.tag = dayShifts
        // The tag carries this day's DayShifts, which handleAddShiftClick reads back from the
        // clicked view.
        setUpAddShiftClick(addShift)

        // Only show add-shift CTA for today and future dates; hide for past
        // For suspended doctors, always hide the add shift button
        addShift.isVisible =
            !isSuspended && (!DateTimeHelper.isPastDateExcludingToday(dayShifts.weekDate))

        // Binds and displays the shift information.
        val shifts = dayShifts.localShifts ?: run { llShiftView.removeAllViews(); return }

        // Holders are recycled, so old shift views are removed before adding this day's. Otherwise
        // a reused row would keep another day's shifts.
        if (llShiftView.childCount > 0)
            llShiftView.removeAllViews()

        shifts.forEach { shift ->
            val shiftView = ShiftView(context, null)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Each shift view gets a 12dp top margin, converted to pixels for the current density.
            layoutParams.setMargins(
                0,
                12f.dpToPixels(context).toInt(),
                0,
                0
            )
            shiftView.bindShift(dayShifts.weekDate, shift)
            shiftView.setOnShiftSelectedListener(this)
            // Suspension disables every shift. Otherwise only shifts whose end time has passed are
            // disabled, so ongoing ones stay editable.
            shiftView.isEnabled = !isSuspended &&
                    !DateTimeHelper.isPast(shift.event.endTime)

            // Show suspended only for today and future shifts
            shiftView.setSuspendedMarker(isSuspended && !DateTimeHelper.isPast(shift.event.startTime))

            llShiftView.addView(shiftView, layoutParams)
        }
    }

    /**
     * Handles the click events for the view.
     */
    override fun onClick(view: View?) {
        // Only the add-shift button is handled. Other ids fall through without action.
        when (view?.id) {
            R.id.addShift -> {
                setUpAddShiftClick(
                    view
                )
            }
        }
    }
}
