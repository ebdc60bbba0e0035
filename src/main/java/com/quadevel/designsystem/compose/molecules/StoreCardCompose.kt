/*
 * Builds a store card inside a single UXCard and takes every colour, elevation, shape and radius
 * from the current UX model. From top to bottom, the card shows a token badge in the top-end
 * corner, a row for the poster header and promo image, a rate-card row and an author row. The
 * badge appears only when tokenAmount is non-null. The rate-card row holds the value and label
 * slots, a divider and an action slot. Each slot lambda runs only when it is non-null. The poster
 * and promo images appear only when their flag is true and the fields they need are non-null. The
 * caller's modifier is reused on most inner elements, so its size or padding repeats across them.
 */
package com.quadevel.designsystem.compose.molecules

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 *
 * StoreCard can be used as either Long Card or Short Card.
 * StoreCard Long Card uses internal calculation to determine slotted content padding.
 * authorContent, tokenAmount, rateCardLabelContent, rateCardValueContent, actionContent are optional slots values
 *
 */

@Composable
fun UXStoreCard(
    modifier: Modifier = Modifier,
    ratio: Float? = 0.383f,
    authorContent: (@Composable () -> Unit)? = null,
    tokenAmount: Int? = null,
    rateCardLabelContent: (@Composable () -> Unit)? = null,
    rateCardValueContent: (@Composable () -> Unit)? = null,
    actionContent: (@Composable () -> Unit)? = null,
    promoImages: PromoImages? = null,
    ctaContent: (@Composable () -> Unit)? = null,
    posterImages: PosterImages? = null,
    caption: (@Composable (String?) -> Unit)? = null,
    showPromoImage: Boolean? = false,
    showPosterImage: Boolean? = false,
) {

    // Reads the theme model from the composition. Every style token used below comes from it, so
    // the card follows whichever model the caller provides.
    val ux = LocalUXModel.current

    // The column wraps just the card, with no modifier of its own.
    Column {
        // The card uses the light neutral token for its state and the dark neutral token for its
        // surface. It has poster-rest elevation, the xl radius and no border. All of its content
        // is drawn inside the trailing lambda.
        UXCard(
            modifier = modifier,
            stateStyle = ux.quadevel.colors.neutralColor.colorTokenDpLight,
            riseStyle = ux.quadevel.elevation.posterRest,
            borderStyle = noneBorderedConfig(),
            shapeStyle = ux.quadevel.radius.xl,
            surfaceStyle = ux.quadevel.colors.neutralColor.colorTokenDpDark,
        ) {
            // Set the token amount on the right top corner
            if (tokenAmount != null) Box(
                modifier = modifier
                    .height(UXSpacing.revampXl)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopEnd
            ) {

                // The badge shows the raw count, so 3 becomes "3". The enclosing box fills the
                // card width and aligns its content TopEnd.
                UXBadge(
                    label = tokenAmount.toString(),
                    leadingIcon = R.drawable.ux_user_token,
                    color = ux.quadevel.colors.neutralColor.colorText,
                    modifier = modifier
                        .wrapContentSize()
                        .padding(UXSpacing.revampXxxs_1)
                )
            }

            // Set poster and promo images in a row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(UXSpacing.revampZero),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Show Poster Banner Image
                if (showPosterImage == true) {

                    // The poster header is drawn only when the flag is true and both the icon
                    // image and the title are present. It always uses a fixed 0.383f ratio, not
                    // the ratio parameter. Its leading content is the icon at xl by xl, followed
                    // by a vertical spacer.
                    if (posterImages?.iconImage != null && posterImages.title != null) UXTileHeader(
                        modifier = modifier.padding(start = UXSpacing.xxs),
                        title = posterImages.title,
                        titleStyle = UXTileHeaderTitleAttributes(
                            Typography().body.small,
                            ux.quadevel.colors.neutralColor.colorText,
                        ),
                        ratio = 0.383f,
                        leadingContent = {

                            UXView(
                                modifier = modifier.wrapContentSize(),
                                leadingContent = {
                                    UXImage(
                                        modifier = modifier
                                            .height(UXSpacing.xl)
                                            .width(UXSpacing.xl),
                                        image = posterImages.iconImage,
                                        imageDescription = "Icon Image"
                                    ) { }
                                }, trailingContent = {
                                    UXVerticalSpacer(space = UXSpacing.xxs_1)
                                })
                        })
                }

                // Show Promo Banner Image
                if (showPromoImage == true) {

                    // The promo image needs both a non-null ratio and a non-null promo image. It
                    // uses the ratio parameter, which defaults to 0.383f, and is sized to xl_1
                    // square with the xs corner radius.
                    if (ratio != null && promoImages?.promoImage != null) UXImage(
                        modifier = modifier
                            .height(UXSpacing.xl_1)
                            .width(UXSpacing.xl_1),
                        ratio = ratio,
                        image = promoImages.promoImage,
                        imageDescription = "Promo Image",
                        cornerRadius = ux.quadevel.radius.xs
                    ) { }

                }
            }

            // Show Rate Cards in a row
            Row(
                modifier = modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // Display Value and Description
                UXVertical(
                    modifier = modifier
                        .wrapContentSize()
                        .padding(UXSpacing.xxs),
                    verticalAlignment = Alignment.CenterVertically,
                    topContent = {
                        rateCardValueContent?.invoke()
                    },
                    uxVerticalSpacer = {
                        UXVerticalSpacer(space = UXSpacing.revampXxxs_1)
                    },
                    bottomContent = {
                        rateCardLabelContent?.invoke()
                    },
                )

                // Show Divider and margin
                Box(
                    modifier = modifier.padding(horizontal = UXSpacing.xxs),
                    contentAlignment = Alignment.Center
                ) {
                    // The divider uses a fresh Modifier, so the caller's modifier does not affect
                    // it. It is xl_1 tall, and UXSize.mdR is read as a width in dp.
                    UXDivider(modifier = Modifier
                        .height(UXSpacing.xl_1)
                        .width(UXSize.mdR.dp)
                    )
                }

                // TextUtils.isEmpty returns true for a null title, so a missing promo title or
                // showPromoImage set to false gives the narrower xl_1 width. A null showPromoImage
                // is not equal to false. For example, a title "A" with showPromoImage null still
                // gives the wider xxl width.
                val actionContentModifier: Modifier =
                    if (TextUtils.isEmpty(promoImages?.title) || showPromoImage == false) modifier.requiredWidth(
                        UXSpacing.xl_1
                    )
                    else modifier.requiredWidth(UXSpacing.xxl)

                // requiredWidth holds the box at the chosen width whatever the incoming
                // constraints are. When actionContent is null, the box stays empty but still takes
                // up that width.
                Box(modifier = actionContentModifier) { actionContent?.invoke() }
            }

            // Show Doctor Name and Specialization or Drug Name and Package in a row
            Row(
                modifier = modifier
                    .padding(vertical = UXSpacing.xxxs_1, horizontal = UXSpacing.xxs_2)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // Show Profile Picture of author
                Box(
                    modifier = modifier
                        .padding(horizontal = UXSpacing.xxs_2)
                        .wrapContentSize(),
                    contentAlignment = Alignment.Center
                ) { authorContent?.invoke() }
            }

        }
    }
}
