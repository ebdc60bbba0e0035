/*
 * Binds a voice-note chat message into a list row whose bubble is drawn by a Compose
 * VoiceNoteBubble hosted in a ComposeView, while classic views show transfer progress, a retry
 * icon and the delivery state. bind stores the message, registers this holder as its progress and
 * download listener, then sets up the classic views and asks the play controller to auto-play.
 * bindVoiceNote records the message key, media meta and fallback duration as Compose state, so the
 * single composition set up in init redraws for each newly bound message. Play, pause and seek go
 * through a VoiceNotePlayController over the same playback object whose state the bubble collects.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.media.MediaMetadataRetriever
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.utils.getMediaMeta
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.PlaybackState
import com.quadevel.madura.ui.chat.media.VoiceNoteBubble
import com.quadevel.madura.ui.chat.media.VoiceNoteBubbleState
import com.quadevel.madura.ui.chat.media.VoiceNotePlayController
import com.quadevel.madura.ui.chat.media.VoiceNotePlayback
import com.quadevel.madura.ui.chat.media.VoiceNotePlaybackManager
import com.quadevel.madura.ui.chat.media.VoiceNoteStyle
import com.quadevel.madura.ui.chat.media.logMissingMetaId
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnUploadIconClickListener
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView
import java.io.File

/**
 * playback is injectable and defaults to the VoiceNotePlaybackManager object, so the holder's
 * controller and the bubble's collected state share one playback source.
 */
