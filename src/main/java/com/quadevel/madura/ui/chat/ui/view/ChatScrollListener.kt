package com.quadevel.madura.ui.chat.ui.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Watches the chat list (newest message at the bottom, oldest at the end of the adapter): asks for
 * older messages when the oldest loaded one comes into view, and tells when scrolling stops.
 */
class ChatScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val listener: Listener,
) : RecyclerView.OnScrollListener() {

    interface Listener {
        fun onLoadMoreRequested()

        fun onScrollStopped()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val itemCount = layoutManager.itemCount
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
            listener.onLoadMoreRequested()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            listener.onScrollStopped()
        }
    }
}
