/*
 * Draws a rounded, clickable chip with a fixed height whose width follows its content, and stacks
 * two single-line, centred labels inside it with a fixed gap between them. The selected flag
 * switches the border, background and text colours between two sets of Android colour resources.
 * Each label builds its own Google Fonts family and text style from string, integer and dimension
 * resources, using the getProvider and fontWeight helpers. Test tags are set on the chip and on
 * each label so tests can find them separately.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Composable used to show tall chip with label both at top and bottom
 */
@Composable
fun TallChipWithLabels(
    selected: Boolean = false,
    firstLabelText: String,
    secondLabelText: String,
    onClick: () -> Unit
) {

    // The context is needed because the colours come from ContextCompat.getColor. That call
    // returns an ARGB Int, which Color(Int) turns into a Compose colour.
    val context = LocalContext.current
    //fetch border color
     val borderColor = if(selected)
         // A selected chip uses the _h4c resource variants. The same two-way choice is repeated
         // for the background and for both labels' text.
         Color(ContextCompat.getColor(context , R.color.hds_chips_color_selected_border_h4c))
     else
         Color(ContextCompat.getColor(context , R.color.hds_chips_color_border))

    //fetch background color
    val backgroundColor = if(selected)
        Color(ContextCompat.getColor(context , R.color.hds_chips_color_selected_h4c))
    else
        Color(ContextCompat.getColor(context , R.color.hds_chips_color_default))

    //fetch border width
    val borderWidth = dimensionResource(R.dimen.hds_chips_border_width)

    //get border radius
    val borderRadius = dimensionResource(R.dimen.hds_chips_border_radius)

    //get border stroke
    val borderStroke = BorderStroke(borderWidth, borderColor)

    //chip modifier
    val chipModifier = Modifier
        .height(dimensionResource(id = R.dimen.hds_chips_height_tall))
        .wrapContentWidth()
        .semantics {
            // The chain gives the chip a fixed height from resources and a width that wraps its
            // widest child. Both the border and the background use the same rounded shape, so they
            // line up.
            testTag = DesignSystemIdentifier.TALL_CHIP_LABEL.value
        }
        .clickable(onClick = onClick)
        .border(border = borderStroke, shape = RoundedCornerShape(borderRadius))
        .background(color = backgroundColor, shape = RoundedCornerShape(borderRadius))

    //Text color
    val textColor = if(selected)
        // The first label's text style uses this colour.
        Color(ContextCompat.getColor(context , R.color.hds_chips_color_text_h4c))
    else
        Color(ContextCompat.getColor(context , R.color.hds_chips_color_text))

    //Text Style
    val firstLabelTextFontFamily = FontFamily(
        Font(
            googleFont = GoogleFont(stringResource(id = R.string.hds_chips_text_small_font_family)),
            fontProvider = getProvider(),
            weight = fontWeight(integerResource(id = R.integer.hds_chips_text_small_font_weight))
        )
    )

    // dimensionResource gives a Dp value, and .value.sp reuses only its number, so a 12dp resource
    // becomes 12.sp. The text therefore follows the user's font scale.
    val firstLabelTextStyle = TextStyle(
        color = textColor,
        fontSize = dimensionResource(R.dimen.hds_chips_text_small_font_size).value.sp,
        fontFamily = firstLabelTextFontFamily,
        textAlign = TextAlign.Center
    )

    //Text color
    val secondLabelTextColor = if(selected)
        // This reads the same two colour resources as textColor, so both labels change colour
        // together when the chip is selected.
        Color(ContextCompat.getColor(context , R.color.hds_chips_color_text_h4c))
    else
        Color(ContextCompat.getColor(context , R.color.hds_chips_color_text))

    // The weight comes from the normal_selected resource whatever the value of selected. Only the
    // colours depend on selection.
    val secondLabelTextFontFamily = FontFamily(
        Font(
            googleFont = GoogleFont(stringResource(id = R.string.hds_chips_text_normal_font_family)),
            fontProvider = getProvider(),
            weight = fontWeight(integerResource(id = R.integer.hds_chips_text_normal_selected_font_weight))
        )
    )

    val secondLabelTextStyle = TextStyle(
        color = secondLabelTextColor,
        fontSize = dimensionResource(R.dimen.hds_chips_text_normal_font_size).value.sp,
        fontFamily = secondLabelTextFontFamily,
        textAlign = TextAlign.Center
    )

    // The labels are stacked from the top of the fixed-height column, and any leftover height
    // stays below the second label.
    Column(modifier = chipModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        //first label
        Text(text = firstLabelText,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .semantics {
                    // The horizontal padding sits inside each label. With labels 40 and 60 px wide
                    // and 8 px padding, the chip content is 76 px wide.
                    testTag = DesignSystemIdentifier.TALL_CHIP_LABEL_FIRST_LABEL.value
                }
                .padding(horizontal = dimensionResource(id = R.dimen.hds_chips_padding_left_right)),
            maxLines = 1,
            style = firstLabelTextStyle
        )
        // This fixed gap, plus both single-line labels, makes up the content that sits inside the
        // fixed chip height.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.hds_chips_spacing)))

        //second label
        Text(text = secondLabelText,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .semantics {
                    // maxLines = 1 stops a long label from wrapping, which keeps the chip at
                    // exactly two text rows.
                    testTag = DesignSystemIdentifier.TALL_CHIP_LABEL_SECOND_LABEL.value
                }
                .padding( horizontal = dimensionResource(id = R.dimen.hds_chips_padding_left_right)),
            maxLines = 1,
            style = secondLabelTextStyle
        )
    }

}
