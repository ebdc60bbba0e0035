/*
 * Returns null for every valid index; an out-of-range index throws.
 */
package com.quadevel.designsystem.compose.organisms

class IndexedItemsContentType(
    private val items: List<String>,
) {
    fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
