/*
 * Draws a single-line search box with an optional back arrow, a text field with a hint over it,
 * and a trailing icon, all inside a rounded Surface. SearchInputCompose owns the text and focus
 * state and passes the same MutableState objects, FocusRequester and keyboard controller down to
 * GetText and GetImage, so the hint and icons can read the text and focus the field. Typed text
 * goes through a newline filter into searchText and then out through onTextChanged, while the
 * clear icons empty searchText and call onClearClick. The small helpers below turn the nullable
 * flags into height, elevation, border, cursor and background values.
 */
package com.quadevel.designsystem.compose.molecules

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.EditTextData
import com.quadevel.designsystem.compose.data.SearchInputLayoutData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Nullable flags mostly count null as false: a null isShortHeight gives the default height and a
 * null isDisabled gives the normal background. For borders, though, a null isDisabled drops the
 * resting border the same way true does. The text lives only in the internal searchText, so
 * callers cannot seed or replace it and only see it through the callbacks.
 */
@Composable
fun SearchInputCompose(
    data: EditTextData? = null,
    layoutData: SearchInputLayoutData? = null,
    isDisabled: Boolean? = false,
    isShortHeight: Boolean? = false,
    onBackClick: () -> Unit = {},
    onTextChanged: (String) -> Unit = {},
    onClearClick: () -> Unit = {}
) {

    // Always starts empty. Only the field's onValueChange and the clear or close icons in GetImage
    // write it.
    val searchText = remember { mutableStateOf("") }
    // Set to true by a click on the text field, and getBorder treats it the same as real focus
    // when it picks the active border.
    var isFocusRequested by remember { mutableStateOf(false) }
    // onFocusChanged writes this, and the click handlers also set it to true right away, so the
    // hint hides and the border turns active on the same click.
    val isFieldFocused = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // Passed to GetText as a read-only State, so the hint checks the latest text without getting
    // write access.
    val updatedValue = rememberUpdatedState(searchText.value)
    // Can be null, so each show() call goes through a safe call and focus is still requested when
    // there is no controller.
    val controller = LocalSoftwareKeyboardController.current
    // Remembered, so the one-time auto focus is not repeated while this composable stays in the
    // composition.
    var isInitialFocusDone by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // A null layoutData or a null flag both give false, which means the plain bordered style.
    val isWhiteRounded = layoutData?.isWhiteRoundedBackgroundRequired == true

    // Focus the field only once, on first composition
    LaunchedEffect(Unit) {
        if (!isInitialFocusDone) {
            focusRequester.requestFocus()
            isInitialFocusDone = true
        }
    }
    // Clicking anywhere on the Surface focuses the field and opens the keyboard. Its color, border
    // and elevation are recomputed on each recomposition from the current focus state.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .semantics(mergeDescendants = false) {
                testTag = DesignSystemIdentifier.SEARCH_INPUT.value
            }
            .clickable {
                focusRequester.requestFocus()
                controller?.show()
                isFieldFocused.value = true
            },
        shape = RoundedCornerShape(
            dimensionResource(R.dimen.hds_search_input_border_radius)
        ),
        color = getBackgroundColor(context, isDisabled),
        border = getBorder(
            context,
            isFocusRequested,
            isFieldFocused.value,
            isWhiteRounded,
            isDisabled
        ),
        elevation = getCornerRadius(layoutData, isWhiteRounded)
    ) {
        // The Row repeats the Surface click handling, and its height comes from getHeight. Each
        // child is spaced apart by the safe-space dimension.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = false) {
                    testTag = DesignSystemIdentifier.SEARCH_INPUT_ROW.value
                }
                .clickable {
                    focusRequester.requestFocus()
                    controller?.show()
                    isFieldFocused.value = true
                }
                .height(getHeight(isShortHeight))
                .padding(
                    horizontal = dimensionResource(R.dimen.hds_search_input_padding),
                    vertical = 0.dp
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.hds_search_input_safe_space)
            )
        ) {
            // The back arrow only calls onBackClick. It does not change the text, focus or
            // keyboard.
            if (layoutData?.isBackButtonSearchLayoutRequired == true) {
                Image(
                    painter = painterResource(id = R.drawable.hd_ic_arrow_left),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            dimensionResource(
                                R.dimen.hds_search_input_icon_size
                            )
                        )
                        .semantics(mergeDescendants = false) {
                            testTag = DesignSystemIdentifier.SEARCH_INPUT_BACK_BUTTON.value
                        }
                        .clickable { onBackClick() }
                )
            }

            // weight(1f) gives the field all the width the icons do not use, so the trailing icon
            // stays at the end. The field and the hint share this Box and both start at the
            // leading edge.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                // Text style and font are built from the design-system resources, so the hint in
                // GetText uses the same size, family and weight and lines up with the typed text.
                BasicTextField(
                    value = searchText.value,
                    onValueChange = {
                        // Line breaks are rejected, the query stays on one line
                        if (!it.contains("\n")) {
                            // State is updated before onTextChanged runs, so the callback sees a
                            // field that already shows the new value. Input that contains a
                            // newline is dropped entirely, including pasted text.
                            searchText.value = it
                            onTextChanged(it)
                        }
                    },
                    modifier = Modifier
                        .semantics(mergeDescendants = false) {
                            testTag = DesignSystemIdentifier.SEARCH_INPUT_TEXT_FIELD.value
                        }
                        .onFocusChanged { isFieldFocused.value = it.isFocused }
                        .focusRequester(focusRequester)
                        .clickable { isFocusRequested = true },
                    readOnly = false,
                    textStyle = TextStyle(
                        color = Color(
                            ContextCompat.getColor(
                                context,
                                R.color.hds_search_input_color_text_filled
                            )
                        ),
                        fontSize = dimensionResource(
                            R.dimen.hds_search_input_text_default_font_size
                        ).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                GoogleFont(
                                    stringResource(
                                        R.string.hds_search_input_text_default_font_family
                                    )
                                ),
                                getProvider(),
                                fontWeight(
                                    integerResource(
                                        id = R.integer.hds_search_input_text_default_font_weight
                                    )
                                )
                            )
                        )
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = data?.keyboardType ?: KeyboardType.Text,
                        imeAction = data?.imeAction ?: ImeAction.Default
                    ),
                    keyboardActions = KeyboardActions(onDone = {}),
                    singleLine = data?.maxLines?.let { it == 1 } ?: true,
                    maxLines = data?.maxLines ?: 1,
                    cursorBrush = getCursorBrush(data, context)
                )

                // Placed after the field in the Box, so the hint draws on top of the field's start
                // area until GetText hides it.
                GetText(
                    context = context,
                    updatedValue = updatedValue,
                    isFocused = isFieldFocused,
                    focusRequester = focusRequester,
                    controller = controller,
                    data = data
                )
            }

            // The trailing icon shares searchText with the field, so it switches between search,
            // clear and close as the text goes between empty and non-empty.
            GetImage(
                data = layoutData,
                searchText = searchText,
                focusRequester = focusRequester,
                controller = controller,
                isFocused = isFieldFocused,
                clearTextClick = onClearClick
            )
        }
    }
}

