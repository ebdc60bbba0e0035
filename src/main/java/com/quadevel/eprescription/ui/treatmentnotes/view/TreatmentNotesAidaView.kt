/*
 * Shows the banner above the treatment notes that offers a generated summary, choosing one of
 * several panels from the view model's state. TreatmentNotesAidaView is the entry point: it
 * collects aidaRequestStatus and showErrorToast, picks a panel for the current status, and adds a
 * top toast for generated content or an error snackbar while the flag is true. WriteNotesWithAida
 * also collects isAidaContentRequested and shows the waiting panel unless that value is exactly
 * false. The write, less-chat and retry click handlers all call requestAidaGeneration, and what is
 * drawn changes only when the view model's flows emit new values.
 */
package com.quadevel.eprescription.ui.treatmentnotes.view

import android.content.Context
import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.AidaRequestStatus
import com.quadevel.eprescription.presentation.viewmodel.TreatmentNotesViewModel
import com.quadevel.eprescription.util.showTopToast

/**
 * Panel for the LessChatError status: an explanatory line above a Summarise button that is built
 * disabled, so it cannot be pressed while this panel shows.
 */
@Composable
internal fun LessChatErrorScreen(viewModel: TreatmentNotesViewModel) {
    // Order matters in this modifier chain: the first padding adds top space outside the tinted
    // rounded background, and the second padding after background insets the content inside it.
    // Swapping them would tint the outer margin as well.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                )
                .background(
                    color = colorResource(id = R.color.write_note_aida_banner_background),
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(
                    all = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The font size takes the numeric value of a Dp resource and reuses it as sp, so a
        // dimension resolving to 14 dp gives 14.sp.
        Text(
            text = stringResource(id = R.string.aida_less_chat_text),
            color = colorResource(id = R.color.aida_tag_color),
            style =
                TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                ),
        )
        // Both background colours are the same grey, so the disabled button keeps one look
        // regardless of its enabled state.
        Button(
            enabled = false,
            onClick = { onLessChatAction(viewModel) },
            colors =
                ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.grey),
                    disabledBackgroundColor = colorResource(id = R.color.grey),
                ),
            modifier =
                Modifier
                    .padding(
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                    )
                    .height(36.dp),
            content = {
                SummariseButtonSecond()
            },
        )
    }
}

/**
 * Same action as the write and retry handlers; it runs only if the button above is enabled.
 */
private fun onLessChatAction(model: TreatmentNotesViewModel) {
    model.requestAidaGeneration()
}

/**
 * Panel for the MaximumAttemptError status: a warning icon and message with no button, so this
 * panel offers no retry.
 */
@Composable
internal fun MaximumAttemptErrorScreen(viewModel: TreatmentNotesViewModel) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                )
                .background(
                    color = colorResource(id = R.color.maximum_attempt_banner_color),
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(
                    all = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The icon and message share a row, centred vertically so a one-line message lines up with
        // the icon's middle.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.aida_maximum_attempt_icon_foreground),
                contentDescription = null,
                modifier =
                    Modifier.size(
                        dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                    ),
            )
            Text(
                text = stringResource(id = R.string.maximum_attempt_text),
                color = colorResource(id = R.color.maximum_attempt_text_color),
                modifier =
                    Modifier
                        .padding(
                            start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                        ),
                style =
                    TextStyle(
                        fontFamily = FontFamily.SansSerif,
                        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                    ),
            )
        }
    }
}

/**
 * Entry point for the banner, recomposed whenever aidaRequestStatus or showErrorToast emits a new
 * value. Idle and AidaContentGenerated both show the write-notes panel, and UnexpectedError and
 * OtherError share one error panel. A null status, or any status not listed, falls to the empty
 * else branch and draws nothing.
 */
