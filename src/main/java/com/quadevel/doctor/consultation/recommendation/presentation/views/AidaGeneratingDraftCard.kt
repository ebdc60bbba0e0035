/*
 * Renders the progress and failure card for drafted documents on the summary screen, driven
 * entirely by flows collected from SummaryViewModel. generatingCard reduces two UI-state flows to
 * one AidaCardDisplayState, where the ApiUiState mapping wins and the NonApiUiState mapping is
 * used only when the first returns null. The flags of that state gate three sections emitted in a
 * fixed order: a header row, a card shown while a draft is requested, and an error card. A
 * coroutine keyed on the generation state reveals a cancel link after a configurable delay. The
 * error card takes its text from getErrorMessage, and its button sends the user's choice back to
 * the view model through handleErrorAction.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.summary.model.DocumentGenerationState
import com.quadevel.doctor.consultation.summary.presentation.SummaryViewModel
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.data.source.remote.ICDUtils
import kotlinx.coroutines.delay

@Composable
fun generatingCard(
    viewModel: SummaryViewModel,
    onCancelClick: () -> Unit
) {
    // Each collectAsState subscription makes this composable recompose whenever the matching view
    // model flow emits, so the display state below is recomputed from the latest values on every
    // emission.
    val uiState by viewModel.uiState.collectAsState()
    val apiUiState by viewModel.apiUiLiveData.collectAsState()
    val generationState by viewModel.generationState.collectAsState()
    // This value may be null. handleErrorAction treats only an explicit true as the pending-docs
    // case.
    val showPendingDocsText by viewModel.showPendingDocs.collectAsState()
    // remember keeps the flag across recompositions, so only the LaunchedEffect below changes it.
    // It starts hidden each time this card enters the composition.
    val showCancelButton = remember { mutableStateOf(false) }

    // Precedence example: if uiState is Requested, the requesting layout is used whatever
    // apiUiState holds. Only an ApiUiState subtype that falls to the else branch of
    // calculateDisplayState defers to the NonApiUiState mapping.
    val displayState = calculateDisplayState(uiState) ?: calculateNonApiDisplayState(apiUiState)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 24.dp)
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Show Cancel Button after timeout
        LaunchedEffect(generationState) {
            // The effect restarts whenever generationState changes, and the old coroutine and its
            // pending delay are cancelled. Resetting first hides a cancel link left over from an
            // earlier state before any new wait begins.
            showCancelButton.value = false
            if (generationState == DocumentGenerationState.GENERATING_NOTES ||
                generationState == DocumentGenerationState.GENERATING_PRESCRIPTION ||
                generationState == DocumentGenerationState.GENERATING_DOCTOR_REFERRAL
            ) {
                // The delay is read from the configuration on every restart, so a changed
                // configuration applies to the next generating state.
                val config = DoctorConsultationConfig.requireInstance()
                // If any link in the config chain is null, the wait is 45000 ms. Example: the
                // state enters GENERATING_NOTES and the link appears after 45 s. If the state
                // switches to GENERATING_PRESCRIPTION at 30 s, the wait starts over and the link
                // appears 45 s after the switch.
                val timeout = config?.airbenderConfig?.aidaRxCancellationTimeout ?: 45000L
                delay(timeout)
                // This line runs only if the coroutine survived the whole delay, meaning the state
                // did not change during the wait.
                showCancelButton.value = true
            }
        }

        // Pending Docs Header Row
        AidaPendingDocsRow(
            showRequesting = displayState.showRequesting,
            showError = displayState.showError,
            showPendingText = displayState.showPendingText,
            showLoadingAnimation = displayState.showLoadingAnimation
        )

        // Requesting Draft Card
        AidaRequestingCard(
            viewModel = viewModel,
            state = generationState,
            showCancelButton = showCancelButton.value,
            onCancelClick = onCancelClick,
            showRequesting = displayState.showRequesting
        )

        // Error Card
        AidaErrorCard(
            errorType = displayState.errorType,
            showPendingDocsText = showPendingDocsText,
            viewModel = viewModel,
            showError = displayState.showError
        )
    }
}

/**
 * Maps each known ApiUiState to the flags and error key the card needs. It returns null for any
 * other subtype, which tells the caller to consult the NonApiUiState flow instead.
 */