/**
 * The hint only shows while the text is empty and the field is unfocused. A null data gives an
 * empty hint. Clicking the hint focuses the field and opens the keyboard.
 */
@Composable
fun GetText(
    context: Context,
    updatedValue: State<String>,
    isFocused: MutableState<Boolean>,
    focusRequester: FocusRequester,
    controller: SoftwareKeyboardController?,
    data: EditTextData?,
) {
    // Example: an empty field that gains focus hides the hint. Typing "a" keeps it hidden even
    // after the field loses focus.
    if (updatedValue.value.isEmpty() && !isFocused.value) {
        Text(
            text = data?.hintText ?: "",
            modifier = Modifier
                .semantics(mergeDescendants = false) {
                    testTag = DesignSystemIdentifier.SEARCH_INPUT_HINT_TEXT.value
                }
                .clickable {
                    focusRequester.requestFocus()
                    controller?.show()
                    isFocused.value = true
                },
            color = Color(
                ContextCompat.getColor(
                    context,
                    R.color.hds_search_input_color_text_placeholder
                )
            ),
            style = TextStyle(
                fontSize = dimensionResource(
                    R.dimen.hds_search_input_text_default_font_size
                ).value.sp,
                fontFamily = FontFamily(
                    Font(
                        GoogleFont(
                            stringResource(R.string.hds_search_input_text_default_font_family)
                        ),
                        getProvider(),
                        fontWeight(
                            integerResource(
                                id = R.integer.hds_search_input_text_default_font_weight
                            )
                        )
                    )
                )
            )
        )
    }
}

/**
 * Picks the trailing icon. In the back-button layout it shows a close icon only while there is
 * text. In the other layout it shows a search icon when the text is empty and a clear icon when
 * there is text.
 */
