/*
 * Draws a design-system text input with Jetpack Compose: an optional label, a bordered box with
 * optional leading and trailing icons around a BasicTextField, a placeholder laid over that box,
 * and an error line beneath it. Two public entry points, one for plain String values and one for
 * TextFieldValue, both feed TextInputLayout. TextInputLayout works out the disabled, error, focus
 * and color state and passes it to TextBox and to the icon, placeholder and error helpers. Focus
 * lives in a remembered flag that the text field's onFocusChanged updates. The error message lives
 * in a remembered MutableState that TextBox writes on each edit and ErrorStateText reads. The
 * caller owns the value and must pass each new value back through its callback for typed text to
 * appear.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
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
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextBoxAttributes
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * String-based entry point: the text goes in as stringValue and the callback as onStringChange,
 * while the TextFieldValue pair stays null so that TextBox takes its String branch.
 */
@Composable
fun renderStringTextInput(
    value: String,
    textInputTextAttributesData: TextInputTextAttributesData,
    onValueChange: (String) -> Unit,
) = TextInputLayout(
    textInputTextAttributesData = textInputTextAttributesData,
    value = null,
    onStringChange = onValueChange,
    onValueChange = null,
    stringValue = value,
)

/**
 * TextFieldValue-based entry point, which carries selection and composition along with the text.
 * The String pair stays null so that TextBox takes its TextFieldValue branch, which needs both the
 * value and the callback to be non-null.
 */
@Composable
fun TextInput(
    value: TextFieldValue,
    textInputTextAttributesData: TextInputTextAttributesData,
    onValueChange: (TextFieldValue) -> Unit
) = TextInputLayout(
    textInputTextAttributesData = textInputTextAttributesData,
    value = value,
    onStringChange = null,
    onValueChange = onValueChange,
    stringValue = null,
)

/**
 * Builds the whole input from the attributes. Exactly one of the String pair or the TextFieldValue
 * pair is expected to be set, as the two entry points do. Each new value from the caller
 * recomposes it, which re-evaluates the error flag and whether the placeholder shows.
 */
