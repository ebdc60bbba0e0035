/*
 * Shows an incoming video message in the doctor chat and puts a consent cover over supported
 * videos. At construction the placeholder view is moved into the overlay container, and the
 * binder's cover callback and the item view's attach and detach events are wired once for each
 * holder. On each bind, onContentBound either binds the cover for the message or unbinds it when
 * the gate rejects it.
 */
package com.quadevel.doctor.consultation.chat.messageview.other

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.rekognition.NsfwVideoConsentGate
import com.quadevel.doctor.consultation.rekognition.NsfwVideoCover
import com.quadevel.doctor.consultation.rekognition.NsfwVideoOverlayBinder
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.media.VoiceNoteStyle
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseVideoMessageViewHolder

/**
 * Doctor side: video message from the other participant, with an NSFW consent cover
 * managed by [NsfwVideoOverlayBinder].
 */
class VideoOtherDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    private val consultationIdProvider: () -> String,
    private val overlayBinder: NsfwVideoOverlayBinder = NsfwVideoOverlayBinder(),
    private val supportedVideoList: () -> String = { emptyString() },
) : BaseVideoMessageViewHolder(
    itemView,
    itemClickListener,
    listener,
) {

    // The placeholder view is moved into the overlay container so it can cover the video.
    private val nsfwCover: View? = itemView.findViewById<View?>(R.id.video_placeholder)?.apply {
        tag = "chat_video_nsfw_cover"
        contentDescription = "chat_video_nsfw_cover"
        (overlayContainer as? ViewGroup)?.let { parentGroup ->
            if (parent !== parentGroup) {
                (parent as? ViewGroup)?.removeView(this)
                // A view can have only one parent, so it is removed from its old parent first.
                // MATCH_PARENT makes the cover fill the whole container.
                parentGroup.addView(
                    this,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    ),
                )
            }
        }
    }

    init {
        // Any cover state other than HIDDEN blurs the thumbnail.
        overlayBinder.setOnCoverChanged { setThumbnailBlurred(it != NsfwVideoCover.HIDDEN) }
        // Registered once in init, so the listener outlives each message bound to this recycled
        // holder.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                overlayBinder.onAttach()
            }

            override fun onViewDetachedFromWindow(v: View) {
                overlayBinder.onDetach()
            }
        })
    }

    override fun getVoiceNoteStyle(): VoiceNoteStyle {
        return VoiceNoteStyle.doctor
    }

    override fun onContentBound(chatMessage: ChatMessage) {
        // Without a placeholder view, no cover handling happens at all.
        val cover = nsfwCover ?: return
        if (!NsfwVideoConsentGate.isSupportedVideo(chatMessage, supportedVideoList())) {
            // Unbinds rather than just returning, because a recycled holder may still carry a
            // cover from an earlier message.
            overlayBinder.unbind(cover, overlayContainer)
            return
        }
        overlayBinder.bind(
            cover,
            overlayContainer,
            NsfwVideoConsentGate.getMessageKey(chatMessage),
            consultationIdProvider,
            chatMessage.id.toString(),
        )
    }

    companion object {
        private fun emptyString(): String = ""
    }
}
