/*
 * Wraps a key function taking index and item so it can be looked up by index alone.
 */
package com.quadevel.assessment.form.composeview.answer

class SearchListKey(
    private val items: List<Any>,
    private val key: (index: Int, item: Any) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
