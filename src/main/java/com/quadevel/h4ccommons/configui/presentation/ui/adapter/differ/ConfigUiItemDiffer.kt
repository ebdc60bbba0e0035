/*
 * Tells DiffUtil how to match config UI components. Two models count as the same item when their
 * content segment ids match, and their contents are unchanged when the models are equal.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.adapter.differ

import androidx.recyclerview.widget.DiffUtil
import com.quadevel.h4ccommons.configui.domain.ComponentUiModel

object ConfigUiItemDiffer : DiffUtil.ItemCallback<ComponentUiModel>() {
    override fun areItemsTheSame(oldItem: ComponentUiModel, newItem: ComponentUiModel): Boolean {
        return oldItem.content.segmentId == newItem.content.segmentId
    }

    override fun areContentsTheSame(oldItem: ComponentUiModel, newItem: ComponentUiModel): Boolean {
        return oldItem == newItem
    }
}
