/*
 * Ties TYPE_CARE_AI_DOCTOR_SUMMARY to the item_care_ai_doctor_summary_card layout and builds a
 * CareAiDoctorSummaryCardViewHolder for each inflated row. Only the click and long-click listeners
 * from ViewHolderContext are passed, not the history flag that the call cards take.
 */
package com.quadevel.doctor.consultation.chat.messageview.careai

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_CARE_AI_DOCTOR_SUMMARY
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class CareAiDoctorSummaryMessageView : MessageViewProtocol {

    override val viewType: Int get() = TYPE_CARE_AI_DOCTOR_SUMMARY

    override val layoutId: Int get() = R.layout.item_care_ai_doctor_summary_card

    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext,
    ): RecyclerView.ViewHolder =
        CareAiDoctorSummaryCardViewHolder(
            itemView = itemView,
            itemClickListener = context.itemClickListener,
            longClickListener = context.longItemClickListener,
        )
}