private fun calculateDisplayState(
    uiState: SummaryViewModel.ApiUiState
): AidaCardDisplayState? {
    return when (uiState) {
        is SummaryViewModel.ApiUiState.DocsByYouState -> {
            // DocsByYouState shows nothing from this card, so every flag keeps the constructor
            // defaults.
            AidaCardDisplayState()
        }
        // Cancelled ERX draft
        is SummaryViewModel.ApiUiState.CancelledErx -> {
            // The cancelled-draft cases set an error but leave showPendingText at its default. The
            // header row is still laid out because showError is set, but the pending text is not
            // added to it.
            AidaCardDisplayState(
                showError = true,
                errorType = ErrorType.GENERATE_NEW_ERX.value
            )
        }
        // Cancelled referral draft
        is SummaryViewModel.ApiUiState.CancelledRefferal -> {
            AidaCardDisplayState(
                showError = true,
                errorType = ErrorType.GENERATE_NEW_REFERRAL.value
            )
        }
        // Not Enough Context Error
        is SummaryViewModel.ApiUiState.NotEnoughContextError -> {
            // Every generation error from here on also sets showPendingText, so the header text
            // appears above the error card.
            AidaCardDisplayState(
                showError = true,
                showPendingText = true,
                errorType = ErrorType.AIDA_NO_ENOUGH_CONTEXT.value
            )
        }
        // No Suitable Meds Error
        is SummaryViewModel.ApiUiState.NoSuitableMedsError -> {
            AidaCardDisplayState(
                showError = true,
                showPendingText = true,
                errorType = ErrorType.AIDA_NO_SUITABLE_MEDS.value
            )
        }
        // Max Attempts for regeneration Error
        is SummaryViewModel.ApiUiState.MaxAttemptsError -> {
            AidaCardDisplayState(
                showError = true,
                showPendingText = true,
                errorType = ErrorType.AIDA_MAX_ATTEMPTS.value
            )
        }
        // General Error
        is SummaryViewModel.ApiUiState.Error -> {
            AidaCardDisplayState(
                showError = true,
                showPendingText = true,
                errorType = ErrorType.AIDA_ERROR.value
            )
        }
        // Hide draft cards
        is SummaryViewModel.ApiUiState.Clear,
        is SummaryViewModel.ApiUiState.Generated,
        is SummaryViewModel.ApiUiState.Cancelled -> {
            // Clear, Generated and Cancelled use the constructor defaults, so the card hides its
            // sections.
            AidaCardDisplayState()
        }
        // ERX/Referral Requesting
        is SummaryViewModel.ApiUiState.Requested -> {
            // Requested is the only branch that sets showRequesting, and it is the only way the
            // requesting card and the loading indicator appear.
            AidaCardDisplayState(
                showRequesting = true,
                showPendingText = true,
                showLoadingAnimation = true
            )
        }
        else -> null
    }
}

/**
 * Mirrors calculateDisplayState for the NonApiUiState types, but it never returns null. It also
 * has no Requested or Generated branch, so this flow alone can never show the requesting card.
 */
private fun calculateNonApiDisplayState(
    apiUiState: SummaryViewModel.NonApiUiState
): AidaCardDisplayState {
    return when (apiUiState) {
        is SummaryViewModel.NonApiUiState.DocsByYouState -> {
            AidaCardDisplayState()
        }
        is SummaryViewModel.NonApiUiState.CancelledErx -> {
            AidaCardDisplayState(
                showError = true,
                errorType = ErrorType.GENERATE_NEW_ERX.value
            )
        }
        is SummaryViewModel.NonApiUiState.CancelledRefferal -> {
            AidaCardDisplayState(
                showError = true,
                errorType = ErrorType.GENERATE_NEW_REFERRAL.value
            )
        }
        is SummaryViewModel.NonApiUiState.NotEnoughContextError -> {
            AidaCardDisplayState(
                showError = true,
                showPendingText = true,
                errorType = ErrorType.AIDA_NO_ENOUGH_CONTEXT.value
            )
        }
        is SummaryViewModel.NonApiUiState.NoSuitableMedsError -> {
            AidaCardDisplayState(
                showError = true,
                showPendingText = true,
                errorType = ErrorType.AIDA_NO_SUITABLE_MEDS.value
            )
        }
        is SummaryViewModel.NonApiUiState.MaxAttemptsError -> {
            AidaCardDisplayState(
                showError = true,
                showPendingText = true,
                errorType = ErrorType.AIDA_MAX_ATTEMPTS.value
            )
        }
        is SummaryViewModel.NonApiUiState.Error -> {
            AidaCardDisplayState(
                showError = true,
                showPendingText = true,
                errorType = ErrorType.AIDA_ERROR.value
            )
        }
        is SummaryViewModel.NonApiUiState.Clear,
        is SummaryViewModel.NonApiUiState.Cancelled -> {
            AidaCardDisplayState()
        }
        is SummaryViewModel.NonApiUiState.Idle -> {
            AidaCardDisplayState()
        }
        else -> {
            // Unlisted subtypes get the constructor defaults, just like Idle, Clear and Cancelled.
            AidaCardDisplayState()
        }
    }
}

