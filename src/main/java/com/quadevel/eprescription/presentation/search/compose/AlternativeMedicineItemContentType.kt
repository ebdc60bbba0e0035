/*
 * Gives an index-to-content-type function for a product list. Every index in range maps to null,
 * so all rows share one type.
 */
package com.quadevel.eprescription.presentation.search.compose

import com.quadevel.eprescription.domain.model.Product

class AlternativeMedicineItemContentType(
    private val items: List<Product>,
) : Function1<Int, Any?> {
    fun contentTypeAt(index: Int): Any? {
        // The lookup still throws for an index outside items.
        val  item = this.items[index]
        return null
    }

    override fun invoke(p1: Int): Any? {
        return contentTypeAt(p1)
    }
}
