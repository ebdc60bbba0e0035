/*
 * Shows consultation history as a timeline. Each ConsultationHistory gets one row with its
 * formatted start date and a nested list of its grouped consultations. onCreateViewHolder inflates
 * the timeline item, and onBindViewHolder passes the entry at the given position to
 * bindTimelineData. That method formats the date and attaches a new ProgressNotesTimeLineAdapter
 * to the row's inner RecyclerView. updateConsultationList swaps in a whole new backing list and
 * redraws every row.
 */
package com.quadevel.eprescription.consulthistory.ui

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.eprescription.R
import com.quadevel.eprescription.consulthistory.domain.ConsultationHistory
import com.quadevel.eprescription.databinding.ItemConsultationTimelineBinding
import com.quadevel.eprescription.util.DateUtils

class TimelineAdapter(
    private var consultationHistoryList: List<ConsultationHistory>
) : RecyclerView.Adapter<TimelineAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return consultationHistoryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position <= consultationHistoryList.size) {
            holder.bindTimelineData(consultationHistoryList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding =
            ItemConsultationTimelineBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        return ViewHolder(itemBinding)
    }


    /**
     * Keeps a reference to the given list instead of a copy, so later changes made by the caller
     * to that list show up on the next bind. notifyDataSetChanged rebinds every visible row
     * because no per-item differences are worked out.
     */
    fun updateConsultationList(consultationList: List<ConsultationHistory>) {
        this.consultationHistoryList = consultationList
        notifyDataSetChanged()
    }

    class ViewHolder(private val itemBinding: ItemConsultationTimelineBinding) :
        RecyclerView.ViewHolder(
            itemBinding.root
        ) {
        /**
         * requireViewById throws if the inflated layout lacks the id, so a layout without these
         * views fails when the holder is created, not at bind time.
         */
        private val recyclerViewConsultations: RecyclerView =
            ViewCompat.requireViewById<RecyclerView>(itemView, R.id.rvConsultHistory)
        private val tvBookingDate: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.booking_det)
        fun bindTimelineData(timeLineData: ConsultationHistory) {
            itemBinding.root.context.let {
                // The start time is formatted with a two-digit day, the full month name and a
                // four-digit year, then passed through CommonUtils.formatDisplayText before being
                // shown.
                tvBookingDate.text = CommonUtils.formatDisplayText(DateUtils.formatDisplayDate(
                    it, timeLineData.startTime, "dd MMMM yyyy",
                    false
                ))
            }
            timeLineData.apply {
                // Each bind builds a new inner adapter and layout manager, so a reused holder
                // never keeps showing the previous entry's consultations. The patient name is
                // passed to the inner adapter along with the grouped consultations.
                val adapter = ProgressNotesTimeLineAdapter(timeLineData.groupedApiConsultations,timeLineData.patientName)
                itemBinding.rvConsultHistory.layoutManager =
                    LinearLayoutManager(itemView.context)
                itemBinding.rvConsultHistory.adapter = adapter
            }
        }

    }
}
