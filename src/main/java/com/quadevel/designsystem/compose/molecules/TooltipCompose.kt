/*
 * Draws a design-system tooltip: a card with an optional label, title, close button, message and
 * action button, plus a triangular pointer on its top or bottom edge. TooltipCompose reads
 * everything from a TooltipData and calls TooltipTriangle before the card when the direction is
 * TOP, or after it when the direction is BOTTOM, so the pointer sits on the edge that faces its
 * target. The nullable color ids in TooltipData fall back to tooltip color resources, and the
 * dismiss and action callbacks are taken from the same data object. Every visible piece carries a
 * DesignSystemIdentifier test tag.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.Label
import com.quadevel.designsystem.compose.atoms.LabelSize
import com.quadevel.designsystem.compose.atoms.LabelType
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.plainButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.data.LabelAttributes
import com.quadevel.designsystem.utils.DesignSystemIdentifier

import kotlin.NoWhenBranchMatchedException

/**
 * Draws the pointer image inside a Column that receives the caller's modifier, so the caller's
 * padding or alignment positions the whole pointer. The color parameter is a color resource id and
 * is used to tint the drawable.
 */
@Composable
fun TooltipTriangle(
    modifier: Modifier,
    direction: TooltipPointerDirection? = TooltipPointerDirection.BOTTOM,
    color: Int = R.color.hds_tooltip_color_surface_light
) {
    // Only TOP and BOTTOM map to a drawable; a null direction or any other value throws
    // NoWhenBranchMatchedException while composing, so callers must pass one of those two.
    val image = when (direction) {
        TooltipPointerDirection.TOP -> painterResource(R.drawable.top_pointer_icon)
        TooltipPointerDirection.BOTTOM -> painterResource(R.drawable.down_pointer_icon)
        else -> throw NoWhenBranchMatchedException()
    }
    // The caller's modifier goes on this wrapper rather than on the Image, so an alignment from a
    // parent ColumnScope or a start padding moves the pointer as a unit.
    Column(
        modifier.semantics {
            testTag = DesignSystemIdentifier.TOOLTIP_TRIANGLE_COLUMN.value
        }
    ) {
        // Width and height both use the tooltip icon size, which keeps the pointer square, and the
        // tint recolors the drawable to the given color resource.
        Image(
            painter = image,
            contentDescription = "Tooltip Triangle",
            Modifier.width(dimensionResource(id = R.dimen.hds_tooltip_icon_size))
                .height(dimensionResource(id = R.dimen.hds_tooltip_icon_size))
                .semantics { testTag = DesignSystemIdentifier.TOOLTIP_TRIANGLE_IMAGE.value },
            colorFilter = ColorFilter.tint(colorResource(color))
        )
    }
}

/**
 * Renders Tooltip.
 * @param tooltipData - model class that holds information of Tooltip.
 * @param testTag - optional test tag value for close button of TOOLTIP.
 */
