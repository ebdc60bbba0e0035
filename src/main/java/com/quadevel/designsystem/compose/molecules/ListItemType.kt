/*
 * Enumerates nine list item variants: six basic forms, two sub forms and one nested form.
 */
package com.quadevel.designsystem.compose.molecules

/**
 * Different variants of the list item component
 */
enum class ListItemType {
    LIST_ITEM_BASIC_DEFAULT,
    LIST_ITEM_BASIC_ADJUSTMENT,
    LIST_ITEM_BASIC_IMAGE_VALUE,
    LIST_ITEM_BASIC_STATUS,
    LIST_ITEM_BASIC_NO_VALUE,
    LIST_ITEM_BASIC_TOTAL,
    LIST_ITEM_SUB_DEFAULT,
    LIST_ITEM_SUB_ADJUSTMENT,
    LIST_ITEM_NESTED
}
