/*
 * Lists finished offline consultations, showing on each row the patient's name (or the phone
 * number when the name is blank), a status label and the last update time. A tap on a row goes
 * through the companion's onItemClicked to notifyConsultationSelected, which hands the
 * consultation at that index to the CompletedConsultationActions listener if one is set. During
 * binding, the same listener decides whether a row becomes the current selection; if it does, the
 * base class binding runs a second time. The backing list is the mutable list passed to the
 * constructor, and replaceConsultations and addConsultations change it in place.
 */
package com.quadevel.doctor.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.ItemHistoryConsultationBinding
import com.quadevel.doctor.offline.domain.model.OfflineConsultation
import com.quadevel.doctor.ui.ConsultationRecyclerViewAdapter
import com.quadevel.doctor.ui.ConsultationViewHolder
import com.quadevel.doctor.util.TextUtil

class CompletedOfflineConsultationAdapter(context: Context, private var completedConsultations: MutableList<OfflineConsultation>) :
        ConsultationRecyclerViewAdapter<CompletedOfflineConsultationAdapter.CompletedViewHolder>() {

    private var completedConsultationsActions: CompletedConsultationActions? = null
    private var selectedConsultationId: String? = null
    /**
     * Compared without regard to case, so "closed", "Closed" and "CLOSED" all show the localized
     * completed string.
     */
    private val STATUS_CLOSED = "closed"

    init {
        // The context field belongs to the base adapter; it is set here so that view inflation and
        // string lookups can use it.
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompletedViewHolder {
        val binding = ItemHistoryConsultationBinding.inflate(
            LayoutInflater.from(context), parent, false)
        return CompletedViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ConsultationViewHolder, position: Int) {
        // The base binding runs first for every row and runs again below only for the row the
        // listener picks.
        super.onBindViewHolder(viewHolder, position)
        val holder = viewHolder as CompletedViewHolder

        val conversation = completedConsultations[position]

        var patientNameTxt = conversation.customerName
        // Null, empty or whitespace-only names all fall back to the phone number; for example, a
        // name of "  " shows the phone number.
        if (TextUtils.isEmpty(patientNameTxt?.trim())) {
            patientNameTxt = conversation.phoneNumber
        }

        holder.tvPatientName.text = patientNameTxt

        var statusText = conversation.consultationStatus
        // Any other status is shown as stored, and a null status leaves the text empty.
        if (statusText!=null && statusText.equals(STATUS_CLOSED, ignoreCase = true)) {
            statusText = context?.getString(R.string.completed)
        }

        holder.tvStatusConsultation.text = statusText
        TextUtil.setTimeText(holder.tvTimeConsultation, conversation.updatedAt, context)

        // The position is fixed at bind time, so a tap reports whichever consultation sits at that
        // index when the tap happens.
        holder.viewContainer.setOnClickListener { onItemClicked(this, position, it) }

        // currentSelectedPosition is set before the second base call so that call sees this row as
        // the selected one.
        if ( completedConsultationsActions != null && completedConsultationsActions!!.shouldRebindItem(position, conversation)) {
            currentSelectedPosition = position
            super.onBindViewHolder(viewHolder, position)
        }
    }

    private fun notifyConsultationSelected(position: Int) {
        val consultation = completedConsultations[position]
        if (completedConsultationsActions != null) {
            completedConsultationsActions!!.onConsultationSelected(consultation)
        }
    }

    override fun getItemCount(): Int {
        return completedConsultations.size
    }

    fun setCompletedConsultationsActions(
            completedConsultationsActions: CompletedConsultationActions) {
        this.completedConsultationsActions = completedConsultationsActions
    }

    /**
     * Because the backing list is the one the constructor received, anyone holding that list also
     * sees it cleared and refilled.
     */
    fun replaceConsultations(completed: List<OfflineConsultation>) {
        completedConsultations.clear()
        completedConsultations.addAll(completed)
        notifyDataSetChanged()
    }

    /**
     * Duplicates are found with OfflineConsultation equality against the growing list, so repeats
     * within the new batch are added only once.
     */
    fun addConsultations(consultations: List<OfflineConsultation>) {
        for (consultation in consultations) {
            if (!completedConsultations.contains(consultation)) {
                completedConsultations.add(consultation)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Set by the host; onConsultationSelected receives row taps, and shouldRebindItem is asked
     * during each bind whether that row becomes the current selection.
     */
    interface CompletedConsultationActions{
        fun onConsultationSelected(offlineConsultation: OfflineConsultation)
        fun shouldRebindItem(position: Int, offlineConsultation: OfflineConsultation): Boolean
    }

    inner class CompletedViewHolder(itemView: ItemHistoryConsultationBinding) : ConsultationViewHolder(itemView.root) {
       val tvPatientName: TextView = itemView.tvPatientName
       val tvTimeConsultation: TextView = itemView.tvTimeConsultation
       val tvStatusConsultation: TextView = itemView.tvStatusConsulation

    }

    companion object {

        private fun onItemClicked(adapter: CompletedOfflineConsultationAdapter, position: Int, v: View) {
            adapter.notifyConsultationSelected(position)
        }
    }

}
