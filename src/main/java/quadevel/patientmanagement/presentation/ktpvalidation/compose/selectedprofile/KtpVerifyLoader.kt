/*
 * Draws a full-screen waiting screen for KTP verification: a centred illustration, a title, a
 * description and a spinning indicator, stacked in a column that is centred in a white box. The
 * spinner is a classic Android View hosted through AndroidView. createLoadingIndicator builds it
 * once, tints it with the primary colour and makes it visible, and nothing updates it after that.
 * The text uses the same font and text-style helpers as the toolbar.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily

@Composable
fun KtpVerifyLoader(modifier: Modifier = Modifier) {
    // fillMaxSize with an opaque white background hides whatever is drawn beneath this loader
    // while it is shown.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.white))
                .testTag("verificationLayout"),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // fillMaxWidth together with ContentScale.Fit scales the illustration to the screen
            // width and keeps its aspect ratio, so its height depends on the drawable's
            // proportions.
            Image(
                painter = painterResource(id = R.drawable.verified_progress),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Fit,
            )
            Text(
                text = stringResource(R.string.ktp_verification_progress_title),
                modifier =
                    Modifier
                        .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_24dp))
                        .fillMaxWidth(),
                color = colorResource(R.color.color_424242),
                fontSize = ktpFontSize(com.quadevel.androidcommons.R.dimen.textsize_18sp),
                fontWeight = FontWeight.Normal,
                fontFamily = hdFontFamily(fontId = com.quadevel.androidcommons.R.font.nunito),
                textAlign = TextAlign.Center,
                style = KtpTextStyles.text,
            )
            // Equal start and end padding keep the centred description away from the screen edges,
            // and the smaller top padding keeps it close to the title.
            Text(
                text = stringResource(R.string.ktp_verification_progress_desc),
                modifier =
                    Modifier
                        .padding(
                            start = dimensionResource(id = R.dimen.margin_20dp),
                            top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                            end = dimensionResource(id = R.dimen.margin_20dp),
                        )
                        .fillMaxWidth(),
                color = colorResource(R.color.color_424242),
                fontSize = ktpFontSize(com.quadevel.androidcommons.R.dimen.textsize_16sp),
                fontFamily = hdFontFamily(fontId = com.quadevel.androidcommons.R.font.nunito),
                textAlign = TextAlign.Center,
                style = KtpTextStyles.text,
            )
            // The factory runs only when the view is first created, and there is no update lambda,
            // so the colour and visible state set at creation never change. Because padding comes
            // before size, the indicator itself is the given square and the top padding adds to
            // the total height.
            AndroidView(
                factory = { context -> createLoadingIndicator(context) },
                modifier =
                    Modifier
                        .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp))
                        .size(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_24dp))
                        .testTag("loadingIndicator"),
            )
        }
    }
}

/**
 * The colour is resolved through ContextCompat from the hosting context, so it follows that
 * context's theme and configuration. Calling show() makes the indicator visible as soon as it is
 * attached.
 */
private fun createLoadingIndicator(context: android.content.Context): AVLoadingIndicatorView =
    AVLoadingIndicatorView(context).apply {
        setIndicatorColor(ContextCompat.getColor(context, R.color.colorPrimary))
        show()
    }
