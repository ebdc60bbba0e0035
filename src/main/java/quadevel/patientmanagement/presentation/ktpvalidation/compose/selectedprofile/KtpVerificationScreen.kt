/*
 * Shows the KTP verification flow for a selected profile in Compose. KtpVerificationRoute collects
 * the view model's UI state and wraps the view model's calls in one KtpVerificationActions object,
 * then passes both to the stateless KtpVerificationScreen. The screen picks one of three bodies
 * from state.content. While state.isNameMismatchSheetVisible is true, it also lays the
 * name-mismatch bottom sheet over that body. The form body shows a read-only details card or an
 * editable card, chosen by state.mode, and keeps its primary button at the bottom of the viewport.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import androidx.annotation.DimenRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Typography
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.rememberLegacyRippleConfiguration
import quadevel.patientmanagement.presentation.composeview.NameMismatchSheetDefaults
import quadevel.patientmanagement.presentation.composeview.ProfileNameMismatchBottomSheetAttributes
import quadevel.patientmanagement.presentation.composeview.ProfileNameMismatchBottomSheet
import quadevel.patientmanagement.presentation.ktpvalidation.KtpContent
import quadevel.patientmanagement.presentation.ktpvalidation.KtpFormMode
import quadevel.patientmanagement.presentation.ktpvalidation.KtpVerificationUiState
import quadevel.patientmanagement.presentation.ktpvalidation.ProfileVerificationFailureScreenCompose
import quadevel.patientmanagement.presentation.ktpvalidation.SelectedProfileKtpVerificationViewModel

/** Alpha for the name-mismatch scrim. */
private const val NAME_MISMATCH_EFFECTIVE_SCRIM_ALPHA = 0.7280000448226929f

/**
 * Provided as LocalTextStyle to the DOB mismatch failure screen. Clearing size, weight, family,
 * letter spacing and line height keeps the default Typography's body1 metrics out of its text, so
 * only what each text sets for itself applies.
 */
private val UnthemedMaterialTextStyle = Typography().body1.copy(
    fontSize = TextUnit.Unspecified,
    fontWeight = null,
    fontFamily = null,
    letterSpacing = TextUnit.Unspecified,
    lineHeight = TextUnit.Unspecified,
)

/**
 * Collects the view model state and forwards user actions to the view model.
 */
@Composable
fun KtpVerificationRoute(
    viewModel: SelectedProfileKtpVerificationViewModel,
    onDobFieldTap: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state emitted by the
    // view model recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Lets the remembered actions object below always call the latest lambda from the caller,
    // without rebuilding the object when a new lambda is passed.
    val currentOnDobFieldTap by rememberUpdatedState(onDobFieldTap)
    // Keyed on viewModel, so the same actions instance survives recompositions and is rebuilt only
    // when a different view model is passed.
    val actions = remember(viewModel) {
        object : KtpVerificationActions {
            override fun onToolbarBack() {
                viewModel.onBackPressed()
            }

            override fun onEditInformationClick() {
                viewModel.onEditClicked()
            }

            override fun onNameChange(text: String) {
                viewModel.onLegalNameChanged(text)
            }

            override fun onNikChange(text: String) {
                viewModel.onNikChanged(text)
            }

            /**
             * Reads the updated-state holder instead of the parameter, because the remember block
             * would otherwise keep the lambda from the first composition.
             */
            override fun onDobFieldTap() {
                currentOnDobFieldTap()
            }

            override fun onPrimaryClick() {
                viewModel.onContinueClicked()
            }

            /**
             * The DOB mismatch screen's retake button ends the flow with a retake result, not a
             * new attempt on this screen.
             */
            override fun onDobMismatchRetake() {
                viewModel.finishWithRetakeResult()
            }

            override fun onDobMismatchChat() {
                viewModel.openChatWithHeidy()
            }

            override fun onNameMismatchDismiss() {
                viewModel.dismissNameMismatchSheet()
            }

            /**
             * In the name-mismatch sheet, "try again" maps to onFinishClicked and "apply" maps to
             * onSaveClicked below.
             */
            override fun onNameMismatchTryAgain() {
                viewModel.onFinishClicked()
            }

            override fun onNameMismatchApply() {
                viewModel.onSaveClicked()
            }
        }
    }
    KtpVerificationScreen(
        state = uiState,
        actions = actions,
    )
}

