/*
 * Renders one pocket banner item inside a constraint layout scope: a clickable card that shows a
 * remote image, and a title text constrained against that card. Each composition first writes the
 * content-tracker state and may record the composition source, then builds the card and the title
 * from constructor values and resources. After the composition is applied, a side effect wraps a
 * clone of scope.h() in a RawConstraintSet. The first such set seeds both start and end, and every
 * later one is passed to channel.j.
 */
package com.quadevel.h4ccommons.compose

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.h4ccommons.configui.domain.pocketbanner.PocketBannerElement
import kotlinx.coroutines.channels.Channel

/**
 * start and end are written only while at least one of them is null; once both hold a value, later
 * constraint sets go to channel instead. For clicks, cardItem takes priority over labItemPosition.
 */
class ConstraintLayoutContent(private val scope: ConstraintLayoutScope,
                              private val contentTracker: MutableState<Unit>,
                              private val compositionSource: Ref<CompositionSource>,
                              private val imageUrl : String,
                              private val cardItem : PocketBannerElement?,
                              private val labItemPosition : Int?,
                              private val itemTitle : String?,
                              private val start: MutableState<RawConstraintSet?>,
                              private val end: MutableState<RawConstraintSet?>,
                              private val channel: Channel<RawConstraintSet>,
                              private val onClickPocketElement : (item : PocketBannerElement) -> Unit,
                              private val onClickForLabServices : (itemPosition : Int) -> Unit) {
    @Composable
    fun composeContent(){
        // The tracker is written on every composition, before any child content is emitted.
        contentTracker.value = Unit
        // Only an Unknown source is replaced; a source that is already set keeps its value.
        if (compositionSource.value === CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        scope.j()
        // The two destructured references serve as the constraint handles for the card and the
        // title below.
        val (card, text) = scope.n()

        // Image
        val elevation = CardDefaults.c(defaultElevation = dimensionResource(id = R.dimen.dp_2))
        // The width resource here is also the title's width, so the title spans the same width as
        // the card box.
        val shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_4dp))
        val sizingModifier = Modifier
            .width(dimensionResource(id = R.dimen.dp_102))
            .height(dimensionResource(id = R.dimen.margin_80dp))
        // Padding is added after this background in the chain, so the white fill also covers the
        // end and bottom padding gap around the card.
        val backgroundModifier = sizingModifier.background(Color.White)
        // A non-null cardItem always wins the click. Otherwise a non-null labItemPosition goes to
        // the lab callback; for example, null and 3 calls onClickForLabServices(3). When both are
        // null, a click does nothing.
        Card(
            onClick = {
                if (cardItem != null)
                    onClickPocketElement.invoke(cardItem)
                else
                    labItemPosition?.let { onClickForLabServices.invoke(it) }
            },
            modifier = with(scope) {
                backgroundModifier.constrainAs(card) {
                    e().e().let { g().linkTo(it) }
                    e().d().let { f().linkTo(it) }
                    e().c().let { d().linkTo(it) }
                }
            }
                .padding(end = dimensionResource(id = R.dimen.margin_10dp), bottom = dimensionResource(id = R.dimen.margin_8dp)),
            shape =shape,
            elevation = elevation
        ) {
            // Coil loads imageUrl and shows ph_banner if the request fails. The image fills the
            // card and is cropped to keep its aspect ratio.
            Image(painter = rememberAsyncImagePainter(model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .error(R.drawable.ph_banner)
                .build()),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                contentScale = ContentScale.Crop
            )}

        // Title
        val title = if(itemTitle.isNullOrEmpty()) stringResource(com.quadevel.h4ccommons.R.string.sanitizer_text).take(20) else itemTitle
        // The title above falls back to at most the first 20 characters of sanitizer_text when
        // itemTitle is null or empty.
        val titleColor = colorResource(R.color.discovery_widget_heading_text_color)
        // If loadFontOrDefault returns null, the platform default typeface is used.
        val typeface = loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT
        val fontFamily = FontFamily(typeface)

        // The title's anchors are linked to the card handle's anchors, so moving the card also
        // moves the title.
        Text(
            text = title,
            modifier = with(scope) {
                Modifier
                    .width(dimensionResource(id = R.dimen.dp_102))
                    .constrainAs(text) {
                        b().linkTo(e().b())
                        f().linkTo(card.d())
                        g().linkTo(card.b())
                        d().linkTo(card.c())
                    }
            },
            color = titleColor,
            fontFamily = fontFamily,
            overflow = TextOverflow.Ellipsis
        )

        // Hands the constraints built in this composition over to the layout
        val cScope = scope
        // These locals are what the SideEffect lambda captures, and they shadow the constructor
        // properties of the same names.
        val start = start
        val end = end
        val channel = channel
        // SideEffect runs after every successful composition, so a new constraint set is produced
        // each time this content recomposes.
        SideEffect {
            val constraints = RawConstraintSet(cScope.h().clone())

            // On the first run, both states are given the same set object. After that, end stays
            // unchanged here and each new set is passed to channel.j.
            if (start.value == null || end.value == null) {
                start.value = constraints
                end.value = start.value
            }
            else channel.j(constraints)
        }
    }
}
