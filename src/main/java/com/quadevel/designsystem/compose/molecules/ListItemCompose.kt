/*
 * Builds a configurable list row in Compose. ListItemDefault turns a ListItemType into a
 * ListItemAttributesData bundle of paddings, colors, font settings and visibility flags. It then
 * lays out a title block (title, info icon, collapse icon, dashed underline, subtitle) in a
 * ConstraintLayout, with a trailing value chosen by ShowValue. Tapping the row flips local
 * expanded state and the collapse icon's angle, but only the nested type reads that state:
 * ShowNestedItems fades a fixed list of sub-rows in and out. The Show* helpers each draw one
 * piece, and several compose nothing when their flag is false or their text is empty.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.DividerType
import com.quadevel.designsystem.compose.atoms.Label
import com.quadevel.designsystem.compose.atoms.LabelSize
import com.quadevel.designsystem.compose.atoms.LabelType
import com.quadevel.designsystem.compose.atoms.dividerWidget
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.getRotationAngle
import com.quadevel.designsystem.compose.data.LabelAttributes
import com.quadevel.designsystem.compose.data.ListItemAttributesData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Text given to the second hard-coded nested sub-row. Inside ListItemDefault's ConstraintLayout, a
 * destructured reference named subTitle shadows this constant, so the constant is only reachable
 * from other functions such as ShowNestedItems.
 */
const val subTitle = "Sub title"

/**
 * Renders one row whose look is driven by type. Null color ids fall back to the adjustment text
 * color through getTitleAndValueTextColor, and an empty subTitleText hides the subtitle.
 * showCollapsable is read only by the two SUB types; every other type hard-codes the collapse icon
 * flag. Types without their own branch below, such as LIST_ITEM_BASIC_DEFAULT,
 * LIST_ITEM_BASIC_STATUS and LIST_ITEM_BASIC_IMAGE_VALUE, take the else branch.
 */
