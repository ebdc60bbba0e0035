/*
 * Lays out the info sheet's content as one horizontally centered column: a drag-hook bar, an icon,
 * a title, a description and a wide primary button. The column is clipped to rounded top corners
 * before the white background is drawn, so the background follows the rounded shape. The only
 * interaction is the button, which calls onGotItClick. The host decides what that does, and
 * KKInfoBottomSheet dismisses the sheet. Each element except the column carries a test tag so UI
 * tests can find it.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import quadevel.patientmanagement.R as PatientR

/**
 * The caller's modifier comes first in the chain, so anything it adds is applied before the width,
 * clip and background set here.
 */
@Composable
fun KKInfoBottomSheetCompose(
    modifier: Modifier = Modifier,
    onGotItClick: () -> Unit
) {
    // The context is read during composition and used only to load the Nunito fonts for the two
    // texts.
    val context = LocalContext.current
    // Order matters in this chain: clip comes before background, so the white fill is cut to the
    // 12dp top corners. If the two were swapped, the square corners would show.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_12dp),
                    topEnd = dimensionResource(R.dimen.margin_12dp)
                )
            )
            .background(colorResource(R.color.white)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding comes before width and height, so the coloured bar is 46 by 4 dp and sits 8dp
        // below the top edge, with the padding left unpainted.
        Box(
            modifier = Modifier
                .testTag("hook")
                .padding(top = dimensionResource(R.dimen.margin_8dp))
                .width(dimensionResource(R.dimen.margin_46dp))
                .height(dimensionResource(R.dimen.margin_4dp))
                .background(colorResource(R.color.bottomsheet_hook))
        )

        Image(
            painter = painterResource(PatientR.drawable.ic_kk_number),
            contentDescription = null,
            modifier = Modifier
                .testTag("ivIcon")
                .padding(top = dimensionResource(R.dimen.margin_16dp))
        )

        // The title and description share the same horizontal padding and colour. They differ in
        // text size, top gap and font weight.
        Text(
            text = stringResource(PatientR.string.kk_number_bottom_sheet_title),
            modifier = Modifier
                .testTag("tvTitle")
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                .padding(top = dimensionResource(R.dimen.margin_16dp)),
            color = colorResource(PatientR.color.color_424242),
            fontSize = dimensionResource(R.dimen.textsize_18sp).value.sp,
            // Falls back to the system default typeface when the font cannot be loaded
            fontFamily = FontFamily(context.loadFontOrDefault(R.font.nunito_bold) ?: Typeface.DEFAULT),
            textAlign = TextAlign.Center
        )

        // This text uses the regular Nunito font rather than the bold one, with the same fallback
        // to the default typeface.
        Text(
            text = stringResource(PatientR.string.kk_number_bottom_sheet_desc),
            modifier = Modifier
                .testTag("tvDesc")
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                .padding(top = dimensionResource(R.dimen.margin_8dp)),
            color = colorResource(PatientR.color.color_424242),
            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT),
            textAlign = TextAlign.Center
        )

        // The Box holds the test tag and the spacing: 32dp above the button and 16dp below it and
        // at the sides.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("btnPositive")
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                .padding(
                    top = dimensionResource(R.dimen.margin_32dp),
                    bottom = dimensionResource(R.dimen.margin_16dp)
                )
        ) {
            // Both enabled flags are fixed to true, so the button can always be clicked.
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(PatientR.string.got_it_btn),
                    isEnabled = true,
                    onClick = onGotItClick
                )
            )
        }
    }
}
