package com.quadevel.madura.events

/**
 * Asks the chat screen to hide the "typing" indicator row.
 */
class HideTypingIndicator
