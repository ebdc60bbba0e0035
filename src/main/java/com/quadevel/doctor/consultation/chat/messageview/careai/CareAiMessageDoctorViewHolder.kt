/*
 * Shows a care assistant text message in the doctor's chat under a fixed title and subtitle, with
 * the body rendered as Markdown. bindMessage fills all three text views. The body text is the
 * "text" field of the JSON extra payload carried by a custom-content message.
 */
package com.quadevel.doctor.consultation.chat.messageview.careai

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import io.noties.markwon.Markwon
import org.json.JSONObject

class CareAiMessageDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, listener) {

    private val tvHildaTitle: TextView = itemView.findViewById(R.id.tvHildaTitle)
    private val tvHildaSubTitle: TextView = itemView.findViewById(R.id.tvHildaSubTitle)
    private val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
    /**
     * One Markwon instance per holder, reused on every bind.
     */
    private val markwon: Markwon = Markwon.create(itemView.context)

    /**
     * This layout has no avatar, time, title or status views, so all of these return null and the
     * whole item view serves as the bubble.
     */
    override fun findAvatarView(itemView: View): ImageView? = null

    override fun findBubbleView(itemView: View): View = itemView

    override fun findTimeView(itemView: View): TextView? = null

    override fun findTitleView(itemView: View): TextView? = null

    override fun findStatusIcon(itemView: View): ImageView? = null

    override fun bindMessage(chatMessage: ChatMessage) {
        tvHildaTitle.text = itemView.context.getString(R.string.hilda_care_title)
        tvHildaSubTitle.text = itemView.context.getString(R.string.hilda_care_subtitle)
        // The parsed text can be empty, which renders an empty body rather than failing the bind.
        val messageText = parseMessageText(chatMessage)
        markwon.setMarkdown(tvMessage, messageText)
    }

    /**
     * Content and footer binding do nothing here, because all text is set in bindMessage.
     */
    override fun bindContent(chatMessage: ChatMessage) {}

    override fun bindFooter(chatMessage: ChatMessage) {}

    /**
     * Returns "" in several cases: when the content is not ChatCustomContent, when the payload is
     * null, when the payload is not valid JSON, or when the JSON lacks "text".
     */
    private fun parseMessageText(message: ChatMessage): String {
        return try {
            val customContent = message.chatContent as? ChatCustomContent
            customContent?.extraPayload?.let { payload ->
                JSONObject(payload).optString("text", "")
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