@Composable
private fun TextInputLayout(
    textInputTextAttributesData: TextInputTextAttributesData,
    value: TextFieldValue? = null,
    onStringChange: ((String) -> Unit)? = null,
    onValueChange: ((TextFieldValue) -> Unit)? = null,
    stringValue: String? = null
) {
    // Remembered across recompositions. Only the text box's onFocusChanged writes it, and it is
    // read to pick the border color and to decide whether the placeholder shows.
    val isFocusedState = remember { mutableStateOf(false) }
    // The String value wins when both are given. With neither, the text counts as empty, so the
    // placeholder may show and no error is raised.
    val currentText = stringValue ?: value?.text ?: ""
    // The error flag comes from the caller's current value, not from the last keystroke. With
    // errorLength 10, 11 characters give true and 10 give false; a null errorLength never gives an
    // error.
    val isError = textInputTextAttributesData.errorLength?.let { maxLength ->
        currentText.length > maxLength
    } ?: false

    // Message slot shared with TextBox, which fills it on each edit. It starts empty, so no
    // message shows before the first edit, even when the initial value is already too long.
    val errorText = remember { mutableStateOf("") }
    // Wraps the current text in a State so that isPlaceholderVisible can read it together with the
    // focus flag.
    val updatedValue = rememberUpdatedState(currentText)

    // Read-only is handled like disabled for styling and for whether taps request focus; TextBox
    // also uses this flag to turn editing off.
    val isDisabled = textInputTextAttributesData.state == TextFieldState.Disabled ||
            textInputTextAttributesData.state == TextFieldState.ReadOnly
    val backgroundColor = getBackgroundColor(textInputTextAttributesData.inputTextAttributesData, isDisabled)
    val placeholderColor = getPlaceHolderTextColor(isDisabled, textInputTextAttributesData.state)
    // One requester per composition. TextBox attaches it to the text field, and taps on the outer
    // column or the placeholder use it to move focus into that field.
    val focusRequester = remember { FocusRequester() }
    val placeholderAlignment = getPlaceholderAlignment(textInputTextAttributesData.inputTextAttributesData)

    // The whole column takes taps: the click listener always runs first, and focus is then
    // requested only when the field is editable.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .semantics { testTag = DesignSystemIdentifier.TEXT_INPUT_OUTER_COLUMN.value }
            .clickable {
                textInputTextAttributesData.inputTextAttributesData.clickListener()
                if (!isDisabled) focusRequester.requestFocus()
            }
    ) {
        // The label and the spacing under it are drawn only when labelText is set.
        textInputTextAttributesData.labelText?.let { labelText ->
            Text(
                text = labelText,
                modifier = Modifier.semantics {
                    testTag = DesignSystemIdentifier.TEXT_INPUT_LABEL.value
                },
                style = TextStyle(
                    color = colorResource(R.color.hds_text_input_color_text),
                    fontSize = dimensionResource(R.dimen.hds_text_input_label_font_size).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont(stringResource(R.string.hds_text_input_label_font_family)),
                            fontProvider = getProvider(),
                            weight = fontWeight(integerResource(R.integer.hds_text_input_label_font_weight))
                        )
                    )
                )
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.hds_text_input_spacing)))
        }

        // The Card is clipped to the same rounded shape as the border below, in every state.
        val shape: Shape = if (isError) {
            RoundedCornerShape(dimensionResource(R.dimen.hds_text_input_border_radius))
        } else {
            RoundedCornerShape(dimensionResource(R.dimen.hds_text_input_border_radius))
        }

        // The Card is clipped with the shape chosen above, so its corners match the border.
        Card(modifier = Modifier.clip(shape)) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Outer container with border + rounded corners
                val borderColor = when {
                    // Cases are checked in order, so an over-length value shows the error border
                    // even when the field is disabled or focused. A disabled field gets
                    // Color.Unspecified, and focus colors the border only while the field is
                    // editable.
                    isError -> colorResource(R.color.hds_text_input_color_border_error)

                    isDisabled -> Color.Unspecified

                    isFocusedState.value && !isDisabled -> colorResource(R.color.hds_text_input_color_border_active)

                    else -> colorResource(R.color.hds_text_input_color_border_default)
                }

                // The border is drawn first, then the fill, and the padding last insets both the
                // input row and the placeholder overlay from the edge.
                val borderModifier = Modifier
                    .semantics { testTag = DesignSystemIdentifier.TEXT_INPUT.value }
                    .border(
                        width = dimensionResource(R.dimen.hds_text_input_border_width_default),
                        color = borderColor,
                        shape = RoundedCornerShape(dimensionResource(R.dimen.hds_text_input_border_radius))
                    )
                    .background(color = backgroundColor)
                    .padding(dimensionResource(R.dimen.hds_text_input_padding_left_right))

                // The Box stacks the input row and the placeholder, so the placeholder is drawn on
                // top of the text field rather than inside it.
                Box(
                    modifier = borderModifier
                ) {
                    // A caller modifier fully replaces the default full-width modifier, so a
                    // custom one has to set its own width.
                    Row(
                        modifier = (textInputTextAttributesData.modifier ?: Modifier.fillMaxWidth())
                            .semantics { testTag = DesignSystemIdentifier.TEXT_INPUT_INPUT_ROW.value },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Leading icon (if any)
                        GetLeadingIcon(textInputTextAttributesData.leadingIcon, isDisabled)

                        // weight(1f) gives the text field all the row width left between the
                        // icons, and the focus callback keeps isFocusedState in step with the
                        // field.
                        var textBoxModifier = Modifier
                            .weight(1f)
                            .onFocusChanged { state -> isFocusedState.value = state.isFocused }
                        // Height bounds are applied only when minHeight and maxHeight are both
                        // set. The chain is rebuilt with the same weight and focus callback, with
                        // heightIn placed between them.
                        textInputTextAttributesData.inputTextAttributesData.minHeight?.let { minHeight ->
                            textInputTextAttributesData.inputTextAttributesData.maxHeight?.let { maxHeight ->
                                textBoxModifier = Modifier
                                    .weight(1f)
                                    .heightIn(minHeight, maxHeight)
                                    .onFocusChanged { state -> isFocusedState.value = state.isFocused }
                            }
                        }

                        // Bundles the error text state, the focus requester and the modifier built
                        // above for TextBox; the String callback is passed separately.
                        TextBox(
                            TextBoxAttributes(
                                stringValue,
                                textInputTextAttributesData,
                                errorText,
                                isDisabled,
                                value,
                                onValueChange,
                                focusRequester,
                                textBoxModifier
                            ),
                            onStringChange
                        )

                        // Trailing icon (if any)
                        GetTrailingIcon(textInputTextAttributesData.trailingIcon, isDisabled)
                    }

                    // Hide placeholder if text not empty or field is focused
                    if (isPlaceholderVisible(updatedValue, isFocusedState)) {
                        val fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont(stringResource(R.string.hds_text_input_default_font_family)),
                                fontProvider = getProvider(),
                                weight = fontWeight(integerResource(R.integer.hds_text_input_default_font_weight))
                            )
                        )
                        // The placeholder fills the Box and is centered for single-line fields or
                        // placed top-start for multi-line ones. Tapping it requests focus before
                        // running the click listener, the reverse of the outer column's order.
                        Text(
                            text = textInputTextAttributesData.placeholder,
                            modifier = getPlaceHolderModifier(
                                textInputTextAttributesData.inputTextAttributesData.showCustomerHintModifier,
                                textInputTextAttributesData.inputTextAttributesData.hintModifier,
                                isDisabled,
                                textInputTextAttributesData.leadingIcon
                            )
                                .fillMaxSize()
                                .align(placeholderAlignment)
                                .semantics { testTag = DesignSystemIdentifier.TEXT_INPUT_PLACEHOLDER.value }
                                .clickable {
                                    focusRequester.requestFocus()
                                    textInputTextAttributesData.inputTextAttributesData.clickListener()
                                },
                            color = placeholderColor,
                            style = TextStyle(
                                fontSize = dimensionResource(R.dimen.hds_text_input_default_font_size).value.sp,
                                fontFamily = fontFamily
                            )
                        )
                    }
                }

                // Error text
                ErrorStateText(textInputTextAttributesData.inputTextAttributesData, errorText, isError)
            }
        }
    }
}

