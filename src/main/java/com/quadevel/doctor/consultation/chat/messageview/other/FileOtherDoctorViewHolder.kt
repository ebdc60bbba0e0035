/*
 * Displays a file message from the other party in a consultation chat and, for moderated videos,
 * manages a cover view over it. The base class builds the bubble from the views returned by the
 * find overrides. bind lets the base class fill those views first, then either binds the overlay
 * binder to the cover or unbinds it. Window attach and detach events on the row are forwarded to
 * the same binder.
 */
package com.quadevel.doctor.consultation.chat.messageview.other

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.rekognition.NsfwVideoConsentGate
import com.quadevel.doctor.consultation.rekognition.NsfwVideoOverlayBinder
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseFileMessageViewHolder
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView

/**
 * Defaults leave moderation on, use the supported video types as the moderation list and report no
 * consultation id.
 */
class FileOtherDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    supportedAudioTypes: String,
    supportedVideoTypes: String,
    private val consultationIdProvider: () -> String? = { null },
    private val overlayBinder: NsfwVideoOverlayBinder = NsfwVideoOverlayBinder(),
    private val moderateVideos: () -> Boolean = { true },
    private val moderationVideoList: () -> String = { supportedVideoTypes },
) : BaseFileMessageViewHolder(
    itemView,
    itemClickListener,
    listener,
    supportedVideoTypes = supportedVideoTypes,
    supportedAudioTypes = supportedAudioTypes,
) {

    // Stays null when the layout has no R.id.video_placeholder, and then bind skips all overlay
    // handling.
    private val nsfwCover: View? = itemView.findViewById(R.id.video_placeholder)

    init {
        nsfwCover?.tag = "chat_video_nsfw_cover"
        nsfwCover?.contentDescription = "chat_video_nsfw_cover"

        // Registered once per holder, so the binder is told about every attach and detach of this
        // row for its whole life.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                overlayBinder.onAttach()
            }

            override fun onViewDetachedFromWindow(v: View) {
                overlayBinder.onDetach()
            }
        })
    }

    // Nothing extra to do once the base class has bound the message.
    override fun onMessageBound(chatMessage: ChatMessage) {}

    override fun findDownloadIconView(itemView: View): ImageView =
        itemView.findViewById<View>(R.id.iv_download) as ImageView

    override fun findFileIconView(itemView: View): ImageView =
        itemView.findViewById(R.id.ic_file)

    override fun findFileNameView(itemView: View): TextView =
        itemView.findViewById<View>(R.id.file_name) as TextView

    override fun findFileTypeView(itemView: View): TextView =
        itemView.findViewById<View>(R.id.file_type) as TextView

    override fun findProgressView(itemView: View): ChatProgressView =
        itemView.findViewById<View>(R.id.progress) as ChatProgressView

    override fun findThumbnailView(itemView: View): ImageView =
        itemView.findViewById(R.id.thumbnail_file)

    // The cast fails on a layout without R.id.date, so this never actually returns null.
    override fun findDateView(itemView: View): TextView? =
        itemView.findViewById<View>(R.id.date) as TextView

    // This layout has no status icon or avatar.
    override fun findStatusIcon(itemView: View): ImageView? = null

    override fun findBubbleView(itemView: View): View = itemView.findViewById(R.id.message)

    override fun findAvatarView(itemView: View): ImageView? = null

    override fun findTimeView(itemView: View): TextView? = itemView.findViewById<View>(R.id.time) as TextView

    override fun bind(chatMessage: ChatMessage) {
        // The base binding runs first, so the file views are filled before the cover is handled.
        super.bind(chatMessage)
        val cover = nsfwCover ?: return
        // Moderated videos get the NSFW overlay; everything else has it cleared.
        if (moderateVideos() && NsfwVideoConsentGate.isSupportedVideo(chatMessage, moderationVideoList())) {
            // The consultation id goes in as a provider, not a value. The message key serves as
            // url, and the message id as a string serves as the comment id.
            overlayBinder.bind(
                cover = cover,
                host = null,
                url = NsfwVideoConsentGate.getMessageKey(chatMessage),
                consultationId = consultationIdProvider,
                peldavikCommentId = chatMessage.id.toString(),
            )
        } else {
            // Recycled holders reuse the cover, so an overlay left from an earlier video message
            // is cleared here.
            overlayBinder.unbind(cover, null)
        }
    }
}
