/*
 * Binds one consultation-slot row: the time label, a break badge, an appointments count that
 * toggles expansion, and a cancellation-deadline line. Row 0 is laid out as a header with no
 * divider and no count. bind stores the position and the ConsultationSlot as tags on
 * tvPatientsCount; onClick reads them back, flips isExpanded on that same slot object, rebinds the
 * row and reports to the listener. Every string is read through the weak context, so if the
 * context is gone the texts are set to null, and the cancellation line is hidden.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.quadevel.doctor.R
import com.quadevel.doctor.online.newconsultations.domain.model.ConsultationSlot
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationItem
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import java.lang.ref.WeakReference

/**
 * Assigned to the count text while a slot is expanded, so only the collapse icon shows.
 */
const val emptyString = ""

/**
 * packageDuration is subtracted from a slot's startTime to give the cancellation cutoff. It must
 * use startTime's unit, because the cutoff is compared with System.currentTimeMillis.
 */
class SlotItemViewHolder(
    private val weakReferenceContext: WeakReference<Context>?,
    private val view: View,
    private val packageDuration: Long,
    private val slotItemListener: NewConsultationsAdapter.ConsultationSlotItemClickListeners?
) :
        BaseConsultationViewHolder(view), View.OnClickListener {

    private val tvTimeSlot: TextView = view.findViewById(R.id.tvTimeSlot)
    private val tvPatientsCount: TextView = view.findViewById(R.id.tvPatientsCount)
    private val viewDivider: View = view.findViewById(R.id.divider)
    private val tvAppointmentsCancellationInfo: TextView = view.findViewById(R.id.tvAppointmentsCancellationInfo)
    private val spaceView: View = view.findViewById(R.id.spaceView)
    private val tvBreakRequested: TextView = view.findViewById(R.id.tvBreakRequested)

    /**
     * Zero appointments gives a grey, disabled label with no icon and no click handling, so the
     * row cannot expand.
     */
    private fun showZeroAppointments() {
        tvAppointmentsCancellationInfo.visibility = View.GONE
        tvPatientsCount.visibility = View.VISIBLE
        tvPatientsCount.setTextColor(Color.LTGRAY)
        setPatientsCountIcon(0)
        tvPatientsCount.isEnabled = false
        tvPatientsCount.setOnClickListener(null)
        tvPatientsCount.text = weakReferenceContext?.get()?.getString(R.string.label_appointments_count_zero)
    }

    private fun hidePatientsCount() {
        tvPatientsCount.setOnClickListener(null)
        setPatientsCountIcon(0)
        tvPatientsCount.visibility = View.GONE
    }

    /**
     * Makes the count clickable. Expanded clears the count text and shows the cutoff with the
     * "less" icon; collapsed keeps the text set by the caller and shows the "more" icon.
     */
    private fun updateExpansionState(startTime: Long, expanded: Boolean) {
        tvTimeSlot.setTextColor(Color.BLACK)
        tvPatientsCount.setTextColor(Color.BLACK)
        tvPatientsCount.isEnabled = true
        tvPatientsCount.visibility = View.VISIBLE
        tvPatientsCount.setOnClickListener(this@SlotItemViewHolder)

        if (expanded) {
            spaceView.visibility = View.VISIBLE
            tvAppointmentsCancellationInfo.visibility = View.VISIBLE
            tvPatientsCount.text = emptyString
            bindCancellationInfo(startTime)
            setPatientsCountIcon(R.drawable.ic_less)
        } else {
            spaceView.visibility = View.GONE
            tvAppointmentsCancellationInfo.visibility = View.GONE
            setPatientsCountIcon(R.drawable.ic_more)
        }
    }

    private fun bindAppointmentsCount(startTime: Long, countAppointments: Int, expanded: Boolean) {
        tvTimeSlot.setTextColor(Color.BLACK)
        if (countAppointments > 0) {
            // The cutoff line is bound here, and updateExpansionState hides it again when the slot
            // is collapsed.
            bindCancellationInfo(startTime)
            // This text has to be set before updateExpansionState, which blanks it for expanded
            // slots.
            tvPatientsCount.text = weakReferenceContext?.get()?.getString(R.string.label_appointments_count, countAppointments.toString())
            updateExpansionState(startTime, expanded)
        } else {
            tvAppointmentsCancellationInfo.visibility = View.GONE
            showZeroAppointments()
        }
    }

    private fun bindCancellationInfo(startTime: Long) {
        // Example: start 10:00 AM and a 30-minute packageDuration give a 9:30 AM cutoff. At 9:20
        // the line offers cancelling until "09:30 AM"; from 9:30 on it says appointments cannot be
        // cancelled.
        val duration: CharSequence? = if (System.currentTimeMillis() >= (startTime - packageDuration)) {
            weakReferenceContext?.get()?.getString(R.string.label_appointments_cannot_cancelled)
        } else {
            val formatEpochTime = DateTimeHelper.formatEpochTime(startTime - packageDuration, "hh:mm a")
            weakReferenceContext?.get()?.getString(R.string.label_appointments_cancel, formatEpochTime)
        }
        // A null result, as when the weak context has been collected, hides the line.
        if (duration.isNullOrEmpty().not()) {
            tvAppointmentsCancellationInfo.text = duration
            tvAppointmentsCancellationInfo.visibility = View.VISIBLE
        } else {
            tvAppointmentsCancellationInfo.visibility = View.GONE
        }
    }

    private fun setPatientsCountIcon(resId: Int) {
        // A resId of 0 removes the right-hand drawable.
        tvPatientsCount.setCompoundDrawablesWithIntrinsicBounds(/* left = */ 0, /* top = */0, /* right = */resId, /* bottom = */0)
    }

    override fun bind() {
        // no impl.
    }

    private fun bindBreakRequested(isBreakRequested: Boolean) {
        if (isBreakRequested) {
            tvBreakRequested.visibility = View.VISIBLE
            tvBreakRequested.text = weakReferenceContext?.get()?.getString(R.string.break_approved_label)
        } else {
            tvBreakRequested.visibility = View.GONE
        }
    }

    fun bind(position: Int, newConsultationItem: NewConsultationItem) {
        val consultationSlot = newConsultationItem.consultationSlot
        // The tags are set on every bind because recycled holders serve other positions; onClick
        // relies on them rather than on captured state.
        tvPatientsCount.setTag(R.id.tagPosition, position)
        tvPatientsCount.setTag(R.id.tagData, consultationSlot)
        consultationSlot?.let { consultationSlot ->
            tvTimeSlot.text = consultationSlot.slot
            bindBreakRequested(consultationSlot.breakRequested)
            // Position 0 shows only the time and break badge.
            if (position == 0) {
                tvAppointmentsCancellationInfo.visibility = View.GONE
                viewDivider.visibility = View.GONE
                spaceView.visibility = View.VISIBLE
                tvTimeSlot.setTextColor(Color.BLACK)
                hidePatientsCount()
            } else {
                viewDivider.visibility = View.VISIBLE
                spaceView.visibility = View.GONE
                tvAppointmentsCancellationInfo.visibility = View.GONE
                bindAppointmentsCount(
                    consultationSlot.startTime, consultationSlot.countAppointments,
                    consultationSlot.isExpanded
                )
            }
        }
    }

    /**
     * The expansion state lives on the slot object held in the tag, so it survives rebinding.
     * Collapsing reports onDurationSelected and expanding reports onDurationChanged, both with the
     * slot's start time and position.
     */
    override fun onClick(v: View?) {
        v?.let {
            val position = it.getTag(R.id.tagPosition) as Int
            val data = it.getTag(R.id.tagData) as ConsultationSlot
            // bindAppointmentsCount then decides the final visibility of the cutoff line.
            tvAppointmentsCancellationInfo.visibility = View.VISIBLE
            if (data.isExpanded) {
                data.isExpanded = false
                bindAppointmentsCount(data.startTime, data.countAppointments, data.isExpanded)
                slotItemListener?.onDurationSelected(data.startTime,position)
            } else {
                data.isExpanded = true
                bindAppointmentsCount(data.startTime, data.countAppointments, data.isExpanded)
                slotItemListener?.onDurationChanged(data.startTime,position)
            }
        }
    }
}
