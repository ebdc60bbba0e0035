package com.quadevel.androidcommons.compose

import com.quadevel.androidcommons.banner.domain.model.Banner

class BannerContentType(
    private val items: List<Banner>
) : (Int) -> Any? {
/**
 * Returns null always, so every banner shares one content type.
 */
internal fun getItemContentType(index: Int): Any? {
// The item is read for its bounds check; banners carry no content type.
items[index]
return null
}
override fun invoke(index: Int): Any? {
return getItemContentType(index)
}
}
