/*
 * Declares the health assessment request message kind: it pairs TYPE_HEALTH_ASSESSMENT with the
 * item_cv_health_assessment layout. For each inflated item it creates an AssessmentCellViewHolder,
 * passing on the click and long-click listeners from the shared ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.assessment

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_HEALTH_ASSESSMENT
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

@StabilityInferred(parameters = 0)
class AssessmentMessageView : MessageViewProtocol {
    override val viewType: Int
        get() = TYPE_HEALTH_ASSESSMENT

    override val layoutId: Int
        get() = R.layout.item_cv_health_assessment

    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext,
    ): RecyclerView.ViewHolder =
        AssessmentCellViewHolder(
            view = itemView,
            itemClickListener = context.itemClickListener,
            longListener = context.longItemClickListener,
        )
}
