/*
 * Describes one carousel: its type, item count, colour and centring flags, an optional header and
 * service tile, and lists of article and testimonial cards.
 */
package com.quadevel.designsystem.compose.data

import com.quadevel.designsystem.compose.organisms.CarouselType

/**
 * The two MutableLists are stored by reference, so changing them after construction also changes
 * this object's equals and hashCode results.
 */
data class CarouselComposeAttributes(
    private val carouselType: CarouselType,
    private val items: Int,
    private val useH4CColor: Boolean,
    private val sectionHeaderComposeAttributes: SectionHeaderComposeAttributes?,
    private val articles: MutableList<ArticleCardComposeAttributes>,
    private val testimonials: MutableList<TestimonialCardComposeAttributes>,
    private val verticalServiceTileAttributes: VerticalServiceTileAttributes?,
    private val requireCentreCarousel: Boolean,
)
