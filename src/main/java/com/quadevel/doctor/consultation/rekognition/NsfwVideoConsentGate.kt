package com.quadevel.doctor.consultation.rekognition

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.getMediaType
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.core.chat.utils.isAttachmentMessage

/**
 * Single-source decision for the NSFW chat-video consent gate.
 */
internal object NsfwVideoConsentGate {

    /**
     * Recognition outcomes that still hide the video behind an explicit tap-to-view consent:
     * unchecked/pending ([RecognitionResult.NO_INFERENCE], [RecognitionResult.PENDING]),
     * flagged ([RecognitionResult.NOT_SAFE]), or a failed check
     * ([RecognitionResult.CHECK_FAILED]). [RecognitionResult.SAFE],
     * [RecognitionResult.NOT_SAFE_CONSENT], [RecognitionResult.INVALID_INPUT] and
     * [RecognitionResult.UNMODERATED] need no consent.
     */
    private val CONSENT_RESULTS = setOf(
        RecognitionResult.NOT_SAFE,
        RecognitionResult.CHECK_FAILED,
        RecognitionResult.PENDING,
        RecognitionResult.NO_INFERENCE,
    )

    /** `true` when [chatMessage] is a file attachment whose media type, per [supportedVideoList], is video. */
    fun isSupportedVideo(chatMessage: ChatMessage, supportedVideoList: String): Boolean =
        chatMessage.messageType == ChatType.FILE &&
            chatMessage.isAttachmentMessage() &&
            chatMessage.getMediaType(supportedVideoList) == ChatMediaMeta.MediaType.VIDEO

    /** Per-message key: the attachment URI as a string. */
    fun getMessageKey(chatMessage: ChatMessage): String =
        chatMessage.getAttachmentUri().toString()

    /**
     * Whether [chatMessage] must sit behind a tap-to-view consent cover right now: only for
     * supported videos, only when the feature is [enabled], only when [consented] is false,
     * and only while [resultOf] reports a consent-worthy result for the message's [getMessageKey].
     *
     * [resultOf] is invoked at most once.
     */
    fun requiresConsent(
        chatMessage: ChatMessage,
        consented: Boolean,
        enabled: Boolean,
        supportedVideoList: String,
        resultOf: (String) -> RecognitionResult,
    ): Boolean {
        // Cheap checks run first, so resultOf is not called at all when already consented,
        // disabled, or not a supported video; that keeps it to one call at most.
        if (consented || !enabled || !isSupportedVideo(chatMessage, supportedVideoList)) return false
        // Messages sharing an attachment URI share one key and so one result.
        val result = resultOf(getMessageKey(chatMessage))
        // Any result outside CONSENT_RESULTS, SAFE included, needs no consent.
        return result in CONSENT_RESULTS
    }
}
