/*
 * Parcelable filter model for Android bundles; only selectedFilterOptions is mutable, so the
 * chosen options can be stored on the same instance.
 */
package com.quadevel.h4ccommons.filters.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Filter(val filterName: String?,
                  val isFilterEnabled: Boolean = true,
                  val filterType: String,
                  val selectionType: String,
                  val filterOptions: List<FilterOption>,
                  var selectedFilterOptions: List<FilterOption>? = null) : Parcelable {

    /**
     * Each option pairs a nullable display name with its non-null value.
     */
    @Parcelize
    data class FilterOption(val optionName: String?,
                            val optionValue: String) : Parcelable
}
