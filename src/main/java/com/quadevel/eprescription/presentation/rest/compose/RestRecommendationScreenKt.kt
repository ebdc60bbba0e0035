/*
 * Renders a rest-recommendation form in Jetpack Compose and sends every user action to
 * RestRecommendationViewModel along with the consultationId. RestRecommendationScreen collects
 * uiState and isSubmitEnabled from the view model and passes one-shot uiEvents to
 * handleRestUiEvent. RestRecommendationContent is stateless: it draws a toolbar, a scrollable
 * column of sections, and a bottom done button. The sections are patient name, start date with a
 * past-date error, day count, diagnosis, and revise reasons in the revised flow only. The
 * leave-dialog flag is a remembered MutableState shared by the screen and the event handler, while
 * DayNumberSection and ReviseReasonsSection hold their own remembered selection state.
 */
package com.quadevel.eprescription.presentation.rest.compose

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quadevel.androidcommons.R as AndroidCommonsR
import com.quadevel.designsystem.R as DesignSystemR
import com.quadevel.designsystem.compose.atoms.TextFieldState
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.presentation.rest.RestLetterUiState
import com.quadevel.eprescription.presentation.rest.RestRecommendationViewModel
import com.quadevel.eprescription.ui.dialog.compose.EprescriptionConfirmationDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest

/**
 * The pattern gives a dash-separated two-digit day, two-digit month and four-digit year, and is
 * used only to show the chosen start date.
 */
private const val DATE_FORMAT = "dd-MM-yyyy"
/**
 * One formatter instance is shared by every composition in this file, and it uses the default
 * locale read when the file's top-level properties are first initialised.
 */
private val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())

/**
 * Each entry is turned into an Int with toInt when picked, so every entry must stay a plain
 * decimal number, and the dropdown adds its own "select" item that reports 0.
 */
private val DAY_OPTIONS = listOf(
    "1", "2", "3", "4", "5", "6",
    "7", "8", "9", "10"
)

/**
 * Stateful entry point that connects the view model to the stateless content, and turns each
 * callback into a view-model call tagged with consultationId.
 */
@Composable
fun RestRecommendationScreen(
    viewModel: RestRecommendationViewModel,
    consultationId: String,
    fragmentManager: FragmentManager,
    modifier: Modifier = Modifier
) {
    // Both flows are collected with lifecycle awareness, so collection stops while the lifecycle
    // is below STARTED and resumes afterwards.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val submitEnabled by viewModel.isSubmitEnabled.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The MutableState object is kept, not only its delegated value, so handleRestUiEvent can open
    // the dialog from the event collector while showLeaveDialog below reads and writes the same
    // state.
    val showLeaveDialogState = remember { mutableStateOf(false) }
    var showLeaveDialog by showLeaveDialogState

    // Keyed on Unit, the effect starts once when the screen enters composition and is not
    // restarted on recomposition, so it keeps the context and fragmentManager from that first
    // composition. collectLatest cancels the handling of an earlier event if a newer one arrives
    // first.
    LaunchedEffect(Unit) {
        viewModel.uiEvents.collectLatest { event ->
            handleRestUiEvent(event, context, fragmentManager, showLeaveDialogState)
        }
    }

    // The dialog stays in composition only while the flag is true. Confirm clears the flag before
    // calling onLeaveConfirmed, so the dialog is gone whatever the view model does next; dismiss
    // only clears it.
    if (showLeaveDialog) {
        LeaveConfirmationDialog(
            onConfirm = {
                showLeaveDialog = false
                viewModel.onLeaveConfirmed(consultationId)
            },
            onDismiss = {
                showLeaveDialog = false
            }
        )
    }

    // Intercept the hardware back gesture / nav-pop.
    BackHandler(enabled = true) {
        // The system back gesture and the toolbar back icon both go through onBackPressed. The
        // ViewModel answers with ShowLeaveConfirmationDialog or Finish, and the screen does not finish on its
        // own here.
        viewModel.onBackPressed(consultationId)
    }

    // The start-date callback passes the currently shown start millis, or 0 when there is no
    // letter yet, so the view model can preset its picker.
    RestRecommendationContent(
        uiState = uiState,
        doneBtnEnabled = submitEnabled,
        onDoneClick = { viewModel.onDoneClick(consultationId) },
        onBackClick = { viewModel.onBackPressed(consultationId) },
        onStartDateClick = {
            val currentStartDate = uiState.restLetter?.displayStartMillis() ?: 0L
            viewModel.onStartDateClicked(currentStartDate)
        },
        onDaySelected = { viewModel.onNoOfDaysChanged(it) },
        onReviseTextChanged = { viewModel.onReviseOtherTextChanged(it) },
        onReviseOptionSelected = { reason, isOtherSelected ->
            viewModel.onOtherReviseReasonToggled(isOtherSelected)
            if (!isOtherSelected) {
                // The other-toggle is always sent first, and the reason text only for the fixed
                // reasons; the Other reason's content arrives later through onReviseTextChanged
                // instead.
                viewModel.onReviseReasonSelected(reason)
            }
        },
        modifier = modifier
    )
}

