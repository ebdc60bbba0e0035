/*
 * Draws the design system's secondary outlined button with a Compose Material Button.
 * secondaryButton turns ButtonAttributes.buttonHeight into size and font resource data. It picks
 * border, text and icon colors from ButtonParamsData overrides or resource colors and passes them
 * to a flat Material Button. The button's content is a centered Row with an optional left icon,
 * optional single-line text and optional right icon. GetIcon draws both icons from the same size
 * data and enabled state. Test tags on the button, row, text and icons let UI tests find each part
 * separately.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonAttributesData
import com.quadevel.designsystem.compose.data.ButtonParamsData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * **********************************************************************************************
 *          SECONDARY BUTTON - LEFT TEXT RIGHT&LEFT ICON
 * **********************************************************************************************
 */
@Composable
private fun GetIcon(
    iconRes: Int,
    buttonParamsData: ButtonAttributesData,
    enabled: Boolean,
    isH4dButton: Boolean?,
) {
    val painter = painterResource(iconRes)
    // Width and height both come from the one iconSize dimension, so the icons of a given button
    // size are squares of the same side.
    val modifier: Modifier = Modifier.size(dimensionResource(buttonParamsData.iconSize))
    // mergeDescendants = false keeps the icon as its own semantics node, so a test can find it by
    // tag apart from the button.
    val iconModifier = modifier.semantics(mergeDescendants = false) {
        testTag = DesignSystemIdentifier.SECONDARY_BUTTON_ICON.value
    }

    // Disabled icons use the disabled text color whatever isH4dButton is, so the icon tint matches
    // the disabled label.
    val filter = if (enabled) {
        // isH4dButton is nullable; comparing with true sends both null and false to the H4c color.
        if (isH4dButton == true) {
            ColorFilter.tint(
                Color(
                    ContextCompat.getColor(
                        LocalContext.current, R.color.hds_button_color_text_secondary_h4d
                    )
                )
            )
        } else {
            ColorFilter.tint(
                Color(
                    ContextCompat.getColor(
                        LocalContext.current, R.color.hds_button_color_text_secondary_h4c
                    )
                )
            )
        }

    } else {
        ColorFilter.tint(
            Color(
                ContextCompat.getColor(
                    LocalContext.current, R.color.hds_button_color_text_disabled
                )
            )
        )
    }

    // contentDescription is null, so accessibility services skip the icon and read only the text
    // node.
    Image(painter = painter, contentDescription = null, modifier = iconModifier, colorFilter = filter)
}

/**
 * [secondaryButton] renders a secondary button whose colors depend on [ButtonAttributes.isH4dButton].
 * For Example [leftIcon,text,rightIcon] based on the input param [ButtonAttributes] widgets will be loaded; a widget
 * that is null is not drawn. By default this button has an [IntrinsicSize.Min] size.
 *
 *  ** In case of short text/button [centreAlignment] bool can be used to make the button fill the max width.
 *
 *  [secondaryButton] has a horizontal [contentPadding] of "[buttonHorizontalPadding] dimen" start & end.
 *
 * @param buttonParamsData optional background, border and font colors of the button
 * @param buttonAttributes button details which needs to be constructed
 * */
