/*
 * Draws the sheet that offers two ways to supply a KTP image: a white full-width column holding a
 * small hook bar, a bold title and two tappable option rows. The sheet keeps no state of its own.
 * Each option row's clickable modifier forwards a tap straight to the matching callback, so
 * dismissing the sheet or starting the next step is left to the caller. Test tags on the hook, the
 * title and both options are exposed as resource ids, so UI tests can find them by id.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.graphics.Typeface

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

/**
 * Composable bottom sheet for selecting between Take Photo and Upload from Gallery
 * during KTP verification.
 *
 * @param modifier - Modifier for styling
 * @param onTakePhotoClick - Callback when Take Photo is clicked
 * @param onUploadFromGalleryClick - Callback when Upload from Gallery is clicked
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SelectVerificationMethodBottomSheetCompose(
    modifier: Modifier = Modifier,
    onTakePhotoClick: () -> Unit,
    onUploadFromGalleryClick: () -> Unit
) {
    // The context is read once per composition and passed to loadFontOrDefault; when it returns
    // null the texts fall back to Typeface.DEFAULT instead of failing.
    val context = LocalContext.current
    // The background is applied before the bottom padding, so the 16dp gap at the bottom is
    // painted white as well. The semantics block on this root column turns on testTagsAsResourceId
    // for the whole subtree, so every child testTag below can be matched as a resource id.
    // Children are start-aligned and stacked from the top. Only the hook overrides this with its
    // own CenterHorizontally alignment inside the column scope.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.white))
            .padding(
                bottom = dimensionResource(R.dimen.margin_16dp)
            )
            .semantics {
                // Expose test tags as resource ids for UI tests
                testTagsAsResourceId = true
            },
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // Top hook
        Box(
            modifier = Modifier
                .testTag("hook")
                .align(Alignment.CenterHorizontally)
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                .width(dimensionResource(id = R.dimen.margin_46dp))
                .height(dimensionResource(id = R.dimen.margin_4dp))
                .background(
                    color = colorResource(id = R.color.bottomsheet_hook)
                )
        )

        // The font size is read from a dimension resource as its raw number and wrapped again as
        // sp, so a resource that resolves to 18 becomes 18.sp. The same pattern sizes both option
        // rows at 16. In the option rows, clickable comes before padding in the modifier chain, so
        // the whole padded full-width row reacts to a tap, not only the glyphs. All three texts
        // load their font through the shared context and fall back to the default typeface.
        Text(
            text = stringResource(id = quadevel.patientmanagement.R.string.verifcation_method_title),
            fontSize = TextUnit(
                value = dimensionResource(R.dimen.textsize_18sp).value,
                type = TextUnitType.Sp
            ),
            color = colorResource(id = quadevel.patientmanagement.R.color.color_424242),
            fontFamily = FontFamily(loadFontOrDefault(context, R.font.nunito_bold) ?: Typeface.DEFAULT),
            modifier = Modifier
                .testTag("selectVerificationMethodText")
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_16dp),
                    vertical = dimensionResource(R.dimen.margin_16dp)
                )
        )

        // Take Photo option
        Text(
            text = stringResource(id = quadevel.patientmanagement.R.string.take_photo),
            fontSize = TextUnit(
                value = dimensionResource(R.dimen.textsize_16sp).value,
                type = TextUnitType.Sp
            ),
            color = colorResource(id = quadevel.patientmanagement.R.color.mnp_text_color),
            fontFamily = FontFamily(loadFontOrDefault(context, R.font.nunito) ?: Typeface.DEFAULT),
            modifier = Modifier
                .testTag("takePhotoText")
                .fillMaxWidth()
                .clickable(onClick = onTakePhotoClick)
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_16dp),
                    vertical = dimensionResource(R.dimen.margin_16dp)
                )
        )

        // Upload from Gallery option
        Text(
            text = stringResource(id = quadevel.patientmanagement.R.string.gallery_upload),
            fontSize = TextUnit(
                value = dimensionResource(R.dimen.textsize_16sp).value,
                type = TextUnitType.Sp
            ),
            color = colorResource(id = quadevel.patientmanagement.R.color.mnp_text_color),
            fontFamily = FontFamily(loadFontOrDefault(context, R.font.nunito) ?: Typeface.DEFAULT),
            modifier = Modifier
                .testTag("uploadFromGalleryText")
                .fillMaxWidth()
                .clickable(onClick = onUploadFromGalleryClick)
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_16dp),
                    vertical = dimensionResource(R.dimen.margin_16dp)
                )
        )
    }
}
