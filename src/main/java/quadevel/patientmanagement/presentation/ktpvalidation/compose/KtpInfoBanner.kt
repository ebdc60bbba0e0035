/*
 * Draws a full-width tinted strip with a small info icon followed by a localized notice, both
 * centred vertically. It has no inputs besides the modifier, and its colours, text and spacing all
 * come from resources. Neither the icon nor the text is clickable, and the icon has no content
 * description.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily

/**
 * The caller's modifier comes first in the chain, so anything it sets is applied before the full
 * width, the background and the test tag added here.
 */
@Composable
fun KtpInfoBanner(modifier: Modifier = Modifier) {

    // Arrangement.Start keeps the icon and the text packed at the left. If the text needs more
    // room, it wraps inside the remaining width and does not push the icon away.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = colorResource(R.color.color_e9f4f9))
            .testTag("ktpInfoContainer"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Padding is applied before size, so the start margin sits outside the icon's square area.
        // The 20dp square is left for the drawable itself, and the text then adds its own separate
        // start gap.
        Image(
            modifier = Modifier
                .padding(start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp))
                .size(dimensionResource(R.dimen.margin_20dp)),
            painter = painterResource(id = R.drawable.ic_info_badge),
            contentDescription = null
        )
        // The text size is converted back to sp with the current density, so it scales once with
        // the user's font setting, while the margin dimensions stay fixed in dp.
        Text(
            text = stringResource(R.string.upload_ktp_information_alert),
            modifier = Modifier.padding(
                start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp),
                top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp),
                end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp),
                bottom = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp)
            ),
            color = colorResource(R.color.color_135773),
            fontSize = with(LocalDensity.current) { dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).toSp() },
            fontFamily = hdFontFamily(com.quadevel.androidcommons.R.font.nunito)
        )
    }
}