/**
 * Draws one BasicTextField. It uses the String form when text is set and otherwise the
 * TextFieldValue form, which needs both textFieldValue and onTextFieldValueChange; with none of
 * these, nothing is drawn. Both forms share the same styling and update the error message before
 * passing the change on.
 */
@Composable
fun TextBox(
    textBoxAttributes: TextBoxAttributes,
    onValueChange: ((String) -> Unit)? = null
) {
    val textInputTextAttributesData = textBoxAttributes.textInputTextAttributesData
    // Editing requires the field to be neither disabled nor read-only, and also to be focusable.
    val isEnabled = !textBoxAttributes.isDisabled &&
            textInputTextAttributesData.inputTextAttributesData.isFocusable

    if (textBoxAttributes.text != null) {
        val keyboardOptions = textInputTextAttributesData.inputTextAttributesData.keyboardOptions
        // An onDone handler, even an empty one, replaces the text field's default Done behavior,
        // so pressing Done on the keyboard does nothing here.
        val keyboardActions = KeyboardActions(
            onDone = {
                /* no-op */
            }
        )
        val singleLine = textInputTextAttributesData.inputTextAttributesData.isSingleLine
        // The end padding keeps text off the trailing icon. The focus requester is attached here
        // so that taps elsewhere in the input can focus this field, and taps on the field itself
        // also run the click listener.
        val modifier = textBoxAttributes.modifier
            .padding(end = 8.dp)
            .semantics { testTag = DesignSystemIdentifier.TEXT_BOX.value }
            .focusRequester(textBoxAttributes.focusRequester)
            .clickable {
                textInputTextAttributesData.inputTextAttributesData.clickListener()
            }
        val fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(stringResource(R.string.hds_text_input_default_font_family)),
                fontProvider = getProvider(),
                weight = fontWeight(integerResource(R.integer.hds_text_input_default_font_weight))
            )
        )
        val textStyle = TextStyle(
            fontSize = dimensionResource(R.dimen.hds_text_input_default_font_size).value.sp,
            fontFamily = fontFamily
        )
        // The message is recomputed on every edit. With errorLength 10 and userErrorText set, an
        // 11-character edit stores the message and a 10-character edit clears it; if either
        // setting is missing, it stays empty. The message shows only while the layout's isError
        // also holds for the value the caller passes back.
        BasicTextField(
            value = textBoxAttributes.text!!,
            onValueChange = { newText: String ->
                // Apply error logic inline
                textBoxAttributes.errorText.value = if (
                    textInputTextAttributesData.errorLength != null &&
                    textInputTextAttributesData.userErrorText != null &&
                    newText.length > textInputTextAttributesData.errorLength!!
                ) {
                    textInputTextAttributesData.userErrorText!!
                } else {
                    ""
                }

                // Propagate change
                onValueChange?.invoke(newText)
            },
            modifier = modifier,
            enabled = isEnabled,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine
        )
    }

    // Runs only when no String text is given, and needs both the value and its callback; a value
    // without a callback draws nothing.
    if (textBoxAttributes.text == null &&
        textBoxAttributes.textFieldValue != null &&
        textBoxAttributes.onTextFieldValueChange != null
    ) {
        val keyboardOptions = textInputTextAttributesData.inputTextAttributesData.keyboardOptions
        val keyboardActions = KeyboardActions(
            onDone = {
                /* no-op */
            }
        )
        val singleLine = textInputTextAttributesData.inputTextAttributesData.isSingleLine
        val modifier = textBoxAttributes.modifier
            .padding(end = 8.dp)
            .semantics { testTag = DesignSystemIdentifier.TEXT_BOX.value }
            .focusRequester(textBoxAttributes.focusRequester)
            .clickable {
                textInputTextAttributesData.inputTextAttributesData.clickListener()
            }
        val fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(stringResource(R.string.hds_text_input_default_font_family)),
                fontProvider = getProvider(),
                weight = fontWeight(integerResource(R.integer.hds_text_input_default_font_weight))
            )
        )
        val textStyle = TextStyle(
            fontSize = dimensionResource(R.dimen.hds_text_input_default_font_size).value.sp,
            fontFamily = fontFamily
        )
        // Uses the same length rule as the String form, measured on the TextFieldValue's text. The
        // whole value, including the selection, is passed on.
        BasicTextField(
            value = textBoxAttributes.textFieldValue!!,
            onValueChange = { newText: TextFieldValue ->
                // Apply error logic inline
                textBoxAttributes.errorText.value = if (
                    textInputTextAttributesData.errorLength != null &&
                    textInputTextAttributesData.userErrorText != null &&
                    newText.text.length > textInputTextAttributesData.errorLength!!
                ) {
                    textInputTextAttributesData.userErrorText!!
                } else {
                    ""
                }

                // Propagate change
                textBoxAttributes.onTextFieldValueChange?.invoke(newText)
            },
            modifier = modifier,
            enabled = isEnabled,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine
        )
    }
}