abstract class BaseVoiceNoteMessageViewHolder @JvmOverloads constructor(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?,
    uploadIconClickListener: OnUploadIconClickListener? = null,
    private val playback: VoiceNotePlayback = VoiceNotePlaybackManager
) : BaseMessageViewHolder<ChatMessage>(
    itemView, itemClickListener, longItemClickListener
), ChatMessage.ProgressListener, ChatMessage.DownloadingListener {

    companion object {
        /**
         * Reads boundKey and boundMeta, which are snapshot state, so the bubble recomposes when a
         * rebind changes them and whenever the playback state flow emits.
         */
        @Composable
        private fun renderBubble(holder: BaseVoiceNoteMessageViewHolder) {
            val playbackState by holder.playback.state.collectAsStateWithLifecycle()
            VoiceNoteBubble(
                meta = holder.boundMeta,
                state = holder.buildBubbleState(playbackState),
                onPlayPause = { holder.onPlayPauseClicked() },
                onSeek = { progress -> holder.playController.seek(holder.boundKey, progress) },
                style = holder.getStyle()
            )
        }

        /**
         * Forwards taps only while the message is FAILED, matching bind, which shows the icon only
         * in that state.
         */
        private fun onUploadClicked(
            listener: OnUploadIconClickListener?,
            holder: BaseVoiceNoteMessageViewHolder,
            view: View
        ) {
            if (listener != null && holder.chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED) {
                listener.onUploadIconClick(view, holder.adapterPosition)
            }
        }

        /**
         * Handed to the controller as requestLocalFile, so a request for the file ends up in the
         * subclass's onRetryMessage.
         */
        private fun retryMessage(holder: BaseVoiceNoteMessageViewHolder) =
            holder.onRetryMessage(holder.chatMessage)
    }

    /**
     * These open lookups run in the base constructor, before any subclass fields are initialized,
     * so overrides must not read subclass state.
     */
    private val composeView: ComposeView? = findComposeView(itemView)
    private val progressView: ChatProgressView? = findProgressView(itemView)
    private val uploadIconView: ImageView? = findUploadIconView(itemView)

    /**
     * Set in bind; the listeners and click handlers read it, so they require bind to have run
     * first.
     */
    protected lateinit var chatMessage: ChatMessage

    private val playController = VoiceNotePlayController(playback)
    /**
     * Compose state so that writing it in bindVoiceNote updates the bubble built once in init.
     */
    private var boundKey: String by mutableStateOf("")
    private var boundMeta: ChatMediaMeta? by mutableStateOf(null)
    // Duration read from the local file when the message carries no media meta.
    private var fallbackDurationMs: Long by mutableStateOf(0L)

    init {
        uploadIconView?.setOnClickListener { onUploadClicked(uploadIconClickListener, this, it) }
        // The content is set once per holder; later binds change only the state fields. The
        // composition is disposed when the view tree's lifecycle is destroyed, not when the row is
        // detached.
        composeView?.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { renderBubble(this@BaseVoiceNoteMessageViewHolder) }
        }
    }

    override fun findDateView(itemView: View): TextView? = itemView.findViewById(R.id.voice_note_date)

    fun findDownloadIconView(itemView: View): ImageView? = null

    override fun findBubbleContainer(itemView: View): View = itemView.findViewById(R.id.voice_note_bubble_container)

    override fun findStateView(itemView: View): ImageView? = itemView.findViewById(R.id.voice_note_state)

    override fun findTimeView(itemView: View): TextView? = itemView.findViewById(R.id.voice_note_time)

    protected open fun findComposeView(itemView: View): ComposeView? = itemView.findViewById(R.id.voice_note_compose)

    /**
     * The safe cast yields null when the id is missing or the view is not a ChatProgressView.
     */
    protected open fun findProgressView(itemView: View): ChatProgressView? =
        itemView.findViewById<View>(R.id.voice_note_progress) as? ChatProgressView

    protected open fun findUploadIconView(itemView: View): ImageView? = itemView.findViewById(R.id.voice_note_upload)

    protected open fun getStyle(): VoiceNoteStyle = VoiceNoteStyle.patient

    protected open fun getMessageId(chatMessage: ChatMessage): String = chatMessage.uniqueId

    protected open fun getLocalFile(chatMessage: ChatMessage): File? = ChatAttachmentStateHelper.getLocalFile(chatMessage)

    abstract fun onRetryMessage(chatMessage: ChatMessage)

    /**
     * Callbacks for a message this holder no longer shows are ignored by comparing with the
     * currently bound message.
     */
    override fun onProgressUpdate(message: ChatMessage, progress: Int) {
        if (message == chatMessage) {
            progressView?.setProgress(progress)
        }
    }

    override fun onDownloadUpdate(message: ChatMessage, isDownloading: Boolean) {
        if (message == chatMessage) {
            progressView?.setVisibility(if (isDownloading) View.VISIBLE else View.GONE)
        }
    }

    override fun bind(message: ChatMessage) {
        // Assigned before the listeners and super.bind, so anything reading chatMessage during
        // super.bind sees the new message.
        chatMessage = message
        message.progressListener = this
        message.downloadingListener = this
        super.bind(message)
        progressView?.setFinishedColor(ContextCompat.getColor(itemView.context, getStyle().accentRes))
        ChatAttachmentStateHelper.updateProgress(progressView, message)
        if (uploadIconView != null) {
            uploadIconView.setImageResource(R.drawable.ic_chat_upload)
            // The icon is visible only for FAILED messages; every other status hides it.
            uploadIconView.visibility = if (message.deliveryStatus == ChatMessageDeliveryStatus.FAILED) View.VISIBLE else View.GONE
        }
        // Uses boundKey, which bindVoiceNote set for this message inside super.bind.
        playController.tryAutoPlay(boundKey, getLocalFile(message))
    }

    override fun bindStatusIcon(chatMessage: ChatMessage) {
        // The state icon is shown and filled in only for outgoing messages; incoming rows hide it.
        findStateView(itemView)?.visibility = if (isOutgoing) View.VISIBLE else View.GONE
        if (isOutgoing) {
            super.bindStatusIcon(chatMessage)
        }
    }

    override fun bindVoiceNote(message: ChatMessage) {
        val bubbleParams = getBubbleContainer().layoutParams as? LinearLayout.LayoutParams
        // Outgoing bubbles are aligned to the end and incoming ones to the start; the params are
        // assigned back so the change is applied to the layout.
        bubbleParams?.gravity = if (isOutgoing) Gravity.END else Gravity.START
        bubbleParams?.let { getBubbleContainer().layoutParams = it }
        getBubbleContainer().background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_chat_media_bubble)

        val meta = message.getMediaMeta()
        boundKey = getMessageId(message)
        boundMeta = meta
        // With meta present the fallback stays 0 and buildBubbleState uses the meta duration;
        // without meta the local file's duration is read, e.g. a retriever value of "4200" gives
        // 4200, and no file or an unreadable one gives 0.
        fallbackDurationMs = if (meta != null) 0L else {
            logMissingMetaId(message.id)
            getLocalFile(message)?.let { readDurationMs(it) } ?: 0L
        }
    }

    override fun bindExtras(chatMessage: ChatMessage) = Unit

    /**
     * The meta duration wins; the file-based fallback is used when the meta or its duration is
     * absent.
     */
    fun buildBubbleState(playbackState: PlaybackState): VoiceNoteBubbleState =
        VoiceNoteBubbleState.fromPlayback(
            messageKey = boundKey,
            fallbackDurationMs = boundMeta?.durationMs ?: fallbackDurationMs,
            playback = playbackState
        )

    /**
     * The local file is looked up on each tap, so a file that arrived after binding is picked up.
     */
    fun onPlayPauseClicked() {
        playController.playOrRequest(
            messageKey = boundKey,
            localFile = getLocalFile(chatMessage),
            requestLocalFile = { retryMessage(this@BaseVoiceNoteMessageViewHolder) }
        )
    }

    /**
     * The retriever reports the duration as a string of milliseconds; non-numeric text, a missing
     * key or any exception gives null, and release always runs, with its own exceptions ignored.
     */
    private fun readDurationMs(file: File): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } catch (ex: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (_: Exception) {
            }
        }
    }
}
