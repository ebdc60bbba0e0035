package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Item content for a lazy list: a sub-default list item.
 */
@Composable
internal fun LazyItemScope.listItemContent(index: Int) {
    // Uses the sub-default type with the subtitle image icon turned off. Title and value are fixed
    // literals.
    listItemDefault(
        type = ListItemType.LIST_ITEM_SUB_DEFAULT,
        titleText = "Title",
        subTitleBottomText = "Value",
        itemSubTitleImageIcon = false,
    )
}