/**
 * All input comes from state and all output goes through actions, so the screen can be driven by
 * any KtpVerificationActions implementation.
 */
@Composable
@OptIn(ExperimentalComposeUiApi::class)
fun KtpVerificationScreen(
    state: KtpVerificationUiState,
    actions: KtpVerificationActions,
    modifier: Modifier = Modifier,
) {
    // testTagsAsResourceId set here applies to every descendant, so testTag values such as
    // "scrollContent" appear as resource ids to UI test tooling.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.white))
            .semantics { testTagsAsResourceId = true },
        contentAlignment = Alignment.TopStart,
    ) {
        // The legacy ripple covers only the three content bodies, not the sheet. The sheet is a
        // sibling outside this provider and gets whatever ripple configuration is above the
        // screen.
        CompositionLocalProvider(
            LocalRippleConfiguration provides rememberLegacyRippleConfiguration(),
        ) {
            // Each KtpContent case maps to exactly one body. Only one body is in composition at a
            // time, so switching content disposes the previous body's remembered state, such as
            // the form's scroll position.
            when (state.content) {
                KtpContent.Loader -> KtpVerifyLoader()
                KtpContent.DobMismatch -> KtpDobMismatchContent(state, actions)
                KtpContent.Form -> KtpFormContent(state, actions)
            }
        }
        // The sheet is the Box's later child, so it draws above whichever body is showing,
        // including the loader.
        if (state.isNameMismatchSheetVisible) {
            // The strings are resolved here in composition and handed to the plain, non-composable
            // attribute builder at the end of the file.
            ProfileNameMismatchBottomSheet(
                profileNameMismatchBottomSheetAttributes = nameMismatchSheetAttributes(
                    actions = actions,
                    header = stringResource(R.string.profile_ktp_name_mismatch),
                    description = stringResource(R.string.profile_ktp_name_mismatch_desc),
                    applyLabel = stringResource(R.string.profile_ktp_name_mismatch_apply_btn),
                    tryAgainLabel = stringResource(R.string.btn_try_again),
                ),
                chrome = NameMismatchSheetDefaults.chrome(
                    scrimColor = colorResource(android.R.color.black).copy(
                        alpha = NAME_MISMATCH_EFFECTIVE_SCRIM_ALPHA,
                    ),
                ),
            )
        }
    }
}

