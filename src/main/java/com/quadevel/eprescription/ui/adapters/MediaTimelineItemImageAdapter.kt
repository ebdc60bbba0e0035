/*
 * Shows a list of image URLs in a RecyclerView, where every row is a ComposeView filled with
 * ItemImageLayout. Tapping a row passes that row's URL to loadSelectedImage.
 */
package com.quadevel.eprescription.ui.adapters

import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

import com.quadevel.androidcommons.compose.view.ItemImageLayout

class MediaTimelineItemImageAdapter(
    private val imageList: List<String>,
    private val imagePlaceHolderResId: Int,
    private val loadSelectedImage: (String) -> Unit
) : RecyclerView.Adapter<MediaTimelineItemImageViewHolder>() {

    override fun getItemCount() = imageList.size

    override fun onBindViewHolder(holder: MediaTimelineItemImageViewHolder, position: Int) {
        // Each bind replaces the holder's Compose content, so a recycled view shows the image for
        // its new position.
        holder.composeView.setContent { renderItemImage(this, position) }
    }

    @Composable
    private fun renderItemImage(
        adapter: MediaTimelineItemImageAdapter,
        position: Int
    ) {
        // Every row passes isSelected true and imageRes 0, so the image comes only from the URL
        // and placeholder.
        ItemImageLayout(
            onClickId = { _ -> adapter.selectImage(position) },
            onClickUrl = null,
            imageUrl = imageList[position],
            imageRes = 0,
            itemId = position,
            isSelected = true,
            placeholderRes = imagePlaceHolderResId
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MediaTimelineItemImageViewHolder {
        return MediaTimelineItemImageViewHolder(ComposeView(parent.context))
    }

    private fun selectImage(position: Int) {
        // The index is checked before the lookup, so an out-of-range position is ignored instead
        // of throwing.
        if (position >= 0 && position < imageList.size) {
            loadSelectedImage(imageList[position])
        }
    }
}
