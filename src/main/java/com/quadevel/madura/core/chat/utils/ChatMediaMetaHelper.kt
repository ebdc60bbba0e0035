/*
 * Parses media metadata JSON into ChatMediaMeta, from either a JSONObject or raw text; the KEY
 * constants name the fields that toJson in ChatMediaMetaHelperKt writes.
 */
package com.quadevel.madura.core.chat.utils

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import org.json.JSONException
import org.json.JSONObject

public object ChatMediaMetaHelper {
    public const val KEY_MEDIA: String = "media"
    public const val KEY_TYPE: String = "type"
    public const val KEY_DURATION_MS: String = "duration_ms"
    public const val KEY_SIZE_BYTES: String = "size_bytes"
    public const val KEY_MIME_TYPE: String = "mime_type"
    public const val KEY_WAVEFORM: String = "waveform"
    public const val KEY_THUMBNAIL_BASE64: String = "thumbnail_base64"

    public fun parseMediaMeta(json: JSONObject?): ChatMediaMeta? {
        if (json == null) return null
        // Returns null unless the type string maps to a known MediaType and duration_ms is
        // positive; a duration of 0 or a missing key rejects the whole entry.
        val type = ChatMediaMeta.MediaType.fromWire(json.optString(KEY_TYPE, "")) ?: return null
        val duration = json.optLong(KEY_DURATION_MS, 0L)
        if (duration <= 0L) return null
        val size = json.optLong(KEY_SIZE_BYTES, 0L)
        val mime = json.optString(KEY_MIME_TYPE, "")
        // Waveform entries that are not integers become 0; a missing waveform stays null, and an
        // empty thumbnail string becomes null.
        val waveform = json.optJSONArray(KEY_WAVEFORM)?.let { array ->
            ArrayList<Int>(array.length()).apply {
                for (i in 0 until array.length()) {
                    add(array.optInt(i, 0))
                }
            }
        }
        val thumbnail = json.optString(KEY_THUMBNAIL_BASE64, "").takeIf { it.isNotEmpty() }
        return ChatMediaMeta(type, duration, size, mime, waveform, thumbnail)
    }

    public fun parseMediaMetaFromString(raw: String?): ChatMediaMeta? {
        if (raw == null) return null
        return try {
            parseMediaMeta(JSONObject(raw))
        } catch (e: JSONException) {
            null
        }
    }
}
