/*
 * Stores recent product searches in Room through a RecentSearchSuggestionDbClient fetched once
 * from DoctorApp's data manager. saveRecentSearch reads every stored suggestion and decodes its
 * productDetails JSON with Gson to compare product ids. A match updates the stored row, otherwise
 * the new suggestion is inserted, and trimming runs in both cases. The client is nullable, so
 * every database step is skipped when it is null.
 */
package com.quadevel.doctor.medicinedictionary.data.local

import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion
import com.quadevel.eprescription.domain.model.Product

class MedicineDictionaryLocalRepository {
    private val recentSearchSuggestionDbClient: RecentSearchSuggestionDbClient? =
            RecentSearchSuggestionDbClient.getOrCreate(DoctorApp.getDataManager().getRoomDb())

    // Get recent searches as LiveData
    val recentSearchSuggestions: LiveData<List<ProductRecentSearchSuggestion>>?
        get() = recentSearchSuggestionDbClient?.getAllLive()

    // Save recent searches
    fun saveRecentSearch(
            recentSearchSuggestion: ProductRecentSearchSuggestion,
            recentProduct: Product
    ) {
        val recentSuggestions: List<ProductRecentSearchSuggestion>? =
                recentSearchSuggestionDbClient?.getAllSuggestions()
        var isProductExists = false
        recentSuggestions?.forEach { suggestion ->
            val product = Gson().fromJson(suggestion.productDetails, Product::class.java)
            // A product without an id never matches, so it is always inserted as a new suggestion;
            // every stored row with the same id is updated, not only the first.
            recentProduct.productId?.let { _productId ->
                if (_productId == product?.productId) {
                    isProductExists = true
                    recentSearchSuggestionDbClient?.updateSuggestion(
                        recentSearchSuggestion.productDetails,
                        suggestion.searchTimeStamp
                    )
                }
            }
        }
        if (!isProductExists) {
            recentSearchSuggestionDbClient?.insertSuggestion(recentSearchSuggestion)
        }
        // Runs after both the update and the insert paths.
        recentSearchSuggestionDbClient?.trimSuggestions()
    }

    companion object {
        //region instance
        private var instance: MedicineDictionaryLocalRepository? = null

        fun getInstance(): MedicineDictionaryLocalRepository? {
            return instance
        }

        /**
         * Lets the shared instance be replaced or cleared; after null, getOrCreate builds a new
         * one.
         */
        fun setInstance(repository: MedicineDictionaryLocalRepository?) {
            instance = repository
        }

        @Synchronized
        fun getOrCreate(): MedicineDictionaryLocalRepository {
            if (getInstance() == null) {
                setInstance(MedicineDictionaryLocalRepository())
            }
            return getInstance()!!
        }
    }
}
