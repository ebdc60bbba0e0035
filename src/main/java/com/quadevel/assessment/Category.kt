/*
 * Names a category and lists its subcategories, as read from JSON by Gson.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("sub_category")
    val subCategory: ArrayList<SubCategory>? = null
)
