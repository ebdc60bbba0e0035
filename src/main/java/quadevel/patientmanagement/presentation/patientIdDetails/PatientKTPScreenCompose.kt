/*
 * Draws a white, full-width column with a title and a tappable box that holds a camera icon.
 * Tapping the box calls onKtpClick, which is the only output of this composable. It keeps no
 * state. The title font falls back to the platform default when the custom font cannot be loaded,
 * and the test tags let UI tests find the box and the icon.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.utils.loadFontOrDefault
import quadevel.patientmanagement.R
import com.quadevel.androidcommons.R as CommonsR

@Composable
fun PatientKtpScreen(
    onKtpClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // A null from the loader falls back to Typeface.DEFAULT, so FontFamily below always gets a
    // typeface.
    val typeface = loadFontOrDefault(context, CommonsR.font.nunito_semibold) ?: Typeface.DEFAULT

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.profile_ktp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = CommonsR.dimen.margin_16dp))
                .padding(top = dimensionResource(id = CommonsR.dimen.margin_10dp)),
            color = colorResource(id = R.color.color_333333),
            fontSize = dimensionResource(id = CommonsR.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(typeface)
        )
        // One shape is shared by clip, background and border, so all three follow the same rounded
        // corners.
        val rectShape = RoundedCornerShape(dimensionResource(id = CommonsR.dimen.margin_4dp))
        // The padding comes before clip, border and clickable, so the outline, ripple and tap area
        // sit inside the margins. The fixed height also includes the top padding.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = CommonsR.dimen.margin_100dp))
                .padding(top = dimensionResource(id = CommonsR.dimen.margin_8dp))
                .padding(horizontal = dimensionResource(id = CommonsR.dimen.margin_16dp))
                .clip(rectShape)
                .background(colorResource(id = R.color.white), rectShape)
                .border(
                    dimensionResource(id = CommonsR.dimen.margin_1dp), colorResource(id = R.color.color_d9d9d9), rectShape
                )
                .clickable { onKtpClick() }
                .testTag("ivKtpContainer"),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription makes accessibility services skip the icon, so the box
            // carries no spoken label.
            Image(
                painter = painterResource(id = R.drawable.ic_camera_pmm),
                contentDescription = null,
                modifier = Modifier
                    .testTag("ivKTP")
            )
        }
    }
}
