package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Item content for a lazy list: a sub-default list item.
 */
@Composable
internal fun LazyItemScope.listItemContent(index: Int) {
    // Uses the sub-default type with the collapse icon turned off. Title and subtitle are fixed
    // literals.
    ListItemDefault(
        type = ListItemType.LIST_ITEM_SUB_DEFAULT,
        titleText = "Title",
        subTitleText = "Value",
        showCollapsable = false,
    )
}
