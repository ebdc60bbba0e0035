/*
 * Draws a design-system primary button with Compose Material. The public composable resolves sizes
 * from ButtonAttributesData, picks the background, tint and shape, and passes a Material Button
 * its click handler and enabled state from ButtonAttributes. Inside it, a private row lays out an
 * optional left icon, a one-line label and an optional right icon, and switches their tint between
 * the primary and disabled text colours by attributes.isEnabled. Two flags do different jobs: the
 * enabled parameter only decides the width through getButtonModifier, while
 * buttonAttributes.isEnabled decides clickability and colours.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonAttributesData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Each nullable parameter overrides a resource-based default. When a modifier is given, the
 * enabled and testTag arguments go unused, because they only feed getButtonModifier.
 */
@Composable
fun PrimaryButtonCompose(
    modifier: Modifier? = null,
    enabled: Boolean = false,
    color: Color? = null,
    colorFilter: ColorFilter? = null,
    testTag: String? = null,
    buttonAttributes: ButtonAttributes
) {
    // The resource ids for height, padding, icon size, font and spacing all come from this value,
    // which is derived from the attributes' buttonHeight. Both the button and its content read
    // from it.
    val buttonAttributesData = buttonAttributes(buttonAttributes.buttonHeight)
    val buttonModifier =
        modifier ?: Modifier.getButtonModifier(enabled, buttonAttributesData, testTag)
    // A null isH4dButton counts as false, so the background falls back to the h4c colour unless
    // the flag is exactly true.
    val buttonColor = color ?: Color(
        if (buttonAttributes.isH4dButton == true) {
            ContextCompat.getColor(
                LocalContext.current,
                R.color.hds_button_color_h4d
            )
        } else {
            ContextCompat.getColor(
                LocalContext.current,
                R.color.hds_button_color_h4c
            )
        }
    )
    // Only the right icon uses this filter, and only while enabled. The left icon picks its own
    // tint.
    val buttonColorFilter = colorFilter ?: ColorFilter.tint(
        Color(
            ContextCompat.getColor(
                LocalContext.current,
                R.color.hds_button_color_text_primary
            )
        )
    )

    // Elevation is zero in every state, so the button stays flat. The disabled colours apply when
    // isEnabled is false. Only horizontal padding is set, so the vertical size comes from the
    // height modifier.
    Button(
        onClick = { invokeOnClick(buttonAttributes) },
        modifier = buttonModifier,
        enabled = buttonAttributes.isEnabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.hds_button_border_radius)),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = buttonColor,
            contentColor = Color(
                ContextCompat.getColor(
                    LocalContext.current,
                    R.color.hds_button_color_text_primary
                )
            ),
            disabledBackgroundColor = Color(
                ContextCompat.getColor(
                    LocalContext.current,
                    R.color.hds_button_color_disabled
                )
            ),
            disabledContentColor = Color(
                ContextCompat.getColor(
                    LocalContext.current,
                    R.color.hds_button_color_text_disabled
                )
            )
        ),
        contentPadding = PaddingValues(
            horizontal = dimensionResource(
                id = buttonAttributesData.buttonHorizontalPadding
            )
        )
    ) {
        PrimaryButtonContent(buttonAttributesData, buttonAttributes, buttonColorFilter)
    }
}

/**
 * Forwards each click to the onClick callback held in the attributes that were captured for this
 * composition.
 */
private fun invokeOnClick(attributes: ButtonAttributes) = attributes.onClick()

/**
 * Declared on RowScope because Button's content lambda runs in a row. The inner Row nests inside
 * that row, so the weight used below applies among the inner Row's children.
 */
