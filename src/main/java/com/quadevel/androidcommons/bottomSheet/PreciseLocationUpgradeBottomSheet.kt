/*
 * Shows a bottom-sheet body that asks the user to switch from approximate to precise location and
 * reports which of two buttons was tapped. The public composable only passes its two callbacks to
 * a private content composable. That composable stacks a drag handle, an illustration, a title, a
 * body text and two buttons inside a white column with rounded top corners. It holds no state, and
 * each button calls exactly one of the callbacks it was given.
 */
package com.quadevel.androidcommons.bottomSheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Every size, colour and string comes from the library's resources. The primary button gets 24dp
 * of top padding and the secondary button gets 24dp of bottom padding, so the two buttons sit with
 * no gap between them and 24dp above and below the pair.
 */
@Composable
private fun PreciseLocationUpgradeContent(
    onPreciseLocationClick: () -> Unit,
    onCoarseLocationClick: () -> Unit,
) {
    // The clip must come before the background so the white fill follows the 10dp top corners; in
    // the other order the corners would be painted square. The padding comes after the background,
    // so it insets the content inside the white area. Vertical padding is 0, so the vertical
    // spacing comes only from the children's own padding and the spacer.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.margin_10dp),
                        topEnd = dimensionResource(R.dimen.margin_10dp)
                    )
                )
                .background(Color.White)
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp), vertical = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Leaves an 8dp gap between the rounded top edge and the handle bar.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_8dp)))
        // Draws a 46x4dp grey bar as the sheet's handle. No drag gesture is attached here, so the
        // bar is visual only.
        Box(
            modifier =
                Modifier
                    .size(
                        width = dimensionResource(R.dimen.margin_46dp),
                        height = dimensionResource(R.dimen.margin_4dp)
                    )
                    .background(
                        color = colorResource(R.color.bottomsheet_hook),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.margin_4dp))
                    )
        )
        // A null content description lets accessibility services skip the image, and the title
        // text carries the meaning. The padding comes before the size, so the 100dp image sits
        // below a 12dp top inset, for 112dp of height in total.
        Image(
            painter = painterResource(id = R.drawable.ic_enable_gps),
            contentDescription = null,
            modifier =
                Modifier
                    .padding(top = dimensionResource(R.dimen.margin_12dp))
                    .size(dimensionResource(R.dimen.margin_100dp))
        )
        // The font size takes the numeric value of a dimension resource and reinterprets it as sp,
        // so a 16 value becomes 16.sp. If loadFontOrDefault returns null, the safe call passes a
        // null font family, and Text falls back to the family from its style or theme.
        Text(
            text = stringResource(R.string.turn_on_precise_location),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.margin_16dp)),
            style =
                TextStyle(
                    color = colorResource(R.color.color_424242),
                    fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                    textAlign = TextAlign.Center
                ),
            fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_bold)?.toFontFamily()
        )

        // Body
        Text(
            text = stringResource(R.string.turn_on_precise_location_body),
            modifier = Modifier.fillMaxWidth().padding(top = dimensionResource(R.dimen.margin_8dp)),
            style =
                TextStyle(
                    color = colorResource(R.color.color_424242),
                    fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                    textAlign = TextAlign.Center
                ),
            fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.toFontFamily()
        )

        // Primary CTA
        PrimaryButtonCompose(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.margin_24dp)),
            buttonAttributes =
                ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.use_precise_location_btn),
                    isEnabled = true,
                    isH4dButton = false,
                    onClick = onPreciseLocationClick
                )
        )

        // Secondary CTA
        secondaryButton(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(R.dimen.margin_24dp)),
            buttonAttributes =
                ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.continue_coarse_location),
                    isEnabled = true,
                    isH4dButton = false,
                    onClick = onCoarseLocationClick
                )
        )
    }
}

/**
 * This is the only public entry point. Placing it inside an actual sheet container and handling
 * dismissal are left to the caller.
 */
@Composable
fun PreciseLocationUpgradeBottomSheet(
    onPreciseLocationClick: () -> Unit,
    onCoarseLocationClick: () -> Unit
) {
    // Forwards both callbacks unchanged, so a tap on either button invokes the caller's lambda
    // directly.
    PreciseLocationUpgradeContent(
        onPreciseLocationClick = onPreciseLocationClick,
        onCoarseLocationClick = onCoarseLocationClick
    )
}