@Composable
internal fun TreatmentNotesAidaView(viewModel: TreatmentNotesViewModel) {
    // The status flow is typed as nullable, which is why the when needs an else branch.
    val state = viewModel.aidaRequestStatus.collectAsState()
    val showSnackBar = viewModel.showErrorToast.collectAsState()
    // The branches test types with is, so any data a status carries does not change which panel is
    // chosen.
    when (state.getAidaRequestStatus()) {
        is AidaRequestStatus.Idle -> {
            WriteNotesWithAida(viewModel)
        }
        is AidaRequestStatus.Loading -> {
            WaitingAidaScreen(viewModel)
        }
        is AidaRequestStatus.AidaContentGenerated -> {
            WriteNotesWithAida(viewModel)
            // The toast is raised from an effect keyed on the status, so it is shown once when
            // this branch is entered rather than on each recomposition.
            val context: Context = LocalContext.current
            LaunchedEffect(state.getAidaRequestStatus()) {
                // The string is read through the captured context because the effect body is a
                // coroutine, not a composable, and cannot call stringResource. Its key is the
                // status object, so a new, unequal AidaContentGenerated value shows the toast
                // again.
                val message = context.getString(R.string.aida_success_toast)
                context.showTopToast(message, Gravity.TOP)
            }
        }
        is AidaRequestStatus.LessChatError -> {
            LessChatErrorScreen(viewModel)
        }
        is AidaRequestStatus.MaximumAttemptError -> {
            MaximumAttemptErrorScreen(viewModel)
        }
        is AidaRequestStatus.UnexpectedError -> {
            UnexpectedErrorScreen(viewModel)
        }
        is AidaRequestStatus.OtherError -> {
            UnexpectedErrorScreen(viewModel)
        }
        else -> {
        }
    }
    // This flag is read separately from the status, so the snackbar can appear over any of the
    // screens above. It is issued once each time the flag becomes true.
    if (showSnackBar.shouldShowErrorSnackBar()) {
        // stringResource is composable, so the message is resolved here and captured by the effect
        // below rather than looked up inside it.
        val message = stringResource(id = R.string.aida_unexpected_error_text)
        LaunchedEffect(Unit) {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = "TreatmentNotesAidaView",
                    errorMessage = "TreatmentNotesAidaView, message: $message",
                    errorCategory = ErrorCategory.API_ERROR,
                ),
            )
        }
    }
}

/**
 * Reading value during composition subscribes the caller, so a change of the flag recomposes
 * TreatmentNotesAidaView.
 */
private fun State<Boolean>.shouldShowErrorSnackBar(): Boolean {
    return this.value
}

/**
 * Returns the current status, or null when the flow holds null; reading it here makes the caller
 * recompose on each new status.
 */
private fun State<AidaRequestStatus?>.getAidaRequestStatus(): AidaRequestStatus? {
    return this.value
}

/**
 * Error panel shared by UnexpectedError and OtherError: the same banner colour and icon as the
 * maximum-attempt panel, plus a Try Again button that requests generation again.
 */
@Composable
internal fun UnexpectedErrorScreen(viewModel: TreatmentNotesViewModel) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                )
                .background(
                    color = colorResource(id = R.color.maximum_attempt_banner_color),
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(
                    all = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.aida_maximum_attempt_icon_foreground),
                contentDescription = null,
                modifier =
                    Modifier.size(
                        dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                    ),
            )
            Text(
                text = stringResource(id = R.string.aida_unexpected_error_text),
                color = colorResource(id = R.color.maximum_attempt_text_color),
                modifier =
                    Modifier
                        .padding(
                            start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                        ),
                style =
                    TextStyle(
                        fontFamily = FontFamily.SansSerif,
                        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                    ),
            )
        }
        // The button is inset by margin_28dp from the start, while the row above uses a
        // margin_20dp icon and a margin_8dp gap before the text; change these together to keep the
        // button under the message.
        Button(
            onClick = { onUnexpectedErrorAction(viewModel) },
            colors =
                ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.text_color_ruby),
                ),
            modifier =
                Modifier
                    .padding(
                        start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_28dp),
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                    )
                    .height(36.dp),
            content = {
                TryAgainButton()
            },
        )
    }
}

/**
 * Retry goes through the same view model call as the first request, so a retry starts a new
 * request rather than resuming a previous one.
 */
private fun onUnexpectedErrorAction(model: TreatmentNotesViewModel) {
    model.requestAidaGeneration()
}

/**
 * Panel shown while a summary is being produced, either for the Loading status or from
 * WriteNotesWithAida once a request is marked as made. It has no button.
 */
@Composable
internal fun WaitingAidaScreen(viewModel: TreatmentNotesViewModel) {
    // Unlike the other panels it draws a grey outline with border instead of a filled background,
    // and uses the app's own dp_20 and dp_10 dimensions rather than the shared margin resources.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = R.dimen.dp_20),
                )
                .border(
                    width = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_1dp),
                    color = colorResource(id = R.color.grey),
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(
                    all = dimensionResource(id = R.dimen.dp_10),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.waiting_aida_icon_foreground),
                contentDescription = null,
                modifier =
                    Modifier.size(
                        dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                    ),
            )
            Text(
                text = stringResource(id = R.string.aida_summarising_notes_text),
                color = colorResource(id = R.color.aida_tag_color),
                modifier =
                    Modifier
                        .padding(
                            start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                        ),
                style =
                    TextStyle(
                        fontFamily = FontFamily.SansSerif,
                        fontWeight = FontWeight.Medium,
                        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_15dp).value.sp,
                    ),
            )
        }
        // The second line is inset by margin_28dp at the start, matching the inset used under the
        // heading row in the other panels.
        Text(
            text = stringResource(id = R.string.we_will_notify_waiting_text),
            color = colorResource(id = R.color.aida_tag_color),
            modifier =
                Modifier
                    .padding(
                        start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_28dp),
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp),
                    ),
            style =
                TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                ),
        )
    }
}

