package com.quadevel.doctor.consultation.chat.messageview.fallback

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_FALLBACK
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

/**
 * Protocol implementation for Fallback custom message view.
 */
class FallbackMessageView : MessageViewProtocol {
    /**
     * Get the layout ID for the view.
     */
    override val layoutId: Int get() {
        return R.layout.item_cv_fallback_doctor;
    }

    /**
     * Create a ViewHolder instance.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return FallbackViewHolder(
            itemView,
            context.itemClickListener,
            context.longItemClickListener
        )
    }

    /**
     * Get the view type identifier.
     */
    override val viewType: Int get() {
        // Each message view needs its own view type. 2517 is taken by FollowUpMessageView, so this
        // value must stay distinct from it and from any other registered view.
        return TYPE_DOCTOR_FALLBACK
    }
}
