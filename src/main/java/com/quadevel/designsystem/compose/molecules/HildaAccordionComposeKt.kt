/*
 * Draws a controlled expand/collapse card with a clickable header row (leading icon, title of up
 * to two lines, chevron) and a caller-supplied content slot that is composed only while expanded.
 * The card never stores expansion itself: a header click only reports the inverted value through
 * onExpandedChange, and the card changes only when the caller passes a new expanded. Sizes,
 * colors, font and state labels come from design-system resources. The root layers two shadows,
 * clip, background, border and animateContentSize, so showing or hiding the slot animates the
 * card's height.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.FigmaShadow
import com.quadevel.designsystem.compose.atoms.hildaShadow
import com.quadevel.designsystem.compose.atoms.hildaTextStyle
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Titles longer than this are cut with an ellipsis on the second line.
 */
private const val TITLE_MAX_LINES = 2

/**
 * The near shadow sits 1dp below the card with a 5dp blur, while the far shadow has no offset and
 * a wider 20dp blur.
 */
private val NEAR_SHADOW_BLUR = 5.dp

private val NEAR_SHADOW_OFFSET_Y = 1.dp

private val FAR_SHADOW_BLUR = 20.dp

/**
 * Hilda-themed expand/collapse accordion card.
 *
 * @param header Title + leading item icon.
 * @param expanded Controlled expansion state; toggle wiring is the caller's responsibility.
 * @param onExpandedChange Called with the new expansion value on header click.
 * @param modifier The modifier to be applied to the layout.
 * @param extraBottomPadding Adds extra bottom spacing below the card content.
 * @param testTag Optional override for the root test tag.
 * @param content Composable slot; rendered only while expanded. The caller owns the slot's
 *  internal layout.
 */
@Composable
public fun HildaAccordionCompose(
    header: HildaAccordionHeader,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    extraBottomPadding: Boolean = false,
    testTag: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The same shape drives both clip and border so the background and the stroke follow identical
    // corners.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.hds_hilda_accordion_radius))
    // The width is used for the border and again as inner padding, so children are inset by the
    // stroke and are not drawn over it.
    val strokeWidth = dimensionResource(R.dimen.hds_hilda_accordion_stroke_width)
    // Both labels are resolved here because stringResource is composable and cannot be called
    // inside the non-composable semantics lambda below.
    val expandedState = stringResource(R.string.hds_state_expanded)
    val collapsedState = stringResource(R.string.hds_state_collapsed)

    // Modifier order matters: hildaShadow precedes clip so the clip does not cut what it draws,
    // clip precedes background so the fill gets round corners, and animateContentSize comes after
    // padding so the header-plus-content size change animates. A null testTag falls back to the
    // HILDA_ACCORDION identifier.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .hildaShadow(
                    cornerRadius = dimensionResource(R.dimen.hds_hilda_accordion_radius),
                    shadows = listOf(
                        FigmaShadow(
                            color = colorResource(R.color.hds_hilda_accordion_color_shadow_near),
                            offsetY = NEAR_SHADOW_OFFSET_Y,
                            blur = NEAR_SHADOW_BLUR,
                        ),
                        FigmaShadow(
                            color = colorResource(R.color.hds_hilda_accordion_color_shadow_far),
                            offsetY = 0.dp,
                            blur = FAR_SHADOW_BLUR,
                        ),
                    ),
                ).clip(shape = shape)
                .background(color = colorResource(R.color.hds_hilda_accordion_color_background))
                .border(
                    width = strokeWidth,
                    color = colorResource(R.color.hds_hilda_accordion_color_stroke),
                    shape = shape,
                ).padding(all = strokeWidth)
                .animateContentSize()
                .semantics { testTagsAsResourceId = true }
                .testTag(testTag ?: DesignSystemIdentifier.HILDA_ACCORDION.value),
    ) {
        // The whole row is one Button-role click target that calls onExpandedChange(!expanded),
        // e.g. passing true while collapsed. Padding comes after clickable so the touch area and
        // ripple include the padded edge.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(role = Role.Button) { onExpandedChange(!expanded) }
                    .padding(all = dimensionResource(R.dimen.hds_hilda_accordion_header_padding))
                    .semantics {
                        // Screen readers get expanded or collapsed here, since both header images
                        // have a null contentDescription.
                        stateDescription = if (expanded) expandedState else collapsedState
                    }
                    .testTag(DesignSystemIdentifier.HILDA_ACCORDION_HEADER.value),
            horizontalArrangement =
                Arrangement.spacedBy(dimensionResource(R.dimen.hds_hilda_accordion_header_spacing)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One size is shared by the leading icon and the chevron so both ends of the row
            // match.
            val iconSize =
                dimensionResource(R.dimen.hds_hilda_accordion_icon_size)
            Image(
                modifier = Modifier.size(iconSize),
                painter = header.leadingIcon,
                contentDescription = null,
            )
            // weight(1f) gives the title all width left after the two icons, pushing the chevron
            // to the end. Font size and line height are dimen values reused as sp, so a 16dp
            // resource becomes 16sp and scales with the user's font setting.
            Text(
                modifier =
                    Modifier
                        .weight(1f)
                        .testTag(DesignSystemIdentifier.HILDA_ACCORDION_TITLE.value),
                text = header.title,
                style =
                    hildaTextStyle(
                        fontFamilyRes = R.string.hds_hilda_accordion_font_family,
                        weight =
                            integerResource(R.integer.hds_hilda_accordion_title_font_weight),
                        fontSize =
                            dimensionResource(R.dimen.hds_hilda_accordion_title_font_size).value.sp,
                        lineHeight =
                            dimensionResource(R.dimen.hds_hilda_accordion_title_line_height).value.sp,
                        color = colorResource(R.color.hds_hilda_accordion_color_title),
                    ),
                overflow = TextOverflow.Ellipsis,
                maxLines = TITLE_MAX_LINES,
            )
            // The chevron points up while expanded and down while collapsed, following the
            // expanded argument rather than any internal state.
            Image(
                modifier = Modifier.size(iconSize),
                painter =
                    painterResource(
                        if (expanded) {
                            R.drawable.hd_ic_accordion_chevron_up
                        } else {
                            R.drawable.hd_ic_accordion_chevron_down
                        },
                    ),
                contentDescription = null,
            )
        }
        // The slot leaves composition on collapse, so anything it holds with remember is lost and
        // rebuilt on the next expand.
        if (expanded) {
            // Only start, end and bottom are padded; the gap above the content comes from the
            // header row's own padding.
            val contentPadding =
                dimensionResource(R.dimen.hds_hilda_accordion_content_padding)
            // The caller's lambda becomes this Column's content directly, so it runs in
            // ColumnScope and its children are spaced by the content_spacing resource.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = contentPadding,
                            end = contentPadding,
                            bottom = contentPadding,
                        )
                        .testTag(DesignSystemIdentifier.HILDA_ACCORDION_CONTENT.value),
                verticalArrangement =
                    Arrangement.spacedBy(
                        dimensionResource(R.dimen.hds_hilda_accordion_content_spacing),
                    ),
                content = content,
            )
        }
        // The spacer is added in both states, below the content when expanded or below the header
        // when collapsed, inside the border inset.
        if (extraBottomPadding) {
            Spacer(Modifier.height(dimensionResource(R.dimen.hds_hilda_accordion_extra_padding_bottom)))
        }
    }
}
