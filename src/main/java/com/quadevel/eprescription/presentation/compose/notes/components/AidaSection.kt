/*
 * Renders the Aida banner on the notes screen in Compose, picking one of several cards from state
 * that NotesComposableViewModel exposes as flows. aidaSection is the entry point: it collects the
 * request status and shows the prompt card, the waiting card or an error card. It also shows a
 * one-time toast when content is generated and an error snackbar when showErrorToast is true.
 * WriteNotesWithAida adds a second switch on the content-requested flag, so the prompt card can
 * itself become the waiting card. Every button hands its click to a private function that calls
 * into the view model.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.eprescription.R as EprescriptionR
import com.quadevel.eprescription.data.source.remote.AidaGeneratedContentReqBody
import com.quadevel.eprescription.domain.model.AidaRequestStatus
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel
import com.quadevel.eprescription.util.showTopToast

/**
 * Shows the prompt card when isAidaContentRequested is false and the waiting card otherwise.
 * aidaSection calls it for the Idle, AidaContentGenerated and Success statuses, so in those
 * statuses this flag, not the status, decides which card appears.
 */
@Composable
fun WriteNotesWithAida(viewModel: NotesComposableViewModel) {
    // The flag is read in the if below, so a change to the flow's value recomposes this function
    // and swaps the card.
    val isAidaContentRequested by viewModel.getIsAidaContentRequested().collectAsState()
    // Only an exact false shows the prompt; any other value falls through to the waiting branch.
    if(isAidaContentRequested == false) {
        // Modifier order matters here. The first padding is an outer margin, so the rounded
        // background starts 16dp in from each side. The padding after background insets the
        // content inside the tinted area.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = dimensionResource(id = R.dimen.margin_20dp))
            .background(
                colorResource(EprescriptionR.color.write_note_aida_banner_background),
                RoundedCornerShape(4.dp)
            ).padding(dimensionResource(id = R.dimen.margin_12dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ){
                Image(
                    painter = painterResource(id = EprescriptionR.drawable.aida_icon_foreground),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(id = R.dimen.margin_20dp))
                )
                // The font size reuses a dimension resource: its dp number is copied as sp, so a
                // 15dp dimension gives 15.sp, which also scales with the user's font setting.
                Text(
                    text = stringResource(id = EprescriptionR.string.write_notes_quickly_text),
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_8dp)),
                    color = colorResource(id = EprescriptionR.color.aida_tag_color),
                    style = TextStyle(
                        fontFamily = FontFamily.SansSerif,
                        fontSize = dimensionResource(id = R.dimen.margin_15dp).value.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // The start inset lines this text up with the title above, which begins after the icon
            // and its gap. If margin_20dp and margin_8dp hold 20dp and 8dp, the title starts 28dp
            // in, matching margin_28dp here and on the button below.
            Text(
                text = stringResource(id = EprescriptionR.string.aida_can_help_text),
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_28dp), top = dimensionResource(id = R.dimen.margin_4dp)),
                color = colorResource(id = EprescriptionR.color.aida_tag_color),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = dimensionResource(id = EprescriptionR.dimen.spinner_text_size).value.sp
                )
            )

            // The click goes through onWriteNotesWithAidaClick to summariseNowWithAida. This
            // composable changes no flag itself; the card changes only when the view model's flows
            // report new values.
            Button(
                onClick = { onWriteNotesWithAidaClick(viewModel) },
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_28dp),
                        top = dimensionResource(id = R.dimen.margin_8dp)
                    )
                    .height(dimensionResource(id = EprescriptionR.dimen.dp_36)),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(
                        id = EprescriptionR.color.blue_green
                    )
                )

            ) {
                Text(
                    stringResource(id = EprescriptionR.string.summarise_btn),
                    style = TextStyle(
                        fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.W600,
                        color = colorResource(id = EprescriptionR.color.white)
                    )
                )
            }
        }
    } else {
        WaitingAidaScreen(viewModel)
        viewModel.startAidaRequest()
    }
}

/**
 * Also reached from onLessChatRetryClick. Both start a summary through summariseNowWithAida,
 * unlike the unexpected-error retry, which builds its own request body.
 */
private fun onWriteNotesWithAidaClick(
    viewModel: NotesComposableViewModel
) {
    viewModel.summariseNowWithAida()
}


/**
 * Entry point for the banner. The request status alone chooses the card, while the showErrorToast
 * flag separately drives the snackbar.
 */
