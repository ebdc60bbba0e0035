/*
 * Holds the chat event handler and maps MIME type strings to their ComposeMimeType views. reset
 * clears both, and unregistered types look up as null.
 */
package com.quadevel.madura.ui.chat.compose

import com.quadevel.madura.ui.chat.compose.mimetypeimplementations.ComposeMimeType

object ChatConfigHolder {

    @Volatile
    private var eventHandler: ChatEventHandler? = null
    private val mimeTypeViews = mutableMapOf<String, ComposeMimeType>()

    fun reset() {
        eventHandler = null
        mimeTypeViews.clear()
    }

    fun getEventHandler() = eventHandler

    fun getMimeTypeView(mimeType: String): ComposeMimeType? {
        return mimeTypeViews[mimeType]
    }
}