@Composable
fun ListItemDefault(
    type: ListItemType = ListItemType.LIST_ITEM_BASIC_DEFAULT,
    titleText: String = "",
    titleColorRes: Int? = null,
    subTitleText: String = "",
    valueColorRes: Int? = null,
    valueText: String = "",
    showCollapsable: Boolean = true
) {
    // Rotation of the collapse icon, starting at 180 degrees. Each tap replaces it with
    // getRotationAngle(angle). It is remembered, so it survives recomposition but is held per
    // instance of this composable.
    var angle by remember { mutableStateOf(180f) }
    // Starts true, so a nested row shows its children on first display. Every tap flips it for
    // every type, but only ShowNestedItems acts on it, and only for LIST_ITEM_NESTED.
    var isExpanded by remember { mutableStateOf(true) }
    // Rebuilt on every recomposition because the resource lookups are composable calls. Every
    // branch reads the same title_1 font resources and medium spacing. The branches differ only in
    // vertical padding, the visibility flags and an optional columnModifier. The titleTextFont*
    // values are consumed by ShowValueText for the value, while ShowTitle reads title_2 resources
    // itself.
    val listItemAttributesData: ListItemAttributesData = when (type) {
        // Medium padding and every decoration enabled: info icon, collapse icon, dashed title
        // underline and the divider row below.
        ListItemType.LIST_ITEM_BASIC_ADJUSTMENT -> ListItemAttributesData(
            columnPaddingVertical = dimensionResource(id = R.dimen.hds_list_item_padding_medium),
            titleTextColor = getTitleAndValueTextColor(colorResId = titleColorRes),
            valueTextColor = getTitleAndValueTextColor(colorResId = valueColorRes),
            titleTextFontSize = dimensionResource(id = R.dimen.hds_list_item_text_title_1_font_size).value.sp,
            titleTextFontFamily = stringResource(id = R.string.hds_list_item_text_title_1_font_family),
            titleTextFontWeight = integerResource(id = R.integer.hds_list_item_text_title_1_font_weight),
            showCollapsableIcon = true,
            showInfoIcon = true,
            showDividerRow = true,
            columnVerticalArrangement = dimensionResource(id = R.dimen.hds_list_item_spacing_medium),
            showTitleDivider = true
        )

        // Same as the adjustment styling but with small padding and no divider row underneath. The
        // value text is still composed by ShowValue, so it shows whatever valueText holds, which
        // defaults to empty.
        ListItemType.LIST_ITEM_BASIC_NO_VALUE -> ListItemAttributesData(
            columnPaddingVertical = dimensionResource(id = R.dimen.hds_list_item_padding_small),
            titleTextColor = getTitleAndValueTextColor(colorResId = titleColorRes),
            valueTextColor = getTitleAndValueTextColor(colorResId = valueColorRes),
            titleTextFontSize = dimensionResource(id = R.dimen.hds_list_item_text_title_1_font_size).value.sp,
            titleTextFontFamily = stringResource(id = R.string.hds_list_item_text_title_1_font_family),
            titleTextFontWeight = integerResource(id = R.integer.hds_list_item_text_title_1_font_weight),
            showCollapsableIcon = true,
            showInfoIcon = true,
            showDividerRow = false,
            columnVerticalArrangement = dimensionResource(id = R.dimen.hds_list_item_spacing_medium),
            showTitleDivider = true
        )

        // Large padding and no icons or bottom divider. Only the dashed underline under the title
        // remains.
        ListItemType.LIST_ITEM_BASIC_TOTAL -> ListItemAttributesData(
            columnPaddingVertical = dimensionResource(id = R.dimen.hds_list_item_padding_large),
            titleTextColor = getTitleAndValueTextColor(colorResId = titleColorRes),
            valueTextColor = getTitleAndValueTextColor(colorResId = valueColorRes),
            titleTextFontSize = dimensionResource(id = R.dimen.hds_list_item_text_title_1_font_size).value.sp,
            titleTextFontFamily = stringResource(id = R.string.hds_list_item_text_title_1_font_family),
            titleTextFontWeight = integerResource(id = R.integer.hds_list_item_text_title_1_font_weight),
            showCollapsableIcon = false,
            showInfoIcon = false,
            showDividerRow = false,
            columnVerticalArrangement = dimensionResource(id = R.dimen.hds_list_item_spacing_medium),
            showTitleDivider = true
        )

        // The only kind of branch that sets columnModifier, giving a nested surface background and
        // large horizontal padding. Because this modifier replaces the default chain in the
        // Column, these rows get neither the column's vertical padding nor the LIST_ITEM test tag;
        // the Row's own vertical padding still applies.
        ListItemType.LIST_ITEM_SUB_DEFAULT -> ListItemAttributesData(
            columnPaddingVertical = dimensionResource(id = R.dimen.hds_list_item_padding_medium),
            titleTextColor = getTitleAndValueTextColor(colorResId = titleColorRes),
            valueTextColor = getTitleAndValueTextColor(colorResId = valueColorRes),
            titleTextFontSize = dimensionResource(id = R.dimen.hds_list_item_text_title_1_font_size).value.sp,
            titleTextFontFamily = stringResource(id = R.string.hds_list_item_text_title_1_font_family),
            titleTextFontWeight = integerResource(id = R.integer.hds_list_item_text_title_1_font_weight),
            showCollapsableIcon = showCollapsable,
            showInfoIcon = false,
            showDividerRow = false,
            columnVerticalArrangement = dimensionResource(id = R.dimen.hds_list_item_spacing_medium),
            columnModifier = Modifier
                .background(color = colorResource(id = R.color.hds_list_item_color_surface_nested))
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.hds_list_item_padding_large)),
            showTitleDivider = false
        )

        // Identical to LIST_ITEM_SUB_DEFAULT except for the nested-adjustment background color.
        ListItemType.LIST_ITEM_SUB_ADJUSTMENT -> ListItemAttributesData(
            columnPaddingVertical = dimensionResource(id = R.dimen.hds_list_item_padding_medium),
            titleTextColor = getTitleAndValueTextColor(colorResId = titleColorRes),
            valueTextColor = getTitleAndValueTextColor(colorResId = valueColorRes),
            titleTextFontSize = dimensionResource(id = R.dimen.hds_list_item_text_title_1_font_size).value.sp,
            titleTextFontFamily = stringResource(id = R.string.hds_list_item_text_title_1_font_family),
            titleTextFontWeight = integerResource(id = R.integer.hds_list_item_text_title_1_font_weight),
            showCollapsableIcon = showCollapsable,
            showInfoIcon = false,
            showDividerRow = false,
            columnVerticalArrangement = dimensionResource(id = R.dimen.hds_list_item_spacing_medium),
            columnModifier = Modifier
                .background(color = colorResource(id = R.color.hds_list_item_color_surface_nested_adjustment))
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.hds_list_item_padding_large)),
            showTitleDivider = false
        )

        // Parent of the expandable children. It has no collapse icon, yet the row tap still
        // toggles isExpanded, which ShowNestedItems uses to show or hide the sub-rows. It also has
        // no title underline, but does have the info icon and divider row.
        ListItemType.LIST_ITEM_NESTED -> ListItemAttributesData(
            columnPaddingVertical = dimensionResource(id = R.dimen.hds_list_item_padding_small),
            titleTextColor = getTitleAndValueTextColor(colorResId = titleColorRes),
            valueTextColor = getTitleAndValueTextColor(colorResId = valueColorRes),
            titleTextFontSize = dimensionResource(id = R.dimen.hds_list_item_text_title_1_font_size).value.sp,
            titleTextFontFamily = stringResource(id = R.string.hds_list_item_text_title_1_font_family),
            titleTextFontWeight = integerResource(id = R.integer.hds_list_item_text_title_1_font_weight),
            showCollapsableIcon = false,
            showInfoIcon = true,
            showDividerRow = true,
            columnVerticalArrangement = dimensionResource(id = R.dimen.hds_list_item_spacing_medium),
            showTitleDivider = false
        )

        else -> ListItemAttributesData(
            columnPaddingVertical = dimensionResource(id = R.dimen.hds_list_item_padding_small),
            titleTextColor = getTitleAndValueTextColor(colorResId = titleColorRes),
            valueTextColor = getTitleAndValueTextColor(colorResId = valueColorRes),
            titleTextFontSize = dimensionResource(id = R.dimen.hds_list_item_text_title_1_font_size).value.sp,
            titleTextFontFamily = stringResource(id = R.string.hds_list_item_text_title_1_font_family),
            titleTextFontWeight = integerResource(id = R.integer.hds_list_item_text_title_1_font_weight),
            showCollapsableIcon = true,
            showInfoIcon = true,
            showDividerRow = true,
            columnVerticalArrangement = dimensionResource(id = R.dimen.hds_list_item_spacing_medium),
            showTitleDivider = true
        )
    }

    // Remembered so the clickable keeps one interaction source across recompositions. With
    // indication = null, a press shows no visual feedback.
    val clickRowInteractionSource = remember {
        MutableInteractionSource()
    }

    // The elvis picks columnModifier whole when it is non-null, so none of the default fill, test
    // tag or padding is merged into it.
    Column(
        modifier = listItemAttributesData.columnModifier
            ?: Modifier
                .fillMaxWidth()
                .semantics {
                    testTag = DesignSystemIdentifier.LIST_ITEM.value
                }
                .padding(vertical = listItemAttributesData.columnPaddingVertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The same vertical padding is applied again here. For the default chain, a row therefore
        // gets it twice: with a small padding p there is p from the Column plus p from this Row,
        // so 2p above the title and 2p below the value.
        Row(
            modifier = Modifier
                .padding(vertical = listItemAttributesData.columnPaddingVertical)
                .clickable(interactionSource = clickRowInteractionSource, indication = null) {
                    // Expansion and rotation are separate states; they stay in step only because
                    // this handler changes both together.
                    isExpanded = !isExpanded
                    angle = getRotationAngle(angle)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {
            // Wraps its content, so the title block takes only its natural width and the Spacer
            // after it absorbs the rest.
            ConstraintLayout(modifier = Modifier) {
                // The references are created even when their composable is skipped. For example,
                // infoIcon and titleDivider stay unbound if their flags are false.
                val (title, titleDivider, subTitle, infoIcon, collapsableIcon) = createRefs()
                // Barrier at the title's bottom edge; the dashed underline hangs from it.
                val titleBottomBarrier = createBottomBarrier(title)
                // Barrier at the farther end of the title and the info icon, so the collapse icon
                // is placed after both.
                val titleEndBarrier = createEndBarrier(title, infoIcon)
                ShowTitle(
                    titleText = titleText,
                    color = listItemAttributesData.titleTextColor,
                    modifier = Modifier.constrainAs(title) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                )
                // The size is set before the start padding, so the spacing is taken out of the
                // fixed icon box and the drawn icon is narrower than the size resource. The icon
                // is vertically centered on the title and starts at its end.
                ShowInfoIcon(
                    isShown = listItemAttributesData.showInfoIcon,
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.hds_list_item_icon_size))
                        .padding(start = dimensionResource(id = R.dimen.hds_list_item_spacing_small))
                        .constrainAs(infoIcon) {
                            top.linkTo(title.top)
                            bottom.linkTo(title.bottom)
                            start.linkTo(title.end)
                        }
                )
                // The rotation comes from the angle state and is applied to the already padded
                // box, so the padding rotates with the icon. On first display the icon is turned
                // 180 degrees.
                ShowCollapsableIcon(
                    isCollapsable = listItemAttributesData.showCollapsableIcon,
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.hds_list_item_icon_size))
                        .padding(start = dimensionResource(id = R.dimen.hds_list_item_spacing_small))
                        .rotate(degrees = angle)
                        .constrainAs(collapsableIcon) {
                            top.linkTo(title.top)
                            bottom.linkTo(title.bottom)
                            start.linkTo(titleEndBarrier)
                        }
                )
                // With fillToConstraints between title.start and title.end, the dashed line is
                // exactly as wide as the title text.
                ShowTitleDivider(
                    isShown = listItemAttributesData.showTitleDivider,
                    modifier = Modifier
                        .padding(top = dimensionResource(id = R.dimen.hds_list_item_spacing_small))
                        .constrainAs(titleDivider) {
                            top.linkTo(titleBottomBarrier)
                            start.linkTo(title.start)
                            end.linkTo(title.end)
                            width = Dimension.fillToConstraints
                        }
                )
                // Spans the whole ConstraintLayout width and sits under the underline's bottom
                // edge plus the small top padding.
                ShowSubtitle(
                    subTitleText = subTitleText,
                    modifier = Modifier
                        .padding(top = dimensionResource(id = R.dimen.hds_list_item_spacing_small))
                        .constrainAs(subTitle) {
                            top.linkTo(titleDivider.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                )
            }
            // The weight takes all leftover width, which pushes the value to the trailing edge of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            // The value is aligned to the top of the row, matching the title's top, because the
            // Row uses Alignment.Top.
            ShowValue(
                listItemType = type,
                valueText = valueText,
                listItemAttributesData = listItemAttributesData
            )
        }
        // Drawn after the title and value row and before any nested children, so for nested rows
        // it separates the parent from its sub-rows.
        ShowDividerRow(isShown = listItemAttributesData.showDividerRow)
        ShowNestedItems(listItemType = type, isExpanded = isExpanded)
    }
}

