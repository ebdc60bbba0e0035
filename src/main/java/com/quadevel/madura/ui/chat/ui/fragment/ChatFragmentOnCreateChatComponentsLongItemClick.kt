/*
 * Maps a long-pressed adapter position to its message and passes only that message to the
 * fragment's onItemMessageSelect.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import android.view.View
import com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener

class ChatFragmentOnCreateChatComponentsLongItemClick(
    private val adapter: ChatAdapter,
    private val fragment: ChatFragment
) :
    OnLongItemClickListener {

    override fun onItemLongClick(view: View, position: Int) {
        // Out-of-range positions are skipped, so no selection is made.
        if (position < adapter.data.size()) {
            fragment.onItemMessageSelect(adapter.data[position])
        }
    }
}
