/*
 * Maps an index to a key by handing the index and the banner at that index to the supplied
 * function; out-of-range indexes throw.
 */
package com.quadevel.androidcommons.compose

import com.quadevel.androidcommons.banner.domain.model.Banner

class BannerItemKey(
    private val items: List<Banner>,
    private val key: (index: Int, item: Banner) -> Any
) : (Int) -> Any {
internal fun getItemKey(index: Int): Any {
return key(index, items[index])
}
override fun invoke(index: Int): Any {
return getItemKey(index)
}
}
