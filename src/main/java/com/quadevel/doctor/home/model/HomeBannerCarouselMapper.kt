/*
 * Maps account status to a Home banner state and converts API banners into carousel slides.
 * Banners without an image or a link are dropped along the way. Every function is stateless.
 * toCarouselState depends on the private toSlide, and isEarnDeeplink depends on normalizeDeeplink,
 * which reduces a link to a single path segment before matching.
 */
package com.quadevel.doctor.home.model

import com.quadevel.doctor.network.model.BannerApi

object HomeBannerCarouselMapper {
    private const val STATUS_ACTIVE = "active"
    private const val STATUS_PENDING_VERIFICATION = "pending_verification"
    private const val STATUS_REJECTED = "rejected"
    private const val EARN_SEGMENT = "earn"
    private const val ATTRIBUTE_TITLE = "title"

    /**
     * A null or unrecognised status falls through to PENDING_CREDENTIALS, and only exactly
     * "active" yields NONE.
     */
    fun toBannerState(status: String?): HomeBannerState {
        return when (status) {
            STATUS_ACTIVE -> HomeBannerState.NONE
            STATUS_PENDING_VERIFICATION -> HomeBannerState.PENDING_VERIFICATION
            STATUS_REJECTED -> HomeBannerState.REJECTED
            else -> HomeBannerState.PENDING_CREDENTIALS
        }
    }

    fun isHiddenForStatus(
        requiresActiveStatus: Boolean,
        status: String?,
    ): Boolean {
        return !requiresActiveStatus || status != STATUS_ACTIVE
    }

    fun toCarouselState(apiBanners: List<BannerApi>?): HomeBannerCarouselState {
        val slides = apiBanners
            ?.mapNotNull { it.toSlide() }
            .orEmpty()

        // Slides is empty when the input is null or empty, or when every banner failed toSlide.
        return if (slides.isEmpty()) {
            HomeBannerCarouselState.Hidden
        } else {
            HomeBannerCarouselState.Slides(slides)
        }
    }

    fun isEarnDeeplink(deeplink: String): Boolean {
        return normalizeDeeplink(deeplink).contains(EARN_SEGMENT, ignoreCase = true)
    }

    private fun BannerApi.toSlide(): HomeBannerSlide? {
        // A null or blank image or link returns null, which makes mapNotNull skip this banner.
        val image = imageUrl?.takeIf { it.isNotBlank() } ?: return null
        val deeplink = link?.takeIf { it.isNotBlank() } ?: return null
        return HomeBannerSlide(
            bannerId = externalId.orEmpty(),
            bannerName = attributes?.get(ATTRIBUTE_TITLE).orEmpty(),
            imageUrl = image,
            deeplinkTarget = deeplink,
        )
    }

    // Extracts the first path segment after the host for http(s) links, or after the scheme otherwise.
    private fun normalizeDeeplink(deeplink: String): String {
        // A link without "://" normalises to an empty string, so isEarnDeeplink returns false.
        val afterScheme = deeplink.substringAfter("://", missingDelimiterValue = "")
        if (afterScheme.isEmpty()) return ""

        val isHttp = deeplink.startsWith("http", ignoreCase = true)
        val afterHost = if (isHttp) {
            // For http(s), the host is dropped, and a link with no path after the host gives an
            // empty string.
            afterScheme.substringAfter('/', missingDelimiterValue = "")
        } else {
            afterScheme
        }

        return afterHost
            .substringBefore('?')
            .substringBefore('#')
            .trimEnd('/')
            .substringBefore('/')
    }
}
