/*
 * Picks a view type code for each chat message, then inflates a layout and builds the matching
 * view holder for that code, on top of the generic ChatAdapter. Custom content and system events
 * are resolved by mime type through MessageViewManager. Sent and received messages are mapped by
 * ChatType, and FILE messages are first offered to DoctorChatMediaPolicy for video or voice note
 * codes. onCreateViewHolder and getLayoutRes switch on the same codes, so a new code needs a
 * branch in both or must be known to MessageViewManager. The fragment supplies live values such as
 * the video list, online status and the voice download queue through method references.
 */
package com.quadevel.doctor.consultation.chat.adapter

import android.view.ViewGroup
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.media.DoctorChatMediaPolicy
import com.quadevel.doctor.consultation.chat.media.TYPE_DOCTOR_VIDEO_ME
import com.quadevel.doctor.consultation.chat.media.TYPE_DOCTOR_VIDEO_OTHER
import com.quadevel.doctor.consultation.chat.media.TYPE_DOCTOR_VOICE_NOTE_ME
import com.quadevel.doctor.consultation.chat.media.TYPE_DOCTOR_VOICE_NOTE_OTHER
import com.quadevel.doctor.consultation.chat.messageview.MessageViewManager
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.doctor.consultation.chat.messageview.link.LinkMeDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.link.LinkOtherDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.me.FileMeDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.me.ImageMeDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.me.ReplyMeDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.me.TextMeDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.me.VideoMeDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.me.VoiceNoteMeDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.other.FileOtherDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.other.ImageOtherDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.other.ReplyOtherDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.other.TextOtherDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.other.VideoOtherDoctorViewHolder
import com.quadevel.doctor.consultation.chat.messageview.other.VoiceNoteOtherDoctorViewHolder
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject
import timber.log.Timber

/**
 * DoctorChatAdapter: Class which handles various views for chat
 *
 * @see com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter
 */
