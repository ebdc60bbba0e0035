/*
 * Holds one inbox message's display content; as a data class, equality and hashing compare all ten
 * constructor properties, private ones included.
 */
package com.quadevel.h4ccommons.inbox.domain

data class InboxContent(
    val title: String,
    private val mediaType: MediaType,
    val body: String?,
    private val actionLabel: String?,
    private val mediaUrl: String?,
    val iconUrl: String?,
    private val links: List<InboxLink>,
    private val ctaLabels: Map<String, String>,
    val ctaList: List<InboxMessageCTA>,
    val otherLinks: Map<String, String>?
)
