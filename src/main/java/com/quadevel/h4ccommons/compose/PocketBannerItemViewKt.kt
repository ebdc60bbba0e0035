/*
 * Renders a pocket banner widget: a header with a title and an optional "see all" pill, then a
 * lazy vertical list of image cards, each with a caption under it. PocketBannerListCompose lays
 * out the header and list, and passes each PocketBannerElement to PocketBannerItemCompose with no
 * lab position, so a tap there reaches only onItemClick. Both composables place their children
 * through ConstraintLayout references. Text fonts come from loadFontOrDefault, and
 * Typeface.DEFAULT is used whenever that call returns null.
 */
package com.quadevel.h4ccommons.compose

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.h4ccommons.configui.domain.pocketbanner.PocketBannerElement

/**
 * Draws one card with the caption centered below it. A tap does nothing while cardItem is null;
 * otherwise the element callback runs first, then the lab callback, but only when labItemPosition
 * is non-null.
 */
@Composable
fun PocketBannerItemCompose(
    cardItem: PocketBannerElement?,
    imageUrl: String?,
    itemTitle: String?,
    onClickPocketElement: (PocketBannerElement) -> Unit = {},
    labItemPosition: Int?,
    onClickForLabServices: (Int) -> Unit = {}
) {
    ConstraintLayout {
        val (bannerImageView, bannerTitleTextView) = createRefs()
        Card(
            onClick = {
                cardItem?.let {
                    onClickPocketElement(it)
                    // The lab callback sits inside the cardItem check, so a position alone never
                    // fires it; for example, a null element with position 3 triggers neither
                    // callback.
                    labItemPosition?.let { position -> onClickForLabServices(position) }
                }
            },
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.dp_102))
                .height(dimensionResource(id = R.dimen.margin_80dp))
                .background(Color.White)
                .constrainAs(bannerImageView) {
                    // The card is pinned to the top-start corner and is the anchor for the
                    // caption's constraints.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .padding(bottom = dimensionResource(id = R.dimen.margin_8dp), end = dimensionResource(id = R.dimen.margin_10dp)),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_4dp)),
            elevation = CardDefaults.cardElevation(defaultElevation = dimensionResource(id = R.dimen.dp_2)),
        ) {
            BannerImageContent(imageUrl)
        }
        // Without a title, fall back to the first 20 characters of the placeholder text
        val fontTitle = if (itemTitle.isNullOrEmpty()) {
            // take(20) only shortens longer text: a 30-character placeholder keeps its first 20
            // characters, while a 12-character one is shown whole.
            stringResource(com.quadevel.h4ccommons.R.string.sanitizer_text).take(20)
        } else {
            itemTitle
        }
        val context = LocalContext.current
        Text(
            text = fontTitle,
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.dp_102))
                .constrainAs(bannerTitleTextView) {
                    // Linking both start and end to the card centers the caption under it, and the
                    // matching fixed width lets long titles end in an ellipsis instead of growing
                    // wider than the card.
                    linkTo(start = bannerImageView.start, end = bannerImageView.end)
                    top.linkTo(bannerImageView.bottom)
                },
            fontFamily = FontFamily(context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT),
            color = colorResource(id = R.color.discovery_widget_heading_text_color),
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun PocketBannerListCompose(
    isPocketBannerWidgetVisible: Boolean,
    items: List<PocketBannerElement>,
    titleText: String,
    seeAllText: String,
    seeAllTextVisibility: Boolean,
    onItemClick: (PocketBannerElement) -> Unit,
    onSeeAllClick: () -> Unit
) {
    // When the widget is hidden, the function returns before composing anything, so no layout,
    // header or list is emitted.
    if (!isPocketBannerWidgetVisible) {
        return
    }
    ConstraintLayout(
        modifier = Modifier
            .background(colorResource(id = R.color.tw_transparent))
            .fillMaxWidth()
    ) {
        val (bannerTextViewValue, seeAllTextViewValue, bannerListViewValue) = createRefs()
        // ifEmpty only replaces an empty string; a title made only of spaces is kept and shown as
        // it is.
        val fontTitle = titleText.ifEmpty {
            stringResource(id = com.quadevel.h4ccommons.R.string.ongoing_promos_text)
        }
        val context = LocalContext.current
        // The header title is anchored to the parent's top-start. Its font size takes the numeric
        // value of a dimension resource and reuses it as sp.
        Text(
            text = fontTitle,
            modifier = Modifier
                .constrainAs(bannerTextViewValue) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                },
            fontFamily = FontFamily(context.loadFontOrDefault(com.quadevel.flores.R.font.nunito_bold) ?: Typeface.DEFAULT),
            color = colorResource(id = R.color.color_333333),
            fontSize = dimensionResource(id = R.dimen.textsize_18sp).value.sp
        )
        // The see-all pill is composed only when the flag is set. Otherwise its constraint
        // reference stays unused, and nothing else is anchored to it.
        if (seeAllTextVisibility) {
            val footerTitle = seeAllText.ifEmpty {
                stringResource(id = R.string.see_all_btn_discovery_widget)
            }
            Text(
                text = footerTitle,
                modifier = Modifier
                    .padding(end = dimensionResource(id = R.dimen.margin_10dp))
                    .background(
                        colorResource(id = R.color.discovery_widget_see_all_button_background),
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_4dp))
                    )
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_14dp),
                        top = dimensionResource(id = R.dimen.margin_4dp),
                        end = dimensionResource(id = R.dimen.margin_14dp),
                        bottom = dimensionResource(id = R.dimen.margin_4dp),
                    )
                    .constrainAs(seeAllTextViewValue) {
                        // The pill is pinned to the top-end corner, level with the header title.
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                    }
                    .clickable(onClick = onSeeAllClick),
                color = colorResource(id = R.color.colorPrimary),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(context.loadFontOrDefault(com.quadevel.flores.R.font.nunito_bold) ?: Typeface.DEFAULT),
            )
        }
        // The list is constrained only to the bottom of the header title, not to the pill. It
        // fills the width and has a fixed gap between items.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.dp_2),
                    top = dimensionResource(id = R.dimen.margin_16dp),
                    end = dimensionResource(id = R.dimen.dp_2),
                    bottom = dimensionResource(id = R.dimen.margin_32dp)
                )
                .constrainAs(bannerListViewValue) {
                    top.linkTo(bannerTextViewValue.bottom)
                },
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.margin_8dp))
        ) {
            // Each element supplies its own image URL and title. Because labItemPosition is null,
            // the lab-services callback never runs from this list.
            items(items) { item ->
                PocketBannerItemCompose(cardItem = item, imageUrl = item.imageUrl, itemTitle = item.title, onClickPocketElement = { onItemClick(it) }, labItemPosition = null)
            }
        }
    }
}
