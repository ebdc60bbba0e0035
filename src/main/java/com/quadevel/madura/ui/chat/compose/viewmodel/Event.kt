package com.quadevel.madura.ui.chat.compose.viewmodel

/**
 * A one-shot value exposed through state. The first caller takes it via [getContentIfNotHandled];
 * later calls get null.
 */
class Event<out T>(private val content: T) {
    @Volatile
    private var hasBeenHandled: Boolean = false

    fun getContentIfNotHandled(): T? {
        // The flag is set before returning, so only the first call gets the content and every
        // later call gets null.
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }
}
