/*
 * Extension functions that read and write a message's media metadata in its extras JSON under the
 * media key, with toJson producing the fields that parseMediaMeta reads. getMediaType prefers the
 * stored type; otherwise it reports VIDEO for an attachment whose file extension is in a
 * comma-separated keyword list.
 */
package com.quadevel.madura.core.chat.utils

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.data.models.ChatMessage
import org.json.JSONArray
import org.json.JSONObject

public fun ChatMessage.getMediaMeta(): ChatMediaMeta? {
    return ChatMediaMetaHelper.parseMediaMeta(extras?.optJSONObject(ChatMediaMetaHelper.KEY_MEDIA))
}

public fun ChatMessage.getMediaType(videoMaxSizeOverride: String?): ChatMediaMeta.MediaType? {
    getMediaMeta()?.type?.let { return it }
    return if (hasMediaKeyword(videoMaxSizeOverride)) ChatMediaMeta.MediaType.VIDEO else null
}

public fun ChatMessage.setMediaMeta(meta: ChatMediaMeta) {
    // Reuses existing extras so their other keys survive; only the media entry is replaced.
    val segmentJson = extras ?: JSONObject()
    segmentJson.put(ChatMediaMetaHelper.KEY_MEDIA, meta.toJson())
    extras = segmentJson
}

internal fun ChatMessage.hasMediaKeyword(videoMaxSizeOverride: String?): Boolean {
    return runCatching {
        val raw = (videoMaxSizeOverride ?: "")
        // For example, " MP4, mov," gives the keywords "mp4" and "mov", so an attachment with
        // extension "MOV" matches; any exception in this block yields false.
        val keywords = raw.split(",")
            .map { it.trim().lowercase() }
            .filter { it.isNotEmpty() }
        if (isAttachmentMessage().not()) {
            return false
        }
        val fileExtension = getFileExtension().lowercase()
        fileExtension in keywords
    }.getOrElse { false }
}

internal fun ChatMediaMeta.toJson(): JSONObject {
    return JSONObject().apply {
        put(ChatMediaMetaHelper.KEY_TYPE, type.wire)
        put(ChatMediaMetaHelper.KEY_DURATION_MS, durationMs)
        put(ChatMediaMetaHelper.KEY_SIZE_BYTES, sizeBytes)
        put(ChatMediaMetaHelper.KEY_MIME_TYPE, mimeType)
        waveform?.let { put(ChatMediaMetaHelper.KEY_WAVEFORM, JSONArray(it)) }
        thumbnailBase64?.let { put(ChatMediaMetaHelper.KEY_THUMBNAIL_BASE64, it) }
    }
}
