/*
 * Builds a bottom sheet where the user types a body weight in kilograms and saves it.
 * WeightLoggingContent stacks a handle, a header, the input row and a save button in a column with
 * rounded top corners. One MutableState<String> is shared by all of them. WeightTextField writes
 * comma-decimal text into it. WeightSaveButton reads it on each recomposition to decide whether
 * saving is allowed, then hands a dot-decimal string to onSaveClick. Callers pass a TextToolbar,
 * normally from createEmptyTextToolbar, which is provided only around the text field so its
 * long-press selection menu never appears.
 */
package com.quadevel.androidcommons.logweight.view

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.data.BottomSheetAttributesData
import com.quadevel.designsystem.compose.molecules.showBottomSheetCtaVariantOne
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

/**
 * Shows the "log" or the "edit" title and subtitle pair, chosen only by whether existingWeight is
 * null. An empty string is not null, so it still selects the edit texts.
 */
@Composable
fun WeightHeader(existingWeight: String?) {
    val context = LocalContext.current
    // If loadFontOrDefault returns null, the platform default typeface is used, so the header
    // always has a font.
    val nunitoSemibold = loadFontOrDefault(context, R.font.nunito_semibold) ?: Typeface.DEFAULT

    val title =
        if (existingWeight == null) {
            stringResource(R.string.log_today_s_weight)
        } else {
            stringResource(R.string.edit_log_s_weight)
        }
    Text(
        text = title,
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(id = R.color.color_333333),
        fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
        fontFamily = nunitoSemibold.toFontFamily(),
        textAlign = androidx.compose.ui.text.style.TextAlign.Start,
    )
    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))
    val nunitoRegular = loadFontOrDefault(context, R.font.nunito_regular) ?: Typeface.DEFAULT
    val subtitle =
        if (existingWeight == null) {
            stringResource(R.string.record_today_s_weight_to_help_us_monitor_your_progress_accurately)
        } else {
            stringResource(R.string.record_today_s_weight_to_keep_your_progress_tracking_up_to_date)
        }
    Text(
        text = subtitle,
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(id = R.color.color_666666),
        fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
        fontFamily = nunitoRegular.toFontFamily(),
        textAlign = androidx.compose.ui.text.style.TextAlign.Start,
    )
}

/**
 * Lays out a fixed 120 by 56 dp bordered box holding the text field, followed by a static "kg"
 * label, so the entered number is always read as kilograms.
 */
@Composable
fun WeightInputSection(
    weightState: MutableState<String>,
    emptyTextToolbar: TextToolbar,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier =
                Modifier
                    .width(width = 120.dp)
                    .height(height = 56.dp)
                    .border(
                        width = 1.dp,
                        color = colorResource(id = R.color.color_d9d9d9),
                        shape = RoundedCornerShape(size = 8.dp),
                    ),
            contentAlignment = androidx.compose.ui.Alignment.Center,
        ) {
            // Provide an empty TextToolbar to disable selection toolbar/long-press menu
            CompositionLocalProvider(LocalTextToolbar provides emptyTextToolbar) {
                // Only this subtree sees the supplied toolbar; other text in the sheet keeps the
                // normal LocalTextToolbar.
                WeightTextField(weightState)
            }
        }
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_12dp)))
        val nunitoRegular = loadFontOrDefault(LocalContext.current, R.font.nunito_regular) ?: Typeface.DEFAULT
        Text(
            text = "kg",
            color = colorResource(id = R.color.color_333333),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = nunitoRegular.toFontFamily(),
        )
    }
}

/**
 * existingWeight only switches the header wording and never fills weightState. Callers must put
 * any prior value into the state themselves. color is passed through unchanged to the save button
 * as its enabled colour.
 */
@Composable
fun WeightLoggingContent(
    weightState: MutableState<String>,
    color: Color?,
    emptyTextToolbar: TextToolbar,
    isLoading: Boolean,
    existingWeight: String? = null,
    onSaveClick: (String) -> Unit,
) {
    // The clip comes before background, so the surface colour is drawn with rounded top corners.
    // imePadding and navigationBarsPadding push the content above the keyboard and the navigation
    // bar.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(
                    shape =
                        RoundedCornerShape(
                            topStart = dimensionResource(id = R.dimen.margin_16dp),
                            topEnd = dimensionResource(id = R.dimen.margin_16dp),
                        ),
                ).background(color = colorResource(id = com.quadevel.designsystem.R.color.hds_bottomsheet_color_surface))
                .imePadding()
                .navigationBarsPadding()
                .padding(bottom = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Show bottom sheet handler
        showBottomSheetHandler2()

        Spacer(modifier = Modifier.height(height = dimensionResource(id = R.dimen.margin_16dp)))

        // Weight header text
        WeightHeader(existingWeight = existingWeight)

        Spacer(modifier = Modifier.height(height = dimensionResource(id = R.dimen.margin_16dp)))

        // Weight input field with fixed width
        WeightInputSection(weightState, emptyTextToolbar)

        // The larger 32 dp gap keeps the save button apart from the input row.
        Spacer(modifier = Modifier.height(height = dimensionResource(id = R.dimen.margin_32dp)))

        // Save button at the bottom
        WeightSaveButton(
            weight = weightState.value,
            color = color,
            isLoading = isLoading,
            onSaveClick = onSaveClick,
        )

        Spacer(modifier = Modifier.height(height = dimensionResource(id = R.dimen.margin_16dp)))
    }
}

