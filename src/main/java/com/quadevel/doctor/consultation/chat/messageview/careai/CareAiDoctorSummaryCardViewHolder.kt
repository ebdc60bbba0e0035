/*
 * Renders a doctor summary card whose body is Markdown taken from the JSON payload of a custom
 * chat message. On each bind, extractText pulls the "text" field, and a Markwon instance renders
 * it into tvDoctorSummaryContent. The whole row serves as the bubble, and there is no avatar,
 * time, title, status or footer.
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

class CareAiDoctorSummaryCardViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longClickListener: OnLongItemClickListener?,
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, longClickListener) {

    private val tvContent: TextView = itemView.findViewById(R.id.tvDoctorSummaryContent)
    /**
     * Created once when the holder is built and reused on every rebind of this holder.
     */
    private val markwon = Markwon.create(itemView.context)

    override fun findAvatarView(itemView: View): ImageView? = null

    override fun findTimeView(itemView: View): TextView? = null

    override fun findTitleView(itemView: View): TextView? = null

    override fun findStatusIcon(itemView: View): ImageView? = null

    override fun findBubbleView(itemView: View): View = itemView

    override fun bindFooter(chatMessage: ChatMessage) {
        // No footer in this view
    }

    override fun bindContent(chatMessage: ChatMessage) {
        val text = extractText(chatMessage)
        markwon.setMarkdown(tvContent, text)
    }

    /**
     * Every failure path yields an empty string instead of throwing: content that is not
     * ChatCustomContent, a null payload, malformed JSON or a missing "text" key. For example,
     * {"text":"**Stable**"} yields "**Stable**", which shows in bold.
     */
    private fun extractText(message: ChatMessage): String {
        return try {
            val chatContent = message.chatContent
            if (chatContent is ChatCustomContent) {
                val extraPayload = chatContent.extraPayload
                if (extraPayload != null) {
                    JSONObject(extraPayload).optString("text", "")
                } else {
                    ""
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }
}
