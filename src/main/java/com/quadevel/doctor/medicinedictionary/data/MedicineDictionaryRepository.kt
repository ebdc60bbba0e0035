/*
 * Combines a remote product search with locally stored recent searches behind
 * IMedicineDictionaryRepository. searchProducts asks the remote repository for one page, and its
 * callback turns the reply into a ProductSearchResult posted on lvProducts. Callers observe
 * whatever object createLvProducts last returned, since that call swaps the field. Recent-search
 * reads and saves go straight to the local repository. One shared instance comes from getOrCreate.
 */
package com.quadevel.doctor.medicinedictionary.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.medicinedictionary.data.local.MedicineDictionaryLocalRepository
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion
import com.quadevel.doctor.medicinedictionary.data.remote.MedicineDictionaryRemoteRepository
import com.quadevel.doctor.medicinedictionary.domain.IMedicineDictionaryRepository
import com.quadevel.doctor.medicinedictionary.domain.ProductSearchResult
import com.quadevel.eprescription.data.source.remote.ApiOfflineProductList
import com.quadevel.eprescription.domain.model.Product

class MedicineDictionaryRepository private constructor(
        private val medicineDictionaryLocalRepository: MedicineDictionaryLocalRepository,
        private val medicineDictionaryRemoteRepository: MedicineDictionaryRemoteRepository) : IMedicineDictionaryRepository {

    /**
     * Written with postValue in the callbacks, so results can be delivered from any thread; the
     * setter is private, and only createLvProducts replaces it.
     */
    var lvProducts = MutableLiveData<ProductSearchResult>(); private set

    // Fetch recent searches
    override val recentSearchSuggestions: LiveData<List<ProductRecentSearchSuggestion>>?
        get() = medicineDictionaryLocalRepository.recentSearchSuggestions

    override fun searchProducts(query: String?,
                       page: Int, pageSize: Int) {
        // The callback reads lvProducts when it posts, so a reply lands on the LiveData that is
        // current at that moment, not the one current when the search started.
        medicineDictionaryRemoteRepository.getProducts(query, page,
                pageSize, object : IMedicineDictionaryRepository.Callback<ApiOfflineProductList?> {
            override fun onError(error: UCError?) {
                lvProducts.postValue(ProductSearchResult.Error(error))
            }

            // A null reply posts nothing, so observers keep their last value.
            override fun onSuccess(data: ApiOfflineProductList?) {
                data?.also { apiOfflineProductList ->
                    val productSearchResults = mutableListOf<Product>()

                    // A null productList still posts an empty ProductSearch, and null entries are
                    // skipped; for example [a, null, b] yields two products, with hasNextPage
                    // taken from the reply.
                    apiOfflineProductList.productList?.let { apiOfflineProducts ->
                        for (apiOfflineProduct in apiOfflineProducts) {
                            apiOfflineProduct?.let {
                                productSearchResults.add(it.toDomainModel())
                            }
                        }
                    }

                    //Update data
                    lvProducts.postValue(ProductSearchResult.ProductSearch(
                        productSearchResults, apiOfflineProductList.hasNextPage()
                    ))
                }
            }
        })
    }

    /**
     * Observers of the previous LiveData get no further results once this runs.
     */
    override fun createLvProducts(): MutableLiveData<ProductSearchResult> {
        lvProducts = MutableLiveData()
        return lvProducts
    }

    // Save recent search interactions
    fun saveRecentSearch(recentSearchSuggestion: ProductRecentSearchSuggestion, product: Product) {
        medicineDictionaryLocalRepository.saveRecentSearch(recentSearchSuggestion, product)
    }

    companion object {
        private var instance: MedicineDictionaryRepository? = null

        /**
         * Only the first call's repositories are kept; later calls ignore their arguments and
         * return the same object.
         */
        @Synchronized
        fun getOrCreate(medicineDictionaryLocalRepository: MedicineDictionaryLocalRepository,
                        medicineDictionaryRemoteRepository: MedicineDictionaryRemoteRepository): MedicineDictionaryRepository {
            if (instance == null) {
                instance = MedicineDictionaryRepository(medicineDictionaryLocalRepository, medicineDictionaryRemoteRepository)
            }
            return instance!!
        }
    }

}
