/*
 * Renders a chat message that carries an image: a cropped thumbnail, an optional frame tinted by
 * direction, a caption, a progress indicator and an upload/download icon, with subclasses
 * supplying the views through the find* methods at construction. bind stores the message,
 * registers the holder as its progress and download listener, sets the icon and progress state,
 * and then calls super.bind, while bindMessage picks the image source and the caption. A remote
 * attachment shows a stored local copy when ChatUIConfig.chatServiceProtocol reports one, and
 * otherwise the blurred signed URL. A non-HTTP attachment is treated as a file path and falls back
 * to a placeholder. Callbacks for any message other than the bound one are ignored.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations.ErrorUrlConfig
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations.FormatConfig
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations.ImageUrlConfig
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations.PlaceHolderUrlConfig
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.core.chat.utils.getImageThumbnailUrl
import com.quadevel.madura.core.chat.utils.isDownloading
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnUploadIconClickListener
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView
import com.quadevel.madura.ui.chat.utils.ChatColorConfig
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import java.io.File

abstract class BaseImageMessageViewHolder constructor(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    uploadIconListener: OnUploadIconClickListener? = null
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, listener),
    ChatMessage.ProgressListener,
    ChatMessage.DownloadingListener {

    /**
     * Colour ints for the finished progress state, right for outgoing and left for incoming
     * messages; both are 0 until initColors runs.
     */
    private var rightProgressFinishedColor: Int = 0
    private var leftProgressFinishedColor: Int = 0
    /**
     * These are looked up from the initializers, before subclass properties exist. Only
     * thumbnailView must be present; the other views are nullable, and each use of them is skipped
     * when null.
     */
    private val thumbnailView: ImageView = findThumbnailView(itemView)
    private val imageFrameView: ImageView? = findImageFrameView(itemView)
    private val progressView: ChatProgressView? = findProgressView(itemView)
    private val downloadIconView: ImageView? = findDownloadIconView(itemView)
    private val tvImageCaption: TextView? = findCaptionView(itemView)
    /**
     * Assigned at the start of bind, and read by the click handler and both callbacks, so none of
     * them may run before the first bind.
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

    protected abstract fun findThumbnailView(view: View): ImageView

    protected abstract fun findImageFrameView(view: View): ImageView?

    protected abstract fun findProgressView(view: View): ChatProgressView?

    protected abstract fun findDownloadIconView(view: View): ImageView?

    protected abstract fun findCaptionView(view: View): TextView?

    override fun updateColors() {
        // colors differ between outgoing / incoming messages
        imageFrameView?.setColorFilter(if (isOutgoing) rightColorFilter else leftColorFilter)
        // rightColorFilter and leftColorFilter come from the base class. The frame tint and the
        // progress colour follow isOutgoing, and then the base class update runs.
        progressView?.setFinishedColor(if (isOutgoing) rightProgressFinishedColor else leftProgressFinishedColor)
        super.updateColors()
    }

    /**
     * The image is loaded first, then the caption. Each step sets the views it owns, so a recycled
     * holder keeps nothing from the previous message.
     */
    override fun bindMessage(chatMessage: ChatMessage) {
        loadContent(chatMessage)
        bindCaption(chatMessage)
    }

    protected fun updateDownloadIcon(chatMessage: ChatMessage) {
        downloadIconView?.let {
            // PENDING, SENDING and FAILED show the upload icon. Every other status shows the
            // download icon.
            if (chatMessage.deliveryStatus == ChatMessageDeliveryStatus.PENDING || chatMessage.deliveryStatus == ChatMessageDeliveryStatus.SENDING || chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED) {
                it.setImageResource(R.drawable.ic_chat_upload)
            } else {
                it.setImageResource(R.drawable.ic_chat_download)
            }
        }
    }

    /**
     * Loads chatMessage.signedBlurredUrl into the thumbnail and shows chat_image_placeholder
     * meanwhile; loadRemoteOrLocal calls this when no local copy exists. Unlike loadLocalFile, no
     * error drawable is set here.
     */
    protected open fun loadThumbnail(chatMessage: ChatMessage) {
        ImageLoader.create()
            .load(ImageUrlConfig(chatMessage.signedBlurredUrl))
            .load(chatMessage.signedBlurredUrl)
            .placeholder(PlaceHolderUrlConfig(R.drawable.chat_image_placeholder))
            .format(FormatConfig(IImageLoader.Formats.fit))
            .format(FormatConfig(IImageLoader.Formats.centerCrop))
            .into(thumbnailView)
    }

    protected fun setDownloadIconVisible(visible: Boolean) {
        downloadIconView?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    protected open fun loadContent(chatMessage: ChatMessage) {
        // This is a plain string-prefix check, so both http and https URIs take the remote path.
        // Anything else, such as /sdcard/pic.jpg, is handled as a local file.
        if (chatMessage.getAttachmentUri().toString().startsWith("http")) {
            loadRemoteOrLocal(chatMessage)
        } else {
            loadLocalOrPlaceholder(chatMessage)
        }
    }

    protected open fun bindCaption(chatMessage: ChatMessage) {
        // only show caption when it is available
        tvImageCaption?.visibility = View.GONE
        // The caption is hidden first so a recycled holder does not keep the previous one.
        // TextUtils.isEmpty treats null and an empty string alike, so the caption stays hidden for
        // both. The text shown is the value returned by getImageThumbnailUrl.
        if (!TextUtils.isEmpty(chatMessage.getImageThumbnailUrl())) {
            tvImageCaption?.visibility = View.VISIBLE
            tvImageCaption?.text = chatMessage.getImageThumbnailUrl()
        }
    }

    protected open fun loadLocalFile(localPath: File) {
        // The same drawable is given as both the placeholder and the error image.
        ImageLoader.create()
            .load(ImageUrlConfig(imageUri = Uri.fromFile(localPath)))
            .placeholder(PlaceHolderUrlConfig(R.drawable.chat_image_placeholder))
            .error(ErrorUrlConfig(R.drawable.chat_image_placeholder))
            .format(FormatConfig(IImageLoader.Formats.fit))
            .format(FormatConfig(IImageLoader.Formats.centerCrop))
            .into(thumbnailView)
    }

    override fun onProgressUpdate(chatMessage: ChatMessage, progress: Int) {
        // Only the bar's progress changes here; its visibility is handled by updateProgress and
        // onDownloadUpdate.
        if (chatMessage == this.chatMessage) {
            // update progress
            progressView?.setProgress(progress)
        }
    }

    protected fun updateProgress(chatMessage: ChatMessage) {
        // set chatMessage progress
        progressView?.let {
            // The bar is visible while the message is downloading or while it is PENDING or
            // SENDING. A FAILED message, for example, hides the bar, while the upload icon set by
            // updateDownloadIcon remains.
            it.setProgress(chatMessage.progress)
            // hide image progress bar when message is not downloading / uploading
            it.setVisibility(if (chatMessage.isDownloading() ||
                chatMessage.deliveryStatus == ChatMessageDeliveryStatus.PENDING ||
                chatMessage.deliveryStatus == ChatMessageDeliveryStatus.SENDING
            ) {
                View.VISIBLE
            } else {
                View.GONE
            })
        }
    }

    protected fun loadLocalOrPlaceholder(chatMessage: ChatMessage) {
        // The download icon is shown whether or not the local file exists.
        setDownloadIconVisible(true)
        // load local file if it's available
        val file = File(chatMessage.getAttachmentUri().toString())
        if (file.exists()) {
            loadLocalFile(file)
        } else {
            ImageLoader.create()
                .load(ImageUrlConfig(imageSrc = R.drawable.chat_image_placeholder))
                .format(FormatConfig(IImageLoader.Formats.fit))
                .format(FormatConfig(IImageLoader.Formats.centerCrop))
                .into(thumbnailView)
        }

    }

    protected open fun loadRemoteOrLocal(chatMessage: ChatMessage) {
        // A null path, whether because chatServiceProtocol is unset or because nothing is stored
        // for this message id, shows the download icon and the blurred thumbnail. Otherwise the
        // icon is hidden and the stored file is shown.
        val localPath = ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.id)
        if (localPath == null) {
            setDownloadIconVisible(true)
            loadThumbnail(chatMessage)
        } else {
            setDownloadIconVisible(false)
            loadLocalFile(localPath)
        }
    }

    override fun onDownloadUpdate(chatMessage: ChatMessage, downloading: Boolean) {
        if (chatMessage == this.chatMessage) {
            // Only the bar's visibility follows the flag; the download icon is left as it is.
            progressView?.setVisibility(if (downloading) View.VISIBLE else View.GONE)
        }
    }

    override fun bind(chatMessage: ChatMessage) {
        // The message and the listeners are set before super.bind, so chatMessage is already
        // assigned for anything reached from super.bind.
        this.chatMessage = chatMessage

        chatMessage.progressListener = this
        chatMessage.downloadingListener = this

        // The icon and progress come from the message's current state, replacing whatever a
        // recycled holder showed.
        updateDownloadIcon(chatMessage)

        updateProgress(chatMessage)
        super.bind(chatMessage)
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
            ChatColorConfig.leftProgressFinishedColor)
    }
}
