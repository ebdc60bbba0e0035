/*
 * Renders a titled, horizontally scrolling strip of banner cards with Jetpack Compose.
 * WideBannerListCompose lays out a title, an optional "see all" pill and a LazyRow, and emits one
 * WideBannerItemCompose for each element. Each card loads its element's imageUrl through Coil and
 * reports taps through the callback it was given. Neither function keeps its own state: both
 * callbacks are only invoked, so the caller decides what a tap does.
 */
package com.quadevel.h4ccommons.compose

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.h4ccommons.configui.domain.widebanner.WideBannerElement

/**
 * Draws one fixed-size, rounded, elevated card whose only content is the element's image.
 */
@Composable
fun WideBannerItemCompose(
    cardItem: WideBannerElement,
    onClick: (WideBannerElement) -> Unit,
) {
    // The same height and width resources are repeated on the outer layout, the card and the
    // image, so changing the banner size means editing all three places.
    val cardSize = Modifier
        .height(dimensionResource(id = R.dimen.margin_178dp))
        .width(dimensionResource(id = R.dimen.dp_336))

    // The end padding adds space after each card, on top of the spacedBy gap that the LazyRow puts
    // between items.
    ConstraintLayout(
        modifier =
            Modifier
                .height(dimensionResource(id = R.dimen.margin_178dp))
                .width(dimensionResource(id = R.dimen.dp_336))
                .padding(end = dimensionResource(id = R.dimen.margin_8dp)),
    ) {
        val card = createRef()
        val shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_4dp))

        // Passing onClick to Card makes the whole card clickable, and the lambda returns the
        // cardItem it was built with, so callers get the tapped element itself rather than an
        // index.
        Card(
            modifier =
                cardSize
                    .background(Color.White)
                    .constrainAs(card) {
                        // With start and end both linked to the parent, the card is centred
                        // horizontally in the layout's content area.
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
            shape = shape,
            elevation =
                CardDefaults.cardElevation(
                    defaultElevation = dimensionResource(id = R.dimen.dp_2),
                ),
            onClick = { onClick(cardItem) },
        ) {
            // rememberAsyncImagePainter loads imageUrl asynchronously, and the placeholder
            // drawable shows until the request finishes. A null contentDescription marks the image
            // as decorative, and Crop fills the box by trimming the edges when the aspect ratio
            // differs.
            Image(
                painter =
                    rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(cardItem.imageUrl)
                            .placeholder(R.drawable.bg_primary_btn_disabled)
                            .build(),
                    ),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier =
                    Modifier
                        .height(dimensionResource(id = R.dimen.margin_178dp))
                        .width(dimensionResource(id = R.dimen.dp_336))
                        .background(Color.White),
            )
        }
    }
}

/**
 * When visible is false, nothing is emitted, so the section takes no space. Empty title or see-all
 * strings fall back to string resources.
 */
@Composable
fun WideBannerListCompose(
    visible: Boolean,
    items: List<WideBannerElement>,
    titleText: String,
    seeAllText: String,
    seeAllTextVisibility: Boolean,
    onItemClick: (WideBannerElement) -> Unit,
    onSeeAllClick: () -> Unit,
) {
    // The return comes before any layout is created, so a hidden section leaves no empty container
    // behind.
    if (!visible) return

    ConstraintLayout(
        modifier =
            Modifier
                .background(colorResource(id = R.color.tw_transparent))
                .wrapContentHeight()
                .fillMaxWidth(),
    ) {
        // All three references are created on every pass, but seeAllBtnKey is only attached to a
        // composable when seeAllTextVisibility is true.
        val (bannerTitleText, seeAllBtnKey, wideBannersList) = createRefs()

        // ifEmpty only replaces "", so a title made of blank spaces is shown as it is. For
        // example, titleText "" shows ongoing_promos_text.
        val titleLabel = titleText.ifEmpty { stringResource(id = com.quadevel.h4ccommons.R.string.ongoing_promos_text) }
        // loadFontOrDefault may yield null; in that case Typeface.DEFAULT is used, so the Text
        // always gets a font family.
        val titleFont =
            FontFamily(
                loadFontOrDefault(
                    LocalContext.current,
                    com.quadevel.flores.R.font.nunito_bold,
                ) ?: Typeface.DEFAULT,
            )

        // fontSize takes the numeric value of a dimension resource and reinterprets it as sp. A
        // resource of 18dp becomes 18.sp, which then follows the user's font scale.
        Text(
            text = titleLabel,
            color = colorResource(id = R.color.color_333333),
            fontSize = dimensionResource(id = R.dimen.textsize_18sp).value.sp,
            fontFamily = titleFont,
            modifier =
                Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .constrainAs(bannerTitleText) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    },
        )

        // When this is false, the pill is not composed at all, and the title and list lay out
        // without it.
        if (seeAllTextVisibility) {
            val seeAllLabel = seeAllText.ifEmpty { stringResource(id = com.quadevel.h4ccommons.R.string.see_all) }
            val seeAllFont =
                FontFamily(
                    loadFontOrDefault(
                        LocalContext.current,
                        com.quadevel.flores.R.font.nunito_bold,
                    ) ?: Typeface.DEFAULT,
                )

            // Modifier order sets the look: the outer end padding insets the pill from the edge,
            // the background is drawn in the rounded shape, and the inner padding keeps the text
            // away from the pill's border.
            Text(
                text = seeAllLabel,
                color = colorResource(id = R.color.colorPrimary),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                fontFamily = seeAllFont,
                modifier =
                    Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .padding(end = dimensionResource(id = R.dimen.margin_10dp))
                        .background(
                            colorResource(id = R.color.discovery_widget_see_all_button_background),
                            RoundedCornerShape(dimensionResource(id = R.dimen.margin_4dp)),
                        )
                        .padding(
                            start = dimensionResource(id = R.dimen.margin_14dp),
                            top = dimensionResource(id = R.dimen.margin_4dp),
                            end = dimensionResource(id = R.dimen.margin_14dp),
                            bottom = dimensionResource(id = R.dimen.margin_4dp),
                        )
                        .constrainAs(seeAllBtnKey) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                        }
                        .clickable(onClick = onSeeAllClick),
            )
        }

        // The list's top is linked to the title's bottom rather than to the pill, and its top
        // padding separates it from the title.
        LazyRow(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        top = dimensionResource(id = R.dimen.margin_16dp),
                        bottom = dimensionResource(id = R.dimen.margin_32dp),
                    )
                    .constrainAs(wideBannersList) {
                        top.linkTo(bannerTitleText.bottom)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.margin_8dp)),
        ) {
            // No key is given, so items are tracked by position. Each card forwards onItemClick
            // unchanged, so the caller receives the tapped WideBannerElement.
            items(items) { item ->
                WideBannerItemCompose(
                    cardItem = item,
                    onClick = onItemClick,
                )
            }
        }
    }
}
