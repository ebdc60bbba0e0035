/*
 * Shows a date picker bottom sheet in Compose, made of a handle, an optional title, a wheel
 * picker, a divider and Cancel/Done buttons inside a white column with rounded top corners. The
 * chosen date is held in one state, seeded from parseDate with the current time as fallback, and
 * the wheel writes every pick back into it. Year bounds come from getYearRange: the coming hundred
 * years for the expiry flow, otherwise the past hundred. Done either raises a flag that shows a
 * timed toast or dismisses and passes a formatted string to the listener, while Cancel dismisses
 * and notifies the dismiss listener.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.WheelDatePickerCompose
import com.quadevel.androidcommons.datetime.TimeUtil
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.designsystem.compose.atoms.DividerType
import com.quadevel.designsystem.compose.atoms.dividerWidget
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

import kotlinx.coroutines.delay

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
fun DatePickerBottomSheetComposeLayout(data: DatePickerBottomSheetData, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The state is keyed on the incoming date string and format, so a change to either resets it
    // and drops the user's wheel pick, while other recompositions keep it; null, empty or
    // unparsable input falls back to now.
    val selectedDate = remember(data.selectedDate, data.selectedDateFormat) {
        mutableStateOf(
            parseDate(data.selectedDate, data.selectedDateFormat) ?: Calendar.getInstance().time,
        )
    }
    // Done sets this and the toast's onDismiss clears it after its delay, so the toast exists only
    // while this is true.
    val isFutureDateErrorShown = remember { mutableStateOf(false) }
    // The current year is read again on each recomposition, so with current year Y the wheel spans
    // Y to Y+100 in the expiry flow and Y-100 to Y otherwise.
    val (minYear, maxYear) = getYearRange(
        isExpiryDateFlow = data.isExpiryDateFlow,
        currentYear = Calendar.getInstance().get(Calendar.YEAR),
    )
    BottomSheetContainer {
        DragHandle()
        if (data.isTitleVisible) {
            TitleView(data.titleText)
        }
        DatePickerView(
            date = selectedDate.value,
            minYear = minYear,
            maxYear = maxYear,
            onDateSelected = { selectedDate.value = it },
        )
        Separator()
        // The sheet is dismissed before the optional dismiss listener is called, and a null
        // listener is skipped.
        ButtonRow(
            onCancel = {
                onDismiss()
                data.getDismissListener()?.onDismiss()
            },
            onDone = {
                if (data.isFutureDateSelectionDisabled &&
                    !CommonUtils.isDateNotInFuture(selectedDate.value.time)
                ) {
                    // The sheet stays open and nothing reaches the date listener; the user has to
                    // pick again or cancel.
                    isFutureDateErrorShown.value = true
                } else {
                    onDismiss()
                    // The output pattern is fixed and does not depend on data.selectedDateFormat,
                    // so the string sent to the listener may not be in the input format.
                    val formattedDate = TimeUtil.formatDate(selectedDate.value.time, "dd MMMM yyyy")
                    data.getDatePickerListener()?.onDateSelected(formattedDate)
                }
            },
        )
        // The toast is placed inside the sheet column, below the buttons.
        if (isFutureDateErrorShown.value) {
            val message = context.getString(R.string.future_date_selection_disabled)
            ShowCustomToastComposable(
                message = message,
                onDismiss = { isFutureDateErrorShown.value = false },
            )
        }
    }
}

/**
 * Centres the wheel picker with vertical padding and tags it for UI tests, passing the bounds and
 * callback through unchanged.
 */
@Composable
private fun DatePickerView(date: Date, minYear: Int, maxYear: Int, onDateSelected: (Date) -> Unit) {
    Box(
        modifier = Modifier
            .testTag("datePickerWheel")
            .fillMaxWidth()
            .padding(
                vertical = dimensionResource(id = R.dimen.margin_22dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        WheelDatePickerCompose(
            date = date,
            minYear = minYear,
            maxYear = maxYear,
            onDateSelected = onDateSelected,
        )
    }
}

@Composable
private fun DragHandle() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("datePickerHandle"),
    ) {
        showBottomSheetHandler2()
    }
}

/**
 * A horizontal divider inset on both sides, followed by a fixed gap above the buttons.
 */
@Composable
private fun Separator() {
    Box(
        modifier = Modifier
            .testTag("dateSeparator")
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.margin_16dp),
            ),
    ) {
        dividerWidget(dividerType = DividerType.BasicHorizontal)
    }
    Spacer(
        modifier = Modifier.height(dimensionResource(id = R.dimen.margin_8dp)),
    )
}

/**
 * Shows a message box that closes itself after a delay: the caller must drop it from composition
 * in onDismiss, otherwise it stays on screen after the callback.
 */
