/*
 * Renders a flat, pill-shaped Material button whose look comes from a ButtonAttributes value and
 * from size data derived from its buttonHeight. PrimaryButtonComposeV2 resolves that size data,
 * picks the text colour from the enabled state, builds the modifier chain and configures Button.
 * PrimaryButtonContent then lays out an optional left icon, the label and an optional right icon
 * inside it. The same size data and text colour are passed down, so spacing, icon size and tint
 * match the button's padding and state.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonAttributesData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Primary button composable.
 *
 * @param buttonAttributes The [ButtonAttributes] data class instance holds the data for the button.
 * @param modifier [Modifier] Optional [Modifier] to be provided for custom styling.
 * @param testTagPrefix [String] Optional test tag prefix for testing the composable.
 * @param optionTag [String] Optional test tag exposed as a resource id.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PrimaryButtonComposeV2(
    buttonAttributes: ButtonAttributes,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    testTagPrefix: String? = null,
    optionTag: String? = null
) {
    // Size-dependent resource ids for horizontal padding, content spacing, icon size, text size
    // and font weight are all read from this one value, so changing the height changes every one
    // of them together.
    val attributes = buttonAttributes(buttonAttributes.buttonHeight)
    // The label and both icon tints use this colour directly rather than Button's content colour,
    // so a disabled button dims its icons along with its text.
    val textColor: Color =
        colorResource(if (buttonAttributes.isEnabled) R.color.hds_button_color_text_primary else R.color.hds_button_color_text_disabled)

    // The parameter is shadowed here, so the caller's modifier always gets the getButtonModifier
    // chain first and the optional resource-id test tag last.
    val modifier =
        modifier.getButtonModifier(isSelected, attributes, testTagPrefix)
            .let { buttonModifier ->
                // Expose the option tag as a resource id for UI tests
                if (optionTag != null) {
                    // testTagsAsResourceId makes the tag visible as a resource id to UI test tools
                    // that cannot read Compose test tags.
                    buttonModifier
                        .semantics { testTagsAsResourceId = true }
                        .testTag(optionTag)
                } else {
                    buttonModifier
                }
            }

    // All three elevations are zero, so the button never casts a shadow. A 50 percent corner
    // radius gives a pill shape. Vertical content padding is zero, and only the horizontal padding
    // comes from the size data.
    Button(
        onClick = { buttonAttributes.onClick.invoke() },
        modifier = modifier,
        enabled = buttonAttributes.isEnabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        shape = RoundedCornerShape(50),
        contentPadding = PaddingValues(
            horizontal = dimensionResource(id = attributes.buttonHorizontalPadding),
            vertical = 0.dp
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(
                if (buttonAttributes.isH4dButton == true) {
                    // Only an explicit true selects this colour; false or null falls through to
                    // the other one.
                    R.color.hds_button_color_h4d
                } else {
                    R.color.hds_button_color_h4c
                }
            ),
            contentColor = colorResource(id = R.color.hds_button_color_text_primary),
            disabledBackgroundColor = colorResource(R.color.hds_button_color_disabled),
            disabledContentColor = colorResource(R.color.hds_button_color_text_disabled)
        )
    ) {
        // Button's content lambda has a RowScope receiver, which is why PrimaryButtonContent is
        // declared as a RowScope extension.
        PrimaryButtonContent(
            buttonAttributesData = attributes,
            buttonAttributes = buttonAttributes,
            textColor = textColor
        )
    }
}

/**
 * Places its children in an inner Row spaced by contentSpacing and centred vertically, so the gap
 * only appears between items that are present.
 */
@Composable
private fun RowScope.PrimaryButtonContent(
    buttonAttributesData: ButtonAttributesData,
    buttonAttributes: ButtonAttributes,
    textColor: Color
) {
    Row(
        modifier = Modifier.testTag(DesignSystemIdentifier.PRIMARY_BUTTON_ROW.value),
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(id = buttonAttributesData.contentSpacing)
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icons are decorative, with no content description, and are tinted with the label colour.
        buttonAttributes.leftIcon?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(buttonAttributesData.iconSize))
                    .testTag(DesignSystemIdentifier.PRIMARY_BUTTON_LEFT_ICON.value),
                colorFilter = ColorFilter.tint(textColor)
            )
        }

        // Builds a downloadable font family each time this runs, using a font name from a string
        // resource and a weight converted from an integer resource.
        val googleFontProvider = getProvider()
        val fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(
                    name = stringResource(R.string.hds_button_v2_text_font_family)
                ),
                fontProvider = googleFontProvider,
                weight = fontWeight(integerResource(id = buttonAttributesData.textFontWeight))
            )
        )

        // The text size is stored as a dimension resource, and its numeric value is reused as sp;
        // for example, 16dp becomes 16.sp, so it follows the user's font scale.
        val textStyle = TextStyle(
            textAlign = TextAlign.Center,
            fontSize = dimensionResource(id = buttonAttributesData.textSize).value.sp,
            color = textColor,
            fontFamily = fontFamily
        )

        // With weight(1f, fill = false), a short label keeps its natural width, while a long one
        // shrinks to leave room for the icons and is clipped to one line.
        Text(
            text = buttonAttributes.text,
            style = textStyle,
            maxLines = 1,
            modifier = Modifier
                .weight(1f, fill = false)
                .testTag(DesignSystemIdentifier.PRIMARY_BUTTON_TEXT.value)
        )

        // Mirrors the left icon, with the same size and tint.
        buttonAttributes.rightIcon?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(buttonAttributesData.iconSize))
                    .testTag(DesignSystemIdentifier.PRIMARY_BUTTON_RIGHT_ICON.value),
                colorFilter = ColorFilter.tint(textColor)
            )
        }
    }
}
