/*
 * Builds a skeleton row from the layout_shimmer container and inflates the given layout inside it.
 */
package com.quadevel.androidcommons.loadingSection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.R

class ShimmerViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    @LayoutRes layout: Int
) : RecyclerView.ViewHolder(inflater.inflate(
    R.layout.layout_shimmer,
    parent,
    false
)) {
    /**
     * attachToRoot true adds the inflated layout as a child; the cast requires the root of
     * layout_shimmer to be a ViewGroup.
     */
    init {
        (itemView as ViewGroup).apply {
            inflater.inflate(layout, this, true)
        }
    }
}
