package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.addfamily.AddFamilyScreenState
import quadevel.patientmanagement.util.AnalyticsLogger

/**
 * Add-family screen composable. Holds no state of its own - state + actions are passed in.
 * The first action is the screen-view analytics.
 *
 * Layout, top-to-bottom:
 * 1. [AddFamilyTopBar] - clickable back arrow + screen title.
 * 2. `dataContainer` Column (`verticalScroll`) - hero image + 3 form fields + conditional
 *    gender section. `weight(1f)` gives the column a bounded height so the
 *    inner scroll actually scrolls when content exceeds the available space.
 * 3. [ConsentAndSubmitBar] - sticky bottom bar.
 * 4. Loading scrim - full-screen translucent black `clickable` overlay so stray
 *    taps while submitting don't reach the underlying UI.
 */
@Composable
internal fun AddFamilyScreen(
    state: AddFamilyScreenState,
    isFirstLaunch: Boolean,
    actions: AddFamilyScreenActions,
) {
    // Screen-view analytics - fired once; subsequent recompositions must NOT re-emit.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts again whenever this screen enters a fresh composition. That
        // flag is the only thing that keeps the view event from repeating, so the event fires only
        // on a composition where the caller passes true. The key is Unit, so a later change to
        // isFirstLaunch does not restart the effect.
        if (isFirstLaunch) {
            AnalyticsLogger.getInstance().logProfileAddView("create_dependent")
        }
    }

    // A Box stacks its children in order, so the scrim declared last draws above the Column and
    // gets taps first. The background comes before safeDrawingPadding, so white fills behind the
    // system bars while the content is inset from them.
    Box(
        modifier =
            Modifier
                .testTag("add_family")
                .semantics { testTagsAsResourceId = true }
                .fillMaxSize()
                .background(colorResource(R.color.white))
                .safeDrawingPadding(),
    ) {
        // fillMaxSize gives this Column a fixed height. The top bar and bottom bar are measured
        // first, and the weighted scroll column gets whatever height is left. Without a bounded
        // parent, weight(1f) has no remaining space to split, and the bottom bar could be pushed
        // off screen.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 1. Top bar.
            AddFamilyTopBar(onBackClick = actions.onBackClick)

            // 2. Scrollable `dataContainer` (weight=1 so it sizes to space-remaining and the
            //    inner verticalScroll actually scrolls content that exceeds the visible
            //    height).
            Column(
                modifier =
                    Modifier
                        .testTag("dataContainer")
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Hero image.
                AddFamilyHeroBanner()

                // full_name field.
                FullNameField(
                    state = FullNameFieldState(
                        value = state.fullName,
                        isError = state.isNameError,
                        errorMessage = stringResource(R.string.valid_full_name_warning),
                    ),
                    onValueChange = actions.onNameChanged,
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                        vertical = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                    ),
                )

                // DOB field.
                DobField(
                    state = DobFieldState(
                        displayValue = state.dobDisplay,
                        isError = state.isDobError,
                        errorMessage = stringResource(R.string.invalid_dob_message),
                    ),
                    onFieldClick = actions.onDobFieldClick,
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                    ),
                )

                // Relationship field.
                RelationshipField(
                    state = RelationshipFieldState(
                        displayValue = state.relationDisplay,
                        isError = false,
                    ),
                    onFieldClick = actions.onRelationFieldClick,
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                        vertical = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                    ),
                )

                // Gender section - visible only when relation is picked.
                if (state.isRelationPicked) {
                    // When no relation is picked, this section is left out of composition rather
                    // than hidden, so the scrollable content gets shorter. Its selection comes
                    // from state, so nothing is lost when it leaves and re-enters.
                    GenderSelectionSection(
                        genderSelection = state.genderSelection,
                        isPet = state.isPet,
                        onGenderClicked = actions.onGenderPicked,
                    )
                }
            }

            // 3. Sticky bottom bar.
            ConsentAndSubmitBar(
                state = ConsentAndSubmitBarState(
                    isConsentChecked = state.isConsentChecked,
                    isSubmitEnabled = state.isSubmitEnabled,
                    isSubmitting = state.isSubmitting,
                ),
                onConsentToggle = actions.onConsentToggle,
                onPrivacyPolicyClick = actions.onPrivacyPolicyClick,
                onTermsClick = actions.onTermsClick,
                onSubmitClick = actions.onSubmitClick,
            )
        }

        // 4. Loading scrim, shown while submitting.
        LoadingScrim(visible = state.isSubmitting)
    }
}

// ---------------------------------------------------------------------------
// Loading scrim. Full-screen translucent black overlay; `clickable(indication = null)` consumes any
// stray tap so the still-visible UI doesn't react during submit.
// ---------------------------------------------------------------------------

@Composable
private fun LoadingScrim(visible: Boolean) {
    // Returning early composes nothing, so taps pass through when not submitting. The remembered
    // interaction source is dropped and created again each time the scrim reappears.
    if (!visible) return
    // Fills the whole parent Box above the form and bottom bar. Passing indication = null stops a
    // ripple from showing when the swallowed tap lands.
    Box(
        modifier =
            Modifier
                .testTag("viewBlockingContainer")
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
    )
}
