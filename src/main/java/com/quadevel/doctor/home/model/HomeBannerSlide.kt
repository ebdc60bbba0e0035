/*
 * One carousel item; toSlide ensures imageUrl and deeplinkTarget are non-blank.
 */
package com.quadevel.doctor.home.model

data class HomeBannerSlide(
    val bannerId: String,
    val bannerName: String,
    val imageUrl: String,
    val deeplinkTarget: String,
)