@Composable
fun GetTrailingIcon(
    trailingIcon: Int?,
    isDisabled: Boolean
) {
    // Nothing is drawn for a null resource. Otherwise the icon is centered in a box of the icon
    // size and uses the disabled text color as its tint when the field is disabled.
    trailingIcon?.let { trailingRes ->
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.hds_text_input_icon_size))
                .semantics { testTag = DesignSystemIdentifier.TEXT_INPUT_TRAILING_ICON_BOX.value }
        ) {
            Icon(
                painter = painterResource(id = trailingRes),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .semantics { testTag = DesignSystemIdentifier.TEXT_INPUT_TRAILING_ICON.value },
                tint = if (isDisabled) {
                    colorResource(R.color.hds_text_input_color_text_disabled)
                } else {
                    colorResource(R.color.hds_text_input_color_icon)
                }
            )
        }
    }
}

@Composable
fun GetLeadingIcon(
    leadingIcon: Int?,
    isDisabled: Boolean
) {
    // The icon is followed by a spacer as wide as the horizontal padding. getPlaceHolderModifier
    // adds the same two widths, so the placeholder starts where the text field does.
    leadingIcon?.let { icon ->
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.hds_text_input_icon_size))
                .semantics { testTag = DesignSystemIdentifier.TEXT_INPUT_LEADING_ICON.value },
            tint = if (isDisabled) {
                colorResource(R.color.hds_text_input_color_text_disabled)
            } else {
                colorResource(R.color.hds_text_input_color_icon)
            }
        )
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.hds_text_input_padding_left_right)))
    }
}

