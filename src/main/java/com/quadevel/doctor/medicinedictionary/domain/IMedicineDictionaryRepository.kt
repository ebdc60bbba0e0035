package com.quadevel.doctor.medicinedictionary.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion

import com.quadevel.androidcommons.arch.UCError

interface IMedicineDictionaryRepository {
    interface Callback<T> {
        fun onSuccess(data: T)
        /**
         * The error may be null, so handlers must not assume details.
         */
        fun onError(error: UCError?)
    }

    /** The recent product searches, newest first. */
    val recentSearchSuggestions: LiveData<List<ProductRecentSearchSuggestion>>?

    /** Searches the product catalogue; results arrive on the LiveData of [createLvProducts]. */
    fun searchProducts(query: String?, page: Int, pageSize: Int)

    fun createLvProducts(): MutableLiveData<ProductSearchResult>

}
