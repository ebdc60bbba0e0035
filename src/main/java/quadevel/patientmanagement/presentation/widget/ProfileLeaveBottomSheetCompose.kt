/*
 * Draws the stateless content of the leave-profile bottom sheet. From top to bottom it shows a
 * small rounded bar, a centred bold title, a regular-weight description and a row of two
 * equal-width buttons. The composable holds no state. Cancel runs onCancel and the primary button
 * runs onYes, so the host decides what each action does. Test tags on the bar, the texts and both
 * button boxes let UI tests find each element.
 */
package quadevel.patientmanagement.presentation.widget

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.R as DesignSystemR
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import quadevel.patientmanagement.R as PatientManagementR

@Composable
fun ProfileLeaveBottomSheetCompose(
    onCancel: () -> Unit,
    onYes: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The background comes before clip in the modifier chain, so the rounded top corners clip only
    // what is drawn later (the Surface and its content), not that background colour. The caller's
    // modifier is applied first, ahead of both.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(DesignSystemR.color.background_hds_background_color_dark))
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_16dp),
                    topEnd = dimensionResource(R.dimen.margin_16dp),
                ),
            ),
    ) {
        // The two padding calls add up: 16dp on the left and right, 8dp on top and 16dp on the
        // bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                .padding(
                    top = dimensionResource(R.dimen.margin_8dp),
                    bottom = dimensionResource(R.dimen.margin_16dp),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A small bar at the top of the sheet: 46 by 4 with a 2 corner radius, so its ends
            // come out fully rounded. With horizontalAlignment set to Start, it sits at the start
            // edge and is not centred.
            Box(
                modifier = Modifier
                    .testTag("hook")
                    .width(dimensionResource(R.dimen.margin_46dp))
                    .height(dimensionResource(R.dimen.margin_4dp))
                    .background(
                        color = colorResource(
                            PatientManagementR.color.color_f0f0f0,
                        ),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.margin_2dp)),
                    ),
            )
            val context = LocalContext.current
            // loadFontOrDefault can return null, and then the platform default typeface is used,
            // so FontFamily always gets a non-null Typeface.
            val boldNunito = context.loadFontOrDefault(R.font.nunito_bold) ?: Typeface.DEFAULT
            // The font size takes the numeric value of the dimension resource and treats it as sp.
            // For example, a resource that resolves to 18 gives 18.sp.
            Text(
                text = stringResource(PatientManagementR.string.profile_leave_title),
                modifier = Modifier
                    .testTag("profileLeaveTitle")
                    .align(Alignment.CenterHorizontally)
                    .padding(top = dimensionResource(R.dimen.margin_16dp)),
                color = colorResource(PatientManagementR.color.color_424242),
                fontSize = dimensionResource(R.dimen.textsize_18sp).value.sp,
                fontFamily = FontFamily(boldNunito),
            )

            // Loaded the same way as the bold font above, with the same fallback to the default
            // typeface.
            val regularNunito = context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT
            Text(
                text = stringResource(PatientManagementR.string.profile_leave_desc),
                modifier = Modifier
                    .testTag("profileLeaveDesc")
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.margin_8dp)),
                color = colorResource(PatientManagementR.color.color_424242),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(regularNunito),
            )
            // Each child Box has weight 1f, so the two buttons split the width left after the 16dp
            // gap into equal halves.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.margin_16dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.margin_16dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("cancelBtn"),
                    contentAlignment = Alignment.Center,
                ) {
                    // isEnabled is hard-coded to true, so Cancel is always clickable and calls
                    // onCancel directly.
                    val cancel = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = stringResource(PatientManagementR.string.cancel),
                        isEnabled = true,
                        onClick = onCancel,
                    )
                    // The secondary style sets Cancel apart from the primary Yes action beside it.
                    secondaryButton(buttonAttributes = cancel)
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("yesLeaveBtn"),
                    contentAlignment = Alignment.Center,
                ) {
                    val yesLeave = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = stringResource(PatientManagementR.string.yes_leave),
                        isEnabled = true,
                        onClick = onYes,
                    )
                    // enabled is read from the same attributes object, so the button's enabled
                    // state and its attributes always agree, and here both are true.
                    PrimaryButtonCompose(enabled = yesLeave.isEnabled, buttonAttributes = yesLeave)
                }
            }
        }
    }
}
