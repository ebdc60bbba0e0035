/*
 * Shows past consultations as a RecyclerView list. Each row reads the consulted-on label followed
 * by the formatted creation time. Pages arrive through updateItems, which either rebuilds the list
 * or extends it. Tapping a row's date text passes that row's record to the hosting activity
 * through OnItemClickListener.
 */
package com.quadevel.doctor.consultationHistory.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.util.DCDateUtil
import com.quadevel.doctor.consultationHistory.domain.model.PatientHistoryConsultation
import com.quadevel.doctor.databinding.ItemPastConsultationHistoryBinding
import com.quadevel.qchat.R

class ConsultationHistoryAdaptor(private val context: Context) :
    RecyclerView.Adapter<ConsultationHistoryAdaptor.HistoryViewHolder>() {

    private var itemList = mutableListOf<PatientHistoryConsultation>()
    /**
     * The cast runs at construction, so the adaptor can only be built with a
     * ConsultationHistoryListActivity context; any other context throws ClassCastException.
     */
    private var listener: OnItemClickListener? = context as ConsultationHistoryListActivity

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
        HistoryViewHolder(
            ItemPastConsultationHistoryBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val items = itemList[position]
        // The localized prefix is joined directly to the formatted createdAt, with no separator
        // added here.
        holder.consultedDateTv.text =
            context.getString(R.string.consulted_on) + DCDateUtil.formatDate(items.createdAt)

        holder.consultedDateTv.setOnClickListener {
            listener?.onItemClick(items)
        }
    }

    class HistoryViewHolder(view: ItemPastConsultationHistoryBinding) :
        RecyclerView.ViewHolder(view.root) {
        val consultedDateTv: TextView = view.consultedOnTv
    }

    interface OnItemClickListener {
        fun onItemClick(patientHistoryItem: PatientHistoryConsultation)
    }

    // The first page replaces the list; later pages are appended.
    fun updateItems(historyItemList: List<PatientHistoryConsultation>, pageNo: Int) {
        if (pageNo == 1) {
            itemList.clear()
            itemList.addAll(historyItemList)
            notifyDataSetChanged()
        } else {
            // Inserting at the old size lets notifyItemRangeInserted refresh only the new rows;
            // for example, 10 existing rows plus 10 new ones inserts positions 10 to 19.
            val size = itemList.size
            itemList.addAll(size, historyItemList)
            notifyItemRangeInserted(size, historyItemList.size)
        }
    }

}
