/*
 * Room queries for the recent-search table: insert, trim the oldest row, clear, count by a details
 * substring, and read newest first, either observed as LiveData or fetched once.
 */
package com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ProductRecentSearchSuggestionDao {
    @Insert
    fun insert(suggestion: ProductRecentSearchSuggestion)

    /**
     * Oldest means the smallest timestamp as text, so this matches time order only when the stamps
     * sort lexically, for example fixed-width digits; "999" sorts after "1700000000000".
     */
    @Query("""
        delete from ${PRODUCT_SEARCH_SUGGESTION_TABLE_NAME} where ${COLUMN_SEARCH_TIME_STAMP} = (
            select ${COLUMN_SEARCH_TIME_STAMP} from ${PRODUCT_SEARCH_SUGGESTION_TABLE_NAME}
            order by ${COLUMN_SEARCH_TIME_STAMP} limit 1
        )
    """)
    fun deleteOldest()

    @Query("delete from ${PRODUCT_SEARCH_SUGGESTION_TABLE_NAME}")
    fun deleteAll()

    @Query("select * from ${PRODUCT_SEARCH_SUGGESTION_TABLE_NAME} order by ${COLUMN_SEARCH_TIME_STAMP} desc")
    fun getAll(): LiveData<List<ProductRecentSearchSuggestion>>

    /**
     * Counts rows whose details contain productDetails anywhere, since the parameter is wrapped in
     * '%' on both sides.
     */
    @Query("""
        select count (*) from ${PRODUCT_SEARCH_SUGGESTION_TABLE_NAME} 
        where ${COLUMN_PRODUCT_DETAILS} 
        like '%' || :productDetails || '%' order by ${COLUMN_SEARCH_TIME_STAMP} limit :productName""")
    fun countByDetails(productDetails: String, searchTimeStamp: String,productName: String): Int

    /**
     * Same order as getAll but returned once and synchronously, so Room requires calling it off
     * the main thread.
     */
    @Query("select * from ${PRODUCT_SEARCH_SUGGESTION_TABLE_NAME} order by ${COLUMN_SEARCH_TIME_STAMP} desc")
    fun getSuggestions(): List<ProductRecentSearchSuggestion>
}
