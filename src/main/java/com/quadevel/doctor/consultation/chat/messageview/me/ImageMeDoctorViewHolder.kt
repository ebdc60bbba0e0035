/*
 * Hands a shared image-message view holder the views of an outgoing image bubble, found by id, and
 * changes how the blurred thumbnail is fetched. loadThumbnail builds a blurred URL from the
 * attachment and asks UrlSigner to sign it for the consultation. It stores the result on the
 * message, and only then does the base class load it. Signing finishes later, so the load goes
 * ahead only if this holder still shows the same message.
 */
package com.quadevel.doctor.consultation.chat.messageview.me

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.rekognition.UrlSigner
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseImageMessageViewHolder
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView
import com.quadevel.madura.ui.chat.utils.ChatImageUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import timber.log.Timber

/**
 * ViewHolder for an outgoing image chat message.
 */
internal class ImageMeDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    private val consultationId: String?
) : BaseImageMessageViewHolder(itemView, itemClickListener, listener) {

    override fun onMessageBound(chatMessage: ChatMessage) {
    }

    override fun findDownloadIconView(itemView: View): ImageView? {
        return itemView.findViewById<View>(R.id.iv_download) as ImageView
    }

    override fun findCaptionView(itemView: View): TextView? {
        return itemView.findViewById(R.id.contents)
    }

    override fun findImageFrameView(itemView: View): ImageView? {
        return itemView.findViewById<View>(R.id.frame) as ImageView
    }

    override fun findProgressView(itemView: View): ChatProgressView? {
        return itemView.findViewById<View>(R.id.progress) as ChatProgressView
    }

    override fun findThumbnailView(itemView: View): ImageView {
        return itemView.findViewById<View>(R.id.thumbnail_image) as ImageView
    }

    override fun loadThumbnail(chatMessage: ChatMessage) {
        // A null from getBlurredImageUrl becomes an empty string. Both callbacks compare against
        // this.chatMessage because the holder can be rebound while signing runs. Say it now shows
        // message B: message A still gets its signedBlurredUrl, but nothing is drawn here, so A's
        // image cannot end up in B's row.
        val imageUrl =
            ChatImageUtil.getBlurredImageUrl(chatMessage.getAttachmentUri().toString())
                .orEmpty()
        // Falls back to the unsigned URL when signing fails
        UrlSigner.signImageUrl(imageUrl, consultationId ?: "", onSuccess = {
            chatMessage.signedBlurredUrl = it
            if (chatMessage == this.chatMessage) super.loadThumbnail(chatMessage)
        }, onFailure = {
            Timber.e("showBlurryImage error %s", it)
            chatMessage.signedBlurredUrl = imageUrl
            if (chatMessage == this.chatMessage) super.loadThumbnail(chatMessage)
        })
    }

    override fun findDateView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.date) as TextView
    }

    fun findSecondaryIconView(itemView: View): ImageView? {
        return null
    }

    override fun findBubbleView(itemView: View): View {
        // The bubble here is R.id.message_image, not R.id.message as in the file and link holders.
        return itemView.findViewById(R.id.message_image)
    }

    override fun findReadIconView(itemView: View): ImageView? {
        // There is no cast here, so a missing icon_read view gives null instead of throwing.
        return itemView.findViewById(R.id.icon_read)
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.time) as TextView
    }

    override fun initColors() {
        super.initColors()
        rightColorFilter = ContextCompat.getColor(ChatUIConfig.appContext, com.quadevel.madura.ui.R.color.chat_primary)
    }
}