@Composable
fun aidaSection(viewModel: NotesComposableViewModel) {
    // requestState is read by the when below, so a status change recomposes this section and swaps
    // the card.
    val requestState by viewModel.getAidaRequestStatus().collectAsState()
    val isGenerated by viewModel.getAidaGeneratedResponse().collectAsState()
    val isGenerateAidaSymptoms by viewModel.getIsAidaGeneratedSymptoms().collectAsState()
    val isGenerateAidaAdvice by viewModel.getIsAidaGeneratedAdvice().collectAsState()
    val isGenerateAidaConsultationBrief by viewModel.getIsAidaGeneratedConsultationBrief().collectAsState()
    val showSuccessToast by viewModel.getShowSuccessToast().collectAsState()
    val showErrorToast by viewModel.getShowErrorToast().collectAsState()
    viewModel.aidaLiveData.observeAsState()
    val context = LocalContext.current
    // Idle, AidaContentGenerated and Success all render WriteNotesWithAida, which then chooses by
    // isAidaContentRequested. UnexpectedError and OtherError share one error card with a retry
    // button, and LessChatError and MaximumAttemptError each have their own card.
    when(requestState) {
        is AidaRequestStatus.Idle -> WriteNotesWithAida(viewModel)
        is AidaRequestStatus.Loading -> WaitingAidaScreen(viewModel)
        is AidaRequestStatus.AidaContentGenerated -> {
            WriteNotesWithAida(viewModel)
            // The string is read on each composition of this branch. The effect below captures the
            // value from its first run and, being keyed on Unit, does not restart while this
            // branch stays in composition.
            val toastString = context.getString(EprescriptionR.string.aida_success_toast)
            // The toast is shown once each time this state is entered, not on every recomposition
            // while the state is still AidaContentGenerated.
            LaunchedEffect(Unit) {
                context.showTopToast(toastString, Gravity.TOP)
            }
        }
        is AidaRequestStatus.LessChatError -> LessChatErrorScreen(viewModel)
        is AidaRequestStatus.MaximumAttemptError -> MaximumAttemptErrorScreen(viewModel)
        is AidaRequestStatus.UnexpectedError -> UnexpectedErrorScreen(viewModel)
        is AidaRequestStatus.OtherError -> UnexpectedErrorScreen(viewModel)
        is AidaRequestStatus.Success -> WriteNotesWithAida(viewModel)
    }

    // The snackbar is raised once each time showErrorToast becomes true, not on every
    // recomposition while it stays true.
    if (showErrorToast) {
        // stringResource is a composable call, so the text is resolved here and captured by the
        // effect; it cannot be called inside the LaunchedEffect coroutine.
        val errorText = stringResource(id = EprescriptionR.string.aida_unexpected_error_text)
        LaunchedEffect(Unit) {
        // The log fields read getError() when the effect runs. If it returns null, errorCode is
        // null and the message embeds the text null in place of the error's message and code.
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = errorText,
                source = "AidaSection",
                errorCode = viewModel.getError()?.statusCode,
                errorCategory = ErrorCategory.API_ERROR,
                errorMessage = "AidaSection, error message: ${viewModel.getError()?.message} errorcode ${viewModel.getError()?.code}} message: $errorText"
            )
        )
        }
    }
}

/**
 * Shown for LessChatError: a notice plus a retry button built with enabled set to false. Unlike
 * the prompt and waiting cards, it has no 16dp side margin, so its tinted area spans the full
 * width it is given.
 */
@Composable
fun LessChatErrorScreen(viewModel: NotesComposableViewModel) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = dimensionResource(id = R.dimen.margin_20dp))
        .background(
            colorResource(EprescriptionR.color.write_note_aida_banner_background),
            RoundedCornerShape(4.dp)
        )
        .padding(dimensionResource(id = R.dimen.margin_12dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(id = EprescriptionR.string.aida_less_chat_text),
            color = colorResource(id = EprescriptionR.color.aida_tag_color),
            style = TextStyle(
                fontFamily = FontFamily.SansSerif,
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
            )
        )
        // The background and disabled background are both grey, so the button looks the same in
        // either enabled state.
        Button(
            onClick = { onLessChatRetryClick(viewModel) },
            modifier = Modifier
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                .height(36.dp),
            enabled = false,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(
                    id = EprescriptionR.color.grey
                ),
                disabledBackgroundColor = colorResource(
                    id = EprescriptionR.color.grey
                )
            )

        ) {
            Text(
                stringResource(id = R.string.btn_try_again),
                style = TextStyle(
                    fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                    fontFamily = FontFamily.Default,
                    fontWeight = FontWeight.W600,
                    color = colorResource(id = EprescriptionR.color.white)
                )
            )
        }
    }
}

/**
 * Makes the same summariseNowWithAida call as the prompt card's button.
 */
private fun onLessChatRetryClick(
    viewModel: NotesComposableViewModel
) {
    viewModel.summariseNowWithAida()
}

/**
 * Shown for MaximumAttemptError: an icon and a text on the maximum-attempt tint, with no button.
 * The card offers no control for starting another request from here.
 */
@Composable
fun MaximumAttemptErrorScreen(viewModel: NotesComposableViewModel) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = dimensionResource(id = R.dimen.margin_20dp))
        .background(
            colorResource(EprescriptionR.color.maximum_attempt_banner_color),
            RoundedCornerShape(4.dp)
        )
        .padding(dimensionResource(id = R.dimen.margin_12dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically
        ){
            Image(
                painter = painterResource(id = EprescriptionR.drawable.aida_maximum_attempt_icon_foreground),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = R.dimen.margin_20dp))
            )
            Text(
                text = stringResource(id = EprescriptionR.string.maximum_attempt_text),
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_8dp)),
                color = colorResource(id = EprescriptionR.color.maximum_attempt_text_color),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp
                )
            )
        }
    }
}

