/*
 * Maps a list index to the key function applied to that item.
 */
package com.quadevel.madura.ui.chat.compose.view

private class ChatMessagesItemsDefault2(private val items: List<Any>, private val key: (Any) -> Any) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
