/*
 * Decides, without holding any state, how the doctor chat handles media. It picks the gallery MIME
 * types to offer, the input controls for each voice note state and the integer code for a voice
 * note or video message. It also judges whether a picked file may be uploaded, cuts signed query
 * data from a URL and chooses what to do with a video preview result. Callers pass in the flag
 * from isOnlineAudioVideoEnabled and the AudioVideoSupportConfig lists. The screen then acts on
 * the VoiceNoteInputUi, OtherFileCheck or VideoPreviewAction values that come back.
 */
package com.quadevel.doctor.consultation.chat.media

import android.app.Activity
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.ChatFileUtil
import com.quadevel.madura.core.chat.utils.ChatMediaMetaHelper
import com.quadevel.madura.core.chat.utils.getMediaMeta
import com.quadevel.madura.core.chat.utils.isAttachmentMessage
import com.quadevel.madura.core.chat.utils.getMediaType
import com.quadevel.madura.ui.chat.media.VoiceNoteUiState
import com.quadevel.madura.ui.chat.utils.ChatVideoUtil
import java.io.File

internal object DoctorChatMediaPolicy {
    /**
     * Wildcard image type, which is always the first entry returned by getAcceptedMimeTypes.
     */
    internal const val IMAGE_MIME_TYPE = "image/*"

    /**
     * Compared against a lowercased extension, so the stored entries must stay lowercase.
     */
    private val PREVIEW_VIDEO_EXTENSIONS = setOf("mp4", "mov")
    private const val ENCODED_SIGNED_QUERY = "%3FExpires%3D"
    /**
     * Searched for only in the query part that is left after the encoded marker has been cut off.
     */
    private const val SIGNATURE_PARAM = "Signature="

    /**
     * The gallery video types are appended after the image type only when allowVideo is true.
     */
    internal fun getAcceptedMimeTypes(allowVideo: Boolean): Array<String> =
        if (allowVideo) {
            arrayOf(IMAGE_MIME_TYPE) + ChatVideoUtil.GALLERY_VIDEO_MIME_TYPES
        } else {
            arrayOf(IMAGE_MIME_TYPE)
        }

    /**
     * Matching ignores case, so "MOV" matches and an empty extension never does.
     */
    internal fun isPreviewVideoExtension(extension: String): Boolean = extension.lowercase() in PREVIEW_VIDEO_EXTENSIONS

    /**
     * Returns false whenever online audio/video is off, so empty text alone never counts as empty
     * input; a null text counts as empty.
     */
    internal fun isTextEmptyForVoiceInput(
        text: CharSequence?,
        isOnlineAudioVideoEnabled: Boolean,
    ): Boolean = isOnlineAudioVideoEnabled && text.isNullOrEmpty()

    internal fun isVoiceNoteActive(state: VoiceNoteUiState): Boolean = state !is VoiceNoteUiState.Idle

    /**
     * Three layouts result: idle shows the text field with either the mic or send, holding a
     * recording shows the composer with the mic, and any other state shows the composer alone.
     */
    internal fun getVoiceNoteInputUi(
        state: VoiceNoteUiState,
        inputText: CharSequence?,
        shouldShowMicButton: Boolean,
    ): VoiceNoteInputUi {
        val isIdle = state == VoiceNoteUiState.Idle
        val isHolding = state is VoiceNoteUiState.RecHold

        if (isIdle) {
            // Example: with the mic allowed, text "" gives showMic true and showSend false, while
            // "hi" flips both values.
            val emptyInput = isTextEmptyForVoiceInput(inputText, shouldShowMicButton)
            return VoiceNoteInputUi(
                showComposer = false,
                showTextField = true,
                showMic = emptyInput,
                showSend = !emptyInput,
            )
        }

        if (isHolding) {
            return VoiceNoteInputUi(
                showComposer = true,
                showTextField = false,
                showMic = true,
                showSend = false,
            )
        }

        return VoiceNoteInputUi(
            showComposer = true,
            showTextField = false,
            showMic = false,
            showSend = false,
        )
    }

    /** Photos, videos, voice notes and files: every message that carries an attachment. */
    internal fun isMediaMessage(chatMessage: ChatMessage): Boolean = chatMessage.isAttachmentMessage()

    /**
     * A message without media meta counts as not being a voice note.
     */
    internal fun isVoiceNoteMessage(chatMessage: ChatMessage): Boolean =
        chatMessage.getMediaMeta()?.type == ChatMediaMeta.MediaType.VOICE_NOTE

    /**
     * Maps the media type and isSender to one of four codes; null means the message is neither a
     * voice note nor a video as judged against supportedVideoList.
     */
    internal fun getMessageTypeCode(
        chatMessage: ChatMessage,
        isSender: Boolean,
        supportedVideoList: String,
    ): Int? =
        when (chatMessage.getMediaType(supportedVideoList)) {
            ChatMediaMeta.MediaType.VOICE_NOTE ->
                if (isSender) {
                    TYPE_DOCTOR_VOICE_NOTE_ME
                } else {
                    TYPE_DOCTOR_VOICE_NOTE_OTHER
                }
            ChatMediaMeta.MediaType.VIDEO ->
                if (isSender) {
                    TYPE_DOCTOR_VIDEO_ME
                } else {
                    TYPE_DOCTOR_VIDEO_OTHER
                }
            null -> null
        }

    /**
     * True only for an online consultation whose videoAudioEnabled attribute reads "true" in any
     * letter case; a null detail, consultation or attribute gives false.
     */
    internal fun isOnlineAudioVideoEnabled(consultationDetail: ConsultationDetail?): Boolean =
        consultationDetail?.consultation?.let { consultation ->
            consultation.type.equals("online", ignoreCase = true) &&
                consultation.attributes?.videoAudioEnabled.equals("true", ignoreCase = true)
        } == true