/**
 * Composes content only for LIST_ITEM_NESTED; every other type hits the empty else branch. The
 * sub-rows are LIST_ITEM_SUB_DEFAULT, which reaches that else branch in turn, so the recursion
 * through ListItemDefault stops after one level.
 */
@Composable
fun ShowNestedItems(listItemType: ListItemType, isExpanded: Boolean) {
    when (listItemType) {
        ListItemType.LIST_ITEM_NESTED -> {
            // Only opacity is animated. On exit, the content is removed once the fade ends, so the
            // space it took disappears then.
            AnimatedVisibility(
                visible = isExpanded,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // This block fades in and out through AnimatedVisibility and keeps a fixed alpha
                // of 1.
                LazyColumn(
                    modifier = Modifier
                        .alpha(1f)
                        .padding(top = dimensionResource(id = R.dimen.hds_list_item_spacing_small))
                ) {
                    // Always five hard-coded rows with fixed title and value text. The index it is
                    // 0 to 4, and only it == 1 gets a subtitle, so just the second row shows the
                    // subtitle text. showCollapsable = false hides the collapse icon on the
                    // children.
                    items(count = 5) {
                        ListItemDefault(
                            type = ListItemType.LIST_ITEM_SUB_DEFAULT,
                            showCollapsable = false,
                            titleText = "Prnting",
                            valueText = "Rp200.000",
                            subTitleText = if (it == 1) subTitle else ""
                        )
                    }
                }
            }
            // Lies outside AnimatedVisibility, so this closing divider stays visible even when the
            // children are collapsed.
            ShowDividerRow(isShown = true)
        }
        else -> {
        }
    }
}

