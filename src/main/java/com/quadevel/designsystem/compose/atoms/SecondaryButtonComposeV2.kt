/*
 * Renders a pill-shaped outlined button with an optional leading icon and one line of centred
 * text, styled from design-system resources. The height in ButtonAttributes selects a
 * ButtonAttributesData set whose resource ids drive padding, spacing, icon size, text size and
 * font weight. ButtonAttributes.isEnabled picks the enabled or disabled colours and border, and
 * the isH4dButton flag picks between the h4d and h4c colour variants. The caller's modifier goes
 * through getButtonModifier and optional test tagging before it reaches the Material Button, whose
 * click calls buttonAttributes.onClick.
 */
package com.quadevel.designsystem.compose.atoms

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.painter.Painter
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

@SuppressLint("AutoboxingStateCreation")
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SecondaryButtonComposeV2(
    buttonAttributes: ButtonAttributes,
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    buttonTag: String? = null,
    startIcon: Painter? = null,
    textTag: String? = null
) {
    // Looked up from the button height; every later dimension and the font weight come from the
    // resource ids in this result.
    val secondaryButtonAttribute: ButtonAttributesData = buttonAttributes(buttonAttributes.buttonHeight)

    // Used for the button colors regardless of the enabled state
    val secondaryTextColor = colorResource(
        if (buttonAttributes.isH4dButton == true) {
            R.color.hds_button_color_text_secondary_h4d
        } else {
            R.color.hds_button_color_text_secondary_h4c
        }
    )

    // Used for both the icon tint and the text style colour, so both switch to the disabled colour
    // together when isEnabled is false.
    val contentColor = when {
        buttonAttributes.isEnabled -> secondaryTextColor
        else -> colorResource(R.color.hds_button_color_text_disabled)
    }

    // Enabled buttons get the brand-coloured border at the button border width, while disabled
    // ones get the disabled colour at hds_border_width_100.
    val border = when {
        buttonAttributes.isEnabled -> {
            val borderColor = if (buttonAttributes.isH4dButton == true) {
                R.color.hds_button_color_h4d
            } else {
                R.color.hds_button_color_h4c
            }
            BorderStroke(
                dimensionResource(id = R.dimen.hds_button_border_width),
                colorResource(id = borderColor)
            )
        }
        else -> BorderStroke(
            dimensionResource(id = R.dimen.hds_border_width_100),
            colorResource(id = R.color.hds_button_color_disabled)
        )
    }

    // An explicit startIcon wins over the leftIcon resource id; if both are null, no Image is
    // emitted and the Row holds only the text.
    val leadingIcon = startIcon ?: buttonAttributes.leftIcon?.let { painterResource(it) }

    val buttonModifier = modifier.getButtonModifier(
        enabled,
        secondaryButtonAttribute,
        buttonTag
    ).let {
        // The semantics flag exposes the test tag as a resource id for UI tests and is added on
        // top of whatever getButtonModifier returned; a null textTag leaves that modifier
        // unchanged.
        if (textTag != null) {
            it.semantics {
                this.testTagsAsResourceId = true
            }.testTag(textTag)
        } else {
            it
        }
    }

    // All three elevations are zero and the background is transparent, so only the border and
    // content show; the Button's enabled state follows isEnabled, while the enabled parameter only
    // reaches getButtonModifier.
    Button(
        onClick = { buttonAttributes.onClick.invoke() },
        modifier = buttonModifier,
        enabled = buttonAttributes.isEnabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
        ),
        shape = RoundedCornerShape(50), // = 50% percent
        border = border,
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = Color.Transparent,
            contentColor = secondaryTextColor,
            disabledContentColor = colorResource(R.color.hds_button_color_text_disabled)
        ),
        contentPadding = PaddingValues(horizontal = dimensionResource(secondaryButtonAttribute.buttonHorizontalPadding)),

        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = secondaryButtonAttribute.contentSpacing))
            ) {
                // The icon is tinted with contentColor and has a null content description, so
                // screen readers announce only the text.
                leadingIcon?.let {
                    Image(
                        painter = it,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(id = secondaryButtonAttribute.iconSize)),
                        colorFilter = ColorFilter.tint(contentColor)
                    )
                }

                // This is a downloadable Google Font resolved through the provider. The weight
                // integer is mapped by fontWeight.
                val fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont(stringResource(id = R.string.hds_button_v2_text_font_family)),
                        fontProvider = getProvider(),
                        weight = fontWeight(integerResource(id = secondaryButtonAttribute.textFontWeight))
                    )
                )

                // weight(1f, false) lets the text take at most the width left after the icon
                // without stretching the Row, so a long label is cut to one line instead of
                // pushing the icon out.
                Text(
                    text = buttonAttributes.text,
                    modifier = Modifier.weight(1f, false),
                    maxLines = 1,
                    style = TextStyle(
                        color = contentColor,
                        fontSize = dimensionResource(id = secondaryButtonAttribute.textSize).value.sp,
                        fontFamily = fontFamily,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    )
}
