/*
 * Renders a coupon card row in a ConstraintLayout: a coupon image pinned to the start, a tinted
 * chevron pinned to the end, and a title with a description stacked between them, both stretched
 * to fill the gap. The two strings come from CouponBoxAttributesData. Sizes, colors, font families
 * and weights come from design-system resources, and the fonts are Google Fonts fetched through
 * getProvider(). All four layout references are created before any child is emitted, so a child
 * can anchor to a sibling that is declared after it.
 */
@file:JvmName("CouponBoxComposeKt")

package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.CouponBoxAttributesData

internal const val couponValue: String = "25.000"


internal const val titleCouponText: String = "Lebih hemat dengan kupon"

/**
 * Coupon card row: coupon icon at the start, title and description in the middle,
 * chevron at the end.
 */
@Composable
fun AddCouponCardData(couponBoxAttributesData: CouponBoxAttributesData) {
    ConstraintLayout {
        // Destructuring gives the four references in this order. Because they all exist up front,
        // the title can link to ivArrow.start even though the arrow Image is emitted last.
        val (ivDiscount, tvTextTitle, tvTextSubtitle, ivArrow) = createRefs()

        Image(
            painter = painterResource(id = R.drawable.ic_commons_coupon),
            contentDescription = null,
            modifier = Modifier
                .size(
                    width = dimensionResource(id = R.dimen.hds_coupon_box_image_width),
                    height = dimensionResource(id = R.dimen.hds_coupon_box_image_height)
                )
                .constrainAs(ivDiscount) {
                    // Linking both top and bottom to the parent centers the icon vertically in the
                    // row.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
        )

        Text(
            text = couponBoxAttributesData.enabledAddTitleCouponText,
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = dimensionResource(R.dimen.hds_coupon_box_spacing_small))
                .constrainAs(tvTextTitle) {
                    // The title sets only horizontal links. With no vertical link it sits at the
                    // top of the layout, which is what the description's top link measures from.
                    start.linkTo(ivDiscount.end)
                    end.linkTo(ivArrow.start)
                    // fillToConstraints sizes the width to the span from the icon's end to the
                    // chevron's start. With softWrap off and maxLines 1, a long title is cut with
                    // an ellipsis instead of pushing the chevron aside.
                    width = Dimension.fillToConstraints
                },
            color = colorResource(id = R.color.hds_coupon_box_color_title),
            fontSize = dimensionResource(R.dimen.hds_coupon_box_text_title_font_size).value.sp,
            fontFamily = FontFamily(
                Font(
                    googleFont = GoogleFont(stringResource(R.string.hds_coupon_box_text_title_font_family)),
                    fontProvider = getProvider(),
                    weight = fontWeight(
                        integerResource(
                            R.integer.hds_coupon_box_text_title_font_weight
                        )
                    ),
                )
            ),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        // The spacing is read here because dimensionResource is composable and cannot be called
        // inside the constrainAs lambda below.
        val couponBoxSmallSpacing = dimensionResource(R.dimen.hds_coupon_box_spacing_small)

        Text(
            text = couponBoxAttributesData.enabledAddDescriptionCouponText,
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = dimensionResource(R.dimen.hds_coupon_box_spacing_small))
                .constrainAs(tvTextSubtitle) {
                    start.linkTo(ivDiscount.end)
                    end.linkTo(ivArrow.start)
                    // The description starts one small spacing below the title's bottom edge and
                    // shares its horizontal bounds and width rule.
                    top.linkTo(tvTextTitle.bottom, couponBoxSmallSpacing)
                    width = Dimension.fillToConstraints
                },
            color = colorResource(id = R.color.hds_coupon_box_color_subtitle),
            fontSize = dimensionResource(R.dimen.hds_coupon_box_text_subtitle_font_size).value.sp,
            fontFamily = FontFamily(
                Font(
                    googleFont = GoogleFont(stringResource(R.string.hds_coupon_box_text_subtitle_font_family)),
                    fontProvider = getProvider(),
                    weight = fontWeight(
                        integerResource(
                            R.integer.hds_coupon_box_text_subtitle_font_weight
                        )
                    ),
                )
            ),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        Image(
            painter = painterResource(id = R.drawable.hd_ic_chevron_right),
            contentDescription = null,
            modifier = Modifier
                .size(
                    dimensionResource(R.dimen.hds_coupon_box_icon_size_medium)
                )
                .constrainAs(ivArrow) {
                    // Like the coupon icon, the chevron is centered vertically against the parent,
                    // but anchored to the end. Its single size value makes it square, and the tint
                    // recolors the drawable from a color resource.
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            colorFilter = ColorFilter.tint(
                colorResource(
                    id = R.color.hds_coupon_box_color_icon_chevron
                )
            )
        )
    }
}
