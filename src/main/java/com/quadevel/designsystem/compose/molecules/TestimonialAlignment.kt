package com.quadevel.designsystem.compose.molecules

/**
 * Footer alignment of [UXTestimonialCard].
 */
enum class TestimonialAlignment {
    FOOTER_CENTER,
}
