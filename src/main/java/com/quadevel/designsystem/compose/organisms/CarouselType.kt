/*
 * Five carousel kinds; ordinals follow declaration order, DEFAULT 0 through TESTIMONIAL 4.
 */
package com.quadevel.designsystem.compose.organisms

enum class CarouselType {
    DEFAULT,
    ARTICLE,
    POCKET_BANNER,
    SERVICE,
    TESTIMONIAL,
}