    /**
     * An extension in supportedVideoList with online audio/video on is judged as a video and never
     * falls through. A listed video missing from UPLOADER_VIDEO_EXTENSIONS is therefore rejected
     * even if another list names it. Every other file must appear in the joined video, audio and
     * PDF-subtype list.
     */
    internal fun checkFileSupport(
        file: File,
        config: AudioVideoSupportConfig,
        pdfMimeType: String,
        isOnlineAudioVideoEnabled: Boolean,
    ): OtherFileCheck {
        val extension = file.extension
        val isEnoughToServeAsVideo =
            isOnlineAudioVideoEnabled &&
                isSupportedVideoExtension(
                    extension = extension,
                    config = config,
                )
        if (isEnoughToServeAsVideo) {
            val isDoctorUploadSupportedVideo =
                ChatVideoUtil.UPLOADER_VIDEO_EXTENSIONS.contains(extension.lowercase())
            if (!isDoctorUploadSupportedVideo) {
                return OtherFileCheck.UnsupportedType
            }
            // A missing config limit becomes 0 and is passed on unchanged; TooLarge reports the
            // same number.
            val videoSizeLimitMb = (config.maxFileUploadSizeInMb ?: 0)
            return if (ChatFileUtil.isWithinSizeLimit(file.length(), videoSizeLimitMb)) {
                OtherFileCheck.Accepted
            } else {
                OtherFileCheck.TooLarge(videoSizeLimitMb)
            }
        }

        // The PDF entry is only the MIME subtype, so "application/pdf" contributes "pdf". Null
        // lists leave empty entries, which never match because the extension must be non-empty.
        val supportedOtherFileTypes =
            listOf(
                config.supportedVideoList.orEmpty(),
                config.supportedAudioList.orEmpty(),
                pdfMimeType.substringAfterLast('/'),
            ).joinToString(",")

        // Reached only when the video path does not apply. Matching extensions use the limit from
        // the config's upload size; all others use the same upload size.
        if (isExtensionInVideoList(extension, supportedOtherFileTypes)) {
            // Audio-list matches with online audio/video on are measured by byte length through
            // isWithinSizeLimit. All other matches go through isLargerThanMb, where true means
            // TooLarge.
            if (isOnlineAudioVideoEnabled && isExtensionInAudioVideoList(extension, config)) {
                val videoSizeLimitMb = (config.maxFileUploadSizeInMb ?: 0)
                return if (ChatFileUtil.isWithinSizeLimit(file.length(), videoSizeLimitMb)) {
                    OtherFileCheck.Accepted
                } else {
                    OtherFileCheck.TooLarge(videoSizeLimitMb)
                }
            }
            val fileSizeLimitMb = (config.maxFileUploadSizeInMb ?: 0)
            return if (ChatFileUtil.isLargerThanMb(file, fileSizeLimitMb)) {
                OtherFileCheck.TooLarge(fileSizeLimitMb)
            } else {
                OtherFileCheck.Accepted
            }
        }
        return OtherFileCheck.UnsupportedType
    }

    /**
     * Drops everything from the encoded marker onward, then drops the remaining query only if it
     * contains a Signature= parameter. Example: "v.mp4?a=1&Signature=s" gives "v.mp4", while
     * "v.mp4?a=1" comes back unchanged.
     */
    internal fun stripSignedQuery(url: String): String {
        val unsignedUrl = url.substringBefore(ENCODED_SIGNED_QUERY)
        return if (unsignedUrl.substringAfter('?', "").contains(SIGNATURE_PARAM)) {
            unsignedUrl.substringBefore('?')
        } else {
            unsignedUrl
        }
    }

    internal fun getVideoPreviewAction(
        resultCode: Int,
        filePath: String?,
        messageJson: String?,
        shouldShowButton: Boolean,
    ): VideoPreviewAction {
        // Any result other than RESULT_OK yields None, so the caller neither sends nor discards
        // the file.
        if (resultCode != Activity.RESULT_OK) {
            return VideoPreviewAction.None
        }
        val file = filePath?.let { File(it) }
        val meta = ChatMediaMetaHelper.parseMediaMetaFromString(messageJson)
        // Send needs a file path, metadata that parses and a visible button; otherwise Discard
        // carries the file, which is null when no path came back.
        return if (file != null && meta != null && shouldShowButton) {
            VideoPreviewAction.Send(file = file, meta = meta)
        } else {
            VideoPreviewAction.Discard(file = file)
        }
    }

    /**
     * A null video list in the config matches no extension.
     */
    internal fun isSupportedVideoExtension(
        extension: String,
        config: AudioVideoSupportConfig,
    ): Boolean = isExtensionInVideoList(extension, config.supportedVideoList.orEmpty())

    // Checks the extension against a comma-separated list, ignoring case and surrounding whitespace.
    internal fun isExtensionInVideoList(
        extension: String,
        supportedVideoList: String,
    ): Boolean =
        extension.isNotEmpty() &&
            supportedVideoList.split(",").any { it.trim().equals(extension, ignoreCase = true) }

    /**
     * This uses the same matching as isExtensionInVideoList, but against the config's audio list. An empty
     * extension never matches.
     */
    internal fun isExtensionInAudioVideoList(
        extension: String,
        config: AudioVideoSupportConfig,
    ): Boolean =
        extension.isNotEmpty() &&
            config.supportedAudioList.orEmpty().split(",").any { it.trim().equals(extension, ignoreCase = true) }
}
