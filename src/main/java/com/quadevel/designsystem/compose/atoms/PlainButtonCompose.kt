/*
 * Draws a plain, text-style button as a Compose Row made of an optional left icon, one line of
 * text and an optional right icon, with a background and click handling. plainButton first
 * resolves size and typography resource ids from the button height. It then chains the test tag,
 * background and clickable modifiers and lays out the children. GetIcon is called once for each
 * icon that is present and picks its tint from the same enabled and isH4dButton state that colours
 * the text. Every colour is read from an Android colour resource through the current Context.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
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
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonAttributesData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Draws one icon sized from data.iconSize with a state-dependent tint; contentDescription is null,
 * so accessibility services treat it as decorative.
 */
@Composable
private fun GetIcon(
    @DrawableRes iconRes: Int,
    data: ButtonAttributesData,
    isEnabled: Boolean,
    isH4dButton: Boolean?,
) {
    val iconPainter = painterResource(iconRes)
    val iconModifier =
        Modifier
            .size(dimensionResource(id = data.iconSize))
            .semantics {
                testTag = DesignSystemIdentifier.PLAIN_BUTTON_ICON.value
            }
    val filter =
        when {
            // isH4dButton is nullable, and only true selects this branch, so null and false both
            // fall through to the h4c tint.
            isEnabled && isH4dButton == true -> {
                ColorFilter.tint(
                    color =
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_secondary_h4d,
                        ),
                    ),
                )
            }

            isEnabled -> {
                ColorFilter.tint(
                    color =
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_secondary_h4c,
                        ),
                    ),
                )
            }

            else -> {
                // A disabled button ignores isH4dButton here: isEnabled=false with
                // isH4dButton=true still gets the disabled tint.
                ColorFilter.tint(
                    color =
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_disabled,
                        ),
                    ),
                )
            }
        }
    Image(
        painter = iconPainter,
        contentDescription = null,
        modifier = iconModifier,
        colorFilter = filter,
    )
}

/**
 * Everything shown, including text, icons, background, enabled state and click callback, comes
 * from buttonAttributes.
 */
@Composable
fun plainButton(buttonAttributes: ButtonAttributes) {
    // Holds resource ids for icon size, child spacing, text size, font family and font weight,
    // chosen by buttonHeight and read below through dimensionResource, stringResource and
    // integerResource.
    val data = buttonAttributes(buttonAttributes.buttonHeight)
    val defaultModifier =
        Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .semantics {
                testTag = DesignSystemIdentifier.PLAIN_BUTTON.value
            }

    // A non-null bgColor is passed to ContextCompat.getColor, so it must be a colour resource id,
    // not an ARGB value; null falls back to color_white.
    val bgColor = buttonAttributes.bgColor ?: R.color.color_white
    val modifierBgColor =
        defaultModifier.background(
            color =
            Color(
                ContextCompat.getColor(
                    LocalContext.current,
                    bgColor,
                ),
            ),
        )
    // When isEnabled is false, clickable ignores taps, so onClick is never invoked.
    val clickableModifier = modifierBgColor
        .clickable(enabled = buttonAttributes.isEnabled) {
            buttonAttributes.onClick()
        }

    // spacedBy inserts buttonHorizontalPadding only between adjacent children, so a button with no
    // icons gets no extra space around its text.
    Row(
        modifier = clickableModifier,
        horizontalArrangement =
        Arrangement.spacedBy(
            space = dimensionResource(id = data.buttonHorizontalPadding),
            alignment = Alignment.CenterHorizontally,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        buttonAttributes.leftIcon?.let {
            GetIcon(
                it,
                data,
                isEnabled = buttonAttributes.isEnabled,
                buttonAttributes.isH4dButton,
            )
        }

        // weight(1f, fill = false) lets the text shrink when icons plus text exceed the available
        // width, keeping both icons on screen; maxLines = 1 cuts off whatever text no longer fits.
        Text(
            text = buttonAttributes.text,
            modifier =
            Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .weight(weight = 1f, fill = false)
                .semantics {
                    testTag = DesignSystemIdentifier.PLAIN_BUTTON_TEXT.value
                },
            maxLines = 1,
            style =
            TextStyle(
                color =
                if (buttonAttributes.isEnabled) {
                    // Mirrors the icon tint rules but reads different colour resources, so icon
                    // and text colours can differ in the same state.
                    if (buttonAttributes.isH4dButton == true) {
                        Color(
                            ContextCompat.getColor(
                                LocalContext.current,
                                R.color.hds_button_color_h4d,
                            ),
                        )
                    } else {
                        Color(
                            ContextCompat.getColor(
                                LocalContext.current,
                                R.color.hds_button_color_h4c,
                            ),
                        )
                    }
                } else {
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_disabled,
                        ),
                    )
                },
                fontSize =
                dimensionResource(
                    id = data.textSize,
                ).value.sp,
                fontFamily =
                FontFamily(
                    Font(
                        GoogleFont(
                            stringResource(
                                id = data.textFontFamily,
                            ),
                        ),
                        fontProvider = getProvider(),
                        weight =
                        fontWeight(
                            integerResource(
                                id = data.textFontWeight,
                            ),
                        ),
                    ),
                ),
                textAlign = TextAlign.Center,
            ),
        )

        // The right icon follows the same rules as the left, so both always share one tint.
        buttonAttributes.rightIcon?.let {
            GetIcon(
                it,
                data,
                isEnabled = buttonAttributes.isEnabled,
                buttonAttributes.isH4dButton,
            )
        }
    }
}
