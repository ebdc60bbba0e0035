@file:JvmName("UnknownMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.emptysystemevent

/**
 * Returned by both UnknownMimeType.getType() and its companion mimeType.
 */
const val UNKNOWN_MIME_TYPE = "application/hd.consultation.unknown"
