/*
 * Callback contract for reacting when a banner card is tapped.
 */
package com.quadevel.androidcommons.banner

import com.quadevel.androidcommons.banner.domain.model.Banner

interface BannerClickListener {

    fun onBannerClick(banner: Banner?)
}