@Composable
private fun AidaPendingDocsRow(
    showRequesting: Boolean,
    showError: Boolean,
    showPendingText: Boolean,
    showLoadingAnimation: Boolean
) {
    // The row exists only while requesting or showing an error. The text and the indicator inside
    // it are each gated by their own flag.
    if (showRequesting || showError) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(top = 12.dp, bottom = 12.dp)
        ) {
            if (showPendingText) {
                Text(
                    text = stringResource(id = R.string.pending_docs),
                    color = colorResource(id = R.color.text_hds_text_color_weak),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont("Inter"),
                            fontProvider = getProvider()
                        )
                    )
                )
            }

            if (showLoadingAnimation) {
                // The gap is added only together with the indicator, so the text carries no
                // trailing space when the animation is off.
                Spacer(modifier = Modifier.width(6.dp))

                AVLoadingIndicatorViewCompose(
                    modifier = Modifier
                        .padding(top = 4.dp),
                    color = colorResource(id = R.color.color_209286),
                    size = 12.dp
                )
            }
        }
    }
}

@Composable
private fun AidaRequestingCard(
    viewModel: SummaryViewModel,
    state: DocumentGenerationState,
    showCancelButton: Boolean,
    onCancelClick: () -> Unit,
    showRequesting: Boolean
) {
    // Nothing is emitted unless showRequesting is true, so the card's text comes from the
    // generation-state flow only while the ApiUiState is Requested.
    if (showRequesting) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = MaterialTheme.shapes.medium,
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.color_E9F4F9)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp
            ),
            border = BorderStroke(
                width = 1.dp,
                color = colorResource(id = R.color.color_135773)
            )
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.timer_icon_green),
                    contentDescription = "Time Icon",
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .size(34.dp)
                        .padding(
                            start = 12.dp,
                            top = 8.dp
                        )
                )

                // The content receives the raw generation state. Its title and description are
                // chosen from that state, not from the display state.
                AidaRequestingCardContent(
                    viewModel = viewModel,
                    state = state,
                    showCancelButton = showCancelButton,
                    onCancelClick = onCancelClick
                )
            }
        }
    }
}

@Composable
private fun AidaErrorCard(
    errorType: String,
    showPendingDocsText: Boolean?,
    viewModel: SummaryViewModel,
    showError: Boolean
) {
    // The spacer and row are emitted only when showError is true. The header row above therefore
    // sits right over the error row, with a 4 dp gap.
    if (showError) {
        Spacer(modifier = Modifier.height(4.dp))
        // The context is captured once and passed to getErrorMessage, which resolves the strings
        // outside of composition.
        val context = LocalContext.current

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .background(
                    color = colorResource(id = R.color.color_F9F1E8),
                    shape = RoundedCornerShape(4.dp)
                )
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.color_5771D),
                    shape = RoundedCornerShape(4.dp)
                )
        ) {
            // The two cancelled-draft keys use one warning drawable, and every other key,
            // including unknown ones, uses the other.
            val icon = if (errorType == ErrorType.GENERATE_NEW_ERX.value ||
                errorType == ErrorType.GENERATE_NEW_REFERRAL.value
            ) {
                R.drawable.hd_ic_warning
            } else {
                R.drawable.ai_warning_gold_icon
            }

            Icon(
                painter = painterResource(id = icon),
                contentDescription = "Aida Warning",
                tint = Color.Unspecified,
                modifier = Modifier
                    .size(34.dp)
                    .padding(
                        start = 12.dp,
                        top = 8.dp
                    )
            )

            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(start = 12.dp, end = 0.dp, top = 8.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The message depends on view model state read at this point, such as whether a
                // profile is selected and isHmoUser. A later change to these shows only when this
                // row recomposes again.
                val errorText = getErrorMessage(errorType, context, viewModel)

                Text(
                    text = errorText,
                    modifier = Modifier
                        .padding(end = 30.dp),
                    color = colorResource(id = R.color.color_764711),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont("Inter"),
                            fontProvider = getProvider()
                        )
                    )
                )

                // Try Again / Generate New Draft action
                AidaErrorActionButton(errorType, showPendingDocsText, viewModel)
            }
        }
    }
}

