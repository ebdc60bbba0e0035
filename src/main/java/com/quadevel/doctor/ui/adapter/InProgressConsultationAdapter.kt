/*
 * Lists the doctor's active consultations in the in-progress tab, one bound row per
 * ConsultationChatRoom. The adapter works directly on the MutableList it was given, so clearing,
 * replacing and adding change the caller's list as well. Each data change redraws the whole list
 * with notifyDataSetChanged. A row tap is passed to the listener set through
 * setInProgressConsultationActions, if one has been set.
 */
package com.quadevel.doctor.ui.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.databinding.ItemInProgressConsultationBinding
import com.quadevel.doctor.online.consultation.domain.model.ConsultationChatRoom

/**
 * The in-progress tab's list: one row per active consultation (patient, last activity, follow-up /
 * scheduled / from-validation / profile-mismatch marks); a tap opens the consultation room.
 */
class InProgressConsultationAdapter(
    private val context: Context,
    private val consultations: MutableList<ConsultationChatRoom>,
    private val isAidaTreatmentEnabled: Boolean,
) : RecyclerView.Adapter<InProgressConsultationAdapter.ViewHolder>() {

    interface InProgressConsultationActions {
        fun onConsultationClicked(chatRoom: ConsultationChatRoom, position: Int)
    }

    /**
     * Null until a listener is set; taps before that are ignored.
     */
    private var actions: InProgressConsultationActions? = null

    fun setInProgressConsultationActions(actions: InProgressConsultationActions) {
        this.actions = actions
    }

    fun resetConsultations() {
        consultations.clear()
        notifyDataSetChanged()
    }

    /**
     * Merges by equality: an entry equal to an incoming room is replaced at its own index, and any
     * other room is added at the end. For example, with [A, B] and an incoming [B', C] where B'
     * equals B, the list becomes [A, B', C]. A null newList changes nothing, but when shouldClear
     * is true it still empties the list first.
     */
    fun updateConsultations(newList: List<ConsultationChatRoom>?, shouldClear: Boolean) {
        if (shouldClear) consultations.clear()
        newList?.forEach { room ->
            val index = consultations.indexOf(room)
            if (index >= 0) consultations[index] = room else consultations.add(room)
        }
        notifyDataSetChanged()
    }

    fun appendConsultations(list: List<ConsultationChatRoom>?) {
        // Appending is the same merge without clearing, so a room already in the list is replaced
        // instead of being duplicated.
        updateConsultations(list, false)
    }

    override fun getItemCount(): Int = consultations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemInProgressConsultationBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(consultations[position])
    }

    inner class ViewHolder(private val binding: ItemInProgressConsultationBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(room: ConsultationChatRoom) {
            binding.tvPatientName.text = room.patientName
            binding.tvHeader.visibility = if (room.showHeader) View.VISIBLE else View.GONE
            // Falls back to updatedAt, and to 0 when both are null; a 0 shows no elapsed time.
            val lastActivity = room.lastActivityAt ?: room.updatedAt ?: 0L
            binding.tvTimeElapsed.text = if (lastActivity > 0L) {
                // The smallest unit shown is minutes, so a room active five minutes ago reads as
                // five minutes ago rather than in seconds.
                DateUtils.getRelativeTimeSpanString(lastActivity, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
            } else ""
            binding.icFollowupConsultation.visibility = visibleIf(room.isFollowUpConsultation)
            binding.ivScheduleConsultation.visibility = visibleIf(room.consultationForm == ConsultationForm.SCHEDULED)
            binding.icConsultationFromValidation.visibility = visibleIf(room.isConsultationFromValidation)
            binding.tvProfileMismatchStatus.visibility = visibleIf(room.isProfileMismatch)
            // The treatment status shows only when the feature flag is on and the room has a
            // status.
            binding.tvTreatmentStatus.visibility = visibleIf(isAidaTreatmentEnabled && room.treatmentStatus != null)
            binding.root.setOnClickListener {
                // The position is read at tap time, so the listener gets the room now at that
                // position. A row that is no longer in the adapter gives NO_POSITION and the tap
                // is ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    actions?.onConsultationClicked(consultations[position], position)
                }
            }
        }

        private fun visibleIf(show: Boolean) = if (show) View.VISIBLE else View.GONE
    }
}
