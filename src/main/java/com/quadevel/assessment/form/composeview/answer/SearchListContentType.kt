/*
 * Returns null as the content type for each index, after indexing items.
 */
package com.quadevel.assessment.form.composeview.answer

class SearchListContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
