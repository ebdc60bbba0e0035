/*
 * Renders a full-width secondary button from the design system with the retake-photo label. It
 * passes each click to the caller's callback.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

import quadevel.patientmanagement.R

/**
 * The caller's modifier is extended, not replaced, so the full width and the test tag are always
 * added.
 */
@Composable
fun RetakeButton(
    onRetakeClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // isEnabled is fixed at true, so the button never shows a disabled state. Any guard against
    // repeated taps has to be handled inside onRetakeClick.
    secondaryButton(
        modifier = modifier
            .fillMaxWidth()
            .testTag("btnRetake"),
        buttonAttributes = ButtonAttributes(
            buttonHeight = ButtonHeight.MEDIUM,
            text = stringResource(id = R.string.retake_photo_ktp),
            isEnabled = true,
            onClick = onRetakeClick,
        )
    )
}
