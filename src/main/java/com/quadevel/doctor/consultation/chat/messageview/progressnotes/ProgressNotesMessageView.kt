package com.quadevel.doctor.consultation.chat.messageview.progressnotes

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ItemCvProgressNotesPatientBinding

class ProgressNotesMessageView : MessageViewProtocol {

    /**
     * RecyclerView shares view holders between items with the same view type, so this value must
     * not match another message view's.
     */
    override val viewType: Int get() = 2529

    override val layoutId: Int
        get() = R.layout.item_cv_progress_notes_patient

    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext
    ): RecyclerView.ViewHolder {
        // itemView is only used for its context. The holder gets a newly inflated layout with no
        // parent.
        return ProgressNotesCellViewHolder(
            ItemCvProgressNotesPatientBinding.inflate(LayoutInflater.from(itemView.context)),
            context.itemClickListener,
            context.longItemClickListener,
            context.consultationStatus,
            context.consultationType
        )
    }
}
