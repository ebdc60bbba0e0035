package com.quadevel.h4ccommons.inbox.domain

/**
 * Both maps compare by their entries, so equal content means equal CTAs.
 */
internal data class InboxMessageCTA(
    val title: Map<String, String>,
    val type: InboxMessageCtaType,
    val value: Map<String, String>
)
