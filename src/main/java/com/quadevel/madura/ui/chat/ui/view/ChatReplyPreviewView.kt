package com.quadevel.madura.ui.chat.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.madura.core.chat.data.models.ChatImageContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getContentText
import com.quadevel.madura.ui.R

/**
 * The bar above the message input that shows the message being replied to (view_reply_preview):
 * who wrote it ("You" for the user's own, the doctor title in AirBender consultations) and its
 * text, or "photo" for an image. The close button cancels the reply.
 */
class ChatReplyPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** The message being replied to; null when no reply is being composed. */
    var originMessage: ChatMessage? = null
        private set

    private val senderView: TextView
    private val contentView: TextView
    private val imageView: ImageView

    init {
        View.inflate(context, R.layout.view_reply_preview, this)
        senderView = findViewById(R.id.origin_sender)
        contentView = findViewById(R.id.origin_content)
        imageView = findViewById(R.id.origin_image)
        findViewById<View>(R.id.cancel_reply).setOnClickListener { clearPreview() }
        visibility = View.GONE
    }

    fun showPreview(originMessage: ChatMessage, isAirBenderConsultation: Boolean, isMyMessage: Boolean) {
        this.originMessage = originMessage
        senderView.text = when {
            isMyMessage -> context.getString(R.string.chat_you)
            isAirBenderConsultation -> context.getString(R.string.doctor_title)
            else -> originMessage.sender.name
        }
        val isImage = originMessage.chatContent is ChatImageContent
        contentView.text = if (isImage) context.getString(R.string.camera_image) else originMessage.getContentText()
        imageView.visibility = View.GONE
        visibility = View.VISIBLE
    }

    fun clearPreview() {
        originMessage = null
        visibility = View.GONE
    }
}
