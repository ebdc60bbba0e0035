/*
 * HaloIllustrationBanner draws a rounded banner with a cropped illustration on the left and a text
 * column on the right. Null data draws nothing. The banner type passes through bannerVisuals to
 * pick the background color, shape, image border color and eta color. The title and body are
 * always shown, and the body loses a single trailing period first. A clock row with the eta text
 * appears only when eta has text, and its icon depends on whether the type is SUCCESS.
 * removeTrailingDot is internal and can be used elsewhere in the module.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quadevel.designsystem.R

@Composable
fun HaloIllustrationBanner(
    data: IllustrationBannerData?,
    modifier: Modifier = Modifier,
) {
    // An early return inside a composable emits no layout, so a null banner takes no space, not
    // even the 20dp bottom gap.
    data ?: return

    val visuals = data.type.bannerVisuals()

    // Padding comes before clip and background, so the 20dp bottom gap sits outside the colored,
    // clipped area and stays uncolored.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp)
            .clip(visuals.bgShape)
            .background(visuals.bgColor),
    ) {
        // Image: 11dp top, 10dp start/end, 12dp bottom
        Box(
            modifier = Modifier
                .padding(
                    start = 10.dp,
                    top = 11.dp,
                    end = 10.dp,
                    bottom = 12.dp,
                )
                .size(width = 57.dp, height = 58.dp)
                .clip(RoundedCornerShape(8.dp)),
        ) {
            // The image is drawn first so the border Box that follows paints over its edges; Crop
            // fills the 57x58 box and cuts off any overflow instead of leaving empty bands.
            Image(
                painter = painterResource(data.illustrationRes),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            // Border overlay
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(8.dp))
                    .border(
                        width = 0.5.dp,
                        color = visuals.imageBorderColor,
                        shape = RoundedCornerShape(8.dp),
                    ),
            )
        }

        // The image box takes 77dp of width (10 + 57 + 10) and 81dp of height (11 + 58 + 12). The
        // column has no start padding because the image's 10dp end padding already separates them.
        Column(
            modifier = Modifier.padding(
                top = 20.dp,
                end = 8.dp,
                bottom = 12.dp,
            ),
        ) {
            Text(
                text = data.title,
                style = HaloTextPreset.TITLE_1_SEMI_BOLD,
                color = HaloTheme.colors.base.black,
            )
            Spacer(modifier = Modifier.height(2.dp))
            // For example, "Arrives soon." is shown as "Arrives soon", while "v1.2" stays
            // unchanged because its only period is not the last character.
            Text(
                text = data.body.removeTrailingDot(),
                style = HaloTextPreset.CALLOUT_REGULAR,
                color = HaloTheme.colors.base.body03,
            )
            // An empty eta is treated like null, so neither the 3dp spacer nor the clock row is
            // added.
            if (!data.eta.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(3.dp))
                // Only SUCCESS uses the dark-theme clock drawable; WARNING and INFORMATIONAL share
                // the regular one.
                val iconRes = if (data.type == IllustrationBannerType.SUCCESS) {
                    R.drawable.ic_clock_small_dark_theme
                } else {
                    R.drawable.ic_clock_small
                }
                // The eta text comes first, then a 5dp gap and the 12dp icon, all centered
                // vertically on one line.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = data.eta,
                        style = HaloTextPreset.BODY_1_REGULAR,
                        color = visuals.etaColor,
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                    )
                }
            }
        }
    }
}

/** Removes a single trailing period from the string. */
internal fun String.removeTrailingDot(): String {
    // An empty string gives -1 here and is returned unchanged.
    val index = lastIndexOf('.')
    // Only a period at the very last index is removed, so "..." becomes ".." and a period in the
    // middle is kept.
    return if (index >= 0 && index == length - 1) {
        substring(0, index)
    } else {
        this
    }
}

// MARK: - Variant visuals

private data class BannerVisuals(
    val bgColor: Color,
    val bgShape: Shape,
    val imageBorderColor: Color,
    val etaColor: Color,
)

/**
 * A when used as an expression over the enum must cover every constant, so a new
 * IllustrationBannerType fails to compile until it has a branch here. All three branches share the
 * same shape, with a square top-start corner and 12dp corners elsewhere, so only the colors
 * differ.
 */
private fun IllustrationBannerType.bannerVisuals(): BannerVisuals = when (this) {
    /**
     * The image border is the warning fill color at 20% alpha.
     */
    IllustrationBannerType.WARNING -> BannerVisuals(
        bgColor = HaloTheme.colors.feedSurface.deliveryBannerWarningBackground,
        bgShape = RoundedCornerShape(topStart = 0.dp, topEnd = 12.dp, bottomStart = 12.dp, bottomEnd = 12.dp),
        imageBorderColor = HaloTheme.colors.feedSurface.warningFill.copy(alpha = 0.2f),
        etaColor = HaloTheme.colors.feedSurface.warningStroke,
    )
    /**
     * The image border is white at 16% alpha, and the eta uses the primary color instead of a
     * banner stroke.
     */
    IllustrationBannerType.SUCCESS -> BannerVisuals(
        bgColor = HaloTheme.colors.feedSurface.deliveryBannerSuccessBackground,
        bgShape = RoundedCornerShape(topStart = 0.dp, topEnd = 12.dp, bottomStart = 12.dp, bottomEnd = 12.dp),
        imageBorderColor = Color.White.copy(alpha = 0.16f),
        etaColor = HaloTheme.colors.base.primaryH2,
    )
    /**
     * The image border is a fixed color literal, so it stays the same whatever HaloTheme supplies.
     */
    IllustrationBannerType.INFORMATIONAL -> BannerVisuals(
        bgColor = HaloTheme.colors.feedSurface.deliveryBannerInformationalBackground,
        bgShape = RoundedCornerShape(topStart = 0.dp, topEnd = 12.dp, bottomStart = 12.dp, bottomEnd = 12.dp),
        imageBorderColor = Color(0xFFEAEDF1),
        etaColor = HaloTheme.colors.feedSurface.deliveryBannerInformationalStroke,
    )
}
