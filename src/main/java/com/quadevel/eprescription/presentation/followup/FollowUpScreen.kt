/*
 * Draws a follow-up scheduling screen in Jetpack Compose: a date dropdown, an optional period
 * dropdown followed by a "Days" label, a notes field and a Done button, all driven by one
 * FollowUpUiState. FollowUpScreen collects that state from FollowUpViewModel and hands it to the
 * stateless FollowUpContent, which turns each user action into a single view-model call through
 * plain lambdas. One-off events from the view model's uiEvents flow go to handleFollowUpEvent
 * together with the shared showDiscardDialog flag, so an event can open the discard confirmation
 * dialog. Confirming or cancelling that dialog clears the flag. Back presses from the system or
 * the toolbar reach onDoneClick with isBackPress = true, while the Done button passes false.
 */
package com.quadevel.eprescription.presentation.followup

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.quadevel.designsystem.compose.atoms.TextFieldState
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE
import com.quadevel.eprescription.presentation.viewmodel.FollowUpUiState
import com.quadevel.eprescription.presentation.viewmodel.FollowUpViewModel
import com.quadevel.eprescription.ui.dialog.compose.EprescriptionConfirmationDialog

import kotlinx.coroutines.flow.collectLatest

/**
 * This is the only composable here that holds the view model. Everything below it takes plain
 * values and callbacks, so a hand-built FollowUpUiState is enough to render any part of the
 * screen.
 */
@Composable
fun FollowUpScreen(
    viewModel: FollowUpViewModel,
    modifier: Modifier = Modifier
) {
    // The state is collected with lifecycle awareness. Collection pauses while the lifecycle is
    // below STARTED, and each new FollowUpUiState emitted triggers a recomposition of the content
    // below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The flag is kept with remember, not rememberSaveable. It survives recomposition but not
    // recreation of the activity, so after a configuration change the dialog starts closed.
    val showDiscardDialog = remember { mutableStateOf(false) }

    // The Unit key starts this collector once, when the screen enters composition, and cancels it
    // when the screen leaves. collectLatest cancels a still-running handler when a newer event
    // arrives. The context captured here is the one from the first composition.
    LaunchedEffect(Unit) {
        viewModel.uiEvents.collectLatest {
            handleFollowUpEvent(it, context, showDiscardDialog)
        }
    }

    // While this screen is composed, the system back gesture is consumed here and nothing is
    // popped directly. What happens next is left to onDoneClick, with isBackPress = true telling
    // it the press did not come from the Done button.
    BackHandler {
        viewModel.onDoneClick(isBackPress = true)
    }

    // The dialog is composed only while the flag is true. Confirm clears the flag before notifying
    // the view model. Cancel only clears the flag and makes no view-model call.
    if (showDiscardDialog.value) {
        FollowUpDiscardDialog(
            onConfirm = {
                showDiscardDialog.value = false
                viewModel.onDiscardConfirmed()
            },
            onCancel = {
                showDiscardDialog.value = false
            }
        )
    }

    // Each lambda forwards exactly one value. Date selection passes an index, while period
    // selection and notes pass strings.
    FollowUpContent(
        state = uiState,
        onBackClick = { viewModel.onDoneClick(isBackPress = true) },
        onDateSelected = { viewModel.selectIndex(it) },
        onPeriodSelected = { viewModel.setPeriod(it) },
        onNotesChanged = { viewModel.setNotes(it) },
        onDoneClick = { viewModel.onDoneClick(isBackPress = false) },
        modifier = modifier
    )
}

/**
 * This composable is stateless: it renders whatever FollowUpUiState it is given and reports
 * interactions upward. Apart from the two dropdowns' open/closed flags, it keeps no state of its
 * own.
 */
@Composable
fun FollowUpContent(
    state: FollowUpUiState,
    onBackClick: () -> Unit,
    onDateSelected: (Int) -> Unit,
    onPeriodSelected: (String) -> Unit,
    onNotesChanged: (String) -> Unit,
    onDoneClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // These colours are resolved once per composition. disabledGrey is passed to the toolbar,
    // where it colours the divider line under the bar.
    val disabledGrey = colorResource(id = R.color.disabled_grey_cccccc)
    val greyBackground = colorResource(id = R.color.grey_background_bar)

    // testTagsAsResourceId = true exposes every testTag in this subtree as a resource id to UI
    // Automator-based tests, for example "btFollowUpDone".
    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .semantics { testTagsAsResourceId = true },
        topBar = {
            FollowUpToolbar(
                onBackClick = onBackClick,
                color = disabledGrey
            )
        },
        containerColor = greyBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the scrolling column all the height the Done button leaves free.
            // The button therefore stays pinned at the bottom while the sections above scroll when
            // they overflow.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only this section receives screenState. The period and notes sections are
                // controlled by their own flags in the state.
                SetFollowUpDateSection(
                    dateOptions = state.dateOptions,
                    selectedDateIndex = state.selectedDateIndex,
                    onDateSelected = onDateSelected,
                    screenState = state.screenState
                )

                // When showPeriodSpinner is false, the period section leaves composition entirely
                // rather than being hidden. Its remembered dropdown flag is discarded and starts
                // closed when the section returns.
                if (state.showPeriodSpinner) {
                    FollowUpPeriodSection(
                        periodOptions = state.periodOptions,
                        selectedPeriodValue = state.selectedPeriodValue,
                        onPeriodSelected = onPeriodSelected
                    )
                }

                AdditionalNotesSection(
                    notesText = state.notesText,
                    isNotesEnabled = state.isNotesEnabled,
                    onNotesChanged = onNotesChanged
                )
            }

            // The Done button is removed rather than disabled, so while isDoneVisible is false the
            // only way to reach onDoneClick is a back press.
            if (state.isDoneVisible) {
                FollowUpDoneButton(onClick = onDoneClick)
            }
        }
    }
}

