/*
 * File name of the recent search database; changing it opens a different file.
 */
@file:JvmName("RecentSearchDbHelperKt")

package com.quadevel.androidcommons.recentsearch

internal const val DB_NAME = "recent_search_db"
