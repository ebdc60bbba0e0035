/*
 * Builds the children of a banner inside a ConstraintLayout: a title pinned top-start, an optional
 * see-all label pinned top-end, and a horizontally scrolling row of items constrained below the
 * title. The caller supplies the scope, the shared state holders and the channel. layoutContent
 * writes contentTracker and compositionSource, resets and refills scope, then hands scope, start,
 * end and channel to a remembered ConstraintLayoutSideEffect. Empty title and see-all strings fall
 * back to string resources, and taps are reported through onSeeAllClick and onItemClick.
 */
package com.quadevel.h4ccommons.compose

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.h4ccommons.configui.domain.pocketbanner.PocketBannerElement
import kotlinx.coroutines.channels.Channel

/**
 * Encapsulates the content lambda for ConstraintLayout.
 */
internal class ConstraintLayoutContent(
    private val compositionSource: Ref<CompositionSource?>,
    private val contentTracker: MutableState<Unit?>,
    private val scope: ConstraintLayoutScope,
    private val titleText: String,
    private val seeAllTextVisibility: Boolean,
    private val seeAllText: String,
    private val onSeeAllClick: () -> Unit,
    private val items: List<PocketBannerElement>,
    private val onItemClick: (PocketBannerElement) -> Unit,
    private val start: MutableState<Any?>,
    private val end: MutableState<Any?>,
    private val channel: Channel<Any>,
) {
    /**
     * The order matters: scope is reset and filled with this pass's references and children before
     * the side effect is created and scheduled, so it only ever sees a fully built scope.
     */
    @Composable
    fun layoutContent() {
        // Update content tracker - called on every recomposition
        contentTracker.value = Unit

        // Track composition source
        if (compositionSource.value == CompositionSource.Unknown) {
            // Only the first Unknown value is replaced; once set, later passes leave
            // compositionSource untouched.
            compositionSource.value = CompositionSource.Content
        }

        // Reset scope
        scope.reset()

        // Clearing scope first lets createRefs hand out a fresh set of three references each pass
        // instead of adding to the previous pass's.
        with(scope) {
            // Create constraint layout references
            val (bannerTitleText, seeAllRef, contentRef) = scope.createRefs()

            // Resolve title with fallback
            val resolvedTitle =
                titleText.ifEmpty {
                    // ifEmpty is inline, so this composable call runs only for an empty title. For
                    // example, "" shows the resource text, while " " is not empty and is shown as
                    // is.
                    stringResource(com.quadevel.h4ccommons.R.string.ongoing_promos_text)
                }

            // Title - positioned at top start
            Text(
                text = resolvedTitle,
                modifier = Modifier.constrainAs(bannerTitleText, ConstrainStartTop::constrainStartTop),
                color = colorResource(com.quadevel.androidcommons.R.color.color_333333),
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_18sp).value.sp,
                fontFamily =
                    FontFamily(
                        loadFontOrDefault(LocalContext.current, com.quadevel.flores.R.font.nunito_bold)
                            ?: Typeface.DEFAULT
                    ),
            )

            // See All button - shown only when visible, positioned at top end
            if (seeAllTextVisibility) {
                // Same fallback as the title: an empty seeAllText uses the resource string, and
                // any other value is kept.
                val resolvedSeeAllText =
                    seeAllText.ifEmpty {
                        stringResource(com.quadevel.androidcommons.R.string.see_all_btn_discovery_widget)
                    }
                val firstPrimaryColor = colorResource(com.quadevel.androidcommons.R.color.colorPrimary)
                val cornerRadius = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_4dp)
                val horizontalPadding = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_14dp)
                val verticalPadding = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_4dp)
                // When loadFontOrDefault yields null, Typeface.DEFAULT is used, so a font family
                // is always built.
                val fontFamily = FontFamily(
                    loadFontOrDefault(LocalContext.current, com.quadevel.flores.R.font.nunito_bold) ?: Typeface.DEFAULT,
                )

                // Modifier order sets the layers: the margin_10dp end padding sits outside the
                // rounded background, leaving an unpainted gap. The inner paddings sit inside it,
                // so the painted pill is the text plus horizontalPadding on each side and
                // verticalPadding above and below.
                Text(
                    text = resolvedSeeAllText,
                    modifier = Modifier
                        .padding(end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_10dp))
                        .background(
                            shape = RoundedCornerShape(cornerRadius),
                            color = colorResource(com.quadevel.androidcommons.R.color.discovery_widget_see_all_button_background),
                        )
                        .padding(
                            start = horizontalPadding,
                            end = horizontalPadding,
                            top = verticalPadding,
                            bottom = verticalPadding,
                        )
                        .constrainAs(seeAllRef, ConstrainStartBottom::constrainStartBottom)
                        .clickable(
                            onClick = onSeeAllClick,
                        ),
                    color = firstPrimaryColor,
                    fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                    fontFamily = fontFamily,
                )
            }

            // Items list - positioned below title
            val horizontalMarginStart = dimensionResource(com.quadevel.androidcommons.R.dimen.dp_2)
            val horizontalMarginEnd = dimensionResource(com.quadevel.androidcommons.R.dimen.dp_2)
            val verticalMarginTop = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)
            val verticalMarginBottom = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_32dp)
            // spacedBy puts itemSpacing only between neighbours, so three items get two gaps, with
            // none before the first or after the last.
            val itemSpacing = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp)

            // Keyed on bannerTitleText, so the same ConstrainBelowTitle is reused across passes
            // while that reference is equal, and a new one is made when it changes.
            val resolvedModifier = remember(bannerTitleText) {
                ConstrainBelowTitle(bannerTitleText)
            }

            // fillMaxWidth comes before padding, so the row takes the full width and the margins
            // then inset its content. The constraints tie its top to the title's bottom and its
            // sides to the parent.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = horizontalMarginStart,
                        top = verticalMarginTop,
                        end = horizontalMarginEnd,
                        bottom = verticalMarginBottom,
                    )
                    .constrainAs(contentRef, resolvedModifier::constrainBelowTitle),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            ) {
                // The items list property feeds the lazy items call. With no explicit keys, item
                // state follows list position, and an empty list renders only the padded, empty
                // row.
                items(items) { element ->
                    val firstImageUrl = element.imageUrl
                    // imageUrl and title are passed separately alongside the whole element, and no
                    // event is supplied.
                    val firstTitle = element.title
                    PocketBannerItemCompose(
                        element = element,
                        imageUrl = firstImageUrl,
                        title = firstTitle,
                        onItemClick = onItemClick,
                        event = null,
                    )
                }
            }
        }

        // Create and run side effect
        val sideEffect = remember(scope, channel) {
            // remember is keyed only on scope and channel. start and end are captured when the
            // instance is first built, so new state holders passed later are not picked up until
            // scope or channel changes.
            ConstraintLayoutSideEffect(
                scope = scope,
                start = start,
                end = end,
                channel = channel
            )
        }
        // SideEffect runs the remembered instance after every successful composition, once the
        // references and children above have been applied.
        SideEffect(sideEffect)
    }
}
