/*
 * Routes a service tile to one of six composables according to its tile type and forwards the
 * shared attributes, texts, state and callbacks. Each branch passes only the parameters its target
 * accepts. The promo image and the promo flag reach only the two promo types. The accent colour
 * and haze state reach the two promo types and the translucent type, and the logo callback reaches
 * only the translucent one. The size argument is forwarded separately from the type choice. Every
 * target gets a fresh Modifier, because this function takes no modifier of its own.
 */
package com.quadevel.designsystem.compose.molecules

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import dev.chrisbanes.haze.HazeState

/**
 * promoImage has no default, so callers must pass it, even as null, for types that never use it.
 * Every callback defaults to a lambda that does nothing. The contents of the Triple handed to
 * onTileClicked are filled in by the chosen target, not here.
 */
@Composable
fun CustomServiceTile(
    serviceTileType: ServiceTileTypes,
    serviceTileAttributesData: ServiceTileAttributesData,
    logo: ImageVector? = null,
    promoImage: Bitmap?,
    heading: String? = null,
    showCaptionText: Boolean? = false,
    expandableCaption : Boolean? = false,
    caption: String? = null,
    serviceState: ServiceState? = null,
    onCaptionClicked: (String?) -> Unit? = {},
    onTileClicked: (Triple<ServiceTileTypes, Boolean?, String?>) -> Unit? = {},
    onLogoClicked: (String?, String?) -> Unit? = { _, _ -> },
    size: ServiceTileSize = ServiceTileSize.MEDIUM,
    showPromoImage: Boolean? = false,
    lightAccentColor: Color? = null,
    hazeState: HazeState? = null
) {
    // The tile type decides which composable is drawn. The size is forwarded unchanged into every
    // branch, so, for example, a SMALL type can still be drawn with a MEDIUM size.
    when ((serviceTileType)) {
        // The plain small tile gets no promo image, promo flag, accent colour, haze state or logo
        // callback.
        ServiceTileTypes.SMALL -> ComposeServiceTileSmall(
            serviceTileAttributesData = serviceTileAttributesData,
            logo = logo,
            heading = heading,
            showCaptionText =  showCaptionText,
            expandableCaption = expandableCaption,
            caption = caption,
            serviceState = serviceState,
            onTileClicked = onTileClicked,
            onCaptionClicked = onCaptionClicked,
            size = size,
            modifier = Modifier
        )
        // Takes exactly the same arguments as the SMALL branch; only the target composable
        // differs.
        ServiceTileTypes.MEDIUM -> ComposeServiceTileMedium(
            serviceTileAttributesData = serviceTileAttributesData,
            logo = logo,
            heading = heading,
            showCaptionText =  showCaptionText,
            expandableCaption = expandableCaption,
            caption = caption,
            serviceState = serviceState,
            onTileClicked = onTileClicked,
            onCaptionClicked = onCaptionClicked,
            size = size,
            modifier = Modifier
        )
        // Adds the promo image, the showPromoImage flag, the light accent colour and the haze
        // state to the basic set of arguments.
        ServiceTileTypes.SMALL_WITH_PROMO -> ComposeServiceTileSmallWithPromo(
            serviceTileAttributesData = serviceTileAttributesData,
            logo = logo,
            promoImage = promoImage,
            heading = heading,
            showCaptionText = showCaptionText,
            expandableCaption = expandableCaption,
            caption = caption,
            serviceState = serviceState,
            showPromoImage = showPromoImage,
            lightAccentColor = lightAccentColor,
            onTileClicked = onTileClicked,
            onCaptionClicked = onCaptionClicked,
            size = size,
            hazeState = hazeState,
            modifier = Modifier
        )
        // Receives the same arguments as the small promo branch. Because the arguments are named,
        // their different order here has no effect.
        ServiceTileTypes.MEDIUM_WITH_PROMO -> ComposeServiceTileMediumWithPromo(
            serviceTileAttributesData = serviceTileAttributesData,
            logo = logo,
            promoImage = promoImage,
            heading = heading,
            showCaptionText = showCaptionText,
            expandableCaption = expandableCaption,
            caption = caption,
            serviceState = serviceState,
            showPromoImage = showPromoImage,
            lightAccentColor = lightAccentColor,
            onTileClicked = onTileClicked,
            onCaptionClicked = onCaptionClicked,
            size = size,
            modifier = Modifier,
            hazeState = hazeState,
        )
        // This is the only branch that forwards onLogoClicked. It also gets the accent colour and
        // haze state, but no promo image or promo flag.
        ServiceTileTypes.TRANSLUCENT -> ServiceTileTranslucentView(
            serviceTileAttributesData = serviceTileAttributesData,
            logo = logo,
            heading = heading,
            caption = caption,
            showCaptionText = showCaptionText,
            expandableCaption = expandableCaption,
            serviceState = serviceState,
            onCaptionClicked = onCaptionClicked,
            onTileClicked = onTileClicked,
            onLogoClicked = onLogoClicked,
            size = size,
            lightAccentColor = lightAccentColor,
            hazeState = hazeState,
            modifier = Modifier
        )
        // The CUSTOM tile type is separate from ServiceTileSize.CUSTOM, and the caller's size is
        // still passed through as is. The arguments match the SMALL and MEDIUM branches.
        ServiceTileTypes.CUSTOM -> ComposeServiceTileCustomView(
            serviceTileAttributesData = serviceTileAttributesData,
            logo = logo,
            heading = heading,
            showCaptionText =  showCaptionText,
            expandableCaption = expandableCaption,
            caption = caption,
            serviceState = serviceState,
            onTileClicked = onTileClicked,
            onCaptionClicked = onCaptionClicked,
            size = size,
            modifier = Modifier
        )

    }
}
