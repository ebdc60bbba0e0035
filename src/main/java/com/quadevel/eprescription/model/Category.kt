/*
 * A named category with its sub-categories, which default to an empty name and an empty list.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("name") var name: String? = "",
    @SerializedName("sub_category") var subCategory: List<SubCategory> = listOf(),
)
