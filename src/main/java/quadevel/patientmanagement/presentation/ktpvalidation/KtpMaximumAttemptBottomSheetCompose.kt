/*
 * Renders a white bottom sheet with rounded top corners, holding a handle bar, an illustration, a
 * centered title and description, and one full-width primary button. The composable keeps no
 * state; its only behavior is handing the button press to onTryAgainLaterClick, so the caller
 * decides what a press does. Shared dimensions, colors and fonts come from the commons R class,
 * while the illustration, texts and title color come from the patientmanagement R class. Each test
 * tag gives UI tests a stable handle on one element.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Bottom sheet shown when the maximum number of KTP verification attempts is reached.
 */
@Composable
fun KtpMaximumAttemptBottomSheetCompose(
    modifier: Modifier = Modifier,
    onTryAgainLaterClick: () -> Unit
) {
    // clip comes before background so the white fill is cut to the 12dp top corners; with the
    // order reversed the fill would be drawn as a plain rectangle and the corners would show
    // square.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_12dp),
                    topEnd = dimensionResource(R.dimen.margin_12dp),
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(color = colorResource(R.color.white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Bottom sheet hook/handle
        Box(
            modifier = Modifier
                .testTag("hook")
                .padding(top = dimensionResource(R.dimen.margin_8dp))
                .width(dimensionResource(R.dimen.margin_46dp))
                .height(dimensionResource(R.dimen.margin_4dp))
                .background(colorResource(R.color.bottomsheet_hook))
        )

        // contentDescription is null, so accessibility services treat the illustration as
        // decorative. Padding comes before size, so the 16dp gap sits outside the 80dp square and
        // the image takes 96dp of height in all.
        Image(
            painter = painterResource(quadevel.patientmanagement.R.drawable.verification_disabled),
            contentDescription = null,
            modifier = Modifier
                .testTag("maximumAttemptImage")
                .padding(top = dimensionResource(R.dimen.margin_16dp))
                .size(dimensionResource(R.dimen.margin_80dp))
        )

        // The title uses 40dp side padding against the description's 30dp, so it wraps in a
        // narrower column. The font size takes the numeric value of the dimension resource and
        // applies it again as sp. If loadFontOrDefault returns null, the text falls back to
        // Typeface.DEFAULT.
        Text(
            text = stringResource(quadevel.patientmanagement.R.string.maximum_attempt_reached_title),
            modifier = Modifier
                .testTag("maximumAttemptTitle")
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_40dp))
                .padding(top = dimensionResource(R.dimen.margin_16dp)),
            color = colorResource(quadevel.patientmanagement.R.color.mnp_text_color),
            fontSize = (dimensionResource(R.dimen.textsize_16sp).value).sp,
            fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito_bold) ?: Typeface.DEFAULT),
            textAlign = TextAlign.Center
        )

        // Description text
        Text(
            text = stringResource(quadevel.patientmanagement.R.string.maximum_attempt_reached_desc),
            modifier = Modifier
                .testTag("maximumAttemptDesc")
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_30dp))
                .padding(top = dimensionResource(R.dimen.margin_8dp)),
            color = colorResource(quadevel.patientmanagement.R.color.color_666666),
            fontSize = (dimensionResource(R.dimen.textsize_14sp).value).sp,
            fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT),
            textAlign = TextAlign.Center
        )

        // Primary button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("btnTryAgainLater")
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                .padding(
                    top = dimensionResource(R.dimen.margin_16dp),
                    bottom = dimensionResource(R.dimen.margin_16dp)
                )
        ) {
            // enabled and isEnabled are both fixed to true, so the button is always pressable. The
            // caller's callback is passed straight through as onClick, and the label comes from
            // the back_to_verify_profile string.
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    isEnabled = true,
                    text = stringResource(quadevel.patientmanagement.R.string.back_to_verify_profile),
                    onClick = onTryAgainLaterClick,
                    buttonHeight = ButtonHeight.LARGE
                )
            )
        }
    }
}
