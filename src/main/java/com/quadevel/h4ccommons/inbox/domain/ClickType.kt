package com.quadevel.h4ccommons.inbox.domain

/**
 * Click types for impression actions in notifications
 */
enum class ClickType(private val type: Int) {

    /**
     * Represents click action
     */
    CLICK(1),

    /**
     * Represents impression action
     */
    IMPRESSION(2)
}