/**
 * The disabled fill is used only when the field is disabled or read-only and the attributes ask
 * for it. Otherwise Color.Unspecified leaves the background unfilled.
 */
@Composable
fun getBackgroundColor(
    inputTextAttributesData: InputTextAttributesData,
    isDisabled: Boolean
) = if (isDisabled && inputTextAttributesData.showDisabledBackgroundColor) {
    colorResource(R.color.hds_text_input_color_disabled)
} else {
    Color.Unspecified
}

@Composable
private fun getPlaceHolderModifier(
    usePlaceholderModifier: Boolean,
    placeholderModifier: Modifier?,
    isDisabled: Boolean,
    leadingIcon: Int?
): Modifier {
    // When enabled, a custom hint modifier replaces all the inset logic, falling back to an empty
    // Modifier if none is given. Otherwise the start inset follows the leading icon: padding plus
    // icon size with an icon, or padding alone for an enabled field without one.
    val modifier = if (usePlaceholderModifier) {
        placeholderModifier ?: Modifier
    } else if (!isDisabled || leadingIcon != null) {
        if (leadingIcon != null) {
            Modifier
                .padding(start = dimensionResource(R.dimen.hds_text_input_padding_left_right) +
                        dimensionResource(R.dimen.hds_text_input_icon_size))
        } else {
            Modifier
                .padding(start = dimensionResource(R.dimen.hds_text_input_padding_left_right))
        }
    } else {
        // A disabled field without a leading icon gets no start inset.
        Modifier
            .padding(start = 0.dp)
    }
    return modifier
}

/**
 * Read-only placeholders use the normal text color, plain disabled ones use the disabled text
 * color, and editable fields use the placeholder color.
 */
@Composable
fun getPlaceHolderTextColor(
    isDisabled: Boolean,
    state: TextFieldState
) = if (isDisabled) {
    if (state == TextFieldState.ReadOnly) {
        colorResource(R.color.hds_text_input_color_text)
    } else {
        colorResource(R.color.hds_text_input_color_text_disabled)
    }
} else {
    colorResource(R.color.hds_text_input_color_text_placeholder)
}

/**
 * Single-line fields center the placeholder over the box, while multi-line ones pin it top-start,
 * where the first line begins.
 */
@Composable
fun getPlaceholderAlignment(inputTextAttributesData: InputTextAttributesData): Alignment =
    if (inputTextAttributesData.isSingleLine) {
        Alignment.Center
    } else {
        Alignment.TopStart
    }

/**
 * Shows the placeholder only while the text is empty and the field is unfocused, so it disappears
 * as soon as the field gains focus, before anything is typed.
 */
fun isPlaceholderVisible(
    updatedValue: State<String>,
    isFocused: MutableState<Boolean>
) = updatedValue.value.isEmpty() && !isFocused.value

/**
 * Renders the error text below the text input while it is in the error state.
 */
@Composable
fun ErrorStateText(
    inputTextAttributesData: InputTextAttributesData,
    errorText: MutableState<String>,
    isError: Boolean
) {
    // Both conditions must hold: the caller's current value breaks the length rule, and the last
    // edit stored a non-empty message.
    if (isError && errorText.value.isNotEmpty()) {
        val text = errorText.value
        val modifier = Modifier
            .padding(top = dimensionResource(R.dimen.hds_text_input_spacing))
            .semantics { testTag = DesignSystemIdentifier.TEXT_INPUT_ERROR_TEXT.value }
            .clickable {
                // Taps on the error line also run the field's click listener, as taps on the text
                // box and the placeholder do.
                inputTextAttributesData.clickListener()
            }

        val fontSize = dimensionResource(R.dimen.hds_text_input_helper_font_size).value.sp
        val fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(stringResource(R.string.hds_text_input_helper_font_family)),
                fontProvider = getProvider(),
                weight = fontWeight(integerResource(R.integer.hds_text_input_helper_font_weight))
            )
        )
        val textColor = colorResource(R.color.hds_text_input_color_helper_error)

        Text(
            text = text,
            modifier = modifier,
            style = TextStyle(
                color = textColor,
                fontSize = fontSize,
                fontFamily = fontFamily
            )
        )
    }
}
