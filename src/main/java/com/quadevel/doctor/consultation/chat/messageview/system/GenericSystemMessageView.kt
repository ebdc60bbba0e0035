package com.quadevel.doctor.consultation.chat.messageview.system

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_GENERIC_SYSTEM_MESSAGE
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

/**
 * Generic system messages use the generic doctor card. View type 2520 is the id
 * MessageViewManager maps to the system message mime type.
 */
class GenericSystemMessageView : MessageViewProtocol {
    override val viewType: Int
        get() = TYPE_DOCTOR_GENERIC_SYSTEM_MESSAGE

    override val layoutId: Int
        get() = R.layout.item_cv_generic_doctor

    override fun createViewHolder(view: View, viewHolderContext: ViewHolderContext): RecyclerView.ViewHolder =
        GenericCardViewHolderDoctor(
            view,
            viewHolderContext.itemClickListener,
            viewHolderContext.longItemClickListener,
            viewHolderContext.isFromHistory,
        )
}
