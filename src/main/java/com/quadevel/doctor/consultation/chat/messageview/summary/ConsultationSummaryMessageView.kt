/*
 * Plugs consultation summary messages into the chat adapter: it names the layout to inflate and
 * the view type that selects this renderer. It also builds a ConsultationSummaryViewHolder from
 * the inflated view, passing along the listeners and consultation type from the shared
 * ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.summary

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_CONSULTATION_SUMMARY
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

/**
 * MessageView implementation for consultation summary messages.
 */
class ConsultationSummaryMessageView : MessageViewProtocol {


    override val layoutId: Int get() {
        return R.layout.item_cv_consultation_summary_doctor
    }

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        // consultationType may be null here; the holder substitutes "online" when it tracks
        // clicks.
        return ConsultationSummaryViewHolder(itemView, context.itemClickListener, context.longItemClickListener, context.consultationType)
    }

    override val viewType: Int get() {
        return TYPE_CONSULTATION_SUMMARY
    }


}