/**
 * Shown for both UnexpectedError and OtherError. It shares the tint and icon of the
 * maximum-attempt card and adds a retry button that does not go through summariseNowWithAida.
 */
@Composable
fun UnexpectedErrorScreen(viewModel: NotesComposableViewModel) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = dimensionResource(id = R.dimen.margin_20dp))
        .background(
            colorResource(EprescriptionR.color.maximum_attempt_banner_color),
            RoundedCornerShape(4.dp)
        )
        .padding(dimensionResource(id = R.dimen.margin_12dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically
        ){
            Image(
                painter = painterResource(id = EprescriptionR.drawable.aida_maximum_attempt_icon_foreground),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = R.dimen.margin_20dp))
            )
            Text(
                text = stringResource(id = EprescriptionR.string.aida_unexpected_error_text),
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_8dp)),
                color = colorResource(id = EprescriptionR.color.maximum_attempt_text_color),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp
                )
            )
        }
        // Retry goes through onUnexpectedErrorRetryClick. The ruby background sets it apart from
        // the blue-green prompt and cancel buttons.
        Button(
            onClick = { onUnexpectedErrorRetryClick(viewModel) },
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.margin_28dp),
                    top = dimensionResource(id = R.dimen.margin_8dp)
                )
                .height(36.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(
                    id = EprescriptionR.color.text_color_ruby
                )
            )

        ) {
            Text(
                stringResource(id = R.string.btn_try_again),
                style = TextStyle(
                    fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                    fontFamily = FontFamily.Default,
                    fontWeight = FontWeight.W600,
                    color = colorResource(id = EprescriptionR.color.white)
                )
            )
        }
    }
}

private fun onUnexpectedErrorRetryClick(
    viewModel: NotesComposableViewModel
) {
    // This retry path does not go through summariseNowWithAida. It builds the request body directly,
    // using the stored consultation id and a fixed generation type.
    val requestBody = AidaGeneratedContentReqBody(
        consultationId = viewModel.getConsultationId(),
        requestType = "CONSULTATION_NOTES_SUMMARY"
    )
    // Besides reading the consultation id, this function changes no state itself. Leaving the
    // error card depends on the status flow that aidaSection collects.
    viewModel.requestAidaGeneratedContent(requestBody)
}

/**
 * Shown while a request is pending: for the Loading status, and from WriteNotesWithAida when
 * content has been requested. Unlike the other cards, it draws a 1dp grey outline instead of a
 * filled background.
 */
@Composable
fun WaitingAidaScreen(viewModel: NotesComposableViewModel) {
    // Read only in the if below, so the cancel button appears or disappears as soon as this flag
    // changes.
    val aidaCancelButtonVisibleStatus by viewModel.getAidaCancelButtonVisible().collectAsState()
    // Uses the same margin, then border, then padding order as the prompt card: the 16dp side
    // margins sit outside the outline and the dp_10 padding inside it.
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(
            start = 16.dp,
            end = 16.dp,
            top = dimensionResource(id = EprescriptionR.dimen.dp_20)
        )
        .border(
            dimensionResource(id = R.dimen.margin_1dp),
            colorResource(EprescriptionR.color.grey),
            RoundedCornerShape(4.dp)
        )
        .padding(dimensionResource(id = EprescriptionR.dimen.dp_10)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically
        ){
            Image(
                painter = painterResource(id = EprescriptionR.drawable.waiting_aida_icon_foreground),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = R.dimen.margin_20dp))
            )
            Text(
                text = stringResource(id = EprescriptionR.string.aida_summarising_notes_text),
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_8dp)),
                color = colorResource(id = EprescriptionR.color.aida_tag_color),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = dimensionResource(id = R.dimen.margin_15dp).value.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
        Text(
            text = stringResource(id = EprescriptionR.string.we_will_notify_waiting_text),
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_28dp), top = dimensionResource(id = R.dimen.margin_4dp)),
            color = colorResource(id = EprescriptionR.color.aida_tag_color),
            style = TextStyle(
                fontFamily = FontFamily.SansSerif,
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp
            )
        )
        // The cancel button is composed only while the flag is true; otherwise the card shows just
        // the title and the waiting text.
        if (aidaCancelButtonVisibleStatus){
            Button(
                onClick = { onCancelAidaClick(viewModel) },
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_28dp),
                        top = dimensionResource(id = R.dimen.margin_8dp)
                    )
                    .height(32.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(
                        id = EprescriptionR.color.blue_green
                    )
                )

            ) {
                Text(
                    stringResource(id = R.string.cancel),
                    style = TextStyle(
                        fontSize = dimensionResource(id = R.dimen.textsize_10sp).value.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.W600,
                        color = colorResource(id = EprescriptionR.color.white)
                    )
                )
            }
        }
    }
}

/**
 * Cancels through the view model only. The waiting card stays until the view model's flows report
 * a new status or flag.
 */
private fun onCancelAidaClick(
    viewModel: NotesComposableViewModel
) {
    viewModel.cancelAidaRequest()
}
