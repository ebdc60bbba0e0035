/*
 * Draws a full-width tinted row holding a fixed info badge icon and the text of a caller-chosen
 * string resource, with test tags on the row and the title so UI tests can find them.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily

/**
 * Info banner with an info badge icon followed by the given title text.
 */
@Composable
fun KtpBadgeBanner(
    @StringRes titleRes: Int,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, so its size or padding applies outside the
    // tint. The row's height is set by the padded text. Top alignment applies only to the text,
    // since the icon overrides it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.color_e9f4f9))
            .testTag("ktpInfoContainer"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Null content description marks the icon as decorative for accessibility services.
        // Padding comes before size, so the 20dp start inset lies outside the drawn icon. The icon
        // is centred vertically against the text's height.
        Image(
            painter = painterResource(R.drawable.ic_info_badge),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 20.dp)
                .size(dimensionResource(R.dimen.margin_20dp))
        )
        // Explicit color, fontSize and fontFamily take precedence over the matching values in the
        // style. Long titles wrap, growing the row.
        Text(
            text = stringResource(titleRes),
            modifier = Modifier
                .padding(
                    start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp),
                    top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp),
                    end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp),
                    bottom = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp)
                )
                .testTag("ktpBadgeTitle"),
            color = colorResource(R.color.color_135773),
            fontSize = ktpFontSize(com.quadevel.androidcommons.R.dimen.textsize_14sp),
            fontFamily = hdFontFamily(com.quadevel.androidcommons.R.font.nunito),
            style = KtpTextStyles.text
        )
    }
}