/**
 * Shows a button only for the general, not-enough-context and two cancelled-draft keys.
 * AIDA_MAX_ATTEMPTS and AIDA_NO_SUITABLE_MEDS render the message with no action.
 */
@Composable
private fun AidaErrorActionButton(
    errorType: String,
    showPendingDocsText: Boolean?,
    viewModel: SummaryViewModel
) {
    val context = LocalContext.current
    // This condition and the one inside the button text must stay in step with handleErrorAction.
    // The cancelled keys get the new-draft label and route to their own request, while the other
    // two keys get try-again and follow the profile-based branch.
    if ((errorType == ErrorType.AIDA_ERROR.value) ||
        (errorType == ErrorType.AIDA_NO_ENOUGH_CONTEXT.value) ||
        (errorType == ErrorType.GENERATE_NEW_ERX.value) ||
        (errorType == ErrorType.GENERATE_NEW_REFERRAL.value)
    ) {
        Spacer(modifier = Modifier.height(16.dp))

        PrimaryButtonCompose(
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                text = if (
                    errorType == ErrorType.GENERATE_NEW_ERX.value ||
                    errorType == ErrorType.GENERATE_NEW_REFERRAL.value
                ) {
                    stringResource(R.string.gen_new_draft)
                } else {
                    context.getString(R.string.try_again)
                },
                isEnabled = true,
                onClick = {
                    handleErrorAction(showPendingDocsText, errorType, viewModel, context)
                }
            )
        )
    }
}

@Composable
@Suppress("ModifierMissing")
private fun AidaRequestingCardContent(
    viewModel: SummaryViewModel,
    state: DocumentGenerationState,
    showCancelButton: Boolean,
    onCancelClick: () -> Unit
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .padding(start = 12.dp, end = 0.dp, top = 8.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the three generating states have a title. Any other state yields an empty string,
        // so the title line is blank while the spacing below stays.
        val requestingText = when (state) {
            DocumentGenerationState.GENERATING_NOTES -> {
                context.getString(R.string.aida_draft_notes)
            }
            DocumentGenerationState.GENERATING_PRESCRIPTION -> {
                context.getString(R.string.aida_draft_erx)
            }
            DocumentGenerationState.GENERATING_DOCTOR_REFERRAL -> {
                context.getString(R.string.aida_draft_referral)
            }
            else -> {
                ""
            }
        }

        Text(
            text = requestingText,
            color = colorResource(id = R.color.color_135773),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(
                Font(
                    googleFont = GoogleFont("Inter"),
                    fontProvider = getProvider()
                )
            )
        )

        Spacer(modifier = Modifier.height(4.dp))

        // The description comes from getGeneratingText using the same state, so the title and the
        // description always describe the same kind of document.
        val requestingTextDesc = getGeneratingText(viewModel, state, context)

        Text(
            text = requestingTextDesc,
            modifier = Modifier
                .padding(end = 50.dp),
            color = colorResource(id = R.color.color_135773),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily(
                Font(
                    googleFont = GoogleFont("Inter"),
                    fontProvider = getProvider()
                )
            )
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Cancel Button, shown once the timeout has passed
        if (showCancelButton) {
            Text(
                text = context.getString(R.string.aida_cancel),
                modifier = Modifier
                    .clickable(
                        onClick = { onCancelClick() }
                    ),
                color = colorResource(id = R.color.badge_background),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont("Inter"),
                        fontProvider = getProvider()
                    )
                )
            )
        }
    }
}

/**
 * Unlike the other helpers, this function is public. It maps an error key to display text and
 * returns an empty string for a key it does not list.
 */
