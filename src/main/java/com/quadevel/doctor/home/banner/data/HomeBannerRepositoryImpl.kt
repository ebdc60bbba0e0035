/*
 * Loads banners from the network service and turns every outcome into a HomeBannerResult, so
 * callers get a result instead of a thrown exception.
 */
package com.quadevel.doctor.home.banner.data

import com.quadevel.doctor.network.service.GiliService
import timber.log.Timber

class HomeBannerRepositoryImpl(
    private val service: GiliService.IGiliService,
) : HomeBannerRepository {

    override suspend fun fetchBanners(): HomeBannerResult {
        return try {
            val response = service.getBanners()
            if (response.isSuccessful) {
                // A successful response with no body counts as success with an empty list, not as
                // an error.
                HomeBannerResult.Success(response.body() ?: emptyList())
            } else {
                Timber.w("Homepage banner fetch failed — HTTP ${response.code()}")
                HomeBannerResult.Error
            }
        } catch (error: Exception) {
            Timber.w(error, "Homepage banner fetch failed")
            HomeBannerResult.Error
        }
    }
}
