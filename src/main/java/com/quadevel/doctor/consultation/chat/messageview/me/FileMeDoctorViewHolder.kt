/*
 * Hands a shared file-message view holder the views of an outgoing file bubble, each found by id
 * in the item layout. The audio and video type strings go straight to the base class as named
 * arguments. Binding adds nothing to what the base does. Once the base colors are set, the read
 * tint is replaced with the chat UI library's chat_primary color.
 */
package com.quadevel.doctor.consultation.chat.messageview.me

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseFileMessageViewHolder
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView
import com.quadevel.madura.ui.chat.utils.ChatUIConfig

/**
 * ViewHolder for an outgoing file chat message.
 */
internal class FileMeDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    supportedAudioTypes: String,
    supportedVideoTypes: String
) : BaseFileMessageViewHolder(itemView, itemClickListener, listener,
    supportedAudioTypes = supportedAudioTypes, supportedVideoTypes = supportedVideoTypes) {

    /**
     * Found once when the holder is built, from the same id that findThumbnailView returns. The
     * non-null cast throws during construction if the layout lacks this view.
     */
    private var thumbnailView: ImageView? = itemView.findViewById<View>(R.id.thumbnail_file) as ImageView

    /**
     * This is empty, so binding a message adds no work here.
     */
    override fun onMessageBound(chatMessage: ChatMessage) {
    }

    override fun findDownloadIconView(itemView: View): ImageView {
        return itemView.findViewById<View>(R.id.iv_download) as ImageView
    }

    override fun findFileIconView(itemView: View): ImageView {
        return itemView.findViewById(R.id.ic_file)
    }

    override fun findFileNameView(itemView: View): TextView {
        return itemView.findViewById<View>(R.id.file_name) as TextView
    }

    override fun findFileTypeView(itemView: View): TextView {
        return itemView.findViewById<View>(R.id.file_type) as TextView
    }

    override fun findProgressView(itemView: View): ChatProgressView {
        return itemView.findViewById<View>(R.id.progress) as ChatProgressView
    }

    override fun findThumbnailView(itemView: View): ImageView {
        return itemView.findViewById(R.id.thumbnail_file)
    }

    override fun findDateView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.date) as TextView
    }

    fun findSecondaryIconView(itemView: View): ImageView? {
        return null
    }

    override fun findBubbleView(itemView: View): View {
        return itemView.findViewById(R.id.message)
    }

    override fun findReadIconView(itemView: View): ImageView? {
        return itemView.findViewById<View>(R.id.icon_read) as ImageView
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.time) as TextView
    }

    override fun initColors() {
        super.initColors()
        // The color is fully qualified because the plain R import refers to this app's resources,
        // not the chat UI library's. It is set after super.initColors() so that it replaces any
        // value the base assigns.
        rightColorFilter = ContextCompat.getColor(ChatUIConfig.appContext, com.quadevel.madura.ui.R.color.chat_primary)
    }
}
