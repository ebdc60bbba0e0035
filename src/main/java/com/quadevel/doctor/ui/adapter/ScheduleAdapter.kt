/*
 * Shows a weekly schedule with one row per day, listing that day's time slots as zero-padded
 * ranges. The row for today's day of week is drawn in ruby. Other rows get back the text colors
 * captured when their holder was created, so recycled rows lose any earlier highlight.
 */
package com.quadevel.doctor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.ItemScheduleBinding
import com.quadevel.doctor.network.model.Profile

class ScheduleAdapter(
    private var mContext: Context,
    private var schedules: List<Profile.Schedule>) : RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>() {

    override fun getItemCount(): Int {
        return schedules.size
    }


    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val schedule = schedules[position]
        holder.tvDay.text = schedule.dayOfWeek
        val builder = StringBuilder()
        // Two slots, 9:00 to 13:05 and 17:30 to 20:00, build "09:00 - 13:05,17:30 - 20:00,", and
        // the trailing comma is removed below; a missing hour or minute counts as 0.
        for (timeSlot in schedule.timeSlots ?: emptyList()) {
            val startTimeHour = padTwoDigits(timeSlot.startTime?.hour?:0)
            val startTimeMinute = padTwoDigits(timeSlot.startTime?.minute?:0)
            val endTimeHour = padTwoDigits(timeSlot.endTime?.hour?:0)
            val endTimeMinute = padTwoDigits(timeSlot.endTime?.minute?:0)
            builder.append("$startTimeHour:$startTimeMinute - $endTimeHour:$endTimeMinute")
            builder.append(",")
        }
        if (builder.isNotEmpty()) {
            // Only the final separator is removed, because lastIndexOf finds the comma appended
            // after the last slot.
            builder.deleteCharAt(builder.lastIndexOf(","))
            holder.tvTime.text = builder.toString()
        } else {
            // A day with null or empty timeSlots shows "-".
            holder.tvTime.text = "-"
        }

        // Day names are compared as exact strings, so they must match DateUtil's format, including
        // case.
        if (DateUtil.getCurrentDayOfWeek() == schedule.dayOfWeek) {
            holder.tvDay.setTextColor(mContext.resources.getColor(R.color.ruby))
            holder.tvTime.setTextColor(mContext.resources.getColor(R.color.ruby))
        } else {
            holder.tvDay.setTextColor(holder.defaultDayColors)
            holder.tvTime.setTextColor(holder.defaultTimeColors)
        }
    }

    /**
     * For example, 7 becomes "07" and 45 stays "45".
     */
    private fun padTwoDigits(value: Int): String {
        return if (value < 10) {
            "0".plus(value)
        } else {
            "$value"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        val binding =  ItemScheduleBinding.inflate(
            LayoutInflater.from(mContext), parent, false)
        return ScheduleViewHolder(binding)
    }

    inner class ScheduleViewHolder(itemView: ItemScheduleBinding) : RecyclerView.ViewHolder(itemView.root) {
        val tvDay: TextView = itemView.tvDay
        val tvTime: TextView = itemView.tvTime
        /**
         * Captured in the constructor, before any binding recolors the view, so these hold the
         * layout's own colors.
         */
        val defaultDayColors = tvDay.textColors
        val defaultTimeColors = tvTime.textColors
    }
}