@Composable
private fun RowScope.PrimaryButtonContent(
    buttonAttributesData: ButtonAttributesData,
    attributes: ButtonAttributes,
    colorFilter: ColorFilter?
) {
    // Children are spaced by contentSpacing, so a gap appears only between items that are present.
    // With no icons, the label sits alone.
    Row(modifier = Modifier
        .wrapContentWidth()
        .wrapContentHeight()
        .semantics {
            testTag = DesignSystemIdentifier.PRIMARY_BUTTON_ROW.value
        },
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(id = buttonAttributesData.contentSpacing)
        ),
        verticalAlignment = Alignment.CenterVertically) {
        attributes.leftIcon?.let {
            // The left icon's tint ignores the colorFilter parameter. It uses the primary text
            // colour when enabled and the disabled text colour otherwise.
            val buttonColorFilterBasedOnEnable = if (attributes.isEnabled) {
                ColorFilter.tint(
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_primary
                        )
                    )
                )
            } else {
                ColorFilter.tint(
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_disabled
                        )
                    )
                )
            }
            // contentDescription is null, so accessibility services announce only the label text.
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(id = buttonAttributesData.iconSize))
                    .semantics {
                        testTag = DesignSystemIdentifier.PRIMARY_BUTTON_LEFT_ICON.value
                    },
                colorFilter = buttonColorFilterBasedOnEnable
            )
        }

        // weight(1f, false) lets the label take at most the width left after the icons, without
        // stretching to fill it. With maxLines = 1, a long text is cut rather than pushing the
        // right icon out. The font size reads a dimension resource and reuses its number as sp, so
        // 16dp becomes 16.sp and follows the user's font scale.
        Text(
            text = attributes.text,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .weight(1f, false)
                .semantics {
                    testTag = DesignSystemIdentifier.PRIMARY_BUTTON_TEXT.value
                },
            maxLines = 1,
            style = TextStyle(
                color = if (attributes.isEnabled) {
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_primary
                        )
                    )
                } else {
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_disabled
                        )
                    )
                },
                fontSize = dimensionResource(id = buttonAttributesData.textSize).value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont(stringResource(id = buttonAttributesData.textFontFamily)),
                        fontProvider = getProvider(),
                        weight = fontWeight(integerResource(id = buttonAttributesData.textFontWeight))
                    )
                ),
                textAlign = TextAlign.Center
            )
        )

        attributes.rightIcon?.let {
            // When enabled, the right icon uses colorFilter, which the caller may supply. When
            // disabled, the disabled text tint always replaces that filter.
            val buttonColorFilterBasedOnEnable = if (attributes.isEnabled) {
                colorFilter
            } else {
                ColorFilter.tint(
                    Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            R.color.hds_button_color_text_disabled
                        )
                    )
                )
            }
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(id = buttonAttributesData.iconSize))
                    .semantics {
                        testTag = DesignSystemIdentifier.PRIMARY_BUTTON_RIGHT_ICON.value
                    },
                colorFilter = buttonColorFilterBasedOnEnable
            )
        }
    }
}

// Fills the available width when enabled, otherwise wraps the content width.
@Composable
fun Modifier.getButtonModifier(
    enabled: Boolean,
    buttonAttributesData: ButtonAttributesData,
    testTag: String?
): Modifier = run {
    // The height resource comes from the buttonsHeight field of the resolved data. It fixes the
    // height the same way in both width modes.
    val buttonHeight = dimensionResource(id = buttonAttributesData.buttonsHeight)
    // Worked example: enabled true gives height(h).fillMaxWidth(), while false gives
    // height(h).wrapContentWidth(), so the button hugs its label and icons.
    val baseModifier = if (enabled) {
        height(buttonHeight).fillMaxWidth()
    } else {
        height(buttonHeight).wrapContentWidth()
    }

    // A null testTag returns the base modifier unchanged. Otherwise the tag is added through
    // semantics, in the same way in both width modes.
    testTag?.let {
        if (enabled) {
            baseModifier.semantics {
                this.testTag = it
            }
        } else {
            baseModifier.semantics {
                this.testTag = it
            }
        }
    } ?: run {
        baseModifier
    }
}
