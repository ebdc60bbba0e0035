package com.quadevel.androidcommons.infinitescroll

/**
 * One item of a list merged from several DataSources: createdAt orders the items (null when the
 * item has no time) and type tells which kind of item, hence which view, it is.
 */
abstract class CombinedDataItem {
    open val createdAt: Long? = null

    open val type: Int = 0
}
