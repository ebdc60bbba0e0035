/*
 * Shows the image at a given URI string, loaded through Coil, in a fixed box that is 350 by 230 dp
 * and cropped to fill it.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.quadevel.androidcommons.R

@Composable
fun KtpImagePreview(
    croppedUri: String?,
    modifier: Modifier = Modifier,
) {
    // croppedUri is passed to AsyncImage unchanged, even when it is null. Padding comes after
    // width and height, so the outer box keeps its fixed size and the picture is inset by the
    // margin on every side.
    AsyncImage(
        model = croppedUri,
        contentDescription = null,
        modifier = modifier
            .width(width = 350.dp)
            .height(height = 230.dp)
            .padding(all = dimensionResource(R.dimen.margin_16dp))
            .testTag("uploadKtpImage"),
        contentScale = ContentScale.Crop
    )
}
