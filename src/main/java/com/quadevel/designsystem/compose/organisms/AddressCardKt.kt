/*
 * Lays out an address block: a title line, a detail line below it and a trailing icon, positioned
 * with a Compose ConstraintLayout. Every text attribute is read from design-system resources at
 * composition time: size, Google Font family, weight and color. The font provider comes from
 * getProvider and the integer weights are mapped through fontWeight, so restyling the card means
 * editing resources rather than this code.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider

/**
 * The caller's modifier is applied only to the ConstraintLayout. Each child builds its own
 * Modifier chain, so outer size or padding settings do not reach the texts or the icon.
 */
@Composable
fun AddressCard(
    destinationAddressTitle: String,
    destinationAddressDetail: String,
    modifier: Modifier = Modifier
) {
    // Title at the top, detail below it, icon at the end spanning from the title's top to the detail's bottom
    ConstraintLayout(modifier = modifier) {
        // Children are tied to these references by name in constrainAs. The detail and icon
        // constraints point at the title and detail references, so renaming a reference means
        // updating those links too.
        val (destinationAddressTv, destinationAddressDetailTv, iconRef) = createRefs()

        Text(
            destinationAddressTitle,
            modifier = Modifier
                .constrainAs(destinationAddressTv) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
            style = TextStyle(
                fontSize = dimensionResource(id = R.dimen.hds_address_card_text_secondary_font_size).value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont(stringResource(id = R.string.hds_address_card_text_secondary_font_family)),
                        fontProvider = getProvider(),
                        weight = fontWeight(integerResource(id = R.integer.hds_address_card_text_secondary_font_weight))
                    )
                ),
                color = colorResource(id = R.color.text_hds_text_color_primary)
            )
        )

        Text(
            destinationAddressDetail,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = R.dimen.hds_address_card_spacing_small),
                )
                .constrainAs(destinationAddressDetailTv) {
                    top.linkTo(destinationAddressTv.bottom)
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                    // Dimension.matchParent gives the detail the layout's full width. Its end is
                    // not linked to the icon, so long detail text can run under the icon.
                    width = Dimension.matchParent
                },
            style = TextStyle(
                fontSize = dimensionResource(id = R.dimen.hds_address_card_text_tertiary_font_size).value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont(stringResource(id = R.string.hds_address_card_text_tertiary_font_family)),
                        fontProvider = getProvider(),
                        weight = fontWeight(integerResource(id = R.integer.hds_address_card_text_tertiary_font_weight))
                    )
                ),
                color = colorResource(id = R.color.text_hds_text_color_weak)
            )
        )

        Image(
            painter = painterResource(id = R.drawable.icon_others),
            contentScale = ContentScale.Crop,
            contentDescription = null,
            modifier = Modifier
                .size(
                    dimensionResource(id = R.dimen.hds_address_card_icon_size)
                )
                .constrainAs(iconRef) {
                    // The icon has a fixed size and is linked to the title's top and the detail's
                    // bottom. It is therefore centered vertically across both text lines whenever
                    // they are taller than the icon.
                    top.linkTo(destinationAddressTv.top)
                    end.linkTo(parent.end)
                    bottom.linkTo(destinationAddressDetailTv.bottom)
                }
        )
    }
}
