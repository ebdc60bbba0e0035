/*
 * Shows one day row per shift group in a RecyclerView, binding each row by position and giving
 * every view holder the same add/edit listener. Replacing the data or changing the suspended flag
 * redraws the whole list, and the flag goes into every bind.
 */
package com.quadevel.doctor.schedules.presentation.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.schedules.domain.DayShifts
import com.quadevel.doctor.schedules.presentation.ui.widget.LocalShift

class DoctorSchedulesAdapter(
    private val mContext: Context,
    private val dayShifts: MutableList<DayShifts>,
    private val listener: OnShiftAddEditListener
) : RecyclerView.Adapter<DoctorScheduleViewHolder>() {

    private var isSuspended: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoctorScheduleViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_day_shifts, parent, false)

        return DoctorScheduleViewHolder(mContext, view, listener)
    }

    override fun onBindViewHolder(holder: DoctorScheduleViewHolder, position: Int) {
        holder.bindDay(position, dayShifts[position], isSuspended)
    }

    override fun getItemCount(): Int {
        return dayShifts.size
    }

    /**
     * Refills the list passed to the constructor in place instead of swapping the reference, so
     * anyone else holding that list sees the change too.
     */
    fun updateDayShifts(dayShifts: List<DayShifts>) {
        this.dayShifts.clear()
        this.dayShifts.addAll(dayShifts)
        notifyDataSetChanged()
    }

    fun setSuspended(isSuspended: Boolean) {
        // Skips the full redraw when nothing changed, because the fragment calls this on every
        // start and every profile update.
        if (this.isSuspended == isSuspended) return
        this.isSuspended = isSuspended
        notifyDataSetChanged()
    }

    interface OnShiftAddEditListener {
        fun onAddShift(id: Long, dayIndex: Int)
        fun onEditShift(id: Long, localShift: LocalShift)
    }
}
