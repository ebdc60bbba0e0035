/*
 * Registers the doctor-side meal plan card as a chat message type by pairing
 * TYPE_CARE_AI_MEAL_PLAN_DOCTOR with its card layout and card holder.
 */
package com.quadevel.doctor.consultation.chat.messageview.careai

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_CARE_AI_MEAL_PLAN_DOCTOR
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class CareAiMealPlanDoctorView : MessageViewProtocol {

    override val viewType: Int
        get() = TYPE_CARE_AI_MEAL_PLAN_DOCTOR

    override val layoutId: Int
        get() = R.layout.item_care_ai_meal_plan_doctor_card

    /**
     * The holder gets the shared click and long-click listeners. Its PDF download requests are
     * passed on to context.frag.downloadFile with the URL and file name it supplies.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder =
        CareAiMealPlanDoctorCardViewHolder(
            itemView,
            context.itemClickListener,
            context.longItemClickListener,
            onPdfDownloadRequested = { url, fileName -> context.frag.downloadFile(url, fileName) }
        )
}
