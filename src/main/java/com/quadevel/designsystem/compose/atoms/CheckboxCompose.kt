/*
 * Draws a Material checkbox in a row, optionally followed by clickable text, entirely from a
 * CheckBoxAttributes value, and keeps no checked state of its own. The enabled flag picks the
 * color set and the text color. The app source then picks which of the two box colors is used.
 * Taps on the row and on the box report through onCheckedChange. Taps on the text report a
 * character offset through spannableTextClick.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier

const val INDETERMINATE_CHECKBOX = "Indeterminate Checkbox"

/**
 * CheckBox Android JetPack Compose
 * @param checkBoxAttributes - to customize the checkbox
 * @param dir - To set text direction for RTL support
 */
@Composable
fun CheckBox(
    checkBoxAttributes: CheckBoxAttributes,
    dir: LayoutDirection = LocalLayoutDirection.current
) {
    // This size and test tag go only on the inner Checkbox; the Row builds its own modifier.
    val modifier = Modifier.size(
        dimensionResource(id = R.dimen.hds_checkbox_size)
    ).semantics { testTag = DesignSystemIdentifier.CHECKBOX_CHECK_BOX.value }

    // These are declared without values so the if/else below can assign each exactly once, and
    // Kotlin requires both branches to set all three.
    val stateBoxColor: Color
    val stateUnselectedColor: Color
    val textColor: Color
    if (checkBoxAttributes.enabledState) {
        stateBoxColor = colorResource(id = R.color.hds_checkbox_color_selected_h4c)
        stateUnselectedColor = colorResource(id = R.color.hds_checkbox_color_selected_h4d)
        textColor = colorResource(id = R.color.hds_checkbox_color_text)
    } else {
        // When disabled, both candidates are the same color, so the app source makes no visible
        // difference.
        stateBoxColor = colorResource(id = R.color.hds_checkbox_color_disabled_1)
        stateUnselectedColor = colorResource(id = R.color.hds_checkbox_color_disabled_1)
        textColor = colorResource(id = R.color.hds_checkbox_color_text_disabled)
    }

    // Set colorState based on app theme
    val colorState = if (checkBoxAttributes.appSource == AppSource.H4C) {
        // For example, AppSource.H4C takes the h4c selected color, and any other source takes the
        // h4d color held in stateUnselectedColor despite its name.
        stateBoxColor
    } else {
        stateUnselectedColor
    }

    // Providing dir here flips the Row's start/end for RTL; the default reuses the ambient
    // direction, so nothing changes unless a caller passes one.
    CompositionLocalProvider(LocalLayoutDirection provides dir) {
        Row(
            modifier = Modifier
                .clickable {
                    // Prevent toggling if check box is disabled
                    if (checkBoxAttributes.enabledState) {
                        // The new value is derived from the current checked flag, so the caller
                        // must write it back into the attributes, or the next tap sends the same
                        // value again.
                        checkBoxAttributes.onCheckedChange(!checkBoxAttributes.checked)
                    }
                }
                .semantics { testTag = DesignSystemIdentifier.CHECKBOX.value },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Material passes the new checked value here, and it is forwarded unchanged;
            // checkedColor and disabledColor share colorState, while the unchecked border keeps
            // the default color.
            Checkbox(
                checked = checkBoxAttributes.checked,
                onCheckedChange = { checkBoxAttributes.onCheckedChange(it) },
                modifier = modifier,
                enabled = checkBoxAttributes.enabledState,
                colors = CheckboxDefaults.colors(
                    checkedColor = colorState,
                    disabledColor = colorState
                )
            )

            // spannableText wins when present; otherwise plain text is wrapped, so an empty text
            // with no spannable yields an empty string.
            val text = checkBoxAttributes.spannableText ?: buildAnnotatedString { append(checkBoxAttributes.text) }
            // With empty text only the box is drawn, with no spacing and no text test tag.
            if (text.isNotEmpty()) {
                // Render text to left or right based on layout direction
                ClickableText(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(
                            start = dimensionResource(id = R.dimen.hds_checkbox_spacing)
                        ).semantics { testTag = DesignSystemIdentifier.CHECKBOX_TEXT.value },
                    style = TextStyle(
                        color = textColor,
                        fontSize = dimensionResource(id = R.dimen.hds_checkbox_text_font_size).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont(
                                    stringResource(id = R.string.hds_checkbox_text_font_family)
                                ),
                                fontProvider = getProvider(),
                                weight = fontWeight(integerResource(id = R.integer.hds_checkbox_text_font_weight))
                            )
                        )
                    ),
                    onClick = { offset -> checkBoxAttributes.spannableTextClick(offset) }
                )
            }
        }
    }
}
