/*
 * Table and column names for the recent-search entity and its queries, plus a suggestion limit of
 * five.
 */
@file:JvmName("ProductRecentSearchSuggestionKt")

package com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion

internal const val PRODUCT_SEARCH_SUGGESTION_TABLE_NAME = "product_search_suggestion"

internal const val COLUMN_SEARCH_TIME_STAMP = "search_time_stamp"

internal const val COLUMN_PRODUCT_DETAILS = "product_details"
const val PRODUCT_SEARCH_SUGGESTION_LIMIT = 5
