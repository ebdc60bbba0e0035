/*
 * Builds a fixed sample of a payment method section: a title, one wallet row with an image, a
 * balance text and a pre-checked checkbox, then an info banner. getPaymentSectionLambda wraps this
 * layout in a composable lambda, so every dimension, color, string, integer and drawable lookup
 * runs when the lambda is composed, not when the function is called. The title and the balance
 * text build their TextStyle the same way, reading color, size and a Google font family from
 * resources. A separate private lambda shows PaymentMethodsScreen on its own.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.AppSource
import com.quadevel.designsystem.compose.atoms.CheckBox
import com.quadevel.designsystem.compose.atoms.CheckBoxAttributes
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.molecules.Banner
import com.quadevel.designsystem.compose.molecules.BannerData
import com.quadevel.designsystem.compose.molecules.BannerType

/**
 * Calls PaymentMethodsScreen with no arguments, so it shows whatever that screen's defaults
 * produce.
 */
private val paymentCorouasalPreview: @Composable () -> Unit = {
    PaymentMethodsScreen()
}

/**
 * Each call returns a new lambda that takes no arguments and reads no state, so its output depends
 * only on the literals and resources below.
 */
fun getPaymentSectionLambda(): @Composable () -> Unit {
    return {
        // The outer padding uses the same medium dimension as the spacer under the title, so the
        // gap below the title equals the inset around the whole section.
        Column(
            modifier =
                Modifier.padding(dimensionResource(com.quadevel.designsystem.R.dimen.hds_payment_method_padding_medium)),
        ) {
            // The font size is read as a Dp dimension and its raw number is reused as sp, so a
            // 20dp dimen becomes 20.sp and scales with the user's font size setting; the family
            // comes from a font name string, getProvider and an integer weight resource passed
            // through fontWeight.
            Text(
                text = "Select a Payment Methods",
                style =
                    androidx.compose.ui.text.TextStyle(
                        color =
                            colorResource(
                                com.quadevel.designsystem.R.color.hds_payment_method_color_text_primary,
                            ),
                        fontSize =
                            dimensionResource(
                                com.quadevel.designsystem.R.dimen.hds_payment_method_text_title_font_size,
                            ).value.sp,
                        fontFamily =
                            FontFamily(
                                Font(
                                    GoogleFont(
                                        stringResource(com.quadevel.designsystem.R.string.hds_payment_method_text_title_font_family),
                                    ),
                                    getProvider(),
                                    fontWeight(
                                        integerResource(com.quadevel.designsystem.R.integer.hds_payment_method_text_title_font_weight),
                                    ),
                                ),
                            ),
                    ),
            )

            Spacer(
                modifier =
                    Modifier.height(
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_payment_method_padding_medium),
                    ),
            )
            // This inner column stacks the payment row above the banner and adds no padding of its
            // own.
            Column {
                // The row spans the full width with small top and bottom padding;
                // verticalAlignment already centers each child vertically, so the align call on
                // the Image repeats that choice.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                top = dimensionResource(com.quadevel.designsystem.R.dimen.hds_payment_method_spacing_small),
                                bottom = dimensionResource(com.quadevel.designsystem.R.dimen.hds_payment_method_spacing_small),
                            ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // No size modifier is given, so the drawable is drawn at its intrinsic size;
                    // the null contentDescription makes accessibility services treat it as
                    // decorative.
                    Image(
                        painter =
                            painterResource(
                                id = R.drawable.gopay,
                            ),
                        contentDescription = null,
                        modifier = Modifier.align(alignment = Alignment.CenterVertically),
                    )
                    Spacer(
                        Modifier.width(
                            dimensionResource(com.quadevel.designsystem.R.dimen.hds_payment_method_spacing_small),
                        ),
                    )

                    // Row measures children without a weight in order, against the width still
                    // left, so this 0.8 fraction applies to that remainder: with 300dp left after
                    // the image and spacer, this row takes 240dp and the large spacer and the
                    // checkbox share the other 60dp.
                    Row(
                        modifier = Modifier.fillMaxWidth(0.8f),
                    ) {
                        // This inner Row sets no vertical alignment, so the Text's own align call
                        // is what centers it; its 8dp start padding adds to the small spacer
                        // before it.
                        Text(
                            text = "Balance Rp999.999",
                            modifier = Modifier.align(alignment = Alignment.CenterVertically).padding(start = 8.dp),
                            style =
                                androidx.compose.ui.text.TextStyle(
                                    color =
                                        colorResource(
                                            com.quadevel.designsystem.R.color.hds_payment_method_color_text_primary,
                                        ),
                                    fontSize =
                                        dimensionResource(
                                            com.quadevel.designsystem.R.dimen.hds_payment_method_text_subtitle_font_size,
                                        ).value.sp,
                                    fontFamily =
                                        FontFamily(
                                            Font(
                                                GoogleFont(
                                                    stringResource(com.quadevel.designsystem.R.string.hds_payment_method_text_subtitle_font_family),
                                                ),
                                                getProvider(),
                                                fontWeight(
                                                    integerResource(com.quadevel.designsystem.R.integer.hds_payment_method_text_subtitle_font_weight),
                                                ),
                                            ),
                                        ),
                                ),
                        )
                    }
                    Spacer(
                        Modifier.width(
                            dimensionResource(com.quadevel.designsystem.R.dimen.hds_payment_method_spacing_large),
                        ),
                    )
                    // The checkbox is built with checked fixed to true and LayoutDirection.Rtl
                    // passed as dir; nothing here changes checked, so this sample always shows it
                    // selected.
                    CheckBox(
                        checkBoxAttributes =
                            CheckBoxAttributes(
                                appSource = AppSource.H4C,
                                checked = true,
                            ),
                        dir = LayoutDirection.Rtl,
                    )
                }

                // Together with the row's bottom padding, this spacer sets the gap above the
                // banner: with a small spacing of 8dp, the banner sits 16dp below the row content.
                Spacer(
                    Modifier.height(
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_payment_method_spacing_small),
                    ),
                )
                // The banner's type and body text are fixed here, and isCrossIconVisible is passed
                // as false.
                Banner(
                    bannerData =
                        BannerData(
                            bannerType = BannerType.INFO,
                            bannerBody = "This is banner component can be modified accordingly",
                            isCrossIconVisible = false,
                        ),
                )
            }
        }
    }
}
