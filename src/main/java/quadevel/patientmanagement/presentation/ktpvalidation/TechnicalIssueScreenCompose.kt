/*
 * Draws an error screen: a centered picture with a bold header and a description, then two
 * full-width buttons stacked at the bottom. The outer Column gives the content Column a weight of
 * 1, so the content takes whatever height the two buttons leave and is centered inside that space.
 * The screen keeps no state of its own. The caller supplies onRetake for the primary upload-again
 * button and onHelp for the secondary help-center button, and may pass a modifier that is extended
 * with fillMaxSize. Test tags mark the content area and each button so UI tests can find them.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import quadevel.patientmanagement.R
import com.quadevel.androidcommons.R as CommonR

/**
 * Taps are reported only through onRetake and onHelp, so retrying and navigation are handled by
 * the caller.
 */
@Composable
fun TechnicalIssueScreen(
    onRetake: () -> Unit,
    onHelp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Use a Column to arrange the main content and the button at the bottom.
    Column(
        modifier = modifier.fillMaxSize(),
    ) {
        // --- Main Content (Image & Text) ---
        Column(
            // .weight(1f) makes this Column take up all available space.
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .testTag("technicalErrorLayout"),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // contentDescription is null, so accessibility services treat the picture as
            // decorative and the two texts below carry the message.
            Image(
                painter = painterResource(id = R.drawable.technical_issue),
                contentDescription = null,
                modifier =
                    Modifier.fillMaxWidth(),
            )

            // The dimension is converted back to sp with the current density, so the user's
            // font scale is applied only once. If the bold font fails to load and returns
            // null, the platform default typeface is used so the header still renders.
            Text(
                text = stringResource(R.string.patient_something_went_wrong_header),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = CommonR.dimen.margin_24dp))
                        .padding(horizontal = dimensionResource(id = CommonR.dimen.margin_16dp)),
                color = colorResource(R.color.mnp_text_color),
                fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_20sp).toSp() },
                fontFamily =
                    FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            CommonR.font.nunito_bold,
                        ) ?: Typeface.DEFAULT,
                    ),
                textAlign = TextAlign.Center,
            )

            // The description follows the same pattern as the header: a density-converted text
            // size and a default typeface if loading fails. It uses the regular font, a smaller
            // size and slightly wider side padding.
            Text(
                text = stringResource(R.string.ktp_error_desc),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = CommonR.dimen.margin_8dp))
                        .padding(horizontal = dimensionResource(id = CommonR.dimen.margin_20dp)),
                color = colorResource(R.color.mnp_text_color),
                fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_14sp).toSp() },
                fontFamily =
                    FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            CommonR.font.nunito,
                        ) ?: Typeface.DEFAULT,
                    ),
                textAlign = TextAlign.Center,
            )
        }

        // --- Upload Again Button (Goes to bottom) ---
        // By placing this after the weighted Column, it will be pushed to the bottom.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(id = CommonR.dimen.margin_16dp),
                        bottom = dimensionResource(id = CommonR.dimen.margin_12dp),
                    ).padding(horizontal = dimensionResource(id = CommonR.dimen.margin_16dp))
                    .testTag("btnRetakePhoto"),
        ) {
            // isEnabled is fixed at true, so this button can always be tapped, and its click goes
            // straight to onRetake.
            val attributes =
                ButtonAttributes(
                    buttonHeight = ButtonHeight.MEDIUM,
                    text = stringResource(R.string.upload_again),
                    isEnabled = true,
                    onClick = onRetake,
                )
            // The enabled flag is read back from the attributes, so the button and its attributes
            // always agree.
            PrimaryButtonCompose(enabled = attributes.isEnabled, buttonAttributes = attributes)
        }

        // --- View Help Center Button (At the very bottom) ---
        // This is placed after the first button to ensure it's last in the stack.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(id = CommonR.dimen.margin_16dp))
                    .padding(horizontal = dimensionResource(id = CommonR.dimen.margin_16dp))
                    .testTag("btnTryAgain"),
        ) {
            val secondaryAttributes =
                ButtonAttributes(
                    buttonHeight = ButtonHeight.MEDIUM,
                    text = stringResource(R.string.view_help_center),
                    isEnabled = true,
                    onClick = onHelp,
                )
            // secondaryButton takes only the attributes, and a tap goes to onHelp. UI tests find
            // the enclosing box by the tag btnTryAgain.
            secondaryButton(buttonAttributes = secondaryAttributes)
        }
    }
}