/**
 * An empty string composes nothing, which leaves the subTitle constraint reference unused.
 */
@Composable
fun ShowSubtitle(subTitleText: String, modifier: Modifier) {
    if (subTitleText.isNotEmpty()) {
        Text(
            text = subTitleText,
            modifier = modifier.semantics { testTag = DesignSystemIdentifier.LIST_ITEM_SUBTITLE.value },
            color = colorResource(R.color.hds_list_item_color_subtitle),
            fontSize = dimensionResource(R.dimen.hds_list_item_text_subtitle_font_size).value.sp,
            fontFamily = FontFamily(
                Font(
                    GoogleFont(stringResource(R.string.hds_list_item_text_subtitle_font_family)),
                    fontProvider = getProvider(),
                    weight = fontWeight(
                        weight = integerResource(R.integer.hds_list_item_text_subtitle_font_weight)
                    )
                )
            )
        )
    }
}

/**
 * Always composed, even for empty text, because the info icon, collapse icon and underline are
 * constrained to it. Size, family and weight come from the title_2 resources here, not from
 * ListItemAttributesData; only the color is passed in.
 */
@Composable
fun ShowTitle(titleText: String, color: Color, modifier: Modifier) {
    Text(
        text = titleText,
        modifier = modifier.semantics { testTag = DesignSystemIdentifier.LIST_ITEM_TITLE.value },
        color = color,
        fontSize = dimensionResource(R.dimen.hds_list_item_text_title_2_font_size).value.sp,
        fontFamily = FontFamily(
            Font(
                GoogleFont(stringResource(R.string.hds_list_item_text_title_2_font_family)),
                fontProvider = getProvider(),
                weight = fontWeight(
                    weight = integerResource(R.integer.hds_list_item_text_title_2_font_weight)
                )
            )
        )
    )
}