/**
 * Write-notes panel shown for the Idle and AidaContentGenerated statuses. It shows the offer with
 * a Summarise button only while isAidaContentRequested is exactly false; true or null switches to
 * the waiting panel and calls beginAidaRequest on the view model.
 */
@Composable
internal fun WriteNotesWithAida(viewModel: TreatmentNotesViewModel) {
    // The state is read here and not hoisted, so this composable recomposes by itself when the
    // requested flag changes.
    val aidaContentRequested = viewModel.isAidaContentRequested.collectAsState().getBooleanStateValue()
    // The comparison is with false, so a null value takes the else branch just as true does.
    if (aidaContentRequested == false) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                    )
                    .background(
                        color = colorResource(id = R.color.write_note_aida_banner_background),
                        shape = RoundedCornerShape(4.dp),
                    )
                    .padding(
                        all = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.aida_icon_foreground),
                    contentDescription = null,
                    modifier =
                        Modifier.size(
                            dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                        ),
                )
                Text(
                    text = stringResource(id = R.string.write_notes_quickly_text),
                    color = colorResource(id = R.color.aida_tag_color),
                    modifier =
                        Modifier
                            .padding(
                                start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                            ),
                    style =
                        TextStyle(
                            fontFamily = FontFamily.SansSerif,
                            fontWeight = FontWeight.Medium,
                            fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_15dp).value.sp,
                        ),
                )
            }
            Text(
                text = stringResource(id = R.string.aida_can_help_text),
                color = colorResource(id = R.color.aida_tag_color),
                modifier =
                    Modifier
                        .padding(
                            start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_28dp),
                            top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp),
                        ),
                style =
                    TextStyle(
                        fontFamily = FontFamily.SansSerif,
                        fontSize = dimensionResource(id = R.dimen.spinner_text_size).value.sp,
                    ),
            )
            // Pressing Summarise asks the view model for generation; this panel changes only after
            // the view model's flows report the new state.
            Button(
                onClick = { onWriteNotesAction(viewModel) },
                colors =
                    ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.blue_green),
                    ),
                modifier =
                    Modifier
                        .padding(
                            start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_28dp),
                            top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                        )
                        .height(dimensionResource(id = R.dimen.dp_36)),
                content = {
                    SummariseButton()
                },
            )
        }
    } else {
        // The waiting panel is drawn before beginAidaRequest is called, within the same
        // composition pass.
        WaitingAidaScreen(viewModel)
        viewModel.beginAidaRequest()
    }
}

/**
 * Returns the flag as stored, null included, and leaves the null handling to the caller's
 * comparison with false.
 */
private fun State<Boolean?>.getBooleanStateValue(): Boolean? {
    return this.value
}

/**
 * One of three handlers that all forward to requestAidaGeneration.
 */
private fun onWriteNotesAction(model: TreatmentNotesViewModel) {
    model.requestAidaGeneration()
}

/**
 * Label for the enabled Summarise button: white bold text in the default font, with the button's
 * colours set by the caller.
 */
@Composable
private fun SummariseButton() {
    Text(
        stringResource(R.string.summarise_btn),
        color = Color.White,
        style = TextStyle(fontWeight = FontWeight.Bold, fontFamily = FontFamily.Default),
    )
}

/**
 * Same label and style as SummariseButton, for the disabled button of the less-chat screen.
 */
@Composable
private fun SummariseButtonSecond() {
    Text(
        stringResource(R.string.summarise_btn),
        color = Color.White,
        style = TextStyle(fontWeight = FontWeight.Bold, fontFamily = FontFamily.Default),
    )
}

/**
 * Retry label taken from the shared commons string resources rather than the app's own, styled
 * like the Summarise labels.
 */
@Composable
private fun TryAgainButton() {
    Text(
        stringResource(com.quadevel.androidcommons.R.string.btn_try_again),
        color = Color.White,
        style = TextStyle(fontWeight = FontWeight.Bold, fontFamily = FontFamily.Default),
    )
}
