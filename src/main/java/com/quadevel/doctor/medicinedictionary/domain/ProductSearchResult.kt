/*
 * Outcome of one search page: products plus whether another page follows, or a possibly null
 * error.
 */
package com.quadevel.doctor.medicinedictionary.domain

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.domain.model.Product

sealed class ProductSearchResult {
    class ProductSearch(val products : List<Product>?,val hasNextPage : Boolean)  : ProductSearchResult()
    class Error(val error : UCError?)  : ProductSearchResult()
}