/**
 * Holds no state of its own and renders whatever uiState it is given. The opt-in is needed for
 * testTagsAsResourceId, which exposes the test tags below as resource ids to UI tests.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RestRecommendationContent(
    uiState: RestLetterUiState,
    doneBtnEnabled: Boolean,
    onDoneClick: () -> Unit,
    onBackClick: () -> Unit,
    onStartDateClick: () -> Unit,
    onDaySelected: (Int) -> Unit,
    onReviseTextChanged: (String) -> Unit,
    onReviseOptionSelected: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val btnDisabledBackgroundColor = colorResource(id = R.color.disabled_grey_cccccc)
    val restLetter = uiState.restLetter
    // No topBar slot is used; the toolbar is the first child of the column, and the scaffold's
    // content padding is applied to that column.
    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .semantics { testTagsAsResourceId = true },
        containerColor = Color(0xFFF5F5F5)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it),
            verticalArrangement = Arrangement.Top
        ) {
            RestRecommendationToolbar(
                RestRecommendationBackClick(onBackClick),
                btnDisabledBackgroundColor
            )

            // weight(1f) gives the scroll area all height left after the toolbar and button, so
            // DoneButton stays pinned at the bottom while only the sections scroll.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .background(Color(0xFFF5F5F5))
                    .padding(start = 2.dp, end = 2.dp),
                verticalArrangement = Arrangement.Top
            ) {
                PatientNameSection(restLetter?.patientName ?: "")
                // Prefers the display millis, then the stored startDate, and uses 0 when both are
                // missing. 0 means unset: no date text and no past-date error.
                val startDateMs = restLetter?.displayStartMillis() ?: restLetter?.startDate ?: 0L
                // Midnight of today; start dates before it are flagged as errors.
                val startDateCal = remember {
                    // remember has no key, so this midnight is computed once per entry into
                    // composition, and a screen left open past midnight keeps comparing against
                    // the earlier day.
                    Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                }
                // Keyed on the millis, so formatting reruns only when the date changes; null makes
                // StartDateSection show its placeholder label.
                val startDateStr = remember(startDateMs) {
                    if (startDateMs == 0L) null else dateFormat.format(Date(startDateMs))
                }
                // before is strict: with today's midnight at T, a start of T minus 1 ms is
                // flagged, while a start of exactly T is not.
                val isStartDateError = remember(startDateMs) {
                    startDateMs != 0L && Date(startDateMs).before(startDateCal.time)
                }
                StartDateSection(startDateStr, onStartDateClick)
                // This flag only controls the red message; whether the button is enabled comes
                // separately through doneBtnEnabled.
                if (isStartDateError) {
                    Text(
                        text = stringResource(id = R.string.text_rest_date_error),
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(id = R.dimen.margin_16dp),
                            vertical = dimensionResource(id = R.dimen.margin_8dp)
                        ),
                        color = colorResource(id = R.color.red),
                        fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp
                    )
                }

                val days = restLetter?.noOfDays
                // Null, 0 or negative day counts become an empty string, which DayNumberSection
                // replaces with its select label; a count of 3 shows as "3".
                val daysStr = remember(days) { if (days != null && days > 0) days.toString() else "" }
                DayNumberSection(daysStr, onDaySelected)
                PossibleDiagnosisSection(restLetter?.diagnosisCode)

                // The same flag also switches the DoneButton label, so the revise section and the
                // save wording always appear together.
                if (uiState.isRevisedFlow) {
                    ReviseReasonsSection(onReviseOptionSelected, onReviseTextChanged)
                }
            }

            DoneButton(
                doneBtnEnabled = doneBtnEnabled,
                isRevised = uiState.isRevisedFlow,
                onClick = onDoneClick,
            )
        }
    }
}

/**
 * Fixed 56dp accent bar with a back arrow and a bold white title. The back tap calls the wrapper's
 * invoke(), which the screen fills with viewModel.onBackPressed.
 */