@Composable
fun GetImage(
    data: SearchInputLayoutData?,
    searchText: MutableState<String>,
    focusRequester: FocusRequester,
    controller: SoftwareKeyboardController?,
    isFocused: MutableState<Boolean>,
    clearTextClick: () -> Unit
) {
    if (data?.isBackButtonSearchLayoutRequired == true) {
        // In the back button layout the close icon shows only while there is text. Its click
        // empties the text and then calls clearTextClick. onTextChanged is not called.
        if (searchText.value.isNotEmpty()) {
            Image(
                painter = painterResource(id = R.drawable.hd_ic_close),
                contentDescription = null,
                modifier = Modifier
                    .size(
                        dimensionResource(
                            R.dimen.hds_search_input_icon_size
                        )
                    )
                    .semantics(mergeDescendants = false) {
                        testTag = DesignSystemIdentifier.SEARCH_INPUT_CLOSE_ICON.value
                    }
                    .clickable {
                        searchText.value = ""
                        clearTextClick()
                    }
            )
        }
    } else {
        // The search icon here does not change the text. It only focuses the field, the same way a
        // click on the Surface does.
        if (searchText.value.isEmpty()) {
            Image(
                painter = painterResource(id = R.drawable.hd_ic_search),
                contentDescription = null,
                modifier = Modifier
                    .size(
                        dimensionResource(
                            R.dimen.hds_search_input_icon_size
                        )
                    )
                    .semantics(mergeDescendants = false) {
                        testTag = DesignSystemIdentifier.SEARCH_INPUT_SEARCH_ICON.value
                    }
                    .clickable {
                        focusRequester.requestFocus()
                        controller?.show()
                        isFocused.value = true
                    }
            )
        } else {
            Image(
                painter = painterResource(id = R.drawable.hd_ic_clear),
                contentDescription = null,
                modifier = Modifier
                    .size(
                        dimensionResource(
                            R.dimen.hds_search_input_icon_size
                        )
                    )
                    .semantics(mergeDescendants = false) {
                        testTag = DesignSystemIdentifier.SEARCH_INPUT_CLEAR_ICON.value
                    }
                    .clickable {
                        // Emptying the state does not call onTextChanged, so a caller that tracks
                        // the query has to reset it in clearTextClick.
                        searchText.value = ""
                        clearTextClick()
                    }
            )
        }
    }
}

/**
 * Only true gives the short height. Both null and false give the default height.
 */
@Composable
fun getHeight(isShortHeight: Boolean?): Dp =
    if (isShortHeight == true) dimensionResource(R.dimen.hds_search_input_height_short)
    else dimensionResource(R.dimen.hds_search_input_height_default)

/**
 * The result is used as the Surface elevation. The white rounded style always gets 4.dp. Otherwise
 * the layout's elevation number is converted to dp, so 2 gives 2.dp, and a null layout or
 * elevation gives 0.dp.
 */
fun getCornerRadius(data: SearchInputLayoutData?, isWhiteRounded: Boolean) =
    if (isWhiteRounded) {
        4.dp
    } else {
        data?.elevation?.dp ?: 0.dp
    }

/**
 * cursorBrush is treated as a color resource id and resolved through the context into a solid
 * brush. A null data or id gives a SolidColor of Color.Unspecified.
 */
@Composable
fun getCursorBrush(data: EditTextData?, context: Context) =
    data?.cursorBrush?.let {
        SolidColor(Color(ContextCompat.getColor(context, it)))
    } ?: SolidColor(Color.Unspecified)

/**
 * The active border wins whenever the field is focused or was clicked, unless the style is white
 * rounded. Otherwise the default border shows only when isDisabled is exactly false and the style
 * is not white rounded. Example: unfocused, not white rounded, isDisabled false gives the default
 * border, while isDisabled null gives no border.
 */
@Composable
fun getBorder(
    context: Context,
    isFocusRequested: Boolean,
    isFieldFocused: Boolean,
    isWhiteRounded: Boolean,
    isDisabled: Boolean?
): BorderStroke? {
    // Both colors are resolved on every call, even when the chosen branch ends up returning null.
    val activeBorderColor = Color(
        ContextCompat.getColor(context, R.color.hds_search_input_color_border_active)
    )
    val defaultBorderColor =  Color(
        ContextCompat.getColor(context, R.color.hds_search_input_color_border_default)
    )
    return if ((isFocusRequested || isFieldFocused) && !isWhiteRounded) {
        BorderStroke(
            dimensionResource(R.dimen.hds_search_input_border_width_active),
            activeBorderColor
        )
    } else if(isDisabled == null || isWhiteRounded || isDisabled) null else BorderStroke(
        dimensionResource(R.dimen.hds_search_input_border_width_default),
        defaultBorderColor
    )
}

/**
 * Only isDisabled == true gives grey. Both null and false give the default color. This is not a
 * composable, so colors are read straight from the context.
 */
fun getBackgroundColor(context: Context, isDisabled: Boolean?): Color {
    val greyColor = Color(
        ContextCompat.getColor(
            context,
            R.color.hds_search_input_color_grey
        )
    )
    val defaultColor = Color(
        ContextCompat.getColor(
            context,
            R.color.hds_search_input_color_default
        )
    )
    return if (isDisabled == true) greyColor else defaultColor
}
