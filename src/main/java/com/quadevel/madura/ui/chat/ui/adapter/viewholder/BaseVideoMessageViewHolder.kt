/*
 * Binds a chat message that carries a video attachment into a list row: the bubble's side and
 * background, a thumbnail decoded from Base64 media meta (or a placeholder), a duration label, and
 * the download/upload icon and progress ring. Views are looked up once at construction through
 * overridable find methods, so subclass layouts can supply their own ids. bind records the message
 * and registers this holder as its progress and download listener before the base binding runs.
 * Callbacks act only when they concern the message currently shown. setThumbnailBlurred reuses the
 * decoded bitmap kept during bindContent.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.utils.getMediaMeta
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.ChatMediaFormat
import com.quadevel.madura.ui.chat.media.VoiceNoteStyle
import com.quadevel.madura.ui.chat.media.logMissingMetaId
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnUploadIconClickListener
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView

abstract class BaseVideoMessageViewHolder @JvmOverloads constructor(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?,
    uploadIconClickListener: OnUploadIconClickListener? = null,
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, longItemClickListener),
    ChatMessage.ProgressListener,
    ChatMessage.DownloadingListener {

    /**
     * Set by bind or setChatMessage; reading it through getChatMessage before either call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var message: ChatMessage
    /**
     * The unblurred decoded thumbnail, kept so the pre-S blur can be undone by showing it again.
     */
    private var thumbnailBitmap: Bitmap? = null
    /**
     * Tracks the current blur state so setThumbnailBlurred can skip repeated calls.
     */
    private var thumbnailBlurred = false

    /**
     * These lookups run during construction, before a subclass's own properties are initialized,
     * so overrides of the find methods should rely only on their itemView argument.
     */
    private val thumbnailView: ImageView? = findThumbnailView(itemView)
    private val placeholderView: View? = findPlaceholderView(itemView)
    private val durationView: TextView? = findDurationView(itemView)
    private val playGlyphView: View? = findPlayGlyphView(itemView)
    private val progressView = findProgressView(itemView)
    private val downloadIconView = findDownloadView(itemView)
    val overlayContainer: View? = findOverlayView(itemView)
    private val metaView: View? = itemView.findViewById(R.id.chat_video_meta)

    protected open fun findOverlayView(itemView: View): View? =
        itemView.findViewById(R.id.chat_video_overlay)

    init {
        // Clips the frame's children to its outline, so the thumbnail takes the frame's shape.
        itemView.findViewById<View>(R.id.chat_video_frame)?.clipToOutline = true
        // The click handler captures the constructor's upload listener, which is why it is passed
        // into onBubbleClick.
        downloadIconView?.setOnClickListener {
            onBubbleClick(uploadIconClickListener, this, it)
        }
    }

    /**
     * Routes a download-icon tap to the most appropriate handler.
     *
     * - If the message is in [FAILED][ChatMessageDeliveryStatus.FAILED] state and
     *   an [uploadIconClickListener] is available, the tap is forwarded to it.
     * - Otherwise the tap falls through to [onClick] on the bubble view.
     */
    private fun onBubbleClick(
        uploadIconClickListener: OnUploadIconClickListener?,
        holder: BaseVideoMessageViewHolder,
        view: View,
    ) {
        if (uploadIconClickListener != null &&
            holder.getChatMessage().deliveryStatus == ChatMessageDeliveryStatus.FAILED
        ) {
            // adapterPosition is RecyclerView.NO_POSITION when the holder has no current position.
            uploadIconClickListener.onUploadIconClick(view, holder.adapterPosition)
        } else {
            holder.onClick(holder.bubbleView)
        }
    }

    /**
     * Aligns the bubble on the sender side and applies the media bubble background.
     */
    private fun applyBubbleLayout() {
        (bubbleView.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
            params.gravity = if (isOutgoing) Gravity.END else Gravity.START
            // Reassigning layoutParams, not only mutating them, makes the view request a new
            // layout with the changed gravity.
            bubbleView.layoutParams = params
        }
        bubbleView.background =
            ContextCompat.getDrawable(itemView.context, R.drawable.bg_chat_media_bubble)
    }

    /**
     * Returns null both when the string is not valid Base64 (IllegalArgumentException) and when
     * BitmapFactory cannot decode the bytes as an image.
     */
    private fun decodeThumbnail(base64: String): Bitmap? = try {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }

    /** Software blur, used when the platform cannot render [RenderEffect]. */
    private fun blurBitmap(bitmap: Bitmap): Bitmap {
        // Downscale then upscale with filtering. A 480x360 bitmap becomes 20x15 and then 480x360
        // again, which smears the detail. coerceAtLeast(1) keeps bitmaps smaller than 24 pixels on
        // a side from scaling to zero.
        val scaled = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / BLUR_SCALE).coerceAtLeast(1),
            (bitmap.height / BLUR_SCALE).coerceAtLeast(1),
            true,
        )
        return Bitmap.createScaledBitmap(scaled, bitmap.width, bitmap.height, true)
    }

    /** The avatar view is shown, and bound, only for outgoing messages. */
    override fun bindVisibility(chatMessage: ChatMessage) {
        avatarView?.visibility = if (isOutgoing) View.VISIBLE else View.GONE
        if (isOutgoing) {
            super.bindVisibility(chatMessage)
        }
    }

    override fun bindContent(chatMessage: ChatMessage) {
        applyBubbleLayout()
        // The helper decides whether the download icon is shown, based on the message's local
        // file.
        ChatAttachmentStateHelper.setVisibilityForLocalFile(
            downloadIconView,
            chatMessage,
        )

        val meta = chatMessage.getMediaMeta()
        // Missing meta is only logged; binding continues, showing the placeholder and hiding the
        // duration.
        if (meta == null) {
            logMissingMetaId(chatMessage.id)
        }
        val thumbnail = meta?.thumbnailBase64?.let(::decodeThumbnail)

        // Keep the thumbnail as a bitmap so the blurred state can be applied and
        // removed without decoding it again.
        thumbnailBitmap = thumbnail
        // Holders are recycled, so the blur from a previous message is cleared here. On S and
        // later, the leftover RenderEffect is also removed below.
        thumbnailBlurred = false
        thumbnailView?.also {
            it.setImageBitmap(thumbnail)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                it.setRenderEffect(null)
            }
            it.visibility = if (thumbnail != null) View.VISIBLE else View.GONE
        }
        placeholderView?.visibility = if (thumbnail != null) View.GONE else View.VISIBLE
        playGlyphView?.visibility = View.VISIBLE

        durationView?.also {
            if (meta != null) {
                // meta.durationMs is passed through unchanged; its formatting lives in
                // ChatMediaFormat.
                it.text = ChatMediaFormat.formatDuration(meta.durationMs)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // The meta view follows the visibility of the duration view.
        metaView?.visibility = durationView?.visibility ?: View.GONE

        // Runs last, so subclasses see the views already bound for this message.
        onContentBound(chatMessage)
    }

    /** Hook for subclasses, called after the content has been bound. */
    open fun onContentBound(chatMessage: ChatMessage) = Unit

    /**
     * Blurs or un-blurs the thumbnail and hides the play glyph while it is blurred.
     */
    fun setThumbnailBlurred(blurred: Boolean) {
        // bindContent resets the flag to false, so calling this with false right after a bind
        // changes nothing.
        if (blurred == thumbnailBlurred) return
        thumbnailBlurred = blurred

        playGlyphView?.visibility = if (blurred) View.GONE else View.VISIBLE

        // Without a thumbnail, only the flag and the play glyph change.
        val view = thumbnailView ?: return
        val bitmap = thumbnailBitmap ?: return
        // On S and later the blur is a view effect and the bitmap is untouched. Earlier versions
        // swap in a blurred copy and restore thumbnailBitmap when unblurring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view.setRenderEffect(
                if (blurred) {
                    RenderEffect.createBlurEffect(
                        BLUR_RADIUS,
                        BLUR_RADIUS,
                        Shader.TileMode.CLAMP,
                    )
                } else {
                    null
                },
            )
        } else {
            view.setImageBitmap(if (blurred) blurBitmap(bitmap) else bitmap)
        }
    }

    override fun bindExtras(chatMessage: ChatMessage) = Unit

    /**
     * The message and listeners are set before super.bind, so getChatMessage and the callbacks
     * already refer to this message while the base binding runs.
     */
    override fun bind(chatMessage: ChatMessage) {
        message = chatMessage
        chatMessage.progressListener = this
        chatMessage.downloadingListener = this
        super.bind(chatMessage)
        ChatAttachmentStateHelper.updateUploadIcon(downloadIconView, chatMessage)
        // The progress ring's finished colour comes from the style's accent, so subclasses that
        // override getVoiceNoteStyle recolour it.
        progressView?.setFinishedColor(ContextCompat.getColor(itemView.context, getVoiceNoteStyle().accentRes))
        ChatAttachmentStateHelper.updateProgress(progressView, chatMessage)
    }

    override fun onDownloadUpdate(
        chatMessage: ChatMessage,
        isDownloading: Boolean,
    ) {
        // A message may still hold this holder as its listener after the holder has been rebound
        // to another message. The equality check drops such stale updates.
        if (chatMessage == message) {
            ChatAttachmentStateHelper.updateStateViews(
                progressView,
                downloadIconView,
                chatMessage,
                isDownloading,
            )
        }
    }

    override fun onProgressUpdate(
        chatMessage: ChatMessage,
        progress: Int,
    ) {
        if (chatMessage == message) {
            progressView?.setProgress(progress)
        }
    }

    /**
     * Subclasses override this to pick a different accent style.
     */
    protected open fun getVoiceNoteStyle(): VoiceNoteStyle = VoiceNoteStyle.patient

    protected open fun findDurationView(itemView: View): TextView? =
        itemView.findViewById(R.id.chat_video_duration)

    override fun findAvatarView(itemView: View): ImageView? = null

    override fun findStateView(itemView: View): ImageView? =
        itemView.findViewById(R.id.chat_video_state)

    override fun findTimeView(itemView: View): TextView? =
        itemView.findViewById(R.id.chat_video_time)

    override fun findDateView(itemView: View): TextView? =
        itemView.findViewById(R.id.chat_video_date)

    /**
     * The safe cast yields null when the id is absent or the view is not a ChatProgressView, so
     * every use of progressView is null-safe.
     */
    protected open fun findProgressView(itemView: View) =
        itemView.findViewById<View>(R.id.chat_video_progress) as? ChatProgressView

    protected open fun findPlaceholderView(itemView: View): View? =
        itemView.findViewById(R.id.chat_video_placeholder)

    protected open fun findPlayGlyphView(itemView: View): View? =
        itemView.findViewById(R.id.chat_video_play)

    protected open fun findThumbnailView(itemView: View): ImageView? =
        itemView.findViewById(R.id.chat_video_thumbnail)

    protected open fun findDownloadView(itemView: View): ImageView? =
        itemView.findViewById(R.id.chat_video_download)

    override fun findBubbleView(itemView: View): View =
        itemView.findViewById(R.id.chat_video_bubble)

    /**
     * Subclasses read and replace the bound message through these accessors, since the field
     * itself is private.
     */
    protected fun getChatMessage(): ChatMessage = message

    protected fun setChatMessage(message: ChatMessage) {
        this.message = message
    }

    private companion object {
        /** Blur radius used for the platform blur effect. */
        const val BLUR_RADIUS = 48f

        /** Downscale factor for the software (pre-S) blur fallback. */
        const val BLUR_SCALE = 24
    }
}
