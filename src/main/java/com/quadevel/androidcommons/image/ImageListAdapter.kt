/*
 * Shows each ImageItem as a Compose ItemImageLayout inside its own ComposeView and keeps track of
 * one selected position. A tap on an item and the goToNext and goToPrevious arrows all go through
 * selectPosition. That method moves the selection, redraws the old and new rows, and passes the
 * chosen item to loadSelectedImage. The highlight is decided at bind time, so a row only changes
 * look once it is rebound.
 */
package com.quadevel.androidcommons.image

import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.ItemImageLayout

internal class ImageListAdapter(
    private var imageList: List<ImageItem>,
    private var imagePlaceHolderResId: Int,
    private var initialSelectedPosition: Int,
    private var loadSelectedImage: (item: ImageItem, position: Int) -> Unit
) : RecyclerView.Adapter<ImageItemViewHolder>() {

    /**
     * Starts at the image the screen opened on, so the arrows step on from there.
     */
    private var selectedPosition = initialSelectedPosition

    private fun selectPosition(position: Int) {
        // Out-of-range requests are ignored, so the arrows do nothing at the ends. With 5 items
        // and 4 selected, goToNext asks for 5, and neither the selection nor the callback changes.
        if (position >= 0 && position < imageList.size) {
            val previous = selectedPosition
            selectedPosition = position
            // Both rows are notified so the old highlight is cleared and the new one drawn.
            // Picking the current row again notifies it twice.
            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            loadSelectedImage(imageList[position], position)
        }
    }

    fun goToNext() = selectPosition(selectedPosition + 1)

    fun goToPrevious() = selectPosition(selectedPosition - 1)

    fun getSelectedPosition(): Int = selectedPosition

    override fun getItemCount(): Int = imageList.size

    override fun onBindViewHolder(holder: ImageItemViewHolder, position: Int) {
        holder.composeView.apply {
            setContent {
                // The click lambda captures the position from this bind, and only the row equal to
                // selectedPosition gets the selected_image_bg drawable; every other row gets 0.
                ItemImageLayout(
                    onClickId = {
                        selectPosition(position)
                    },
                    onClickUrl = null,
                    imageUrl = imageList[position].imageUrl,
                    imageRes = if (position == selectedPosition) R.drawable.selected_image_bg else 0,
                    itemId = position,
                    isSelected = false,
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageItemViewHolder {
        val cView = ComposeView(parent.context)
        return ImageItemViewHolder(cView)
    }
}
