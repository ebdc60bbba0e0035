/*
 * Builds the design system's chip from a colour set chosen by ChipType and a text style chosen by
 * ChipsHeight. It then lays out the optional icons, label and chevron in one clipped, bordered,
 * clickable row. SmallChipGrid maps a grid cell's selected and enabled flags onto a chip type and
 * always uses the small height.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Chip with an optional icon on each side of its label. [chipType] picks the colours: the H4C and
 * H4D selected types take their brand colours, CHIPS_H4C_ALWAYS_SELECTED looks like H4C_SELECTED,
 * and CHIP_DISABLED greys the label and ignores taps. [hasArrowRight] adds a chevron after the label.
 * A tap on [iconRight] goes to [onRightIconClick] when that is set, else to [onClick].
 */
@Composable
fun chipCompose(
    chipText: String,
    iconLeft: Int? = null,
    iconRight: Int? = null,
    height: ChipsHeight = ChipsHeight.DEFAULT,
    chipType: ChipType,
    hasArrowRight: Boolean = false,
    onRightIconClick: (() -> Unit)? = null,
    onClick: () -> Unit = {},
) {
    // Only CHIP_DISABLED turns off taps, on both the row and the right icon.
    val enabled = chipType != ChipType.CHIP_DISABLED
    // Declared unassigned so that every branch of the when below must set all four values; a new
    // ChipType value therefore fails to compile until it gets a branch here.
    val backgroundColor: Color
    val borderColor: Color
    val textColor: Color
    val selected: Boolean
    when (chipType) {
        // CHIPS_H4C_ALWAYS_SELECTED shares H4C_SELECTED's colours and its selected flag, and that
        // flag picks the bolder weight below.
        ChipType.H4C_SELECTED, ChipType.CHIPS_H4C_ALWAYS_SELECTED -> {
            backgroundColor = colorResource(id = R.color.hds_chips_color_selected_h4c)
            borderColor = colorResource(id = R.color.hds_chips_color_selected_border_h4c)
            textColor = colorResource(id = R.color.hds_chips_color_text_h4c)
            selected = true
        }
        ChipType.H4D_SELECTED -> {
            backgroundColor = colorResource(id = R.color.hds_chips_color_selected_h4d)
            borderColor = colorResource(id = R.color.hds_chips_color_selected_border_h4d)
            textColor = colorResource(id = R.color.hds_chips_color_text_h4d)
            selected = true
        }
        ChipType.H4C_UNSELECTED -> {
            backgroundColor = colorResource(id = R.color.hds_chips_color_default)
            borderColor = colorResource(id = R.color.hds_chips_color_border)
            textColor = colorResource(id = R.color.hds_chips_color_text)
            selected = false
        }
        // Same background and border as unselected; only the text colour differs, and it also
        // tints the icons.
        ChipType.CHIP_DISABLED -> {
            backgroundColor = colorResource(id = R.color.hds_chips_color_default)
            borderColor = colorResource(id = R.color.hds_chips_color_border)
            textColor = colorResource(id = R.color.hds_chips_color_text_disabled)
            selected = false
        }
    }

    // Small chips take the small text style; the normal style is bolder when selected.
    val fontFamilyRes: Int
    val fontSizeRes: Int
    val fontWeightRes: Int
    // The SMALL branch ignores selected, so a selected small chip uses the same weight as an
    // unselected one.
    when (height) {
        ChipsHeight.DEFAULT -> {
            fontFamilyRes = R.string.hds_chips_text_normal_font_family
            fontSizeRes = R.dimen.hds_chips_text_normal_font_size
            fontWeightRes = if (selected) R.integer.hds_chips_text_normal_selected_font_weight
            else R.integer.hds_chips_text_normal_font_weight
        }
        ChipsHeight.SMALL -> {
            fontFamilyRes = R.string.hds_chips_text_small_font_family
            fontSizeRes = R.dimen.hds_chips_text_small_font_size
            fontWeightRes = R.integer.hds_chips_text_small_font_weight
        }
    }
    // The dimension's numeric value is reused as sp, so a 14dp resource gives 14.sp text. The font
    // is a Google downloadable font named by the string resource and fetched through getProvider's
    // provider.
    val textStyle = TextStyle(
        color = textColor,
        fontSize = dimensionResource(id = fontSizeRes).value.sp,
        fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(stringResource(id = fontFamilyRes)),
                fontProvider = getProvider(),
                weight = fontWeight(integerResource(id = fontWeightRes))
            )
        )
    )

    // Border, background and clip all use this one shape, so their corners line up.
    val shape = RoundedCornerShape(dimensionResource(id = R.dimen.hds_chips_border_radius))
    val iconSize = dimensionResource(id = R.dimen.hds_label_icon_size_normal)
    // Clip comes before border, background and clickable so the ripple and fill stay inside the
    // rounded shape; padding comes last so the padded area still takes taps.
    Row(
        modifier = Modifier
            .height(dimensionResource(id = chipsHeight(height)))
            .semantics { testTag = DesignSystemIdentifier.CHIP.value }
            .clip(shape)
            .border(BorderStroke(dimensionResource(id = R.dimen.hds_chips_border_width), borderColor), shape)
            .background(color = backgroundColor, shape = shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = dimensionResource(id = R.dimen.hds_chips_padding_left_right)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.hds_chips_spacing)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left icon has no click handler of its own, so its taps reach the row's onClick.
        iconLeft?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier
                    .size(iconSize)
                    .semantics { testTag = DesignSystemIdentifier.CHIP_ICON.value },
                colorFilter = ColorFilter.tint(textColor)
            )
        }
        // Kept to one line, so a long label is clipped at the chip's width.
        Text(
            text = chipText,
            modifier = Modifier.semantics { testTag = DesignSystemIdentifier.CHIP_LABEL.value },
            maxLines = 1,
            style = textStyle
        )
        // This icon's own clickable takes the tap before the row does, so with onRightIconClick
        // set, the row's onClick does not run for taps on the icon.
        iconRight?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier
                    .size(iconSize)
                    .clickable(enabled = enabled, onClick = onRightIconClick ?: onClick)
                    .semantics { testTag = DesignSystemIdentifier.CHIP_ICON.value },
                colorFilter = ColorFilter.tint(textColor)
            )
        }
        // The chevron is only drawn; it has no click of its own.
        if (hasArrowRight) {
            Image(
                painter = painterResource(id = R.drawable.hd_ic_chevron_right),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                colorFilter = ColorFilter.tint(textColor)
            )
        }
    }
}

/**
 * Small chip for a grid of choices such as time slots: H4C colours when [isSelected], disabled
 * look and no taps when not [isEnabled].
 */
@Composable
fun SmallChipGrid(
    isSelected: Boolean,
    text: String,
    isEnabled: Boolean = true,
    onClickList: () -> Unit,
) = chipCompose(
    chipText = text,
    height = ChipsHeight.SMALL,
    chipType = when {
        // Disabled wins over selected: isEnabled false with isSelected true still gives
        // CHIP_DISABLED.
        !isEnabled -> ChipType.CHIP_DISABLED
        isSelected -> ChipType.H4C_SELECTED
        else -> ChipType.H4C_UNSELECTED
    },
    onClick = onClickList,
)