fun getErrorMessage(type: String, context: Context, viewModel: SummaryViewModel) :String {
    // Read once, up front, but used only by the general-error branch.
    val profileSelected = viewModel.hasProfileSelected()
    return when (type) {
        // General Error
        ErrorType.AIDA_ERROR.value -> {
            // For the general error, the text depends on two values. With no profile, the notes
            // text is used. With a profile, isHmoUser equal to true picks the referral text, and
            // false or null picks the erx text.
            if (profileSelected) {
                if (viewModel.isHmoUser == true) {
                    context.getString(R.string.aida_draft_error_text_referral)
                } else {
                    context.getString(R.string.aida_draft_error_text_erx)
                }
            } else {
                context.getString(R.string.aida_draft_error_text_notes)
            }
        }
        // Unavailable Error
        ErrorType.AIDA_UNAVAILABLE.value -> {
            context.getString(R.string.aida_draft_unavailable_text)
        }
        // Max Attempts Error
        ErrorType.AIDA_MAX_ATTEMPTS.value -> {
            context.getString(R.string.aida_draft_max_attempts_text)
        }
        // No Suitable Meds Error
        ErrorType.AIDA_NO_SUITABLE_MEDS.value -> {
            context.getString(R.string.aida_draft_no_med_text)
        }
        // Not Enough Context Error
        ErrorType.AIDA_NO_ENOUGH_CONTEXT.value -> {
            context.getString(R.string.aida_draft_no_enough_context)
        }
        // Cancelled drafts
        ErrorType.GENERATE_NEW_ERX.value -> {
            context.getString(R.string.cancel_erx_text)
        }
        ErrorType.GENERATE_NEW_REFERRAL.value -> {
            context.getString(R.string.cancel_referral_text)
        }
        else -> {""}
    }
}

/**
 * Builds the description shown under the requesting title. It returns an empty string for any
 * state other than the three generating ones.
 */
private fun getGeneratingText(
    viewModel: SummaryViewModel,
    state: DocumentGenerationState,
    context: Context
):String {
    return when (state) {
        DocumentGenerationState.GENERATING_NOTES -> {
            // isHmoUser is compared with true, so a null value picks the same text as false.
            if (viewModel.isHmoUser == true) {
                context.getString(R.string.aida_draft_txt_notes_2)
            } else {
                context.getString(R.string.aida_draft_txt_notes_1)
            }
        }
        DocumentGenerationState.GENERATING_PRESCRIPTION -> {
            context.getString(R.string.aida_draft_txt_erx_1)
        }
        DocumentGenerationState.GENERATING_DOCTOR_REFERRAL -> {
            context.getString(R.string.aida_draft_txt_referral_1)
        }
        else -> { "" }
    }
}

/**
 * Decides which view model request a click on the error button starts. The checks run in order,
 * and the first match wins.
 */
@Suppress("CyclomaticComplexMethod")
private fun handleErrorAction(
    showPendingDocsText: Boolean?,
    errorType: String,
    viewModel: SummaryViewModel,
    context: Context
) {
    // Pending docs take priority over the error key. Even on a cancelled-referral error, an
    // explicit true here regenerates the erx instead of requesting a referral.
    if ( showPendingDocsText == true ) {
        val notesInfo = Prescription.getNotesInfo(viewModel.getConsultationId())
        // The primary diagnosis is looked up from the notes stored for the current consultation
        // id. Its description is passed along so the regeneration can use it.
        val diagnosis = notesInfo.icdDiagnosis.primaryDiagnosis
        val description = if(diagnosis != null) {
            // If there is no diagnosis, or the lookup returns null, an empty description is sent
            // rather than skipping the regeneration.
            ICDUtils.getDiagnosisDescription(context, diagnosis) ?: ""
        } else ""
        viewModel.regenerateErx(description)
    } else if ( errorType == ErrorType.GENERATE_NEW_ERX.value) {
        // The string keys passed to requestAidaDocuments are "erx", "referral" and "all". They
        // must match what the view model expects.
        viewModel.requestAidaDocuments("erx")
    } else if ( errorType == ErrorType.GENERATE_NEW_REFERRAL.value) {
        viewModel.requestAidaDocuments("referral")
    } else {
        // Reached for the general and not-enough-context errors when pending docs are not set.
        // Without a selected profile, all documents are requested.
        if (viewModel.hasProfileSelected()) {
            // A referral is requested only when a profile is selected, no doctor referral exists
            // yet, and isHmoUser is exactly true. Example: with a profile selected, no referral
            // and isHmoUser null, the erx is requested.
            if (viewModel.hasDoctorReferral() || viewModel.isHmoUser != true) {
                viewModel.requestAidaDocuments("erx")
            } else {
                viewModel.requestAidaDocuments("referral")
            }
        } else {
            viewModel.requestAidaDocuments("all")
        }
    }
}
