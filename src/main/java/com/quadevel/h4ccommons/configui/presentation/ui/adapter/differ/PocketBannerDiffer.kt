/*
 * Tells DiffUtil when two pocket banners are the same item, by matching image URL, deep link and
 * title together, and when their contents are unchanged, by equality.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.adapter.differ

import androidx.recyclerview.widget.DiffUtil
import com.quadevel.h4ccommons.configui.domain.pocketbanner.PocketBannerElement

object PocketBannerDiffer: DiffUtil.ItemCallback<PocketBannerElement>() {

    override fun areItemsTheSame(
        oldItem: PocketBannerElement,
        newItem: PocketBannerElement
    ): Boolean {
        // A change to any of these three fields makes DiffUtil treat the banner as one item
        // removed and another added, not as an update.
        return oldItem.imageUrl == newItem.imageUrl
                && oldItem.deepLink == newItem.deepLink
                && oldItem.title == newItem.title
    }

    override fun areContentsTheSame(
        oldItem: PocketBannerElement,
        newItem: PocketBannerElement
    ): Boolean {
        return oldItem == newItem
    }
}