@Composable
private fun KtpFormContent(
    state: KtpVerificationUiState,
    actions: KtpVerificationActions,
) {
    // This one margin pads the primary button's start, end and bottom alike.
    val buttonMargin = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("selectVerificationProfileContainer"),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        KtpVerificationToolbar(title = state.toolbarTitleRes, onBackClick = actions::onToolbarBack)
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The divider and the scroll area share this Box and both align TopStart. The divider
            // is drawn first, so the scroll area paints over it where they overlap.
            KtpToolbarDivider()
            // The viewport height has to be read outside verticalScroll, because inside it the
            // maximum height is unbounded.
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // Captured as a plain value so the inner column can take it as its minimum height.
                val scrollViewportMinHeight = maxHeight
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .testTag("scrollContent"),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The minimum height makes the Spacer's weight fill the leftover space. For
                    // example, with a 600dp viewport and 400dp of content plus button, the spacer
                    // takes 200dp and the button sits at the bottom. With 800dp of content the
                    // spacer gets 0 and the whole column scrolls.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = scrollViewportMinHeight),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top,
                    ) {
                        KtpBadgeBanner(titleRes = state.badgeTextRes)
                        // Only Detail mode shows the read-only card with an edit action; every
                        // other mode shows the editable card. The edit card's larger bottom
                        // padding keeps a wider gap above the button.
                        if (state.mode == KtpFormMode.Detail) {
                            KtpDetailsCard(
                                details = state.detail,
                                imagePath = state.ktpImagePath,
                                onEditInformationClick = actions::onEditInformationClick,
                                modifier = Modifier.padding(
                                    bottom = dimensionResource(R.dimen.margin_20dp),
                                ),
                            )
                        } else {
                            KtpEditCard(
                                form = state.edit,
                                onNameChange = actions::onNameChange,
                                onNikChange = actions::onNikChange,
                                onDobFieldTap = actions::onDobFieldTap,
                                modifier = Modifier.padding(
                                    bottom = dimensionResource(R.dimen.margin_80dp),
                                ),
                            )
                        }
                        // Pushes the primary button to the bottom of the viewport.
                        Spacer(modifier = Modifier.weight(1f))
                        KtpPrimaryButton(
                            stringRes = state.primaryLabelRes,
                            style = state.primaryStyle,
                            onClick = actions::onPrimaryClick,
                            modifier = Modifier.padding(
                                start = buttonMargin,
                                end = buttonMargin,
                                bottom = buttonMargin,
                            ),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun KtpDobMismatchContent(
    state: KtpVerificationUiState,
    actions: KtpVerificationActions,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("selectVerificationProfileContainer"),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // Unlike the form body, the divider here sits in the column below the toolbar, so nothing
        // overlaps it.
        KtpVerificationToolbar(title = state.toolbarTitleRes, onBackClick = actions::onToolbarBack)
        KtpToolbarDivider()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .testTag("blankContainer"),
            contentAlignment = Alignment.TopStart,
        ) {
            // The failure screen gets fixed flags: not a card failure, a name/DOB mismatch, with
            // chat shown. Its retake callback returns the retake result, and its try-again
            // callback opens the view model's chat instead of retrying.
            CompositionLocalProvider(
                LocalTextStyle provides UnthemedMaterialTextStyle,
            ) {
                // The toolbar is already drawn above; the failure screen draws none of its own.
                ProfileVerificationFailureScreenCompose(
                    isCardFailure = false,
                    isNameDobMismatch = true,
                    showChatHeidy = true,
                    onRetakePhotoClick = actions::onDobMismatchRetake,
                    onTryAgainClick = actions::onDobMismatchChat,
                )
            }
        }
    }
}

/**
 * Converts a dimension resource to sp through the current density. At a font scale of 1.0, a 14dp
 * dimension gives 14sp. At a larger font scale the sp value shrinks, so the rendered size stays at
 * the dimension's pixel size whatever the user's font scale. It only reads locals and resources,
 * which is why it can be a ReadOnlyComposable.
 */
@Composable
@ReadOnlyComposable
fun ktpFontSize(@DimenRes id: Int): TextUnit =
    with(LocalDensity.current) { dimensionResource(id).toSp() }

/**
 * A plain function with no composition access, so callers must pass strings already resolved. Each
 * sheet callback is bound to the given actions object, so the sheet's dismiss, try-again and apply
 * all reach the view model through it.
 */
fun nameMismatchSheetAttributes(
    actions: KtpVerificationActions,
    header: String,
    description: String,
    applyLabel: String,
    tryAgainLabel: String,
): ProfileNameMismatchBottomSheetAttributes = ProfileNameMismatchBottomSheetAttributes(
    header = header,
    description = description,
    applyButtonText = applyLabel,
    tryAgainButtonText = tryAgainLabel,
    onDismiss = actions::onNameMismatchDismiss,
    onTryAgain = actions::onNameMismatchTryAgain,
    onApplyKtpDetails = actions::onNameMismatchApply,
)
