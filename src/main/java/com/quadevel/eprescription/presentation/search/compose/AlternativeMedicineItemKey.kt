/*
 * Turns a key function and a product list into an index-to-key function. invoke passes the index
 * and the product at that index to key and returns its result.
 */
package com.quadevel.eprescription.presentation.search.compose

import com.quadevel.eprescription.domain.model.Product

class AlternativeMedicineItemKey(
    private val key: (index: Int, item: Product) -> Any,
    private val items: List<Product>,
) :  Function1<Int, Any> {
    fun keyAt(index: Int): Any {
        // Throws if index is outside items; the key function alone decides the returned value.
        return this.key(index, items[index])
    }

    override fun invoke(p1: Int): Any {
        return keyAt(p1)
    }
}
