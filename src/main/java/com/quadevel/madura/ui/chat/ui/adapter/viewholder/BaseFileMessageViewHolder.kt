/*
 * Renders a chat message that carries a file attachment as a card with a name, a type label, an
 * icon, a placeholder thumbnail, a progress indicator and a download/retry icon. Subclasses supply
 * the concrete views through the find* methods, which run from the property initializers during
 * construction. bind stores the message, registers this holder as its progress and download
 * listener, and refreshes the icon and progress through ChatAttachmentStateHelper, while
 * bindMessage fills the text and images. Listener callbacks are ignored unless they concern the
 * message currently bound, so a recycled holder does not show another message's transfer state.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.quadevel.madura.core.chat.data.models.ChatFileContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.utils.getAttachmentUrl
import com.quadevel.madura.core.chat.utils.getFileExtension
import com.quadevel.madura.core.chat.utils.isPdf
import com.quadevel.madura.core.chat.utils.isSupportedAudio
import com.quadevel.madura.core.chat.utils.isSupportedVideo
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnUploadIconClickListener
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView
import com.quadevel.madura.ui.chat.utils.ChatColorConfig
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import java.util.Locale

/**
 * supportedAudioTypes and supportedVideoTypes are passed unchanged to isSupportedAudio and
 * isSupportedVideo when choosing the icon. Because they follow the defaulted uploadIconListener,
 * Kotlin callers that omit that argument must pass these two by name.
 */