/**
 * Decorative only: contentDescription is null, so accessibility services skip it, and the test tag
 * is the way to find it in UI tests.
 */
@Composable
fun ShowInfoIcon(isShown: Boolean, modifier: Modifier) {
    if (isShown) {
        Image(
            painter = painterResource(R.drawable.hd_ic_info_outline),
            contentDescription = null,
            modifier = modifier.semantics { testTag = DesignSystemIdentifier.LIST_ITEM_INFO_ICON.value },
            colorFilter = ColorFilter.tint(colorResource(R.color.hds_list_item_color_icon))
        )
    }
}

/**
 * The caller supplies the rotation in the modifier; this function only decides whether the tinted
 * arrow is composed.
 */
@Composable
fun ShowCollapsableIcon(isCollapsable: Boolean, modifier: Modifier) {
    if (isCollapsable) {
        Image(
            painter = painterResource(R.drawable.hd_ic_select_collapsed),
            contentDescription = null,
            modifier = modifier.semantics { testTag = DesignSystemIdentifier.LIST_ITEM_COLLAPSE_ICON.value },
            colorFilter = ColorFilter.tint(colorResource(id = R.color.hds_list_item_color_icon))

        )
    }
}

/**
 * The dash pattern is 10 units drawn and 5 units skipped with phase 0, in DrawScope pixels, so it
 * does not scale with screen density. The line runs along the canvas's top edge from x = 0 to its
 * full width.
 */
