/*
 * Maps a clicked adapter position to its message, then passes the view and that message to the
 * fragment's onItemMessageClick.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import android.view.View
import com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener

/**
 * Item click listener
 */
class ChatFragmentOnCreateChatComponentsItemClick(
    private val adapter: ChatAdapter,
    private val fragment: ChatFragment
) :
    OnItemClickListener {

    override fun onItemClick(
        view: View,
        position: Int,
    ) {
        // Positions at or beyond the data size are ignored rather than looked up.
        if (position < adapter.data.size()) {
            fragment.onItemMessageClick(view, adapter.data[position])
        }
    }
}
