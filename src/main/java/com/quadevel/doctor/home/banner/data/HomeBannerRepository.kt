/*
 * A suspending contract that loads homepage banners as a HomeBannerResult.
 */
package com.quadevel.doctor.home.banner.data

interface HomeBannerRepository {
    suspend fun fetchBanners(): HomeBannerResult
}
