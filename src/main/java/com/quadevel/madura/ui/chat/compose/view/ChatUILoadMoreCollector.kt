package com.quadevel.madura.ui.chat.compose.view

import com.quadevel.madura.core.chat.data.models.ChatMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * ChatUILoadMoreCollector - Scroll-based pagination for LazyColumn
 *
 * This collector observes the LazyList scroll position and triggers loadMoreData
 * when the user scrolls near the end of the message list.
 */
internal class ChatUILoadMoreCollector(
    private val messages: List<ChatMessage>,
    private val lastLoadedMessageId: String?,
    private val updateLastLoadedId: (String?) -> Unit,
    private val loadMoreData: (ChatMessage) -> Unit
) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        checkLoadMore(value)
    }

    /**
     * Check if we should load more data based on scroll position
     * (within the last two messages).
     */
    private fun checkLoadMore(integer: Int?) {
        // Fires at or past size - 2. For example, with 20 messages, positions 18 and 19 trigger.
        if (integer != null && integer >= messages.size - 2) {
            // The id check uses the value captured at construction. Repeated emissions at the same
            // position are suppressed only once the collector is rebuilt with the updated id.
            getMessageAtPosition(integer)?.let { message ->
                if (message.id.toString() != lastLoadedMessageId) {
                    updateLastLoadedId(message.id.toString())
                    loadMoreData(message)
                }
            }
        }
    }

    /**
     * Safely get message at position
     */
    private fun getMessageAtPosition(position: Int?): ChatMessage? {
        // Null and out-of-range positions yield null, so no load is triggered.
        if (position != null && position < messages.size) {
            return messages.getOrNull(position)
        }
        return null
    }
}
