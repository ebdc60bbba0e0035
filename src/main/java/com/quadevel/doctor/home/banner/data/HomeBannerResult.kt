package com.quadevel.doctor.home.banner.data

import com.quadevel.doctor.network.model.BannerApi

/**
 * Success carries the banner list, which may be empty. Error carries no detail.
 */
sealed class HomeBannerResult {
    data class Success(val banners: List<BannerApi>) : HomeBannerResult()
    object Error : HomeBannerResult()
}
