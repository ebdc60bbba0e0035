/*
 * Derives a row key by passing the index and its item to keySelector.
 */
package com.quadevel.designsystem.compose.organisms

class IndexedItemsKey(
    private val items: List<String>,
    private val keySelector: (Int, String) -> Any,
) {
    fun invoke(index: Int): Any = keySelector(index, items[index])
}
