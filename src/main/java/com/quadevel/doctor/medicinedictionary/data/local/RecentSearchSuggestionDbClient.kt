/*
 * Wraps the ProductRecentSearchSuggestionDao of an AppDatabase, and each method fetches the DAO
 * and forwards one call. getAllLive gives observable LiveData for the UI, while getAllSuggestions
 * returns a plain list for one-time checks before saving. A single shared client is created by
 * getOrCreate.
 */
package com.quadevel.doctor.medicinedictionary.data.local

import androidx.lifecycle.LiveData
import com.quadevel.doctor.app.AppDatabase
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion

class RecentSearchSuggestionDbClient(private val appDatabase: AppDatabase) {

    companion object {
        //region instance
        private var instance: RecentSearchSuggestionDbClient? = null

        /**
         * Get existing instance of RecentSearchSuggestionDbClient. If instance is not there, creates one
         *
         * @param tcDatabase
         * @return RecentSearchSuggestionDbClient
         */
        @Synchronized
        fun getOrCreate(tcDatabase: AppDatabase): RecentSearchSuggestionDbClient? {
            // The database passed on the first call is kept; later arguments are ignored.
            if (null == instance) {
                instance = RecentSearchSuggestionDbClient(tcDatabase)
            }
            return instance
        }
    }

    /**
     * Delete all entries from the table.
     */
    fun clearAll() {
        appDatabase.getProductRecentSearchSuggestionDao().deleteAll()
    }

    /**
     * Return all entries in the table.
     */
    fun getAllLive(): LiveData<List<ProductRecentSearchSuggestion>> {
        return appDatabase.getProductRecentSearchSuggestionDao().getAll()
    }

    fun getAllSuggestions(): List<ProductRecentSearchSuggestion> {
        return appDatabase.getProductRecentSearchSuggestionDao().getSuggestions()
    }

    fun trimSuggestions() {
        appDatabase.getProductRecentSearchSuggestionDao().deleteOldest()
    }

    fun insertSuggestion(searchSuggestionProduct : ProductRecentSearchSuggestion){
        appDatabase.getProductRecentSearchSuggestionDao().insert(searchSuggestionProduct)
    }

    /**
     * Passes the new details, the row's stored timestamp and the current epoch milliseconds as a
     * string to countByDetails.
     */
    fun updateSuggestion(productDetail: String, timestamp: String){
        appDatabase.getProductRecentSearchSuggestionDao()
            .countByDetails(productDetail , timestamp,System.currentTimeMillis().toString())
    }
}