@Composable
fun ShowTitleDivider(isShown: Boolean, modifier: Modifier) {
    if (isShown) {
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 5f), 0f)
        val colorDashLine = colorResource(R.color.hds_list_item_color_underline)
        Canvas(modifier = modifier) {
            drawLine(
                color = colorDashLine,
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                pathEffect = pathEffect
            )
        }
    }
}

/**
 * Full-width dashed divider drawn through dividerWidget. It is used both under a row and after a
 * nested list.
 */
@Composable
fun ShowDividerRow(isShown: Boolean) {
    if (isShown) {
        dividerWidget(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    dimensionResource(
                        id = R.dimen.hds_divider_thin
                    )
                )
                .padding(
                    top = dimensionResource(id = R.dimen.hds_list_item_spacing_medium),
                    bottom = dimensionResource(
                        id = R.dimen.hds_list_item_spacing_small
                    )
                ),
            dividerType = DividerType.DashHorizontal
        )
    }
}

/**
 * Status types get a fixed label and image-value types a fixed image, and both ignore valueText.
 * Every other type shows valueText in the value color. The status and image types reach this with
 * the else-branch attributes from ListItemDefault.
 */
@Composable
fun ShowValue(
    listItemType: ListItemType,
    valueText: String,
    listItemAttributesData: ListItemAttributesData
) {
    when (listItemType) {
        ListItemType.LIST_ITEM_BASIC_STATUS -> {
            ShowValueLabel()
        }

        ListItemType.LIST_ITEM_BASIC_IMAGE_VALUE -> {
            ShowValueImage()
        }

        else -> {
            // The value reuses the attribute font size, family and weight, which come from the
            // title_1 resources, so the value can be styled differently from the title next to it.
            ShowValueText(
                text = valueText,
                color = listItemAttributesData.valueTextColor,
                fontSize = listItemAttributesData.titleTextFontSize,
                titleTextFontFamily = listItemAttributesData.titleTextFontFamily,
                titleTextFontWeight = listItemAttributesData.titleTextFontWeight
            )
        }
    }
}

/**
 * The start padding keeps a medium gap between the title block and the value when the Spacer has
 * no width left to give.
 */
@Composable
private fun ShowValueText(
    text: String,
    color: Color,
    fontSize: TextUnit,
    titleTextFontFamily: String,
    titleTextFontWeight: Int
) {
    // The family is built from a font name string, so the text style depends on fetching a
    // downloadable Google Font through getProvider.
    Text(
        text = text,
        modifier = Modifier
            .padding(start = dimensionResource(R.dimen.hds_list_item_spacing_medium))
            .semantics { testTag = DesignSystemIdentifier.LIST_ITEM_VALUE_TEXT.value },
        color = color,
        fontSize = fontSize,
        fontFamily = FontFamily(
            Font(
                GoogleFont(titleTextFontFamily),
                fontProvider = getProvider(),
                weight = fontWeight(
                    weight = titleTextFontWeight
                )
            )
        )
    )
}

/**
 * Always the same drawable; nothing about the row's data changes it.
 */
@Composable
private fun ShowValueImage() {
    Image(
        painter = painterResource(id = R.drawable.gopay),
        contentDescription = null,
        modifier = Modifier.semantics { testTag = DesignSystemIdentifier.LIST_ITEM_VALUE_IMAGE.value }
    )
}

/**
 * A fixed informational label with a preset icon and text; nothing passed to the row alters it.
 */
@Composable
private fun ShowValueLabel() {
    Label(
        labelAttributes = LabelAttributes(
            backgroundRequired = true,
            imageRequired = true,
            imageSrc = R.drawable.normal_label_icon_critical,
            text = "Neutral Normal",
            labelSize = LabelSize.Normal,
            labelType = LabelType.Informational
        )
    )
}

/**
 * Null selects the default adjustment text color. Any other value is resolved as a color resource
 * id, so callers must pass an id from R.color.
 */
@Composable
fun getTitleAndValueTextColor(colorResId: Int?): Color {
    return if (colorResId == null) {
        colorResource(id = R.color.hds_list_item_color_text_adjustment)
    } else {
        colorResource(id = colorResId)
    }
}