@Composable
fun RestRecommendationToolbar(
    onBackClick: RestRecommendationBackClick,
    disabledColor: Color = colorResource(id = R.color.disabled_grey_cccccc)
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(colorResource(id = DesignSystemR.color.accent_hds_accent_color_h4d))
            .semantics { testTag = "doctorNotesToolbar" },
        verticalAlignment = Alignment.CenterVertically
    ) {

        IconButton(
            onClick = { onBackClick.invoke() },
            modifier = Modifier.semantics { testTag = "doctorNotesToolbarBack" }
        ) {
            NavigateUpIcon()
        }

        Text(
            text = stringResource(R.string.text_rest_recommendation),
            fontSize = dimensionResource(id = AndroidCommonsR.dimen.textsize_16sp).value.sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(id = R.color.white)
        )
    }
}

/**
 * Read-only field: a grey caption above a white box that fits the name to one line through
 * maxLines = 1.
 */
@Composable
fun PatientNameSection(patientName: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.margin_16dp),
                vertical = 0.dp
            ),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(id = R.string.eprescription_text_patient_name),
            modifier = Modifier.padding(top = 10.dp),
            color = colorResource(id = R.color.grey),
            fontSize = 13.sp
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                .height(dimensionResource(id = R.dimen.follow_up_spinner_height))
                .background(color = colorResource(id = R.color.white))
                .padding(
                    horizontal = 10.dp,
                    vertical = dimensionResource(id = R.dimen.margin_8dp)
                )
                .semantics {
                    testTag = "tv_patient_name_value"
                },
        ) {
            Text(
                text = patientName,
                color = colorResource(id = R.color.grey),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * Shows a read-only diagnosis box whose text is rebuilt only when the code object changes.
 */
@Composable
fun PossibleDiagnosisSection(code: DiagnosisCode?, modifier: Modifier = Modifier) {
    // Builds two lines: the code, a newline, then the first attribute's value or nothing. A code
    // "A1" with no attributes gives "A1" followed by an empty second line, and a null code gives
    // an empty string.
    val possibleDiagnosisAndComment = remember(code) {
        code?.let { diagnosisCode ->
            "${diagnosisCode.code}\n${diagnosisCode.attributes.firstOrNull()?.value.orEmpty()}"
        }.orEmpty()
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.margin_16dp),
                vertical = 0.dp
            ),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(id = R.string.text_possible_diagnosis),
            modifier = Modifier.padding(top = 20.dp),
            color = colorResource(id = R.color.grey),
            fontSize = 13.sp
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = dimensionResource(id = R.dimen.margin_12dp))
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.disabled_grey_cccccc),
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(10.dp)
                .semantics {
                    testTag = "tvPossibleDiagnosisComment"
                },
        ) {
            Text(
                text = possibleDiagnosisAndComment,
                color = colorResource(id = R.color.grey),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
            )
        }
    }
}

/**
 * The whole white row is the click target, and the tap is only reported through onStartDateClick,
 * since no picker is opened here. A null date string shows the start-date label instead.
 */
