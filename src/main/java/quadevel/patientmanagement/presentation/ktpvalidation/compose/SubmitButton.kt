package quadevel.patientmanagement.presentation.ktpvalidation.compose

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import quadevel.patientmanagement.R

/**
 * Submit button with loading state.
 *
 * @param isSubmitEnabled Whether the button is enabled
 * @param isSubmitting Whether a submission is in progress
 * @param onSubmitClick Callback when button is clicked
 * @param modifier Modifier for the button container
 */
@Composable
fun SubmitButton(
    isSubmitEnabled: Boolean,
    isSubmitting: Boolean,
    onSubmitClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Center alignment stacks the indicator over the middle of the button, which stays laid out
    // underneath.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Disabled while a submission is in progress as well, so repeated taps cannot call
        // onSubmitClick again before the first submission finishes.
        PrimaryButtonCompose(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("btnSubmit"),
            enabled = isSubmitEnabled && !isSubmitting,
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                text = stringResource(id = R.string.submit_ktp),
                isEnabled = isSubmitEnabled && !isSubmitting,
                onClick = onSubmitClick
            )
        )

        if (isSubmitting) {
            LoadingIndicatorOverlay()
        }
    }
}

/**
 * Loading indicator shown on top of the submit button while submitting.
 *
 * @param modifier Modifier for the indicator
 */
@Composable
fun LoadingIndicatorOverlay(
    modifier: Modifier = Modifier
) {
    AndroidView(
        factory = { context: Context ->
            AVLoadingIndicatorView(context).apply {
                // The factory runs once, when the view is created, so the animation starts there;
                // the view is dropped once isSubmitting turns false.
                show()
            }
        },
        modifier = modifier
            .size(24.dp)
            .testTag("loadingIndicator")
    )
}