@Composable
fun ShowCustomToastComposable(
    modifier: Modifier = Modifier,
    message: String,
    toastDurationInMillis: Long = 3000L,
    onDismiss: () -> Unit,
) {
    // Keyed on the message, so a new message restarts the timer and plain recompositions do not;
    // if the box leaves composition first, the coroutine is cancelled and onDismiss is not called.
    LaunchedEffect(message) {
        delay(toastDurationInMillis)
        onDismiss()
    }
    // Padding comes before background, so the black fill is inset from the full width by the
    // margin.
    Box(
        modifier =
        modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.margin_10dp))
            .background(
                colorResource(id = R.color.black),
                shape = RoundedCornerShape(dimensionResource(R.dimen.margin_8dp)),
            ).shadow(
                dimensionResource(R.dimen.margin_5dp),
                RoundedCornerShape(dimensionResource(R.dimen.margin_8dp)),
            ),
    ) {
        // The fallback to Typeface.DEFAULT means FontFamily always gets a typeface, even when
        // loading the font returns null.
        val font = loadFontOrDefault(context = LocalContext.current, fontResId = R.font.nunito) ?: Typeface.DEFAULT
        Text(
            text = message,
            color = colorResource(id = R.color.white),
            fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
            modifier =
            Modifier
                .padding(
                    dimensionResource(R.dimen.margin_10dp),
                ).fillMaxWidth(),
            fontFamily = FontFamily(font),
        )
    }
}

/**
 * When the font cannot be loaded, fontFamily is null and Text uses its default family.
 */
@Composable
private fun TitleView(title: String) {
    Text(
        text = title,
        style =
        TextStyle(
            color = colorResource(id = R.color.gunmetal),
            fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
        ),
        modifier =
        Modifier
            .testTag("dateTvTitle")
            .padding(
                start = dimensionResource(R.dimen.margin_16dp),
                top = dimensionResource(R.dimen.margin_24dp),
                end = dimensionResource(R.dimen.margin_16dp),
            ),
        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_semibold)?.let { FontFamily(it) },
    )
    Spacer(
        modifier = Modifier.height(dimensionResource(R.dimen.margin_24dp)),
    )
}

/**
 * The current year is always one end of the pair: expiry gives (Y, Y+100), any other flow gives
 * (Y-100, Y).
 */
fun getYearRange(
    isExpiryDateFlow: Boolean,
    currentYear: Int,
): Pair<Int, Int> =
    if (isExpiryDateFlow) {
        Pair(currentYear, currentYear + 100)
    } else {
        Pair(currentYear - 100, currentYear)
    }

/**
 * Returns null for a null or empty date or format, or when parsing throws ParseException. Parsing
 * uses the device's default locale, so month names must match it, and parse reads from the start
 * of the string.
 */
fun parseDate(
    dateTime: String?,
    dateFormat: String?,
): Date? =
    try {
        if (dateTime.isNullOrEmpty() || dateFormat.isNullOrEmpty()) {
            null
        } else {
            SimpleDateFormat(dateFormat, Locale.getDefault()).parse(dateTime)
        }
    } catch (e: ParseException) {
        null
    }

/**
 * The test tag sits on the inner Text, not on the TextButton, and the button height is fixed.
 */
@Composable
private fun BottomSheetButton(
    tag: String,
    text: String,
    color: Color,
    onClick: () -> Unit,
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.height(dimensionResource(id = R.dimen.margin_36dp)),
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = color,
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
            ),
            modifier = Modifier
                .testTag(tag)
                .padding(
                    start = dimensionResource(id = R.dimen.margin_8dp),
                    end = dimensionResource(id = R.dimen.margin_8dp),
                ),
            fontFamily = loadFontOrDefault(
                LocalContext.current,
                R.font.nunito_semibold,
            )?.let { FontFamily(it) },
        )
    }
}

/**
 * Every tag in the sheet is exposed as a resource id through this container, so the tags inside
 * must stay unique for UI tests to find them.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun BottomSheetContainer(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            // Exposes the test tags below as resource ids for UI tests
            .semantics(false) {
                testTagsAsResourceId = true
            }
            .fillMaxWidth()
            .background(
                colorResource(id = R.color.white),
                shape = RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_16dp),
                    topEnd = dimensionResource(R.dimen.margin_16dp),
                ),
            )
            .padding(
                bottom = dimensionResource(id = R.dimen.margin_16dp),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

/**
 * The buttons are aligned to the end, Cancel first; labels are upper-cased with Locale.ROOT so
 * locale-specific casing rules do not change them.
 */
@Composable
private fun ButtonRow(onCancel: () -> Unit, onDone: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.margin_16dp),
            ),
        horizontalArrangement = Arrangement.End,
    ) {
        BottomSheetButton(
            tag = "dateTvCancel",
            color = colorResource(id = R.color.warm_grey),
            text = stringResource(id = R.string.cancel).uppercase(Locale.ROOT),
            onClick = onCancel,
        )
        Spacer(
            modifier = Modifier.width(dimensionResource(id = R.dimen.margin_8dp)),
        )
        BottomSheetButton(
            tag = "dateTvDone",
            color = colorResource(id = R.color.colorPrimary),
            text = stringResource(id = R.string.done).uppercase(Locale.ROOT),
            onClick = onDone,
        )
    }
}
