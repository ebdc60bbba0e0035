/*
 * Names the recent search table and its columns once, for both the entity annotations and the DAO
 * query strings; renaming any of them changes the stored schema.
 */
@file:JvmName("RecentSearchDaoKt")

package com.quadevel.androidcommons.recentsearch

const val TABLE_RECENT_SEARCH = "recent_search"
const val COLUMN_SEARCH_TEXT = "search_text"
const val COLUMN_UPDATED_AT = "updated_at"
const val COLUMN_SERVICE_TYPE = "service_type"
const val COLUMN_SEARCH_TYPE = "search_type"
const val COLUMN_SLUG = "slug"
