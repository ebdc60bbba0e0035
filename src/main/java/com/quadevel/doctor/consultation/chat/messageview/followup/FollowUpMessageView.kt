/*
 * Supplies the follow-up message layout and its view-type id. It also wraps each inflated item
 * view in a FollowUpViewHolder, passing on the click and long-click listeners from the
 * ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.followup

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_FOLLOW_UP
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

/**
 * Protocol implementation for Follow-up custom message view.
 */
class FollowUpMessageView : MessageViewProtocol {
    override val layoutId: Int get() {
        return R.layout.item_cv_followup_doctor;
    }

    /**
     * Only the two listeners are taken from the context. The long-click listener may be null, as
     * the holder's constructor allows.
     */
    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext
    ): RecyclerView.ViewHolder {
        return FollowUpViewHolder(
            itemView,
            context.itemClickListener,
            context.longItemClickListener
        )
    }

    override val viewType: Int get() {
        return TYPE_DOCTOR_FOLLOW_UP
    }
}