/**
 * The opt-in is required because Material 3 marks TopAppBar as experimental. The default colour
 * applies only when a caller omits it; FollowUpContent always passes one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowUpToolbar(
    onBackClick: () -> Unit,
    color: Color = colorResource(id = R.color.disabled_grey_cccccc),
    modifier: Modifier = Modifier
) {
    TopAppBar(
        title = {
            Text(
                text = stringResource(id = R.string.follow_up_title)
            )
        },
        modifier = modifier
            .semantics { testTag = "followUpToolbar" }
            .drawBehind {
                // The divider is drawn behind the bar along its bottom edge, from x = 0 to the
                // full width. 1.dp is converted to pixels for the current density, for example 3
                // px at density 3.0.
                drawLine(
                    color = color,
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 1.dp.toPx()
                )
            },
        navigationIcon = {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.semantics { testTag = "followUpToolbarBack" }
            ) {
                // With a null contentDescription, accessibility services get no label from the
                // image itself.
                Image(
                    painter = painterResource(id = R.drawable.back),
                    contentDescription = null
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorResource(id = com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d)
        )
    )
}

/**
 * The date picker is a read-only text row that opens a DropdownMenu. The open/closed flag lives
 * here, while the selected index is owned by the caller and changes only through onDateSelected.
 */
@Composable
fun SetFollowUpDateSection(
    dateOptions: List<String>,
    selectedDateIndex: Int,
    onDateSelected: (Int) -> Unit,
    screenState: SCREEN_STATE,
    modifier: Modifier = Modifier
) {
    var expanded by remember { mutableStateOf(false) }
    // Only SCREEN_STATE.ALL_ENABLED makes the date editable. Every other screen state shows the
    // current date without a click handler or an arrow.
    val enabled = screenState == SCREEN_STATE.ALL_ENABLED

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.margin_16dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.set_follow_up_text),
            modifier = Modifier.padding(top = 18.dp),
            color = colorResource(id = R.color.grey),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.white))
                .padding(start = 10.dp, end = 10.dp, top = dimensionResource(id = R.dimen.margin_12dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // The clickable modifier is attached only when the row is enabled. A disabled row
            // therefore ignores taps instead of opening a menu that would then be suppressed.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (enabled) Modifier.clickable { expanded = true }
                        else Modifier
                    )
                    .semantics { testTag = "spFollowUpDate" },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // getOrNull plus orEmpty shows a blank label for an index outside the list instead
                // of throwing. For example, index -1, or index 3 with three options, renders "".
                Text(
                    text = dateOptions.getOrNull(selectedDateIndex).orEmpty(),
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = colorResource(id = R.color.search_text_color),
                        fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                )

                if (enabled) {
                    Icon(
                        painter = painterResource(id = com.quadevel.h4ccommons.R.drawable.ic_arrow_drop_down),
                        contentDescription = null,
                        tint = colorResource(id = R.color.search_text_color)
                    )
                }
            }

            // Combining with enabled closes the menu if the screen leaves ALL_ENABLED while it is
            // open. expanded itself stays true in that case, so the menu reappears if the screen
            // becomes enabled again before it is dismissed.
            DropdownMenu(
                expanded = expanded && enabled,
                onDismissRequest = { expanded = false },
                modifier = Modifier.semantics { testTagsAsResourceId = true },
                containerColor = colorResource(id = R.color.white)
            ) {
                // The item's position, not its text, goes back to the caller. Each item gets an
                // index-based tag such as "followup_date_option_0".
                dateOptions.forEachIndexed { index, option ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = option,
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
                            )
                        },
                        onClick = {
                            onDateSelected(index)
                            expanded = false
                        },
                        modifier = Modifier
                            .background(colorResource(id = R.color.white))
                            .semantics { testTag = "followup_date_option_$index" }
                    )
                }
            }
        }
    }
}

/**
 * The text shown is always notesText from the caller, and each edit is forwarded through
 * onNotesChanged. isNotesEnabled only chooses between the design system's Default and Disabled
 * field states.
 */
