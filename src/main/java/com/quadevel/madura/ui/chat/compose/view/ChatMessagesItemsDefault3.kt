/*
 * Maps a list index to the content type computed for that item.
 */
package com.quadevel.madura.ui.chat.compose.view

private class ChatMessagesItemsDefault3(private val contentType: (Any?) -> Any?, private val items: List<Any>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
