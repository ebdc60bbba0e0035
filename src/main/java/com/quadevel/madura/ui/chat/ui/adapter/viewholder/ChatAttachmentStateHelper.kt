/*
 * Stateless helpers that derive how attachment rows show their transfer state from a ChatMessage:
 * whether a local copy exists, whether an upload is in flight, and which icon, progress and state
 * views to show. Local files are found first through ChatUIConfig.chatServiceProtocol and
 * otherwise through the message's attachment URI when that file exists.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.core.chat.utils.isAttachmentMessage
import com.quadevel.madura.core.chat.utils.isDownloading
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import java.io.File

object ChatAttachmentStateHelper {

    /**
     * Shows the icon only when no local copy is found by either lookup.
     */
    fun setVisibilityForLocalFile(view: ImageView?, chatMessage: ChatMessage) {
        view?.visibility = if (getLocalFile(chatMessage) == null) View.VISIBLE else View.GONE
    }

    /**
     * The progress value is set even when the view ends up hidden; it is visible while downloading
     * or while PENDING or SENDING.
     */
    fun updateProgress(view: ChatProgressView?, chatMessage: ChatMessage) {
        view?.let {
            it.setProgress(chatMessage.progress)
            it.setVisibility(if (chatMessage.isDownloading() || isInFlight(chatMessage)) {
                View.VISIBLE
            } else {
                View.GONE
            })
        }
    }

    fun updateUploadIcon(view: ImageView?, chatMessage: ChatMessage) {
        // Upload glyph while in flight or failed (a tap then uploads again), download glyph otherwise.
        view?.setImageResource(
            if (isInFlight(chatMessage) || chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED) R.drawable.ic_chat_upload else R.drawable.ic_chat_download
        )
    }

    /**
     * isInFlight comes from the caller. The state view checks only the protocol's local path, not
     * the URI fallback of getLocalFile, so it appears whenever nothing is in flight and the
     * protocol reports no path.
     */
    fun updateStateViews(
        progressView: ChatProgressView?,
        stateView: ImageView?,
        chatMessage: ChatMessage,
        isInFlight: Boolean
    ) {
        progressView?.setVisibility(if (isInFlight) View.VISIBLE else View.GONE)
        if (stateView != null) {
            val localFile = ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.id)
            stateView.visibility = if (!isInFlight && localFile == null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    fun getLocalFile(chatMessage: ChatMessage): File? {
        // A null protocol or a null path falls through to the URI; the return inside run exits
        // getLocalFile for non-attachment messages.
        return ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.id) ?: run {
            if (!chatMessage.isAttachmentMessage()) {
                return null
            }
            File(chatMessage.getAttachmentUri().toString()).takeIf { it.exists() }
        }
    }

    /**
     * Only PENDING and SENDING count as in flight; FAILED and any other status do not.
     */
    fun isInFlight(chatMessage: ChatMessage): Boolean {
        return chatMessage.deliveryStatus == ChatMessageDeliveryStatus.PENDING ||
            chatMessage.deliveryStatus == ChatMessageDeliveryStatus.SENDING
    }
}
