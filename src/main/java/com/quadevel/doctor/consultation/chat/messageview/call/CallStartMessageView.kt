/*
 * Maps call-start messages to TYPE_DOCTOR_CALL_START. It reuses the item_cv_generic_doctor layout
 * and GenericCardViewHolderDoctor from the call-end view, so the two differ only in view type.
 */
package com.quadevel.doctor.consultation.chat.messageview.call

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_CALL_START
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.doctor.consultation.chat.messageview.system.GenericCardViewHolderDoctor

class CallStartMessageView : MessageViewProtocol {

    override val viewType: Int get() = TYPE_DOCTOR_CALL_START

    override val layoutId: Int get() {
        return R.layout.item_cv_generic_doctor
    }

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return GenericCardViewHolderDoctor(itemView, context.itemClickListener, context.longItemClickListener, context.isFromHistory)
    }
}
