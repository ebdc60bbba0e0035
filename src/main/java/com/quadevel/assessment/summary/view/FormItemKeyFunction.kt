/*
 * Gives a lazy list its item key by passing the index and the item at that index to key.
 */
package com.quadevel.assessment.summary.view

internal class FormItemKeyFunction(
    private val items: MutableList<*>,
    private val key: (index: Int, item: Any?) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
