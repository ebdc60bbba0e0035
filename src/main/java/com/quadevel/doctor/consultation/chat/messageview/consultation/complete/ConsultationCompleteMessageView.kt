/*
 * Maps the doctor's consultation-complete chat event to the generic doctor card layout and
 * GenericCardViewHolderDoctor, so this event is drawn as a generic card.
 */
package com.quadevel.doctor.consultation.chat.messageview.consultation.complete

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_CONSULTATION_COMPLETE
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.doctor.consultation.chat.messageview.system.GenericCardViewHolderDoctor

class ConsultationCompleteMessageView : MessageViewProtocol {

    override val viewType: Int
        get() = TYPE_DOCTOR_CONSULTATION_COMPLETE

    override val layoutId: Int
        get() = R.layout.item_cv_generic_doctor

    /**
     * Besides the shared click and long-click listeners, the holder receives
     * context.isFromHistory, the only context flag forwarded here.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder =
        GenericCardViewHolderDoctor(
            itemView,
            context.itemClickListener,
            context.longItemClickListener,
            context.isFromHistory
        )
}
