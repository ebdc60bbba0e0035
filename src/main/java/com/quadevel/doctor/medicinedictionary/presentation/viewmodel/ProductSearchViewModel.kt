/*
 * Links the search screen to MedicineDictionaryRepository by forwarding each call to it. Searches
 * always request PER_PAGE products per page, and results arrive on the LiveData from
 * getSearchResults rather than as return values.
 */
package com.quadevel.doctor.medicinedictionary.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.doctor.medicinedictionary.data.MedicineDictionaryRepository
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion
import com.quadevel.doctor.medicinedictionary.domain.ProductSearchResult
import com.quadevel.eprescription.domain.model.Product

class ProductSearchViewModel(private var repo: MedicineDictionaryRepository) : ViewModel() {
    /**
     * The page number is passed through unchanged; paging position is tracked by the caller.
     */
    fun search(query: String?, page : Int) {
        repo.searchProducts(query, page, PER_PAGE)
    }

    fun getSearchResults(): MutableLiveData<ProductSearchResult> {
       return repo.createLvProducts()
    }

    fun getRecentSuggestions(): LiveData<List<ProductRecentSearchSuggestion>>? {
        return repo.recentSearchSuggestions
    }

    /**
     * Forwards both the suggestion and the chosen product; the repository decides how they are
     * stored.
     */
    fun recordSelection(recentSearchSuggestion: ProductRecentSearchSuggestion, product: Product) {
        repo.saveRecentSearch(recentSearchSuggestion,product)
    }
}
