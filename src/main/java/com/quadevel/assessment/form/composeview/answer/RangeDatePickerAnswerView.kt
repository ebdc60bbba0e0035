/*
 * Shows a date-range answer field for an assessment element and, when tapped, a modal bottom sheet
 * with a Material3 DateRangePicker. Visibility is driven by the shared flag
 * assessmentViewModel.showRangeDatePicker. The text field's click listener sets it true, and the
 * Done button, the header's close icon and sheet dismissal each set it false after reporting the
 * range. Every exit path goes through reportSelectedRange, which turns the picker state into one
 * string ("start - end" or empty). RangeDatePickerAnswerView's callback writes that string and the
 * selected millis into the element, pushes it to the view model and updates the displayed text.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.quadevel.assessment.form.composeview.answer

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.DateRangePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2
import java.util.Locale

/**
 * Handles a dismiss request, such as a swipe or a tap outside the sheet. It commits the current
 * selection exactly as the Done button does, so closing the sheet also saves the range.
 */
private fun onSheetDismissed(
    state: DateRangePickerState,
    datePickerValue: (selection: String) -> Unit,
    model: AssessmentViewModel
) {
    // Reports first and then clears the flag. Once the flag is false, ShowRangeDatePicker returns
    // early on its next composition and the sheet leaves the UI.
    reportSelectedRange(state, datePickerValue)
    model.showRangeDatePicker.value = false
}

/**
 * Returns null while no end date is chosen. Otherwise it formats the end date's epoch millis as
 * day, abbreviated month and four-digit year in the device's default locale.
 */
fun formatEndDate(state: DateRangePickerState): String? {
    return state.selectedEndDateMillis?.let {
        DateUtil.getDateWithCustomFormat(
            Locale.getDefault(),
            "dd MMM yyyy",
            it
        )
    }
}

/**
 * The start-date counterpart of formatEndDate. It returns null until the picker holds a start
 * date.
 */
fun formatStartDate(state: DateRangePickerState): String? {
    return state.selectedStartDateMillis?.let {
        DateUtil.getDateWithCustomFormat(
            Locale.getDefault(),
            "dd MMM yyyy",
            it
        )
    }
}

/**
 * Sends the callback one string built from the picker state. The string is empty unless both ends
 * of the range are chosen.
 */
fun reportSelectedRange(
    state: DateRangePickerState,
    datePickerValue: (selection: String) -> Unit
) {
    val startDate = formatStartDate(state)
    val endDate = formatEndDate(state)
    // A half-picked range counts as no answer. For example, start set and end null gives endDate
    // null, so "" is sent, and the answer view then marks the element as having no answer.
    if (startDate != null && endDate != null) {
        datePickerValue("$startDate - $endDate")
    } else {
        datePickerValue("")
    }
}

/**
 * Replaces the picker's default headline. It shows a labelled start column and end column, plus a
 * close icon that discards the selection and closes the sheet.
 */
@Composable
fun DateRangePickerHeaderView(
    assessmentViewModel: AssessmentViewModel,
    state: DateRangePickerState,
    datePickerValue: (selection: String) -> Unit
) {
    val startDate = formatStartDate(state)
    val endDate = formatEndDate(state)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.margin_16dp))
    ) {
        // The start and end columns each take weight 1, and the close box takes 0.20. With that,
        // each date column gets 1/2.2 of the width left after the fixed spacer and padding.
        Column(modifier = Modifier.weight(1f)) {
            dateLabelView(
                label = stringResource(com.quadevel.assessment.R.string.start_date),
                text = startDate,
                selected = state.selectedStartDateMillis != null,
                "",
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            dateLabelView(
                label = stringResource(com.quadevel.assessment.R.string.end_date),
                text = endDate,
                selected = state.selectedEndDateMillis != null,
                ""
            )
        }
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_10dp)))
        // Aligning to the bottom lines the close icon up with the larger date text rather than
        // with the small labels above it.
        Box(
            modifier = Modifier
                .weight(0.20f)
                .align(Alignment.Bottom)
        ) {
            Image(
                painter = painterResource(com.quadevel.designsystem.R.drawable.hd_ic_close),
                contentDescription = null,
                Modifier
                    .size(dimensionResource(com.quadevel.assessment.R.dimen.margin_24dp))
                    .clickable {
                        // Clears the selection, reports it and closes the sheet
                        state.setSelection(null, null)
                        // setSelection(null, null) has already run, so both formatters return null
                        // and the callback receives "". The answer is therefore cleared, not left
                        // at its previous value.
                        reportSelectedRange(state, datePickerValue)
                        assessmentViewModel.showRangeDatePicker.value = false
                    },
                colorFilter = ColorFilter.tint(colorResource(R.color.colorPrimary))
            )
        }
    }
}