class DoctorChatAdapter(
    private var frag: DoctorChatFragment,
    private val isFromHistory: Boolean,
    private var consultationId: String,
    private val audioVideoSupportConfig: AudioVideoSupportConfig,
    private var consultationStatus: String,
    private var consultationType: String,
    private var maxRevisedVersion: Int = 0,
    consultationIdProvider: (() -> String?)? = null
) : ChatAdapter(frag.requireContext()) {

    /** Provides consultation ID for file messages (audio/video). Chain: provider → consultationId. */
    private val videoConsultationIdProvider: () -> String? = {
        consultationIdProvider?.invoke()
            ?: if (consultationId.isNotEmpty()) consultationId else null
    }

    /**
     * Image holders and the fallback ViewHolderContext copy the ID when they are created. Holders
     * built before this call keep the old value, and only holders created afterwards get the new
     * one.
     */
    fun setConsultationId(consultationId: String){
        this.consultationId = consultationId
    }

    /**
     * The status only reaches holders through the ViewHolderContext built in the fallback branch
     * of onCreateViewHolder, so holders that already exist keep the earlier status.
     */
    fun setConsultationStatus(consultationStatus : String){
        this.consultationStatus = consultationStatus
    }

    /**
     * The chat content is required to be a ChatCustomContent, because the cast is not guarded
     * here. The mime type decides the view type through MessageViewManager.
     */
    override fun getCustomViewType(chatMessage: ChatMessage, position: Int): Int {
        val chatCustomContent = chatMessage.chatContent as ChatCustomContent
        val viewType = MessageViewManager.getMessageViewForMimeType(chatCustomContent.mimeType).viewType
        // A fallback view type is kept only when FallbackMimeType confirms that the custom data
        // carries a code. For example, a mime type that maps to 2518 but fails that check is shown
        // as 2519 (unknown).
        if ((viewType == TYPE_DOCTOR_FALLBACK) &&
            !FallbackMimeType.isFallbackWithCode(viewType, JSONObject(chatMessage.getCustomData()))) {
            return TYPE_DOCTOR_UNKNOWN
        }
        return viewType
    }

    /**
     * To get the view type for the different chat type (other than MIMETYPE.CUSTOM), register the mapping here.
     */
    override fun getOutgoingViewType(chatMessage: ChatMessage, position: Int): Int {
        // Sent messages are mapped by ChatType alone. Any type without a branch here, such as
        // SYSTEM_EVENT, ends up as TYPE_DOCTOR_UNKNOWN.
        return when (chatMessage.messageType) {
            ChatType.TEXT -> TYPE_DOCTOR_TEXT_ME
            ChatType.IMAGE -> TYPE_DOCTOR_IMAGE_ME
            // The media policy may return a video or voice note code. When it returns null, the
            // message uses the plain file holder (2504). The fragment's video list is read again
            // on every call.
            ChatType.FILE -> DoctorChatMediaPolicy.getMessageTypeCode(
                chatMessage = chatMessage,
                isSender = true,
                supportedVideoList = frag.mediaVideoList(),
            ) ?: TYPE_DOCTOR_FILE_ME
            ChatType.REPLY -> TYPE_DOCTOR_MESSAGE_REPLY_ME
            ChatType.LINK -> TYPE_DOCTOR_LINK_ME
            else -> TYPE_DOCTOR_UNKNOWN
        }
    }

    /**
     * The message type for the respective views should be registered below.
     */
    override fun getIncomingViewType(chatMessage: ChatMessage, position: Int): Int {
        // A received message flagged from_airbender in its extras is drawn with the sender's text
        // layout. This check comes first, so it overrides every message type. A missing key gives
        // false from optBoolean, and null extras make the comparison false.
        return if (chatMessage.extras?.optBoolean("from_airbender") == true) {
            TYPE_DOCTOR_TEXT_ME
        } else if (chatMessage.messageType == ChatType.TEXT) TYPE_DOCTOR_TEXT_OTHER
        else if (chatMessage.messageType == ChatType.IMAGE) TYPE_DOCTOR_IMAGE_OTHER
        else if (chatMessage.messageType == ChatType.FILE) {
            // This is the same policy lookup as for sent files, but with isSender false. When no
            // media code applies it falls back to TYPE_DOCTOR_FILE_OTHER (2505).
            DoctorChatMediaPolicy.getMessageTypeCode(
                chatMessage = chatMessage,
                isSender = false,
                supportedVideoList = frag.mediaVideoList(),
            ) ?: TYPE_DOCTOR_FILE_OTHER
        } else if (chatMessage.messageType == ChatType.REPLY) TYPE_DOCTOR_MESSAGE_REPLY_OTHER
        else if (chatMessage.messageType == ChatType.LINK) TYPE_DOCTOR_LINK_OTHER

        else if (chatMessage.messageType == ChatType.SYSTEM_EVENT) {
            // The try covers a failed content cast and a failed JSON parse of the custom data.
            // Either failure is logged at debug level and the message is shown as unknown instead
            // of breaking the list.
            try {
                val chatCustomContent = chatMessage.chatContent as ChatCustomContent
                val viewType =
                    MessageViewManager.getMessageViewForMimeType(chatCustomContent.mimeType).viewType
                // This is the same fallback rule as in getCustomViewType: a fallback type without
                // a confirmed code becomes TYPE_DOCTOR_UNKNOWN.
                if ((viewType == TYPE_DOCTOR_FALLBACK) &&
                    !FallbackMimeType.isFallbackWithCode(viewType, JSONObject(chatMessage.getCustomData()))) {
                    TYPE_DOCTOR_UNKNOWN
                } else {
                    viewType
                }
            } catch (e: Exception) {
                Timber.d(e)
                TYPE_DOCTOR_UNKNOWN
            }

        } else TYPE_DOCTOR_UNKNOWN
    }

    /**
     * This creates the view holders for the registered view type on which data will be set.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMessageViewHolder<ChatMessage> {
        // Every branch inflates with the same viewType it matched. Each explicit code here has a
        // matching entry in getLayoutRes, and any code not listed goes to MessageViewManager in
        // both methods.
        return when (viewType) {
            TYPE_DOCTOR_TEXT_ME -> {
                val root = inflateView(parent, viewType)
                TextMeDoctorViewHolder(root, itemClickListener, longItemClickListener)
            }
            TYPE_DOCTOR_TEXT_OTHER -> {
                val root = inflateView(parent, viewType)
                TextOtherDoctorViewHolder(root, itemClickListener, longItemClickListener)
            }

            TYPE_DOCTOR_IMAGE_ME -> {
                val root = inflateView(parent, viewType)
                // The current consultationId string is passed by value, so later calls to
                // setConsultationId do not reach this holder.
                ImageMeDoctorViewHolder(root, itemClickListener, longItemClickListener, consultationId)
            }
            TYPE_DOCTOR_IMAGE_OTHER -> {
                val root = inflateView(parent, viewType)
                ImageOtherDoctorViewHolder(root, itemClickListener, longItemClickListener, consultationId)
            }
            TYPE_DOCTOR_FILE_ME -> {
                val root = inflateView(parent, viewType)
                // Null audio or video lists from the config become empty lists, so the holder
                // always gets non-null lists.
                FileMeDoctorViewHolder(root, itemClickListener, longItemClickListener,
                    audioVideoSupportConfig.supportedAudioList.orEmpty(), audioVideoSupportConfig.supportedVideoList.orEmpty())
            }
            TYPE_DOCTOR_FILE_OTHER -> {
                val root = inflateView(parent, viewType)
                // The consultation ID and the fragment's moderation flag and video list are passed
                // as functions, not values. The holder therefore reads their current state each
                // time it calls them, not the state at creation.
                FileOtherDoctorViewHolder(
                    root,
                    itemClickListener,
                    longItemClickListener,
                    audioVideoSupportConfig.supportedAudioList.orEmpty(),
                    audioVideoSupportConfig.supportedVideoList.orEmpty(),
                    consultationIdProvider = videoConsultationIdProvider,
                    moderateVideos = frag::isOnlineConsultation,
                    moderationVideoList = frag::mediaVideoList
                )
            }
            TYPE_DOCTOR_MESSAGE_REPLY_ME -> {
                val root = inflateView(parent, viewType)
                ReplyMeDoctorViewHolder(root, itemClickListener, longItemClickListener, replyItemClickListener)
            }
            TYPE_DOCTOR_MESSAGE_REPLY_OTHER -> {
                val root = inflateView(parent, viewType)
                ReplyOtherDoctorViewHolder(
                    root,
                    itemClickListener,
                    longItemClickListener,
                    replyItemClickListener
                )
            }
            TYPE_DOCTOR_LINK_ME -> {
                val root = inflateView(parent, viewType)
                LinkMeDoctorViewHolder(root, itemClickListener, longItemClickListener)
            }
            TYPE_DOCTOR_LINK_OTHER -> {
                val root = inflateView(parent, viewType)
                LinkOtherDoctorViewHolder(root, itemClickListener, longItemClickListener)
            }

            // Doctor chat custom Holders: video other (2546), video me (2545), voice note me (2547), voice note other (2548)
            TYPE_DOCTOR_VIDEO_OTHER -> {
                val root = inflateView(parent, viewType)
                // The provider is wrapped with orEmpty, so this holder always receives a non-null
                // string. When neither the outer provider nor consultationId yields an ID, it gets
                // an empty string.
                VideoOtherDoctorViewHolder(
                    root,
                    itemClickListener,
                    longItemClickListener,
                    consultationIdProvider = { videoConsultationIdProvider().orEmpty() },
                    supportedVideoList = frag::mediaVideoList
                )
            }
            TYPE_DOCTOR_VIDEO_ME -> {
                val root = inflateView(parent, viewType)
                // The sent video holder gets only the click listeners, with no consultation ID and
                // no video list.
                VideoMeDoctorViewHolder(root, itemClickListener, longItemClickListener)
            }
            TYPE_DOCTOR_VOICE_NOTE_ME -> {
                val root = inflateView(parent, viewType)
                // Both voice note holders hand their downloads to the fragment through
                // addPendingVoiceNoteDownload. The fragment therefore keeps the pending queue, not
                // the holder.
                VoiceNoteMeDoctorViewHolder(
                    root, itemClickListener, longItemClickListener,
                    frag::addPendingVoiceNoteDownload)
            }
            TYPE_DOCTOR_VOICE_NOTE_OTHER -> {
                val root = inflateView(parent, viewType)
                VoiceNoteOtherDoctorViewHolder(
                    root, itemClickListener, longItemClickListener,
                    frag::addPendingVoiceNoteDownload)
            }

            else -> {
                // Codes without an explicit branch, such as the custom types 2511 to 2539, are
                // built by the MessageViewManager entry for that code. The ViewHolderContext takes
                // a snapshot of the current status, type, revision, history flag and ID. The
                // result is cast unchecked to BaseMessageViewHolder<ChatMessage>.
                val root = inflateView(parent, viewType)
                // default view holder resolver in case there is no support
                MessageViewManager.getMessageViewForViewType(viewType)
                    .createViewHolder(
                        root, ViewHolderContext(
                            itemClickListener, longItemClickListener, frag,
                            consultationStatus, consultationType, maxRevisedVersion,
                            isFromHistory, consultationId
                        )) as BaseMessageViewHolder<ChatMessage>
            }
        }
    }

    /**
     * Mapping of layouts for the view type defined in DoctorChatAdapterKt.
     */
    @Suppress("CyclomaticComplexMethod")
    override fun getLayoutRes(viewType: Int): Int {
        // Every explicit code maps to a layout here. Sent video and both voice note codes use
        // shared base layouts from the madura.ui module rather than this module's own resources.
        return when (viewType) {
            TYPE_DOCTOR_TEXT_ME -> R.layout.item_chat_text_me_doctor
            TYPE_DOCTOR_TEXT_OTHER -> R.layout.item_chat_text_other_doctor

            TYPE_DOCTOR_IMAGE_ME -> R.layout.item_chat_image_me_doctor
            TYPE_DOCTOR_IMAGE_OTHER -> R.layout.item_chat_image_other_doctor

            TYPE_DOCTOR_FILE_ME -> R.layout.item_chat_file_me_doctor
            TYPE_DOCTOR_FILE_OTHER -> R.layout.item_chat_file_other_doctor

            TYPE_DOCTOR_MESSAGE_REPLY_ME -> R.layout.item_chat_reply_me_doctor
            TYPE_DOCTOR_MESSAGE_REPLY_OTHER -> R.layout.item_chat_reply_other_doctor

            TYPE_DOCTOR_LINK_ME -> R.layout.item_chat_link_me_doctor
            TYPE_DOCTOR_LINK_OTHER -> R.layout.item_chat_link_other_doctor

            // Doctor chat custom layouts
            TYPE_DOCTOR_VIDEO_OTHER -> R.layout.item_chat_video_other_doctor
            // The fully qualified R is needed because these layouts live in another module's
            // resource class.
            TYPE_DOCTOR_VIDEO_ME -> com.quadevel.madura.ui.R.layout.item_chat_video_base
            TYPE_DOCTOR_VOICE_NOTE_ME -> com.quadevel.madura.ui.R.layout.item_chat_voice_note_base
            // Sent and received voice notes share one layout and differ only in the holder class
            // built for them.
            TYPE_DOCTOR_VOICE_NOTE_OTHER -> com.quadevel.madura.ui.R.layout.item_chat_voice_note_base

            else -> MessageViewManager.getMessageViewForViewType(viewType)
                .layoutId
        }
    }

}
