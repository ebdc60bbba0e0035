package com.quadevel.designsystem.compose.molecules

import android.text.TextUtils
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * TestimonialCard provides an essential element to communicate relatable trust in a sectioned screen with multiple focal points and is ideal for sticky information.
 * TestimonialCard <B>generally</B> uses modifier with size [UXSize.quadruple].
 *
 * [socialProofQuoteImageId] icon id for social proof quote.
 * [socialProofImageId] icon id for author image on the image component.
 * [caption] single line text for providing trusted view.
 * [posterImages] poster images for the testimonial card.
 * [footerAlignment] sets footer alignment for testimonial card.
 * [actionContent] sets action content for testimonial card.
 * [ctaContent] sets cta content for testimonial card.
 * [surface] sets the surface color for testimonial card.
 * [showSocialProofImage] allows showing the social proof image using the imageComponent for author image.
 * @throws TestimonialException.CaptionEmptyException if caption text is empty.
 * @return [Unit].
 */
@Composable
fun UXTestimonialCard(
    modifier: Modifier = Modifier,
    socialProofQuoteImageId: Int,
    socialProofImageId: Int,
    caption: String,
    posterImages: PosterImages?,
    footerAlignment: TestimonialAlignment = TestimonialAlignment.FOOTER_CENTER,
    actionContent: (@Composable () -> Unit)?,
    ctaContent: (@Composable () -> Unit)?,
    surface: Color,
    showSocialProofImage: Boolean,
) {
    // TextUtils.isEmpty treats both null and "" as empty, but a blank caption such as " " passes.
    // The throw happens during composition, so the whole call fails.
    if (TextUtils.isEmpty(caption)) {
        throw TestimonialException.CaptionEmptyException()
    }
}
