package com.quadevel.designsystem.compose.data

/**
 * [TestimonialCardComposeAttributes] It is the data class for compose attributes
 * to be used in testimonial card
 * @property content it is used to pass the testimonial content
 * @property name it is used to pass the name
 * @property packageName it is used to pass the package name
 * @property imgUrl it is used to pass the image url
 */
data class TestimonialCardComposeAttributes(
        val content: String? = null,
        val packageName: String? = null,
        val name: String? = null,
        val imgUrl: String? = null
)
