/*
 * Builds a full-screen page with a white 56dp toolbar, a 1dp divider and a region below them that
 * holds a FragmentContainerView. The toolbar shows the title from the UI state and shows the back
 * and help actions only when their state flags are set, passing taps to the given callbacks. The
 * caller supplies the container's view id, and onContainerAvailable is posted from the view's
 * creation so the caller can put a fragment into that id once the view exists.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.graphics.Typeface

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView

import com.quadevel.androidcommons.utils.loadFontOrDefault

import quadevel.patientmanagement.R

/**
 * Stateless: everything shown comes from uiState and every event leaves through a callback, so the
 * caller owns navigation and fragment handling.
 */
@Composable
fun ProfileVerificationResponseScreenCompose(
    uiState: ProfileVerificationResponseUiState,
    containerId: Int,
    onBackClick: () -> Unit,
    onHelpClick: () -> Unit,
    onContainerAvailable: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white))
    ) {

        // The fixed 56dp height keeps the toolbar the same size whichever optional items are
        // shown.
        Row(
            Modifier
                .testTag("toolbar")
                .fillMaxWidth()
                .background(colorResource(id = R.color.white))
                .height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // When the flag is false the image is not composed at all and takes no space, so the
            // title starts at the left edge.
            if (uiState.isBackVisible) {
                // clickable comes before padding, so the padded area around the icon also responds
                // to taps.
                Image(
                    modifier = Modifier
                        .testTag("backButton")
                        .clickable { onBackClick() }
                        .padding(
                            start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp),
                            end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp)
                        ),
                    painter = painterResource(id = com.quadevel.androidcommons.R.drawable.ic_back_black),
                    contentDescription = "Back"
                )
            }

            // The dimension is converted back to sp with the current density, so the user's font
            // scale is applied only once. When the font fails to load and yields null,
            // Typeface.DEFAULT is used instead.
            Text(
                modifier = Modifier
                    .testTag("toolbarTitle"),
                text = uiState.toolbarTitle,
                color = colorResource(R.color.mnp_text_color),
                fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).toSp() },
                fontFamily = FontFamily(
                    LocalContext.current
                        .loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_bold)
                        ?: Typeface.DEFAULT
                )
            )

            // The weighted spacer takes all leftover width, which pushes the help text to the
            // right end of the row.
            Spacer(modifier = Modifier.weight(1f))

            if (uiState.isHelpVisible) {
                // As with the back icon, the end padding lies inside the clickable area.
                Text(
                    text = stringResource(id = R.string.pmm_help),
                    modifier = Modifier
                        .testTag("tvHelp")
                        .clickable { onHelpClick() }
                        .padding(
                            end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
                        ),
                    color = colorResource(R.color.colorPrimary),
                    fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).toSp() },
                    fontFamily = FontFamily(
                        LocalContext.current
                            .loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_bold)
                            ?: Typeface.DEFAULT
                    )
                )
            }
        }
        // Draws a 1dp grey line between the toolbar and the content region.
        Divider(
            modifier = Modifier.testTag("viewBar"),
            color = colorResource(id = R.color.gey_border),
            thickness = 1.dp
        )

        // weight(1f) in the Column gives this box all the height left after the toolbar and
        // divider.
        Box(
            modifier = Modifier
                .testTag("blankContainer")
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The factory runs only when the view is first created, and there is no update block,
            // so the containerId and callback captured at that time stay in use across
            // recompositions.
            AndroidView(
                factory = { ctx ->
                    FragmentContainerView(ctx).apply {
                        // The fragment side finds its container by this id, so it must match the
                        // id the caller uses for its fragment transaction.
                        id = containerId
                        // Touches are dropped while another window covers this view.
                        filterTouchesWhenObscured = true
                        // post defers the callback until after the factory returns, so it never
                        // runs during composition.
                        post { onContainerAvailable() }
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