@Composable
fun StartDateSection(
    startDateStr: String?,
    onStartDateClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.margin_16dp),
                vertical = 0.dp
            ),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(id = R.string.title_rest_start_date),
            modifier = Modifier.padding(top = 20.dp),
            color = colorResource(id = R.color.grey),
            fontSize = 13.sp,
        )

        // clickable comes before the inner horizontal padding and test tag, so the ripple and hit
        // area cover the full row width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                .height(dimensionResource(id = R.dimen.follow_up_spinner_height))
                .background(color = colorResource(id = R.color.white))
                .clickable(onClick = onStartDateClick)
                .padding(horizontal = 10.dp)
                .semantics {
                    testTag = "spStartDte"
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = startDateStr ?: stringResource(R.string.text_start_date_label),
                modifier = Modifier.weight(1f),
                color = colorResource(id = R.color.search_text_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.width(10.dp))
            Icon(
                painter = painterResource(id = R.drawable.ic_more),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .padding(end = 0.dp),
                tint = colorResource(id = R.color.grey)
            )
            Spacer(modifier = Modifier.width(20.dp))
        }
    }
}

/**
 * Dropdown for the number of rest days. Only the open/closed flag is local; the shown value comes
 * from selectedDay, so a pick appears only after the view model updates noOfDays and the caller
 * passes back a new string.
 */
@Composable
fun DayNumberSection(
    selectedDay: String,
    onDaySelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Not keyed, so the menu's open state survives recomposition but resets when the section
    // leaves composition.
    val expanded = remember { mutableStateOf(false) }
    val selectLabel = stringResource(id = R.string.text_select_day)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = R.dimen.margin_16dp), vertical = 0.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(id = R.string.title_day_number),
            modifier = Modifier.padding(top = 20.dp),
            color = colorResource(id = R.color.grey),
            fontSize = 13.sp
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
        ) {
            // Tapping anywhere on the row opens the menu; the row shows the selected number or,
            // when empty, the select label.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.follow_up_spinner_height))
                    .background(color = colorResource(id = R.color.white))
                    .clickable { expanded.value = true }
                    .padding(horizontal = 10.dp)
                    .semantics { testTag = "spDayNumber" },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = selectedDay.ifEmpty { selectLabel },
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.search_text_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_down),
                    contentDescription = null,
                    tint = colorResource(id = R.color.grey)
                )
            }

            // Placed in the same Box as the row, so the menu drops down from that anchor. Every
            // item closes it after reporting a value.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
                containerColor = colorResource(id = R.color.white)
            ) {
                // Choosing the label item reports 0, which the content maps back to an empty
                // display string, so it acts as clearing the selection.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = selectLabel,
                            color = colorResource(id = R.color.search_text_color),
                            fontSize = 14.sp
                        )
                    },
                    onClick = {
                        onDaySelected(0)
                        expanded.value = false
                    },
                    modifier = Modifier.background(color = colorResource(id = R.color.white))
                )

                // Items are created in list order, so the menu shows 1 to 10 top to bottom and
                // reports the matching Int.
                DAY_OPTIONS.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = option,
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = 14.sp
                            )
                        },
                        onClick = {
                            onDaySelected(option.toInt())
                            expanded.value = false
                        },
                        modifier = Modifier.background(color = colorResource(id = R.color.white))
                    )
                }
            }
        }
    }
}

/**
 * Radio list of revise reasons plus a free-text field for the last option, Other. The selected
 * index and typed text live in local remember state, not in uiState, so both reset whenever the
 * section leaves composition, for example when isRevisedFlow turns false and back.
 */
