/*
 * Hidden means no usable slides; Slides built by the mapper is never empty.
 */
package com.quadevel.doctor.home.model

sealed interface HomeBannerCarouselState {
    data object Hidden : HomeBannerCarouselState
    data class Slides(val slides: List<HomeBannerSlide>) : HomeBannerCarouselState
}
