/*
 * Mime type string returned by FallbackMimeType's getType and companion mimeType.
 */
@file:JvmName("FallbackMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.fallback

const val FALLBACK_MIME_TYPE = "application/hd.consultation.fallback"
