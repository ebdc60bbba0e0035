/*
 * Renders a chat message that quotes an earlier message: on top of the inherited text binding, it
 * fills a preview of the replied-to message with its sender, a text line and, depending on that
 * message's type, an image or a file icon. Subclasses supply the preview views through the
 * abstract find methods, which the init block resolves once so that each bind reuses them. Colors
 * are cached by loadColors and pushed to the views by applyColors, and a tap on the preview goes
 * to the ReplyItemClickListener with the replying message.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatFileContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.core.chat.utils.getAttachmentUrl
import com.quadevel.madura.core.chat.utils.getContentText
import com.quadevel.madura.core.chat.utils.getImageThumbnailUrl
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.ReplyItemClickListener
import com.quadevel.madura.ui.chat.utils.ChatColorConfig
import com.quadevel.madura.ui.chat.utils.ChatTextUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig

import java.io.File

/**
 * isAirbenderEnabled is only passed on to ChatTextUtil when the quoted sender is someone other
 * than the current user.
 */
abstract class BaseReplyMessageViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    replyItemClickListener: ReplyItemClickListener?,
    private val isAirbenderEnabled: Boolean = false
) : BaseTextMessageViewHolder(itemView, itemClickListener, listener) {
    /**
     * Stays null when no listener is given, and then taps on the preview do nothing.
     */
    private var replyItemClickListener: ReplyItemClickListener? = null

    /**
     * These finders run inside this class's init block, before any subclass property is
     * initialized, so they should look views up from the given view only.
     */
    protected abstract fun findOriginMessageView(view: View): ViewGroup

    protected abstract fun findOriginSenderTextView(view: View): TextView

    protected abstract fun findOriginMessageTextView(view: View): TextView

    /**
     * A null bar, icon or image view is allowed; every use below goes through a safe call.
     */
    protected abstract fun findBarView(view: View): View?

    protected abstract fun findOriginIconView(view: View): ImageView?

    protected abstract fun findOriginImageView(view: View): ImageView?

    private var originSenderColor = 0

    private var originMessageColor = 0

    /**
     * All three stay 0, a fully transparent color, until loadColors runs.
     */
    private var barColor = 0

    /**
     * Read once at construction; null when no chat service protocol is configured.
     */
    private val chatAccount: ChatAccount?

    private val originMessageView: ViewGroup
    private val originSenderTextView: TextView
    private val originMessageTextView: TextView
    private val barView: View?
    private val originIconView: ImageView?
    private val originImageView: ImageView?

    init {
        this.replyItemClickListener = replyItemClickListener
        chatAccount = ChatUIConfig.chatServiceProtocol?.account
        // The views are resolved once here, so bind can run again on a recycled holder without new
        // lookups.
        originMessageView = findOriginMessageView(itemView)
        originSenderTextView = findOriginSenderTextView(itemView)
        originMessageTextView = findOriginMessageTextView(itemView)
        barView = findBarView(itemView)
        originIconView = findOriginIconView(itemView)
        originImageView = findOriginImageView(itemView)
    }


    override fun bind(chatMessage: ChatMessage) {
        super.bind(chatMessage)
        // Set on every bind so the lambda captures the message currently shown rather than the one
        // from an earlier bind.
        originMessageView.setOnClickListener { handleOriginClick(chatMessage, it) }
        val replyToMessage = chatMessage.replyToMessage
        if (replyToMessage != null) {
            // Show "you" when the replied-to message was sent by the current user
            if (replyToMessage.sender.id == chatAccount?.user?.id) {
                // The check compares sender ids, so only the user id of the account read at
                // construction counts as "you".
                originSenderTextView.text =
                    ChatUIConfig.appContext.getString(R.string.chat_you)
            } else {
                // Passes the replying message, not the quoted one, together with the feature flag.
                with(ChatTextUtil) {
                    originSenderTextView.bindSenderNameSafe(
                        chatMessage,
                        ChatUIConfig.appContext,
                        isAirbenderEnabled
                    )
                }
            }
        }
        // The bar color is set here and again in applyColors, so the bar is colored even if
        // applyColors has not run yet.
        barView?.setBackgroundColor(
            ContextCompat.getColor(
                ChatUIConfig.appContext,
                ChatColorConfig.replyBarColor
            )
        )
        // A message with no reply-to message has a null type and falls into the else branch.
        when (chatMessage.replyToMessage?.messageType) {
            ChatType.IMAGE -> {
                originImageView?.visibility = View.VISIBLE
                if (originImageView != null) {
                    // A local copy is preferred; a null path, including when no protocol is set,
                    // falls back to the remote attachment URI.
                    val localPath =
                        ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.replyToMessage!!.id)
                    if (localPath == null)
                        bindOriginImage(chatMessage.replyToMessage!!)
                    else loadLocalOriginImage(localPath)
                }
                originIconView?.visibility = View.GONE
                // The text shows the thumbnail URL, or the attachment URL when the thumbnail URL
                // is null or empty.
                originMessageTextView.text =
                    if (TextUtils.isEmpty(chatMessage.replyToMessage?.getImageThumbnailUrl())) chatMessage.replyToMessage?.getAttachmentUrl() else chatMessage.replyToMessage?.getImageThumbnailUrl()
            }
            ChatType.FILE -> {
                originImageView?.visibility = View.GONE
                originIconView?.visibility = View.VISIBLE
                setFileIcon(originIconView)
                // Fallback order: a non-empty file name, then the last path segment of the
                // attachment URL, then the whole URL. For example, a URL ending in
                // /files/report.pdf with an empty name shows report.pdf.
                originMessageTextView.text = (chatMessage.replyToMessage?.chatContent as? ChatFileContent)?.fileName?.takeUnless { it.isEmpty() }
                    ?: chatMessage.replyToMessage?.getAttachmentUrl()?.let { Uri.parse(it).lastPathSegment ?: it }
            }
            else -> {
                originImageView?.visibility = View.GONE
                originIconView?.visibility = View.GONE
                // Both media views are hidden so that a recycled holder does not keep an image or
                // icon from an earlier bind.
                originMessageTextView.text = chatMessage.replyToMessage?.getContentText()
            }
        }
    }

    /**
     * The local file is scaled to fit, unlike the remote path, which crops when the view size is
     * known.
     */
    private fun loadLocalOriginImage(localPath: File) {
        originImageView?.run {
            ImageLoader.create()
                .load(Configurations.ImageUrlConfig(imageUri = Uri.fromFile(localPath)))
                .placeholder(
                    Configurations.PlaceHolderUrlConfig(imageSrc = R.drawable.chat_image_placeholder)
                )
                .format(Configurations.FormatConfig(format = IImageLoader.Formats.fit))
                .into(this)
        }
    }

    private fun bindOriginImage(chatMessage: ChatMessage) {
        originImageView?.let {
            var imageLoader = ImageLoader.create()
                .load(Configurations.ImageUrlConfig(imageUri = chatMessage.getAttachmentUri()))
            // The size is known only after a layout pass. On a first bind both are 0, so the image
            // loads unresized; once measured at, say, 120 by 80, it is resized to 120 by 80 and
            // center-cropped.
            if (it.measuredWidth > 0 && it.measuredHeight > 0) {
                imageLoader =
                    imageLoader.resize(
                        Configurations.DimenConfigs(
                            it.measuredWidth,
                            it.measuredHeight
                        )
                    )
                        .format(Configurations.FormatConfig(format = IImageLoader.Formats.centerCrop))
            }
            // The placeholder is applied in both cases, resized or not.
            imageLoader.placeholder(
                Configurations.PlaceHolderUrlConfig(imageSrc = R.drawable.chat_image_placeholder)
            )
                .into(it)
        }
    }

    private fun setFileIcon(originIconView: ImageView?) {
        originIconView?.setImageResource(R.drawable.ic_chat_file)
    }

    /**
     * Resolves the resource colors into cached ints; super runs first so the parent's colors load
     * as well.
     */
    override fun loadColors() {
        super.loadColors()
        barColor = ContextCompat.getColor(ChatUIConfig.appContext, ChatColorConfig.replyBarColor)
        originSenderColor =
            ContextCompat.getColor(ChatUIConfig.appContext, ChatColorConfig.replySenderColor)
        originMessageColor =
            ContextCompat.getColor(ChatUIConfig.appContext, ChatColorConfig.replyMessageColor)
    }

    /**
     * Uses the cached values, so it should follow loadColors.
     */
    override fun applyColors() {
        super.applyColors()
        barView?.setBackgroundColor(this.barColor)
        originSenderTextView.setTextColor(originSenderColor)
        originMessageTextView.setTextColor(originMessageColor)
    }

    /**
     * The listener receives the replying message, not the quoted one.
     */
    private fun handleOriginClick(chatMessage: ChatMessage, view: View?) {
        replyItemClickListener?.onReplyItemClick(chatMessage)
    }
}
