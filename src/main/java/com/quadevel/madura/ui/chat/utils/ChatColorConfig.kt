/*
 * Holds the chat UI's color resource ids for bubbles, text, icons, dates and reply bars. Most
 * entries are aliases of an entry above them, so a few base resources (primary light, left bubble,
 * primary text, secondary text, red, primary, orange background) set the whole palette.
 */
package com.quadevel.madura.ui.chat.utils

import com.quadevel.madura.ui.R

object ChatColorConfig {
    internal val rightBubbleColor: Int = R.color.chat_primary_light
    internal val leftBubbleColor: Int = R.color.chat_left_bubble
    internal val rightBubbleTextColor: Int = R.color.chat_primary_text
    /**
     * Each alias reads a property declared above it. Object properties initialize in declaration
     * order, so moving an alias above its source would make it read 0 instead of a resource id.
     */
    internal val leftBubbleTextColor: Int = rightBubbleTextColor
    internal val rightBubbleTimeColor: Int = R.color.chat_secondary_text
    internal val leftBubbleTimeColor: Int = rightBubbleTimeColor
    internal val rightLinkTextColor: Int = leftBubbleTextColor
    internal val leftLinkTextColor: Int = rightLinkTextColor
    internal val failedToSendMessageColor: Int = R.color.chat_red
    internal val readIconColor: Int = R.color.chat_primary
    internal val dateColor: Int = leftBubbleTimeColor
    internal val senderNameColor: Int = dateColor
    internal val selectedBubbleBackgroundColor: Int = R.color.chat_orange_background
    internal val rightProgressFinishedColor: Int = rightBubbleColor
    /**
     * The two sides differ here: the right side reuses the right bubble color, while the left side
     * resolves to chat_primary through readIconColor.
     */
    internal val leftProgressFinishedColor: Int = readIconColor
    internal val replyBarColor: Int = leftProgressFinishedColor
    internal val replySenderColor: Int = senderNameColor
    internal val replyMessageColor: Int = replySenderColor
    internal val readIconColorRed: Int = failedToSendMessageColor
}