/**
 * Renders one date-range element as a clickable text input and hosts its picker sheet. The caller
 * supplies the DateRangePickerState, so the selection can outlive this composable.
 */
@Composable
fun RangeDatePickerAnswerView(
    assessmentViewModel: AssessmentViewModel,
    element: ElementsApi,
    dateRangePickerState: DateRangePickerState
) {
    // The state is keyed on externalId. When a different element is shown here, the text resets to
    // that element's stored answer, or to "" if it has none.
    val text = remember(element.externalId) {
        mutableStateOf(value = element.answer ?: "")
    }

    // A new attribute object is built on every recomposition. Its click listener is the only place
    // here that opens the sheet.
    val inputTextAttributesData = InputTextAttributesData().apply {
        showDisabledBackgroundColor = false
        showCustomerHintModifier = true
        enableBasicTextField = true
        isSingleLine = true
        clickListener = {
            assessmentViewModel.showRangeDatePicker.value = true
        }
    }

    // Uses the element's title when the view model provides one, otherwise a generic date-input
    // string. The same label is used as the field placeholder and as the sheet title.
    val label =
        assessmentViewModel.getTitleText(element)
            ?: stringResource(id = com.quadevel.assessment.R.string.date_input)

    val textInputTextAttributesData = TextInputTextAttributesData(
        placeholder = label,
        leadingIcon = com.quadevel.assessment.R.drawable.ic_date_picker,
        inputTextAttributesData = inputTextAttributesData
    )

    renderStringTextInput(
        text.value,
        textInputTextAttributesData
    ) {
        // Edits from the input change only the local text. The element and the view model are
        // updated only through the picker callback below.
        text.value = it
    }

    // This call is made on every composition, but ShowRangeDatePicker draws nothing unless the
    // shared flag is true.
    ShowRangeDatePicker(
        assessmentViewModel,
        dateRangePickerState,
        label
    ) {
        // isAnswerAvailable follows the reported string, so an empty string (an incomplete or
        // cleared range) marks the element as unanswered.
        element.apply {
            isAnswerAvailable = it.isNotEmpty()
            answer = it
            // The millis fields are assigned only when the picker holds that date. A null end date
            // therefore leaves endDateInMillis as it already was.
            dateRangePickerState.selectedStartDateMillis?.let { date ->
                startDateInMillis = date
            }
            dateRangePickerState.selectedEndDateMillis?.let { date ->
                endDateInMillis = date
            }
        }
        // The element is mutated in place before it is passed to updateElement. The local text is
        // then set, so the field shows the new range at once.
        assessmentViewModel.updateElement(element)
        text.value = it
    }
}

/**
 * Draws a small caption above a main value. The caption is label when selected is true and
 * unselectedLabel otherwise; both callers here pass "", so the caption is blank until a date is
 * picked.
 */
@Composable
fun dateLabelView(label: String, text: String?, selected: Boolean, unselectedLabel: String) {
    val headLabel = if (selected) label else unselectedLabel
    Text(
        text = headLabel,
        color = colorResource(R.color.color_666666),
        fontSize = dimensionResource(R.dimen.textsize_10sp).value.sp,
        fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT),
        lineHeight = 12.sp,
    )
    // When no date is formatted, the label itself fills the value line. For example, an empty
    // start shows the "start date" string here in grey at 14sp, and a picked start shows the
    // formatted date in dark grey at 16sp.
    Text(
        text = text ?: label,
        color = if (selected) colorResource(R.color.color_333333)
        else colorResource(R.color.color_666666),
        fontSize = if (selected) dimensionResource(R.dimen.textsize_16sp).value.sp
        else dimensionResource(R.dimen.textsize_14sp).value.sp,
        fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT),
        lineHeight = 19.sp,
    )
}

/**
 * Builds the picker sheet only while the view model's flag is true. The datePickerValue callback
 * is shared by the header's close icon, the Done button and the dismiss handler.
 */
