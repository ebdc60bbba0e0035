/*
 * Declares the health assessment response message kind: it pairs TYPE_HEALTH_ASSESSMENT_RESPONSE
 * with the item_cv_health_assessment_response layout. For each inflated item it builds an
 * AssessmentResponseCellViewHolder, passing on the click and long-click listeners from the shared
 * ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.assessment

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_HEALTH_ASSESSMENT_RESPONSE
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

@StabilityInferred(parameters = 0)
class AssessmentResponseMessageView : MessageViewProtocol {
    override val viewType: Int
        get() = TYPE_HEALTH_ASSESSMENT_RESPONSE

    override val layoutId: Int
        get() = R.layout.item_cv_health_assessment_response

    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext,
    ): RecyclerView.ViewHolder {
        // The response holder's constructor requires a non-null item click listener, so the
        // context must supply one here.
        return AssessmentResponseCellViewHolder(
            view = itemView,
            listener = context.itemClickListener,
            longListener = context.longItemClickListener,
        )
    }
}
