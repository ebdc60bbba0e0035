package com.quadevel.h4ccommons.inbox.domain

/**
 * Inbox Media types
 * @property IMAGE notification contains image
 * @property EMPTY empty notification received
 * @property INVALID invalid media type
 */
enum class MediaType(private val contentType: String) {

    /**
     * Declaration order fixes ordinal values, so reordering changes each constant's ordinal.
     */
    IMAGE("image"),
    EMPTY("empty"),
    INVALID("invalid"),
}
