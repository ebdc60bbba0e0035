/*
 * Sets up a RecyclerView as either a reversed list or a grid. Each helper replaces the layout
 * manager, so the last one called wins.
 */
package com.quadevel.madura.ui.chat.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ChatRecyclerView
constructor(
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs) {

    /**
     * Configure a fixed-size list with reversed layout and no item animator.
     */
    fun configureReverseList() {
        setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context)
        // Reverse layout puts adapter position 0 at the bottom.
        linearLayoutManager.reverseLayout = true
        layoutManager = linearLayoutManager
        itemAnimator = null
    }

    fun setUpAsGrid(spanCount: Int) {
        setHasFixedSize(true)
        // Unlike configureReverseList, this leaves the item animator unchanged.
        layoutManager = GridLayoutManager(context, spanCount)
    }
}
