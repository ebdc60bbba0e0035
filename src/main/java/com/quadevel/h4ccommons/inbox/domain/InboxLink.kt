package com.quadevel.h4ccommons.inbox.domain

/**
 * An inbox message content link
 */
abstract class InboxLink {

    /**
     * The corresponding url display text
     */

    lateinit var displayText: String
}
