/*
 * One call-to-action: its type plus value and action maps whose entries may be null.
 */
package com.quadevel.h4ccommons.inbox.domain

data class InboxMessageCTA(
    val value: Map<String, String?>,
    val type: InboxMessageCtaType,
    val actionValues: Map<String, String?>
)
