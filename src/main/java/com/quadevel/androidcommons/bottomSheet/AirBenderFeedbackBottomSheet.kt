/*
 * Shows a modal bottom sheet that collects negative feedback as a set of chosen reasons plus free
 * text. The caller's MutableState<Boolean> decides whether the sheet is in composition. The
 * selected reasons and typed text live in remembered state and go, with the callbacks that change
 * them, into a NegativeFeedbackFormData. setUpBottomSheetData draws the chips and the text field
 * from that data. Pressing submit reports through onFeedbackSubmitted, hides the sheet, and only
 * once the hide has ended clears the caller's flag; a swipe or outside-tap dismissal clears the
 * flag without reporting anything.
 */
package com.quadevel.androidcommons.bottomSheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.NegativeFeedbackFormData
import com.quadevel.androidcommons.compose.RenderOtherReasonField
import com.quadevel.androidcommons.compose.RenderReasonChips
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel
import com.quadevel.androidcommons.utils.fromDimens
import kotlinx.coroutines.launch

/**
 * feedbackConfiguration must hold at least one entry, because its first element is read on every
 * composition and first() throws NoSuchElementException on an empty list. maxReasonsSelectionLimit
 * caps how many chips can be selected at once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AirBenderFeedbackBottomSheet(
    showSheetState: MutableState<Boolean>,
    feedbackConfiguration: List<AIFeedbackDomainModel>,
    maxReasonsSelectionLimit: Int = 2,
    airBenderFeedbackBottomSheetData: AirBenderFeedbackBottomSheetData,
    onFeedbackSubmitted: (Boolean, List<AIFeedbackDomainModel>, String) -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    val scope = rememberCoroutineScope()
    // These states are remembered outside the visibility check, so the selections and typed text
    // are kept when the sheet is hidden and shown again, for as long as this composable stays in
    // composition.
    val selectedReasons = remember { mutableStateOf(emptyList<AIFeedbackDomainModel>()) }
    val requester = remember { BringIntoViewRequester() }
    val newReason = remember { mutableStateOf("") }
    // Selecting the first configured reason requires a written reason of at least 5 characters
    val submitEnabled =
        if (selectedReasons.value.contains(feedbackConfiguration.first())) {
            // For example, with the first reason selected, the text "abcd" keeps submit disabled
            // and "abcde" enables it, whatever other reasons are also chosen.
            newReason.value.length >= 5
        } else {
            // Without the first reason, any single selected reason is enough and the text is
            // ignored.
            selectedReasons.value.isNotEmpty()
        }
    if (showSheetState.value) {
        // Keyed on the state object, so the dismiss lambda keeps the same instance across
        // recompositions and only changes if the caller passes a different MutableState.
        val state =
            remember(showSheetState) {
                {
                    showSheetState.value = false
                    Unit
                }
            }
        ModalBottomSheet(
            onDismissRequest = state,
            sheetState = sheetState,
            containerColor = Color.White,
        ) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = airBenderFeedbackBottomSheetData.titleText,
                    modifier =
                        Modifier
                            .padding(
                                16.dp.fromDimens()
                            ),
                    fontSize = 20.sp,
                    fontWeight = FontWeight(600),
                )
                Text(
                    text = airBenderFeedbackBottomSheetData.descriptionText,
                    modifier =
                        Modifier
                            .padding(
                                start = 16.dp.fromDimens(),
                                end = 16.dp.fromDimens(),
                            ),
                    color = colorResource(id = R.color.bottom_bar_default_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                )
                Spacer(modifier = Modifier.height(16.dp.fromDimens()))
                // Only the exact source "h4c" gets the primary colour; any other value, null
                // included, gets the alternate colour. This matches the form data below, where
                // null falls back to "h4d".
                val primaryColor =
                    if (airBenderFeedbackBottomSheetData.source == "h4c") {
                        colorResource(id = R.color.colorPrimary)
                    } else {
                        colorResource(id = R.color.color_209286)
                    }

                // The form data is rebuilt on each recomposition from the current state values.
                // Its onSubmit reports the same values as the button below, but it neither hides
                // the sheet nor clears the flag.
                setUpBottomSheetData(
                    data =
                        NegativeFeedbackFormData(
                            feedbackConfiguration,
                            selectedReasons.value,
                            newReason.value,
                            requester,
                            maxReasonsSelectionLimit,
                            onReasonSelected = { reason: AIFeedbackDomainModel ->
                                val currentReasons = selectedReasons.value
                                selectedReasons.value =
                                    if (currentReasons.contains(reason)) {
                                        // Tapping an already selected reason always removes it,
                                        // even when the limit is reached. With a limit of 2 and
                                        // [A, B] selected, tapping A leaves [B].
                                        currentReasons - reason
                                    } else if (currentReasons.size < maxReasonsSelectionLimit) {
                                        // Adding works only below the limit, so list equality
                                        // (contains and minus) also decides whether a reason
                                        // counts as selected.
                                        currentReasons + reason
                                    } else {
                                        // At the limit, tapping a new reason changes nothing. With
                                        // [A, B] and a limit of 2, tapping C keeps [A, B], and the
                                        // chips show no error.
                                        currentReasons
                                    }
                            },
                            onOtherReasonChanged =
                                {
                                    newReason.value = it
                                },
                            onSubmit = {
                                onFeedbackSubmitted(
                                    false,
                                    selectedReasons.value,
                                    newReason.value,
                                )
                            },
                            source = airBenderFeedbackBottomSheetData.source ?: "h4d",
                            maxCharacters = airBenderFeedbackBottomSheetData.maxOtherChars,
                        ),
                )
                // The report always passes false as its first argument, and it happens before the
                // hide starts, so the caller receives the values even if the hide is cancelled.
                Button(
                    onClick = {
                        onFeedbackSubmitted(
                            false,
                            selectedReasons.value,
                            newReason.value,
                        )
                        scope.launch {
                            // hide() suspends until the exit animation ends. Clearing the flag
                            // first would remove ModalBottomSheet from composition at once, and it
                            // would vanish without animating out.
                            sheetState.hide()
                        }.invokeOnCompletion {
                            // invokeOnCompletion runs whether the hide finishes or its job is
                            // cancelled, for example when scope is cancelled as this composable
                            // leaves composition. Either way the flag ends up false.
                            showSheetState.value = false
                        }
                    },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = 16.dp.fromDimens(),
                                end = 16.dp.fromDimens(),
                                bottom = 8.dp.fromDimens(),
                            ).align(alignment = Alignment.CenterHorizontally),
                    enabled = submitEnabled,
                    shape = RoundedCornerShape(
                        4.dp.fromDimens()
                    ),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = primaryColor,
                            contentColor = colorResource(R.color.white),
                        ),
                ) {
                    Text(
                        text = stringResource(id = R.string.submit_feedback),
                        modifier = Modifier.padding(8.dp.fromDimens()),
                    )
                }
            }
        }
    }
}

/**
 * Stacks the reason chips above the other-reason field, centred. Both read the same data object,
 * so each one sees the same selections, text, limits and callbacks.
 */
@Composable
fun setUpBottomSheetData(data: NegativeFeedbackFormData) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        RenderReasonChips(data)
        RenderOtherReasonField(data)
    }
}
