package com.quadevel.designsystem.compose.molecules

/**
 * Errors [UXTestimonialCard] throws for content it cannot show.
 */
sealed class TestimonialException(message: String) : IllegalArgumentException(message) {
    /** The caption is null or empty. */
    class CaptionEmptyException : TestimonialException("Testimonial caption must not be empty")
}