@Composable
fun secondaryButton(
    modifier: Modifier? = null,
    centreAlignment: Boolean = false,
    buttonParamsData: ButtonParamsData = ButtonParamsData(),
    buttonAttributes: ButtonAttributes,
) {
    // Maps the requested height to a ButtonAttributesData. Its resource ids for height, padding,
    // icon size, spacing, text size and font are read throughout the rest of this function and in
    // GetIcon.
    val attributes = buttonAttributes(buttonAttributes.buttonHeight)
    // A caller's modifier replaces the computed one entirely, so no height from attributes is
    // applied to it. Without one, the height comes from attributes, and centreAlignment adds
    // fillMaxWidth so the button stretches across its parent.
    val mModifier = modifier?: if (centreAlignment) Modifier
        .height(dimensionResource(attributes.buttonsHeight))
        .fillMaxWidth() else Modifier
        .height(dimensionResource(attributes.buttonsHeight))
        .height(IntrinsicSize.Min)

    // The tag is appended after the chosen modifier, so it is present whether or not the caller
    // passed one.
    val modifierId = mModifier.semantics(mergeDescendants = false) {
        testTag = DesignSystemIdentifier.SECONDARY_BUTTON.value
    }
    val bgColor = buttonParamsData.backgroundColor ?: Color.Unspecified
    // An explicit borderColor wins; otherwise the H4d or H4c resource color is used, with null
    // isH4dButton counting as H4c.
    val buttonBorderColor =
        buttonParamsData.borderColor ?: if (buttonAttributes.isH4dButton == true) Color(
            ContextCompat.getColor(
                LocalContext.current, R.color.hds_button_color_h4d
            )
        ) else Color(
            ContextCompat.getColor(
                LocalContext.current, R.color.hds_button_color_h4c
            )
        )

    // The enabled label uses fontColor, but GetIcon tints icons from resources, so a fontColor
    // override changes the text and not the icons.
    val fontColor = buttonParamsData.fontColor ?: if (buttonAttributes.isH4dButton == true) Color(
        ContextCompat.getColor(
            LocalContext.current, R.color.hds_button_color_text_secondary_h4d
        )
    ) else Color(
        ContextCompat.getColor(
            LocalContext.current, R.color.hds_button_color_text_secondary_h4c
        )
    )

    // Unlike fontColor, this ignores ButtonParamsData; it is passed to the Material button colors
    // as the enabled content color.
    val contentColor = if (buttonAttributes.isH4dButton == true) Color(
        ContextCompat.getColor(
            LocalContext.current, R.color.hds_button_color_text_secondary_h4d
        )
    ) else Color(
        ContextCompat.getColor(
            LocalContext.current, R.color.hds_button_color_text_secondary_h4c
        )
    )

    // All three elevations are zero, so the button casts no shadow at rest, when pressed or when
    // disabled.
    val elevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
        disabledElevation = 0.dp
    )
    val roundedCornerShape =
        RoundedCornerShape(dimensionResource(id = R.dimen.hds_button_border_radius))

    // Only horizontal padding is set; vertical padding is zero, so the content's vertical room is
    // bounded by the button height alone.
    val contentPadding = PaddingValues(horizontal = dimensionResource(attributes.buttonHorizontalPadding))

    // The enabled border uses hds_button_border_width and the resolved border color. The disabled
    // border uses a different width resource and the disabled color, ignoring any borderColor
    // override.
    val border = if(buttonAttributes.isEnabled) BorderStroke(
        dimensionResource(id = R.dimen.hds_button_border_width),
        buttonBorderColor
    ) else {
        BorderStroke(
            width = dimensionResource(id = R.dimen.hds_border_width_100),
            color = Color(ContextCompat.getColor(LocalContext.current, R.color.hds_button_color_disabled))
        )
    }

    // The disabled pair is fixed to white background and disabled text color regardless of
    // overrides. The Button picks this pair or the enabled pair from its enabled flag.
    val buttonColors = ButtonDefaults
        .buttonColors(
            backgroundColor = bgColor,
            contentColor = contentColor,
            disabledBackgroundColor = Color(ContextCompat.getColor(LocalContext.current, R.color.color_white)),
            disabledContentColor = Color(ContextCompat.getColor(LocalContext.current, R.color.hds_button_color_text_disabled))
        )

    // Material Button does not invoke onClick while enabled is false, so a disabled button never
    // calls buttonAttributes.onClick.
    Button(
        onClick = {
            buttonAttributes.onClick()
        },
        modifier = modifierId,
        enabled = buttonAttributes.isEnabled,
        elevation = elevation,
        shape = roundedCornerShape,
        border = border,
        colors = buttonColors,
        contentPadding = contentPadding
    ) {
        /**
         * **********************************************************************************************
         *          BUTTON CONTENT
         * **********************************************************************************************
         */
        Row(
            Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .semantics(mergeDescendants = false) {
                    // Arrangement.Center plus wrap-content sizing keeps the icon/text group
                    // centered inside the button when fillMaxWidth makes the button wider than its
                    // content.
                    testTag = DesignSystemIdentifier.SECONDARY_BUTTON_ROW.value
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Check if leftIcon is available
            buttonAttributes.leftIcon?.let { leftIconRes ->
                GetIcon(
                    iconRes = leftIconRes,
                    buttonParamsData = attributes,
                    enabled = buttonAttributes.isEnabled,
                    isH4dButton = buttonAttributes.isH4dButton
                )
                // A spacer follows only the left icon. That icon is separated from the text, or
                // from the right icon when there is no text, by contentSpacing, while the right
                // icon sits directly after the text.
                Spacer(modifier = Modifier.width(dimensionResource(attributes.contentSpacing)))
            }

            ///Check if text is available
            buttonAttributes.text?.let { buttonText ->
                val fontSize: TextUnit = dimensionResource(attributes.textSize).value.sp

                // The font size reuses a dp dimension's number as sp, so a 14dp textSize becomes
                // 14.sp and then scales with the user's font setting. The family is a downloadable
                // Google Font whose name and weight come from string and integer resources.
                val fontFamily: FontFamily =  FontFamily(
                    Font(
                        googleFont = GoogleFont(name = stringResource(attributes.textFontFamily)),
                        fontProvider = getProvider(),
                        weight = fontWeight(integerResource(id = attributes.textFontWeight))
                    )
                )

                // weight(1f, false) makes the Row measure the text after the icons and lets it
                // take at most the space left without forcing it to fill. With maxLines = 1, a
                // long label is cut at that limit instead of pushing the right icon out of the
                // button.
                Text(text = buttonText,
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .weight(1f, false)  // This gives flexible space for the text
                        .semantics(mergeDescendants = false) {
                            // When disabled, the text color switches to the disabled resource
                            // color, overriding both fontColor and any fontColor override.
                            testTag = DesignSystemIdentifier.SECONDARY_BUTTON_TEXT.value
                        },
                    maxLines = 1,
                    style = TextStyle(
                        color = if (buttonAttributes.isEnabled) fontColor else Color(
                            ContextCompat.getColor(
                                LocalContext.current, R.color.hds_button_color_text_disabled
                            )
                        ),
                        fontSize = fontSize,
                        fontFamily = fontFamily,
                        textAlign = TextAlign.Center
                    )
                )
            }
            // Check if rightIcon is available
            buttonAttributes.rightIcon?.let { rightIconRes ->
                GetIcon(
                    iconRes = rightIconRes,
                    buttonParamsData = attributes,
                    enabled = buttonAttributes.isEnabled,
                    isH4dButton = buttonAttributes.isH4dButton,
                )
            }
        }
    }


}
