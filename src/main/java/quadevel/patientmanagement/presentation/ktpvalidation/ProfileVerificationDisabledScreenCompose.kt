/*
 * Lays out the verification-disabled screen as a stateless composable. A weighted upper column
 * holds an image, a title and a description, centred vertically. Below it, a fixed box holds one
 * primary button. isSourceInsurance only changes the button label, choosing between "chat with
 * heidy" and "view help center". Clicks are forwarded unchanged to onContactClick, so all
 * behaviour lives with the caller. Test tags mark the content area and the button container.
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
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import quadevel.patientmanagement.R
import com.quadevel.androidcommons.R as CommonR

@Composable
fun ProfileVerificationDisabledScreenCompose(modifier: Modifier = Modifier, isSourceInsurance: Boolean, onContactClick: () -> Unit){
    // The caller's modifier applies only to this outer column. The inner elements build their own
    // modifiers from scratch.
    Column(modifier = modifier.fillMaxSize()) {
        // With weight(1f), this column takes all height left after the button box is measured.
        // That keeps the button at the bottom and lets Arrangement.Center centre the image and
        // texts in the remaining space.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .testTag("verificationLayout"),
            verticalArrangement = Arrangement.Center
        ) {
            // With contentDescription null, accessibility services treat the image as decorative
            // and skip it.
            Image(
                painter = painterResource(id = R.drawable.verification_disabled),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            Text(
                text = stringResource(id = R.string.ktp_verification_disabled_title),
                color = colorResource(id = R.color.mnp_text_color),
                fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_20sp).toSp() },
                textAlign = TextAlign.Center,
                fontFamily = FontFamily(
                    loadFontOrDefault(LocalContext.current, CommonR.font.nunito_bold) ?: Typeface.DEFAULT
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = CommonR.dimen.margin_16dp))
                    .padding(top = dimensionResource(id = CommonR.dimen.margin_24dp))
            )
            Text(
                text = stringResource(id = R.string.ktp_verification_disabled_desc),
                color = colorResource(id = R.color.mnp_text_color),
                fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_14sp).toSp() },
                textAlign = TextAlign.Center,
                fontFamily = FontFamily(
                    loadFontOrDefault(LocalContext.current, CommonR.font.nunito) ?: Typeface.DEFAULT
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = CommonR.dimen.margin_30dp))
                    .padding(top = dimensionResource(id = CommonR.dimen.margin_8dp))
            )
        }
        // The box sits after the weighted column, so it always stays at the bottom, with 16dp
        // padding on every side.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = CommonR.dimen.margin_16dp))
                .padding(
                    top = dimensionResource(id = CommonR.dimen.margin_16dp),
                    bottom = dimensionResource(id = CommonR.dimen.margin_16dp)
                )
                .testTag("btnContactCS")
        ) {
            // stringResource is evaluated during composition, so the label updates on
            // recomposition when isSourceInsurance changes.
            val title =
                if(isSourceInsurance)
                    stringResource(id = R.string.chat_with_heidy)
                else
                    stringResource(id = R.string.view_help_center)

            // The button is always enabled, both through the composable parameter and through
            // ButtonAttributes. Taps therefore always reach onContactClick.
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = title,
                    isEnabled = true,
                    onClick = onContactClick
                )
            )
        }
    }
}
