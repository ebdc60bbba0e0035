/*
 * Renders the KTP upload screen as one full-screen column: a toolbar with a back action, a
 * divider, a scrollable area holding an info banner and the image preview, then the submit and
 * retake buttons below it. All changing data comes from UploadKtpScreenState, and every user
 * action goes out through the three callbacks, so the screen keeps no state of its own except the
 * scroll position. The state's isSubmitEnabled and isSubmitting flags go straight to SubmitButton.
 * That button is clickable only when the first is true and the second is false, and it shows a
 * loading indicator while submitting.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import com.quadevel.androidcommons.R as commonR
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.ktpvalidation.UploadKtpScreenState

/**
 * Main UI composable for the "Upload KTP" screen.
 *
 * @param state Current screen state containing all dynamic data
 * @param onBackClick Callback when back button is pressed
 * @param onSubmitClick Callback when submit button is pressed
 * @param onRetakeClick Callback when retake button is pressed
 * @param modifier Modifier for the root container
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun UploadKtpScreen(
    state: UploadKtpScreenState,
    onBackClick: () -> Unit,
    onSubmitClick: () -> Unit,
    onRetakeClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The inner scroll column uses weight(1f), so it gets only the height left after the toolbar,
    // divider and both buttons. This keeps the buttons on screen below the scrolling content. In
    // each button's modifier, height comes before padding, so the padding is taken out of the
    // fixed 40dp. For example, the submit button keeps 40 − 12 = 28dp of content height, and the
    // retake button keeps 40 − 16 = 24dp.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white))
            .semantics {
                // This exposes every testTag in this subtree, such as "toolbar", "scrollView",
                // "btnSubmit" and "loadingIndicator", as resource ids for view-based UI tests. It
                // needs the ExperimentalComposeUiApi opt-in on this function.
                testTagsAsResourceId = true
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Custom toolbar
        Box(modifier = Modifier.testTag("toolbar")) {
            // The title comes from a string resource, and onBackClick is passed on unchanged, so
            // back handling stays with the caller.
            UploadKtpToolbar(
                title = stringResource(id = R.string.profile_verification),
                onBackClick = onBackClick
            )
        }

        // View bar (divider below toolbar)
        Divider(
            modifier = Modifier.testTag("viewBar"),
            color = colorResource(id = R.color.gey_border),
            thickness = dimensionResource(id = commonR.dimen.margin_1dp)
        )

        // Scrollable content area
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .testTag("scrollView"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Instructional info banner
            KtpInfoBanner()

            // KTP image preview
            KtpImagePreview(
                croppedUri = state.ktpImagePath,
                modifier = Modifier.fillMaxWidth()
            )
        }

        // Submit button
        SubmitButton(
            isSubmitEnabled = state.isSubmitEnabled,
            isSubmitting = state.isSubmitting,
            onSubmitClick = onSubmitClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = commonR.dimen.margin_40dp))
                .padding(horizontal = dimensionResource(id = commonR.dimen.margin_16dp))
                .padding(bottom = dimensionResource(id = commonR.dimen.margin_12dp))
        )

        // Retake text button
        RetakeButton(
            onRetakeClick = onRetakeClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = commonR.dimen.margin_40dp))
                .padding(horizontal = dimensionResource(id = commonR.dimen.margin_16dp))
                .padding(bottom = dimensionResource(id = commonR.dimen.margin_16dp))
        )
    }
}
