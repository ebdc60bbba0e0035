/*
 * Reads and writes the JSON payload of custom comments that carry audio or video.
 * parseMediaContent accepts a payload only when all of these hold: the comment has one of two
 * custom type strings, the payload's "type" is audio or video, and it has a "content" object with
 * a non-empty "url". Anything else, including malformed JSON, yields null. On the sending side,
 * getPayloadType maps the media kind to those same two strings, and withPayloadType writes the
 * result into the payload's "type" key.
 */
package com.quadevel.qchat.utils

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import org.json.JSONException
import org.json.JSONObject

object MediaCommentPayload {
    const val TYPE_AUDIO = "audio"
    const val TYPE_VIDEO = "video"

    const val LEGACY_CUSTOM_COMMENT_TYPE = "peldavik/custom"

    data class Content(val url: String, val name: String)

    private val CUSTOM_COMMENT_TYPES = setOf(LEGACY_CUSTOM_COMMENT_TYPE, "custom")

    private const val KEY_TYPE = "type"
    private const val KEY_CONTENT = "content"
    private const val KEY_URL = "url"
    private const val KEY_NAME = "name"

    fun isCustomCommentType(commentType: String?): Boolean = commentType in CUSTOM_COMMENT_TYPES

    fun parseMediaContent(commentType: String?, payloadJson: String?): Content? {
        // A null comment type, or a null or blank payload, returns null before any JSON parsing.
        if (!isCustomCommentType(commentType) || payloadJson.isNullOrBlank()) return null

        return try {
            val payload = JSONObject(payloadJson)
            val mediaType = payload.optString(KEY_TYPE)
            if (mediaType != TYPE_AUDIO && mediaType != TYPE_VIDEO) return null

            val content = payload.optJSONObject(KEY_CONTENT) ?: return null
            val url = content.optString(KEY_URL)
            if (url.isEmpty()) return null

            // When "name" is absent, the name falls back to the text after the last '/', e.g.
            // "a/b/clip.mp4" gives "clip.mp4"; a url without '/' is used whole.
            Content(
                url = url,
                name = content.optString(KEY_NAME, url.substringAfterLast('/'))
            )
        } catch (e: JSONException) {
            null
        }
    }

    fun getPayloadType(mediaMeta: ChatMediaMeta): String =
        when (mediaMeta.type) {
            ChatMediaMeta.MediaType.VOICE_NOTE -> TYPE_AUDIO
            ChatMediaMeta.MediaType.VIDEO -> TYPE_VIDEO
        }

    fun withPayloadType(extraPayload: String?, payloadType: String): String {
        val payload = try {
            // A blank or unparsable extra payload is replaced by an empty object, so its earlier
            // content is dropped.
            if (extraPayload.isNullOrBlank()) JSONObject() else JSONObject(extraPayload)
        } catch (e: JSONException) {
            JSONObject()
        }

        // put overwrites any "type" already present in the payload.
        return payload.put(KEY_TYPE, payloadType).toString()
    }
}
