/*
 * Callback for a long press, given the view and a position.
 */
package com.quadevel.madura.ui.chat.ui.adapter

import android.view.View

interface OnLongItemClickListener {
    fun onItemLongClick(view: View, position: Int)
}
