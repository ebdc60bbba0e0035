/*
 * Holds a category and subcategory selection as a Parcelable value that can be passed in a Bundle
 * or Intent.
 */
package com.quadevel.androidcommons.data.remote.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CategoryManagerSnapshot(
    val categoryName: String,
    val subCategoryName: String,
    val rdSubCategoryId: String?,
    val defaultSubCategoryId: String?,
    val subCategoryDisplayName: String?,
    val categoryId: String?
) : Parcelable
