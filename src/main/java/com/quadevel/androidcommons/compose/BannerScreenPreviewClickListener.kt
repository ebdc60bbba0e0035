/*
 * Ignores every banner click, so callers get a listener that does nothing.
 */
package com.quadevel.androidcommons.compose

import com.quadevel.androidcommons.banner.BannerClickListener
import com.quadevel.androidcommons.banner.domain.model.Banner

class BannerScreenPreviewClickListener : BannerClickListener {
        override fun onBannerClick(banner: Banner?) {}
    }
