/*
 * Registers the lab test referral message by pairing TYPE_LAB_TEST_REFERRAL with the referral card
 * layout and DoctorLabReferralViewHolder.
 */
package com.quadevel.doctor.consultation.chat.messageview.doctorlabreferral

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_LAB_TEST_REFERRAL
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class DoctorLabReferralMessageView : MessageViewProtocol {

    override val viewType: Int
        get() = TYPE_LAB_TEST_REFERRAL

    override val layoutId: Int
        get() = R.layout.item_cv_lab_test_referral

    /**
     * Only the click and long-click listeners from the context are handed to the holder.
     */
    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder =
        DoctorLabReferralViewHolder(itemView, context.itemClickListener, context.longItemClickListener)
}
