/*
 * Binds the patient-info message type to its card: it reports the adapter view type and layout. It
 * builds a PatientInfoCardViewHolder from the item view plus the click listeners and history flag
 * taken from ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.patientinfo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_PATIENT_INFO
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class PatientInfoMessageView : MessageViewProtocol {

    override val viewType: Int get() = TYPE_DOCTOR_PATIENT_INFO

    override val layoutId: Int get() = R.layout.item_cv_patient_info

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return PatientInfoCardViewHolder(
            itemView,
            context.itemClickListener,
            context.longItemClickListener,
            context.isFromHistory
        )
    }

}
