/*
 * Plugs the doctor-notes card into the chat adapter's message-view mechanism. It supplies the
 * layout resource and the view type constant. It also builds a DoctorNotesCellViewHolder from the
 * inflated view, handing it the click listeners and the fragment held in ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.doctornotes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_DOCTOR_NOTES
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

internal class DoctorNotesMessageView : MessageViewProtocol {
    override val layoutId: Int get() {
        return R.layout.item_cv_doctor_notes_doctor
    }

    /**
     * The fragment from the context becomes the holder's source of revise versions.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return DoctorNotesCellViewHolder(itemView, context.itemClickListener, context.longItemClickListener, context.frag)
    }

    override val viewType: Int get() {
        return TYPE_DOCTOR_DOCTOR_NOTES
    }
}
