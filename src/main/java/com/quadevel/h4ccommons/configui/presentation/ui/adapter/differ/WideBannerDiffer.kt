/*
 * Tells DiffUtil when two wide banners are the same item, by image URL and deep link, and when
 * their contents are unchanged, by equality.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.adapter.differ

import androidx.recyclerview.widget.DiffUtil
import com.quadevel.h4ccommons.configui.domain.widebanner.WideBannerElement

object WideBannerDiffer: DiffUtil.ItemCallback<WideBannerElement>() {
    override fun areItemsTheSame(
        oldItem: WideBannerElement,
        newItem: WideBannerElement
    ): Boolean {
        // Title is not part of identity here, so a change to the title alone is left to
        // areContentsTheSame.
        return oldItem.imageUrl == newItem.imageUrl
                && oldItem.deepLink == newItem.deepLink
    }

    override fun areContentsTheSame(
        oldItem: WideBannerElement,
        newItem: WideBannerElement
    ): Boolean {
        return oldItem == newItem
    }
}
