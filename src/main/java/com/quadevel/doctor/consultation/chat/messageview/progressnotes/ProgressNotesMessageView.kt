/*
 * Registers the progress-notes cell with the chat adapter. It pairs TYPE_DOCTOR_PROGRESS_NOTES
 * with the item_cv_progress_notes_patient layout and builds a ProgressNotesCellViewHolder on the
 * inflated view. The holder gets the click listeners and the consultation status and type from the
 * ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.progressnotes

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_PROGRESS_NOTES
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ItemCvProgressNotesPatientBinding

class ProgressNotesMessageView : MessageViewProtocol {

    override val viewType: Int get() = TYPE_DOCTOR_PROGRESS_NOTES

    override val layoutId: Int
        get() = R.layout.item_cv_progress_notes_patient

    /**
     * context.itemClickListener must not be null, since the holder force-unwraps it.
     */
    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext
    ): RecyclerView.ViewHolder {
        // itemView is the inflated layout for layoutId. The holder binds to it directly, so its
        // layout params from the parent are kept.
        return ProgressNotesCellViewHolder(
            ItemCvProgressNotesPatientBinding.bind(itemView),
            context.itemClickListener,
            context.longItemClickListener,
            context.consultationStatus,
            context.consultationType
        )
    }
}