@Composable
fun ShowRangeDatePicker(
    assessmentViewModel: AssessmentViewModel,
    state: DateRangePickerState,
    title: String,
    datePickerValue: (selection: String) -> Unit
) {
    // Returning early removes the sheet from composition, so closing it depends on clearing the
    // flag, not on isSheetVisible.
    if (!assessmentViewModel.showRangeDatePicker.value) {
        return
    }

    val colorPrimary = colorResource(R.color.colorPrimary)

    // isSheetVisible is fixed to true because the flag check above already decides visibility.
    // skipPartiallyExpanded opens the sheet fully expanded in one step.
    GenericModalBottomSheetComposeView(
        isSheetVisible = true,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        content = {
            Column(
                modifier = Modifier
                    .padding(bottom = dimensionResource(R.dimen.margin_40dp))
                    .fillMaxWidth()
            ) {
                showBottomSheetHandler2()
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                        .fillMaxWidth(),
                    color = colorResource(R.color.color_333333),
                    fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            R.font.nunito_semibold
                        ) ?: Typeface.DEFAULT
                    ),
                )

                // The sheet's picker area has a capped height. The picker takes whatever space the
                // button at the bottom leaves it.
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = dimensionResource(com.quadevel.assessment.R.dimen.margin_600dp))
                        .background(Color.White)
                ) {
                    // One reference is for the picker container and one for the Done button. The
                    // picker's bottom constraint depends on the button's top.
                    val (dateRangePickerRef, button) = createRefs()
                    Box(
                        modifier = Modifier
                            .semantics { testTag = "FormModule_screen_buttonNext_identifier" }
                            .padding(bottom = dimensionResource(R.dimen.margin_16dp))
                            .constrainAs(dateRangePickerRef) {
                                top.linkTo(parent.top)
                                bottom.linkTo(button.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // fillToConstraints stretches the picker box to fill the gap
                                // between the parent's top and the button. This keeps the button
                                // visible inside the capped height and stops it being pushed out.
                                height = Dimension.fillToConstraints
                            }
                    ) {
                        // The title is removed, the headline is the custom start/end header and
                        // the mode toggle is hidden. The user can only pick dates from the
                        // calendar, not type them.
                        DateRangePicker(
                            state = state,
                            modifier = Modifier,
                            colors = DatePickerDefaults.colors(
                                containerColor = Color.White,
                                dayInSelectionRangeContentColor = Color.White,
                                disabledDayContentColor = colorResource(com.quadevel.assessment.R.color.color_d9d9d9),
                                disabledSelectedDayContentColor = colorResource(com.quadevel.assessment.R.color.color_d9d9d9),
                                disabledYearContentColor = colorResource(com.quadevel.assessment.R.color.color_d9d9d9),
                                disabledSelectedYearContentColor = colorResource(com.quadevel.assessment.R.color.color_d9d9d9),
                                disabledSelectedYearContainerColor = colorResource(com.quadevel.assessment.R.color.color_d9d9d9),
                                disabledSelectedDayContainerColor = colorResource(com.quadevel.assessment.R.color.color_d9d9d9),
                                titleContentColor = colorPrimary,
                                headlineContentColor = colorPrimary,
                                weekdayContentColor = colorPrimary,
                                subheadContentColor = colorPrimary,
                                currentYearContentColor = colorPrimary,
                                selectedYearContainerColor = colorPrimary,
                                selectedDayContainerColor = colorPrimary,
                                todayDateBorderColor = colorPrimary,
                                dayInSelectionRangeContainerColor = colorPrimary
                            ),
                            title = null,
                            headline = {
                                DateRangePickerHeaderView(
                                    assessmentViewModel,
                                    state,
                                    datePickerValue
                                )
                            },
                            showModeToggle = false
                        )
                    }

                    Box(
                        modifier = Modifier
                            .semantics { testTag = "FormModule_screen_buttonNext_identifier" }
                            .constrainAs(button) {
                                // The button is pinned to the bottom with full width. Its padding
                                // is applied after constrainAs, so the padding is inside the
                                // constrained box.
                                bottom.linkTo(parent.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                width = Dimension.fillToConstraints
                            }
                            .padding(
                                start = dimensionResource(R.dimen.margin_16dp),
                                top = dimensionResource(R.dimen.margin_16dp),
                                end = dimensionResource(R.dimen.margin_16dp)
                            )
                    ) {
                        // Done commits the current selection and closes the sheet in the same
                        // order as onSheetDismissed. If only one date is picked, it commits an
                        // empty answer.
                        PrimaryButtonCompose(
                            enabled = true,
                            buttonAttributes = ButtonAttributes(
                                buttonHeight = ButtonHeight.LARGE,
                                text = stringResource(id = R.string.done),
                                isEnabled = true,
                                onClick = {
                                    reportSelectedRange(state, datePickerValue)
                                    assessmentViewModel.showRangeDatePicker.value = false
                                }
                            )
                        )
                    }
                }
            }
        },
        onDismissRequest = { onSheetDismissed(state, datePickerValue, assessmentViewModel) }
    )
}