/**
 * Derives validity from the raw field text alone. The same flag picks the button colour and gates
 * the click, so a greyed-out button can never submit.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeightSaveButton(
    weight: String,
    color: Color?,
    isLoading: Boolean,
    onSaveClick: (String) -> Unit,
) {
    // The field's regex allows a trailing comma while the user is typing, so it is rejected here.
    // For example, "" and "80," are invalid, while "80" and "80,5" are valid.
    val isValid = weight.isNotEmpty() && !weight.endsWith(",")
    val buttonColor =
        if (isValid) {
            color
        } else {
            // An invalid value swaps the caller's colour for the design system's disabled colour.
            colorResource(id = com.quadevel.designsystem.R.color.hds_button_color_disabled)
        }

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = androidx.compose.ui.Alignment.Center) {
        // While loading, the label is blank so the spinner overlay is not drawn over text. Clicks
        // do nothing unless the value is valid and not loading. A valid "80,5" reaches onSaveClick
        // as "80.5".
        showBottomSheetCtaVariantOne(
            bottomSheetAttributesData =
                BottomSheetAttributesData(
                    firstCtaText = if (isLoading) "" else stringResource(R.string.save),
                    firstCtaBackgroundColor = buttonColor,
                    onFirstCTAClick = {
                        if (isValid && !isLoading) onSaveClick(weight.replace(",", "."))
                    },
                ),
        )
        // The spinner is centred in the same Box, on top of the empty CTA, for as long as
        // isLoading is true.
        if (isLoading) {
            AVLoadingIndicatorViewCompose(
                modifier = Modifier.align(alignment = androidx.compose.ui.Alignment.Center),
                color = Color.White,
            )
        }
    }
}

/**
 * Holds the weight as comma-decimal text in weightState. Each edit is normalised first and then
 * written only if it passes the pattern. A rejected edit leaves the state as it was, so the field
 * keeps showing its previous text.
 */
@Composable
fun WeightTextField(weightState: MutableState<String>) {
    val context = LocalContext.current
    val weight = weightState.value

    val nunitoRegular = loadFontOrDefault(context, R.font.nunito_regular) ?: Typeface.DEFAULT

    BasicTextField(
        value = weight,
        onValueChange = { newValue ->
            // Replace any "." with ","
            val normalizedValue = newValue.replace(".", ",")
            if (normalizedValue.isEmpty() ||
                normalizedValue.matches(Regex("^[0-9]+(,[0-9]{0,2})?$"))
            ) { // only allow valid pattern
                // Examples: typing "80.55" is stored as "80,55". "80,555", ",5" and "8a" fail the
                // pattern (digits, then at most one comma with up to two digits) and are dropped.
                // Clearing the field stores "".
                weightState.value = normalizedValue
            }
        },
        modifier =
            Modifier.onFocusChanged { focusState ->
                if (!focusState.isFocused && weightState.value.contains(",")) {
                    // On focus loss, trailing zeros and then a trailing comma are stripped:
                    // "80,50" becomes "80,5", "80,00" becomes "80" and "80," becomes "80". This
                    // runs only when a comma is present, so "100" is never trimmed to "1".
                    weightState.value = weightState.value.trimEnd('0').trimEnd(',')
                }
            },
        textStyle =
            androidx.compose.ui.text.TextStyle(
                color = colorResource(id = R.color.color_333333),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                fontFamily = nunitoRegular.toFontFamily(),
                textAlign = androidx.compose.ui.text.style.TextAlign.Start,
            ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        decorationBox = { innerTextField ->
            if (weightState.value.isEmpty()) {
                // The placeholder is drawn only while the state is empty. It sits in the same
                // decoration box as innerTextField, so the caret appears over it.
                Text(
                    text = "80,8", // Placeholder until the user types
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(id = R.color.color_d9d9d9),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily = nunitoRegular.toFontFamily(),
                    textAlign = androidx.compose.ui.text.style.TextAlign.Start,
                )
            }
            innerTextField()
        },
    )
}

// Create an empty TextToolbar instance
fun createEmptyTextToolbar(): TextToolbar =
    object : TextToolbar {
        // The status is fixed at Hidden because this toolbar never shows anything.
        override val status = TextToolbarStatus.Hidden

        // The body is empty, so requests for copy, paste, cut or select-all produce no menu.
        override fun showMenu(
            rect: Rect,
            onCopyRequested: (() -> Unit)?,
            onPasteRequested: (() -> Unit)?,
            onCutRequested: (() -> Unit)?,
            onSelectAllRequested: (() -> Unit)?,
        ) {
        }

        override fun showMenu(
            rect: Rect,
            onCopyRequested: (() -> Unit)?,
            onPasteRequested: (() -> Unit)?,
            onCutRequested: (() -> Unit)?,
            onSelectAllRequested: (() -> Unit)?,
            onAutofillRequested: (() -> Unit)?,
        ) {
            // The autofill overload passes its arguments to the interface's default implementation
            // instead of handling them itself.
            super.showMenu(rect, onCopyRequested, onPasteRequested, onCutRequested, onSelectAllRequested, onAutofillRequested)
        }

        // Nothing is ever shown, so hiding has nothing to do.
        override fun hide() {
        }
    }
