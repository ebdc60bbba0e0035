/*
 * Shows one doctor shift (its number, time range and a status marker) and reports taps on approved
 * shifts to a registered listener. bindShift must run first: it stores the shift, tags the time
 * text with the shift id, and picks colours and the pending or rejected badge by the event's
 * request status, compared case-insensitively. Taps go through onClick to notifyShiftSelected,
 * which re-reads the stored shift and tag. setEnabled and setSuspendedMarker later recolour the
 * same time text, so the order of those calls decides its final colour.
 */
package com.quadevel.doctor.schedules.presentation.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.R
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.ui.clickWithDebounce

class ShiftView(con: Context, set: AttributeSet?) : FrameLayout(con, set), View.OnClickListener {

    private lateinit var view: View
    /**
     * Badge text colours as inflated from the layout, kept so that a pending bind can undo the red
     * set by an earlier rejected bind on the same view.
     */
    private lateinit var pendingStatusTextColors: ColorStateList

    /**
     * Set by bindShift and null until then, in which case taps report nothing and setEnabled
     * changes nothing.
     */
    private var localShift: LocalShift? = null
    private var listener: OnShiftSelectedListener? = null

    init {
        inflateLayout()
    }

    override fun onClick(v: View?) {
        v?.let { view ->
            when (view.id) {
                R.id.tvShift -> {
                    onShiftClicked(view)
                }
            }
        }
    }

    private fun onShiftClicked(view: View) {
        notifyShiftSelected(this, view)
        view.clickWithDebounce {
            notifyShiftSelected(this@ShiftView, it)
        }
    }

    /**
     * Only an approved shift with a Long tag reaches the listener. A pending, rejected or unbound
     * shift is ignored, so a click listener left from an earlier approved bind has no effect.
     */
    private fun notifyShiftSelected(shiftView: ShiftView, view: View?) {
        val shift = shiftView.localShift
        if (shift != null && shift.event.requestStatus.equals(LocalShiftStatus.APPROVED.toString(), ignoreCase = true)) {
            view?.tag?.let {
                if (it is Long) {
                    shiftView.listener?.onShiftSelected(it, shift)
                }
            }
        }
    }

    private fun inflateLayout() {
        // With a root given, View.inflate attaches the layout to this FrameLayout and returns that
        // root, so view is this widget and each lookup searches its children.
        view = View.inflate(context, R.layout.view_doctor_shift, this)
        pendingStatusTextColors = view.findViewById<TextView>(R.id.tvShiftStatusPending).textColors
    }

    fun bindShift(shiftId: Long, localShift: LocalShift) {
        this.localShift = localShift
        val tvShiftNo = view.findViewById<TextView>(R.id.tvShiftNo)
        val ivShiftStatusAccepted = view.findViewById<ImageView>(R.id.ivShiftStatusAccepted)
        val tvShift = view.findViewById<TextView>(R.id.tvShift)
        val tvShiftStatusPending = view.findViewById<TextView>(R.id.tvShiftStatusPending)

        tvShiftNo.text = localShift.shiftNo.toString()

        // A status matching none of the three leaves the icon, badge and colours as the layout or
        // the previous bind left them.
        when {
            localShift.event.requestStatus.equals(LocalShiftStatus.APPROVED.toString(), true) -> {
                ivShiftStatusAccepted.visibility = View.VISIBLE
                tvShiftStatusPending.visibility = View.GONE
                tvShift.setTextColor(ResourceUtil.getColor(context, R.color.approved_shift_text_color))
                tvShift.setOnClickListener(this)
            }
            localShift.event.requestStatus.equals(LocalShiftStatus.PENDING.toString(), true) -> {
                ivShiftStatusAccepted.visibility = View.GONE
                tvShift.setTextColor(ResourceUtil.getColor(context, R.color.schedule_disable_text_color))
                tvShiftStatusPending.background = ResourceUtil.getDrawable(context, R.drawable.bg_shift_pending)
                tvShiftStatusPending.setTextColor(pendingStatusTextColors)
                tvShiftStatusPending.text = context.getString(R.string.shift_status_pending_approval)
                tvShiftStatusPending.visibility = View.VISIBLE
            }
            localShift.event.requestStatus.equals(LocalShiftStatus.REJECTED.toString(), true) -> {
                ivShiftStatusAccepted.visibility = View.GONE
                tvShiftStatusPending.background = ResourceUtil.getDrawable(context, R.drawable.bg_shift_request_rejected)
                tvShift.setTextColor(ResourceUtil.getColor(context, R.color.schedule_disable_text_color))
                tvShiftStatusPending.setTextColor(ResourceUtil.getColor(context, R.color.color_red_schedules))
                tvShiftStatusPending.text = context.getString(R.string.request_rejected_label)
                tvShiftStatusPending.visibility = View.VISIBLE
            }
        }


        val event = localShift.event
        // notifyShiftSelected reads this tag back as the Long shift id.
        tvShift.tag = shiftId
        tvShift.text = DateTimeHelper.formatTimeRange(event.startTime, event.endTime)
    }

    /**
     * Only an approved shift reacts: enabling restores the approved colour and click listener, and
     * disabling greys the text and detaches the listener. A null status from an unbound view fails
     * the comparison and changes nothing.
     */
    override fun setEnabled(enabled: Boolean) {
        val shiftStatus = localShift?.event?.requestStatus
        when {
            shiftStatus.equals(LocalShiftStatus.APPROVED.toString(), true) -> {
                val tvShift = view.findViewById<TextView>(R.id.tvShift)
                if (enabled) {
                    tvShift.setTextColor(ResourceUtil.getColor(context, R.color.approved_shift_text_color))
                    tvShift.setOnClickListener(this@ShiftView)
                } else {
                    tvShift.setTextColor(ResourceUtil.getColor(context, R.color.schedule_disable_text_color))
                    tvShift.setOnClickListener(null)
                }
                super.setEnabled(enabled)
            }
        }
    }

    fun setOnShiftSelectedListener(listener: OnShiftSelectedListener) {
        this.listener = listener
    }

    /**
     * Marking greys the time text, while clearing the mark only hides the label, so the colour
     * stays until bindShift or setEnabled sets it.
     */
    fun setSuspendedMarker(marked: Boolean) {
        view.findViewById<TextView>(R.id.tvShiftSuspendedLabel).visibility =
                if (marked)
                    View.VISIBLE
                else
                    View.GONE
        if (marked) {
            view.findViewById<TextView>(R.id.tvShift)
                    .setTextColor(ResourceUtil.getColor(context, R.color.schedule_disable_text_color))
        }
    }

    interface OnShiftSelectedListener {
        fun onShiftSelected(shiftId: Long, shift: LocalShift)
    }
}
