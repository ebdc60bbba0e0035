@file:JvmName("RecentSearchDbHelperKt")

package com.quadevel.androidcommons.recentsearch

private const val DB_NAME = "recent_search_db"