@Composable
fun AdditionalNotesSection(
    notesText: String,
    isNotesEnabled: Boolean,
    onNotesChanged: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.additonal_notes),
            modifier = Modifier.padding(
                start = 0.dp,
                top = dimensionResource(id = R.dimen.margin_16dp),
                end = 0.dp,
                bottom = dimensionResource(id = R.dimen.margin_12dp)
            ),
            color = colorResource(id = R.color.grey),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .semantics { testTag = "etNotes" },
            contentAlignment = Alignment.TopStart
        ) {
            renderStringTextInput(
                value = notesText,
                textInputTextAttributesData = TextInputTextAttributesData(
                    state = if (isNotesEnabled) TextFieldState.Default else TextFieldState.Disabled,
                    placeholder = stringResource(id = R.string.enter_notes_hint),
                    modifier = Modifier.fillMaxWidth(),
                    inputTextAttributesData = InputTextAttributesData()
                )
            ) { newValue -> onNotesChanged(newValue) }
        }
    }
}

/**
 * Unlike the date section, the period dropdown has no enabled check and reports the chosen option
 * string rather than its index. Its open/closed flag is local.
 */
@Composable
fun FollowUpPeriodSection(
    periodOptions: List<String>,
    selectedPeriodValue: String?,
    onPeriodSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    var periodExpanded by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = R.dimen.margin_16dp),
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.follow_up_period_text),
            modifier = Modifier
                .padding(top = 18.dp)
                .semantics { testTag = "tvFollowUpPeriod" },
            color = colorResource(id = R.color.grey),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = dimensionResource(id = R.dimen.margin_12dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.width(150.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The label falls back in order: the selected value, then the first option, then
                // the literal "Select". With a null selection and options ["7", "14"], it shows
                // "7" even though the caller has not received that value.
                val selectedText = selectedPeriodValue ?: periodOptions.firstOrNull() ?: "Select"

                // The clickable modifier comes after padding, so taps register only inside the 4dp
                // inset and not on the padded edge. The white background does cover the full 150dp
                // box.
                Row(
                    modifier = Modifier
                        .width(150.dp)
                        .background(colorResource(id = R.color.white))
                        .padding(dimensionResource(id = R.dimen.dp_4))
                        .clickable { periodExpanded = true }
                        .semantics { testTag = "spFollowUpPeriod" },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = selectedText,
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = colorResource(id = R.color.search_text_color),
                            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )

                    Icon(
                        painter = painterResource(id = com.quadevel.flores.R.drawable.dropdown_arrow),
                        contentDescription = null,
                        tint = colorResource(id = R.color.search_text_color)
                    )
                }

                // The menu is anchored inside the fixed 150dp Box, so it opens relative to that
                // box rather than to the whole row.
                DropdownMenu(
                    expanded = periodExpanded,
                    onDismissRequest = { periodExpanded = false },
                    containerColor = colorResource(id = R.color.white)
                ) {
                    // Selecting an item reports the option text to the caller, then closes the
                    // menu.
                    periodOptions.forEach { option ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = option,
                                    color = colorResource(id = R.color.search_text_color),
                                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
                                )
                            },
                            onClick = {
                                onPeriodSelected(option)
                                periodExpanded = false
                            },
                            modifier = Modifier.background(colorResource(id = R.color.white))
                        )
                    }
                }
            }

            // The spacer separates the fixed-width dropdown from the unit label, so the label does
            // not move as the selected text changes length.
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_20dp)))

            // The unit label is a literal string rather than a string resource.
            Text(
                text = "Days",
                modifier = Modifier
                    .wrapContentWidth()
                    .semantics { testTag = "tvDays" },
                color = colorResource(id = R.color.grey),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
            )
        }
    }
}

/**
 * The button has a fixed size of 160 by 36 dp, centred in a full-width box with margin_10dp
 * padding on every side.
 */
@Composable
fun FollowUpDoneButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp)),
        contentAlignment = Alignment.Center
    ) {
        Button(
            onClick = onClick,
            modifier = Modifier
                .width(160.dp)
                .height(36.dp)
                .semantics { testTag = "btFollowUpDone" },
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(id = R.color.blue_green),
                contentColor = colorResource(id = R.color.summary_button_text)
            )
        ) {
            Text(stringResource(id = R.string.done_button))
        }
    }
}

/**
 * This wraps the shared confirmation dialog. The confirm text maps to onPositive, and both the
 * cancel text and the dialog's dismiss callback map to onCancel, so the screen only ever learns
 * confirm or not.
 */
@Composable
private fun FollowUpDiscardDialog(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    EprescriptionConfirmationDialog(
        message = stringResource(id = R.string.sure_to_discard_followup),
        positiveText = stringResource(id = R.string.confirm),
        onPositive = onConfirm,
        onDismiss = onCancel,
        modifier = modifier,
        dismissText = stringResource(id = R.string.cancel)
    )
}

// Handles a one-off event emitted by the view model; may open the discard dialog.
private fun collectUiEvent(context: Context, dialogState: MutableState<Boolean>) {
}
