/*
 * Declares one chat message kind: view type 2531 with the generic doctor card layout. For each
 * inflated item it builds a GenericCardViewHolderDoctor and passes on the click listener, the
 * long-click listener and the history flag taken from the shared ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.aidaAssessmentStatus

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.doctor.consultation.chat.messageview.system.GenericCardViewHolderDoctor

@StabilityInferred(parameters = 0)
class AidaAssessmentStatusView : MessageViewProtocol {
    override val viewType: Int
        get() = 2531

    override val layoutId: Int
        get() = R.layout.item_cv_generic_doctor

    /**
     * Called once per inflated item view of this type. The holder gets its listeners and history
     * flag here, not at bind time.
     */
    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext,
    ): RecyclerView.ViewHolder =
        GenericCardViewHolderDoctor(
            itemView,
            context.itemClickListener,
            context.longItemClickListener,
            context.isFromHistory,
        )
}