@Composable
fun ReviseReasonsSection(
    onReviseOptionSelected: (String, Boolean) -> Unit,
    onReviseTextChanged: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Order matters: the last entry is treated as Other by index, and radioOptions below gives
    // test tags by the same positions.
    val restReasons = listOf(
        stringResource(id = R.string.need_to_adjust_information),
        stringResource(id = R.string.regulatory_changes),
        stringResource(id = R.string.received_additional_information_from_patient),
        stringResource(id = R.string.other_revise_reason)
    )
    // Holds the selected index, not a flag despite its name: -1 means nothing chosen, 0 to 3 match
    // restReasons.
    val isOtherSelected = remember { mutableIntStateOf(-1) }
    val typeTheReason = remember { mutableStateOf("") }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .background(color = colorResource(id = R.color.color_f5f5f5))
            .padding(16.dp)
            .semantics { testTag = "radioGroupOptions" },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.Revise_reason),
            modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.margin_8dp)),
            color = colorResource(id = R.color.light_black_color),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontWeight = FontWeight.Medium
        )

        // Test tags match restReasons by index; getOrElse builds a fallback tag such as
        // "radioOption4" if more reasons are added than tags.
        val radioOptions = listOf("radioOption1", "radioOption2", "radioOption3", "radioOptionOther")
        restReasons.forEachIndexed { index, reason ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Row tap and radio tap run the same two steps. With four reasons, index 3
                        // reports isOther true and indexes 0 to 2 report false.
                        isOtherSelected.intValue = index
                        onReviseOptionSelected(reason, index == restReasons.size - 1)
                    }
                    .semantics {
                        testTag = radioOptions.getOrElse(index) { "radioOption$index" }
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = (isOtherSelected.intValue == index),
                    onClick = {
                        isOtherSelected.intValue = index
                        onReviseOptionSelected(reason, index == restReasons.size - 1)
                    },
                    modifier = Modifier
                        .size(24.dp)
                        .padding(end = dimensionResource(id = R.dimen.margin_4dp)),
                    colors = RadioButtonDefaults.colors(
                        selectedColor = colorResource(R.color.blue_green),
                        unselectedColor = colorResource(id = R.color.grey)
                    )
                )

                Text(
                    text = reason,
                    color = colorResource(R.color.search_text_color),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
                )
            }
        }

        // The text field appears only while Other is selected. Switching away hides it but keeps
        // typeTheReason, so the earlier text comes back if Other is picked again.
        if (isOtherSelected.intValue == (restReasons.size - 1)) {
            renderStringTextInput(
                value = typeTheReason.value,
                textInputTextAttributesData = TextInputTextAttributesData(
                    TextFieldState.Default,
                    placeholder = stringResource(R.string.type_the_reason),
                    inputTextAttributesData = InputTextAttributesData(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(4.dp)
                        .semantics { testTag = "editTextOtherReasons" }
                )
            ) { txt ->
                typeTheReason.value = txt
                // Every change is forwarded at once, so the view model receives the whole current
                // text on each keystroke.
                onReviseTextChanged(txt)
            }
        }
    }
}

/**
 * Bottom action button whose enabled state comes entirely from the caller. When disabled it uses
 * grey with white text, and its label reads as save in the revised flow and next otherwise.
 */
@Composable
fun DoneButton(
    doneBtnEnabled: Boolean,
    isRevised: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val btnText = if (isRevised) {
        stringResource(R.string.save_text_revise_flow)
    } else {
        stringResource(R.string.text_next)
    }
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.margin_16dp))
            .height(36.dp)
            .semantics { testTag = "bt_notes_done" },
        enabled = doneBtnEnabled,
        shape = RoundedCornerShape(6.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.blue_green),
            contentColor = colorResource(id = R.color.summary_button_text),
            disabledContainerColor = colorResource(id = R.color.disabled_grey_cccccc),
            disabledContentColor = colorResource(id = R.color.white)
        )
    ) {
        Text(
            text = btnText,
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
        )
    }
}

/**
 * The arguments go by position, so their order must stay: description, leave text, confirm and
 * dismiss callbacks, modifier, title, then back text.
 */
@Composable
private fun LeaveConfirmationDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    EprescriptionConfirmationDialog(
        stringResource(R.string.leave_revise_edit_screen_description),
        stringResource(R.string.leave_btn_text),
        onConfirm,
        onDismiss,
        modifier,
        stringResource(R.string.leave_revise_edit_screen_title),
        stringResource(R.string.back)
    )
}

/**
 * The toolbar's back arrow, white on the accent toolbar.
 */
@Composable
private fun NavigateUpIcon() {
    // Unlike the decorative icons elsewhere, which pass a null contentDescription, this one gives
    // the back string as its accessibility label.
    Icon(
        painter = painterResource(id = R.drawable.ic_arrow_back),
        contentDescription = stringResource(R.string.back),
        tint = colorResource(id = R.color.white)
    )
}