@Composable
fun TooltipCompose(tooltipData: TooltipData, testTag: String? = null) {
    // A nullable offset for the pointer: when it is set, both pointer branches pad the pointer
    // from the start edge by this amount, e.g. 24.dp places it 24dp from the left of the
    // full-width column; when it is null, the pointer is centered horizontally.
    val distance = tooltipData.tooltipDistance
    Column(
        modifier = Modifier.fillMaxWidth()
            .semantics { this.testTag = DesignSystemIdentifier.TOOLTIP.value }
    ) {
        // Composed before the Surface so that the pointer appears above the card; this call passes
        // no color, so the top pointer always uses the default surface color and ignores
        // tooltipPointerColor.
        if (tooltipData.tooltipPointerDirection == TooltipPointerDirection.TOP) {
            TooltipTriangle(
                modifier = distance?.let {
                    Modifier.padding(start = it)
                } ?: kotlin.run {
                    // Modifier.align here comes from the enclosing Column's scope, which is why
                    // the centering fallback can only be built inside this Column.
                    Modifier.align(Alignment.CenterHorizontally)
                },
                direction = tooltipData.tooltipPointerDirection
            )
        }
        // The Surface supplies the rounded shape and surface color, and the Card inside it adds a
        // 1dp elevation over the full width.
        Surface(
            shape = RoundedCornerShape(
                dimensionResource(id = R.dimen.hds_tooltip_border_radius)
            ), color = colorResource(id = R.color.hds_tooltip_color_surface_light)
        ) {
            Card(
                modifier = Modifier.fillMaxWidth()
                    .background(colorResource(id = R.color.hds_tooltip_color_surface_light)),
                elevation = 1.dp
            ) {
                // The card body's background is tooltipBgColor when it is set, otherwise the light
                // surface color, so a custom background covers the default set on the Card.
                Column(
                    Modifier.background(
                        colorResource(id = tooltipData.tooltipBgColor ?: R.color.hds_tooltip_color_surface_light)
                    )
                        .semantics {
                            this.testTag = DesignSystemIdentifier.TOOLTIP_CARD_COLUMN.value
                        }
                ) {
                    // The title row uses the same padding on all four sides; its children, from
                    // start to end, are the optional label, a small spacer, the optional title and
                    // the close button.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .semantics { this.testTag = DesignSystemIdentifier.TOOLTIP_TITLE_ROW.value }
                            .padding(
                                start = dimensionResource(
                                    id = R.dimen.hds_tooltip_padding
                                ),
                                top = dimensionResource(
                                    id = R.dimen.hds_tooltip_padding
                                ),
                                end = dimensionResource(
                                    id = R.dimen.hds_tooltip_padding
                                ),
                                bottom = dimensionResource(
                                    id = R.dimen.hds_tooltip_padding
                                )
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The label appears only when labelText is non-null, and its icon, size
                        // and type are fixed here, so only its text varies between tooltips.
                        tooltipData.labelText?.let {
                            Label(
                                LabelAttributes(
                                    true,
                                    false,
                                    R.drawable.normal_label_icon_critical,
                                    it,
                                    LabelSize.Small,
                                    LabelType.Success
                                )
                            )
                        }
                        // This spacer is added even when there is no label, so the title or close
                        // button always starts one small spacing in from the padding.
                        Spacer(
                            modifier = Modifier.size(
                                dimensionResource(id = R.dimen.hds_tooltip_spacing_small)
                            )
                        )

                        tooltipData.title?.let {
                            // weight(1F) lets the title take all the width left in the row, which
                            // pushes the close button to the end. fontSize reuses the number of a
                            // dimension resource as sp, e.g. a 16dp dimension gives 16sp text. The
                            // color is tooltipTextcolor, or the title color when that is null.
                            Text(
                                text = it,
                                modifier = Modifier
                                    .weight(1F)
                                    .fillMaxWidth()
                                    .semantics { this.testTag = DesignSystemIdentifier.TOOLTIP_TITLE.value },
                                style = TextStyle(
                                    color = colorResource(
                                        id = tooltipData.tooltipTextcolor
                                            ?: R.color.hds_tooltip_color_text_title
                                    ),
                                    fontSize = dimensionResource(
                                        id = R.dimen.hds_tooltip_text_title_font_size
                                    ).value.sp,
                                    fontFamily = FontFamily(
                                        Font(
                                            googleFont = GoogleFont(
                                                stringResource(
                                                    id = R.string.hds_tooltip_text_title_font_family
                                                )
                                            ),
                                            fontProvider = getProvider(),
                                            weight = fontWeight(
                                                integerResource(
                                                    id = R.integer.hds_tooltip_text_title_font_weight
                                                )
                                            )
                                        )
                                    )
                                )
                            )
                        }

                        // Tapping the button calls onDismiss from the data; the component does not
                        // hide itself. testTagsAsResourceId exposes the tags as resource ids to UI
                        // automation, and a second tag is applied afterwards from the caller's
                        // testTag parameter or the default close tag when that parameter is null.
                        IconButton(
                            onClick = tooltipData.onDismiss,
                            modifier = Modifier.size(dimensionResource(id = R.dimen.hds_tooltip_icon_size))
                                .semantics {
                                    testTagsAsResourceId = true
                                    this.testTag = DesignSystemIdentifier.TOOLTIP_CLOSE_BUTTON.value
                                }
                                .testTag(
                                    testTag
                                        ?: DesignSystemIdentifier.TOOLTIP_CLOSE_DEFAULT_TAG.value
                                )
                        ) {
                            // The icon has no content description, and its tint is
                            // tooltipCancelBtnColor or the body text color when that is null.
                            Image(
                                painter = painterResource(
                                    R.drawable.hd_ic_close
                                ),
                                contentDescription = null,
                                modifier = Modifier.semantics {
                                    this.testTag = DesignSystemIdentifier.TOOLTIP_CLOSE_ICON.value
                                },
                                colorFilter = ColorFilter.tint(
                                    colorResource(
                                        id = tooltipData.tooltipCancelBtnColor
                                            ?: R.color.hds_tooltip_color_text_body
                                    )
                                )
                            )
                        }
                    }

                    // The message is drawn below the title row and aligned to the start. It has no
                    // top padding because the row above already pads its bottom. It shares
                    // tooltipTextcolor with the title, but its fallback is the body text color
                    // instead of the title color.
                    tooltipData.message?.let {
                        Text(
                            text = it,
                            modifier = Modifier.align(Alignment.Start)
                                .semantics { this.testTag = DesignSystemIdentifier.TOOLTIP_MESSAGE.value }
                                .padding(
                                    start = dimensionResource(
                                        id = R.dimen.hds_tooltip_padding
                                    ),
                                    end = dimensionResource(
                                        id = R.dimen.hds_tooltip_padding
                                    ),
                                    bottom = dimensionResource(
                                        id = R.dimen.hds_tooltip_padding
                                    )
                                ),
                            style = TextStyle(
                                color = colorResource(
                                    id = tooltipData.tooltipTextcolor
                                        ?: R.color.hds_tooltip_color_text_body
                                ),
                                fontSize = dimensionResource(
                                    id = R.dimen.hds_tooltip_text_body_font_size
                                ).value.sp,
                                fontFamily = FontFamily(
                                    Font(
                                        googleFont = GoogleFont(stringResource(id = R.string.hds_tooltip_text_body_font_family)),
                                        fontProvider = getProvider(),
                                        weight = fontWeight(
                                            integerResource(
                                                id = R.integer.hds_tooltip_text_body_font_weight
                                            )
                                        )
                                    )
                                )
                            )
                        )
                    }

                    // The action button appears only when actionButtonText is non-null and is
                    // aligned to the end of the card; its bottom padding uses the general spacing
                    // value, not the tooltip padding. The lambda calls onActionButtonClick when
                    // clicked rather than when the tooltip is composed.
                    tooltipData.actionButtonText?.let {
                        Column(
                            modifier = Modifier.align(alignment = Alignment.End)
                                .semantics { this.testTag = DesignSystemIdentifier.TOOLTIP_ACTION_COLUMN.value }
                                .padding(
                                    start = dimensionResource(
                                        id = R.dimen.hds_tooltip_padding
                                    ),
                                    end = dimensionResource(
                                        id = R.dimen.hds_tooltip_padding
                                    ),
                                    bottom = dimensionResource(
                                        id = R.dimen.hds_tooltip_spacing
                                    )
                                )
                        ) {
                            plainButton(
                                ButtonAttributes(
                                    ButtonHeight.SMALL,
                                    it,
                                    true,
                                    onClick = { tooltipData.onActionButtonClick.invoke() }
                                )
                            )
                        }
                    }

                    // This trailing spacer is always added, so the card keeps bottom space even
                    // when there is neither a message nor an action button.
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(id = R.dimen.hds_tooltip_spacing)
                        )
                    )
                }
            }
        }

        // Composed after the card so that the pointer appears below it; unlike the top branch,
        // this one passes tooltipPointerColor and falls back to the surface color when it is null.
        if (tooltipData.tooltipPointerDirection == TooltipPointerDirection.BOTTOM) {
            TooltipTriangle(
                modifier = distance?.let {
                    Modifier.padding(start = it)
                } ?: kotlin.run {
                    Modifier.align(Alignment.CenterHorizontally)
                },
                direction = tooltipData.tooltipPointerDirection,
                color = tooltipData.tooltipPointerColor ?: R.color.hds_tooltip_color_surface_light
            )
        }
    }
}
