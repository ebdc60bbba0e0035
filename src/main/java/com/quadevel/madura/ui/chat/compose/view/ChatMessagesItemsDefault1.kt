package com.quadevel.madura.ui.chat.compose.view

/**
 * Default content type for chat message items: none.
 */
internal object ChatMessagesItemsDefault1 : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
