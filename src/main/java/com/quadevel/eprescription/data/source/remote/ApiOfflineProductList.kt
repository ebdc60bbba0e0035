/*
 * Wraps one page of offline products; hasNextPage reports next_page, which stays false when the
 * response omits it.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

class ApiOfflineProductList {
    @SerializedName("next_page")
    var nextPage: Boolean = false

    @SerializedName("result")
    var productList: ArrayList<ApiOfflineProduct>? = null

    fun hasNextPage(): Boolean {
        return nextPage
    }
}
