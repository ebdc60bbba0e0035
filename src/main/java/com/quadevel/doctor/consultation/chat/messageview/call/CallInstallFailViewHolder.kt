/*
 * Binds the call-install-failure row as a bare bubble. The avatar, time, status and title lookups
 * return null, the bubble is callInstallFailMsgLayout, and the footer is empty. The content is one
 * text line holding a failure message with a time inserted.
 */
package com.quadevel.doctor.consultation.chat.messageview.call

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanevex.common.utils.DFMUtils
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.datetime.TimeUtil
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder

class CallInstallFailViewHolder(
    itemView: View, itemClickListener: OnItemClickListener, longClickListener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, longClickListener) {

    override fun findBubbleView(itemView: View): View {
        // View ids come from the doctor.consultation R, while the unqualified R imported here is
        // the androidcommons one, which supplies the message string used in bindContent.
        return itemView.findViewById(com.quadevel.doctor.consultation.R.id.callInstallFailMsgLayout)
    }

    override fun findAvatarView(itemView: View): ImageView? {
        return null
    }

    override fun findTimeView(itemView: View): TextView? {
        return null
    }

    override fun findStatusIcon(itemView: View): ImageView? {
        return null
    }

    override fun findTitleView(itemView: View): TextView? {
        return null
    }

    override fun bindContent(chatMessage: ChatMessage) {
        val ivCallFailText = itemView.findViewById<TextView>(com.quadevel.doctor.consultation.R.id.ivCallFailText)
        // The chatMessage argument is not read; the inserted time is DFMUtils.getStartTimeMillis()
        // formatted as HH:mm, and the text view is looked up again on every bind.
        ivCallFailText.text =
            itemView.context.getString(
                R.string.call_feature_failed_message,
                TimeUtil.formatDate(DFMUtils.getStartTimeMillis(), "HH:mm")
            )
    }

    override fun bindFooter(chatMessage: ChatMessage) {}
}
