/*
 * Callback for a tap on a chat item, given view and position.
 */
package com.quadevel.madura.ui.chat.ui.adapter

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
