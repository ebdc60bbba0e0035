/*
 * Contract for a chat message view: an adapter view type, a layout id, and a factory that builds a
 * holder from an inflated view.
 */
package com.quadevel.doctor.consultation.chat.messageview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface MessageViewProtocol {
    val viewType: Int

    val layoutId: Int

    fun createViewHolder(
        view: View,
        viewHolderContext: ViewHolderContext
    ): RecyclerView.ViewHolder
}