abstract class BaseFileMessageViewHolder @JvmOverloads constructor(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    uploadIconListener: OnUploadIconClickListener? = null,
    private val supportedAudioTypes: String,
    private val supportedVideoTypes: String
) :
    BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, listener),
    ChatMessage.ProgressListener, ChatMessage.DownloadingListener {

    /**
     * Resolved colour ints for the finished progress state, with right used for outgoing and left
     * for incoming messages; both stay 0 until initColors has run.
     */
    private var rightProgressFinishedColor: Int = 0
    private var leftProgressFinishedColor: Int = 0
    /**
     * These run during construction, before any subclass property initializers, so an
     * implementation should rely only on the view argument.
     */
    private val fileNameView: TextView = findFileNameView(itemView)
    private val fileTypeView: TextView? = findFileTypeView(itemView)
    private val progressView: ChatProgressView? = findProgressView(itemView)
    private val downloadIconView: ImageView? = findDownloadIconView(itemView)
    private val thumbnailFile: ImageView? = findThumbnailView(itemView)
    private val fileIconImg: ImageView? = findFileIconView(itemView)
    /**
     * Assigned in bind and read by the click handler and both listener callbacks, so none of them
     * may run before the first bind.
     */
    protected lateinit var chatMessage: ChatMessage

    init {
        // handle download icon click
        downloadIconView?.setOnClickListener { view ->
            if (uploadIconListener != null && chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED) {
                uploadIconListener.onUploadIconClick(view, adapterPosition)
            } else {
                onClick(clickableView)
            }
        }
    }

    protected abstract fun findFileNameView(view: View): TextView

    protected abstract fun findFileTypeView(view: View): TextView

    protected abstract fun findProgressView(view: View): ChatProgressView

    protected abstract fun findDownloadIconView(view: View): ImageView

    protected abstract fun findThumbnailView(view: View): ImageView

    protected abstract fun findFileIconView(view: View): ImageView

    override fun updateColors() {
        // colors differ between outgoing / incoming messages
        fileTypeView?.setTextColor(if (isOutgoing) rightTextColor else leftTextColor)
        progressView?.setFinishedColor(if (isOutgoing) rightProgressFinishedColor else leftProgressFinishedColor)

        super.updateColors()
    }

    override fun bindMessage(chatMessage: ChatMessage) {
        ChatAttachmentStateHelper.setVisibilityForLocalFile(downloadIconView, chatMessage)
        // The name falls back in order: a non-empty fileName from ChatFileContent, then the last
        // path segment of the attachment URL, then the whole URL if it has no segment, otherwise
        // null. For example, a URL ending in /docs/report.pdf shows "report.pdf".
        fileNameView.text = (chatMessage.chatContent as? ChatFileContent)?.fileName?.takeUnless { it.isEmpty() }
            ?: chatMessage.getAttachmentUrl()?.let { Uri.parse(it).lastPathSegment ?: it }

        fileTypeView?.let {
            // An empty extension shows chat_unknown_type instead of a blank label.
            if (chatMessage.getFileExtension().isEmpty()) {
                it.setText(R.string.chat_unknown_type)
            } else {
                // Locale.ROOT keeps upper-casing independent of the device language, so an
                // extension "pdf" is formatted as "PDF" into chat_file_type.
                it.text = ChatUIConfig.appContext.getString(R.string.chat_file_type, chatMessage.getFileExtension().uppercase(Locale.ROOT))
            }
        }
        fileIconImg?.let {
            // Icons are set only when the subclass supplies both the icon view and the thumbnail
            // view. The checks run in order and the first match wins, so a type listed as both
            // audio and video gets the audio images.
            thumbnailFile?.let {
                when {
                    chatMessage.isSupportedAudio(supportedAudioTypes) -> {
                        fileIconImg.setImageDrawable(AppCompatResources.getDrawable(ChatUIConfig.appContext, R.drawable.ic_audio))
                        thumbnailFile.setImageDrawable(AppCompatResources.getDrawable(ChatUIConfig.appContext, R.drawable.chat_audio_placeholder))
                    }

                    chatMessage.isSupportedVideo(supportedVideoTypes) -> {
                        fileIconImg.setImageDrawable(AppCompatResources.getDrawable(ChatUIConfig.appContext, R.drawable.ic_video))
                        thumbnailFile.setImageDrawable(AppCompatResources.getDrawable(ChatUIConfig.appContext, R.drawable.chat_video_placeholder))
                    }

                    chatMessage.isPdf() -> {
                        fileIconImg.setImageDrawable(AppCompatResources.getDrawable(ChatUIConfig.appContext, R.drawable.ic_pdf))
                        thumbnailFile.setImageDrawable(AppCompatResources.getDrawable(ChatUIConfig.appContext, R.drawable.chat_pdf_placeholder))
                    }

                    else -> {
                        fileIconImg.setImageDrawable(AppCompatResources.getDrawable(ChatUIConfig.appContext, R.drawable.ic_default))
                        thumbnailFile.setImageDrawable(AppCompatResources.getDrawable(ChatUIConfig.appContext, R.drawable.chat_default_placeholder))
                    }
                }
            }
        }
    }

    protected fun updateDownloadIcon(chatMessage: ChatMessage) {
        ChatAttachmentStateHelper.updateUploadIcon(downloadIconView, chatMessage)
    }

    protected fun updateProgressView(chatMessage: ChatMessage) {
        ChatAttachmentStateHelper.updateProgress(progressView, chatMessage)
    }

    override fun onProgressUpdate(chatMessage: ChatMessage, progress: Int) {
        progressView?.let {
            // The equality check drops updates from a message this holder no longer shows, because
            // a recycled holder can still be registered as the listener of its previous message.
            if (chatMessage == this.chatMessage) {
                it.setProgress(progress)
            }
        }
    }

    override fun onDownloadUpdate(chatMessage: ChatMessage, downloading: Boolean) {
        // This uses the same bound-message check as onProgressUpdate. The progress view and the
        // icon go to the helper together with the downloading flag.
        if (chatMessage == this.chatMessage) {
            ChatAttachmentStateHelper.updateStateViews(progressView, downloadIconView, chatMessage, downloading)
        }
    }

    override fun bind(chatMessage: ChatMessage) {
        // super.bind runs first, and chatMessage and the listeners are set only after it returns.
        super.bind(chatMessage)

        this.chatMessage = chatMessage

        chatMessage.progressListener = this
        chatMessage.downloadingListener = this

        // The icon and progress are refreshed from the message's current state, replacing whatever
        // a recycled holder still showed.
        updateDownloadIcon(chatMessage)
        updateProgressView(chatMessage)
    }

    override fun initColors() {
        super.initColors()

        // Get progress finished colors
        rightProgressFinishedColor = ContextCompat.getColor(
            ChatUIConfig.appContext,
            ChatColorConfig.rightProgressFinishedColor
        )
        leftProgressFinishedColor = ContextCompat.getColor(
            ChatUIConfig.appContext,
            ChatColorConfig.leftProgressFinishedColor
        )
    }
}
