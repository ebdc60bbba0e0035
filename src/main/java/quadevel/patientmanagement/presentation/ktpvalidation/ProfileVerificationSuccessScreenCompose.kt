/*
 * Renders the screen shown after a profile's identity check succeeds. It has a scrollable card
 * with a header image, a title, two description texts and three labelled values. An optional
 * selfie image follows them, and an optional progress footer sits below the scroll area. Every
 * varying value comes from ProfileVerificationSuccessUiState; the only state kept here is the
 * remembered scroll position. LabelledField draws each title and value pair so the three identity
 * fields share one style and spacing.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.material.imageview.ShapeableImageView
import com.quadevel.androidcommons.R as CommonR
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

import quadevel.patientmanagement.R

/**
 * Stateless entry point: callers rebuild uiState to change what is shown, and the given modifier
 * applies only to the outer Column.
 */
@Composable
fun ProfileVerificationSuccessScreenCompose(
    modifier: Modifier = Modifier,
    uiState: ProfileVerificationSuccessUiState
) {
    // Setting testTagsAsResourceId here exposes every testTag below this point as a view resource
    // id, so UI Automator-style tests can find nodes by tags such as "selfieImage".
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(CommonR.color.grey_color))
            .semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives this Box only the height left after the progress footer is measured.
        // The footer therefore stays on screen at the bottom, and the scroll area shrinks while
        // the footer is visible. Without the weight, the inner fillMaxSize would push the footer
        // out of view.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // Scrolling is applied inside the weighted Box, so only the card content scrolls.
            // rememberScrollState keeps the offset across recompositions, such as when uiState
            // swaps in a selfie.
            Column(
                modifier = Modifier
                    .testTag("scrollKtp")
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The image is decorative; a null contentDescription keeps accessibility services
                // from announcing it.
                Image(
                    painter = painterResource(id = R.drawable.ic_profile_success),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = CommonR.dimen.margin_40dp))
                )
                // Horizontal padding comes after background, so the white fill spans the full
                // width while the texts are inset by 16dp on each side.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(CommonR.color.white))
                        .padding(horizontal = dimensionResource(id = CommonR.dimen.margin_16dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // dimensionResource yields a Dp, and toSp converts it with the current density
                    // and font scale. The rendered glyph size therefore equals the dimension's
                    // pixel size. loadFontOrDefault may return null, and the elvis then falls back
                    // to Typeface.DEFAULT; every Text here follows this same pattern.
                    Text(
                        text = stringResource(R.string.ktp_verification_success_title),
                        modifier = Modifier
                            .testTag("verificationSuccessTitle")
                            .fillMaxWidth()
                            .padding(top = dimensionResource(id = CommonR.dimen.margin_60dp)),
                        color = colorResource(id = R.color.mnp_text_color),
                        fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_18sp).toSp() },
                        fontFamily = FontFamily(
                            loadFontOrDefault(
                                LocalContext.current,
                                CommonR.font.nunito_bold
                            ) ?: Typeface.DEFAULT
                        )
                    )
                    // Modifier order sets the layout: the first padding adds a 16dp gap outside
                    // the tinted area, and clip rounds the corners by 4dp before the background is
                    // drawn. The last padding then insets the text 12dp inside that rounded box.
                    Text(
                        text = stringResource(R.string.vida_desc),
                        modifier = Modifier
                            .testTag("vidaDesc")
                            .fillMaxWidth()
                            .padding(top = dimensionResource(id = CommonR.dimen.margin_16dp))
                            .clip(RoundedCornerShape(4.dp))
                            .background(colorResource(id = R.color.color_e6f3ef))
                            .padding(dimensionResource(id = CommonR.dimen.margin_12dp)),
                        color = colorResource(id = R.color.mnp_text_color),
                        fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_14sp).toSp() },
                        fontFamily = FontFamily(
                            loadFontOrDefault(
                                LocalContext.current,
                                CommonR.font.nunito
                            ) ?: Typeface.DEFAULT
                        )
                    )
                    // Unlike the LabelledField texts below, the three texts above use
                    // fillMaxWidth. They span the card instead of being centred by the Column's
                    // horizontal alignment.
                    Text(
                        text = stringResource(R.string.ktp_verification_success_desc),
                        modifier = Modifier
                            .testTag("verificationSuccessDesc")
                            .fillMaxWidth()
                            .padding(top = dimensionResource(id = CommonR.dimen.margin_16dp)),
                        color = colorResource(id = R.color.mnp_text_color),
                        fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_14sp).toSp() },
                        fontFamily = FontFamily(
                            loadFontOrDefault(
                                LocalContext.current,
                                CommonR.font.nunito
                            ) ?: Typeface.DEFAULT
                        )
                    )
                    // Values from uiState are shown exactly as given; no formatting or null
                    // handling happens here.
                    LabelledField(
                        titleTestTag = "legalNameTitle",
                        bodyTestTag = "legalNameBody",
                        titleText = stringResource(R.string.legaNameTitle),
                        bodyText = uiState.fullName
                    )
                    // Uses the already formatted date string from uiState, so any change of date
                    // format belongs to whoever builds the state.
                    LabelledField(
                        titleTestTag = "dobTitle",
                        bodyTestTag = "dobBody",
                        titleText = stringResource(R.string.ktp_dob),
                        bodyText = uiState.formattedDob
                    )
                    LabelledField(
                        titleTestTag = "nikTitle",
                        bodyTestTag = "nikBody",
                        titleText = stringResource(R.string.ktp_nik),
                        bodyText = uiState.nik
                    )
                    // The flag controls the selfie title and image together. When it is false,
                    // both leave the composition and the card ends after the NIK field.
                    if (uiState.showSelfieBlock) {
                        Text(
                            text = stringResource(R.string.selfie_text),
                            modifier = Modifier
                                .testTag("selfieTitle")
                                .padding(top = dimensionResource(id = CommonR.dimen.margin_16dp)),
                            color = colorResource(id = R.color.text_hint_color),
                            fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_12sp).toSp() },
                            fontFamily = FontFamily(
                                loadFontOrDefault(
                                    LocalContext.current,
                                    CommonR.font.nunito
                                ) ?: Typeface.DEFAULT
                            )
                        )
                        // The factory builds the ShapeableImageView once. The update lambda runs
                        // after creation and again on recompositions that supply a new uiState, so
                        // the image source is re-evaluated each time.
                        AndroidView(
                            factory = { context -> ShapeableImageView(context) },
                            modifier = Modifier
                                .testTag("selfieImage")
                                .padding(
                                    top = dimensionResource(id = CommonR.dimen.margin_6dp),
                                    bottom = dimensionResource(id = CommonR.dimen.margin_16dp)
                                ),
                            update = { imageView ->
                                val selfieUrl = uiState.selfieUrl
                                val selfieBitmap = uiState.selfieBitmap

                                // A remote URL takes priority over a locally captured bitmap
                                if (!selfieUrl.isNullOrEmpty()) {
                                    // The URL branch hands loading to ImageLoader, which targets
                                    // this view. The bitmap is ignored even if present; for
                                    // example, a non-empty URL together with a captured bitmap
                                    // still loads from the URL.
                                    ImageLoader.create().load(
                                        Configurations.ImageUrlConfig(
                                            uiState.selfieUrl
                                        )
                                    )
                                        .into(imageView)
                                } else if (selfieBitmap != null) {
                                    // Reached only when selfieUrl is null or empty, so a locally
                                    // captured bitmap is shown directly without going through the
                                    // loader.
                                    imageView.setImageBitmap(selfieBitmap)
                                } else {
                                    // Clearing the drawable matters because the same view persists
                                    // across updates. Without this, an earlier selfie would stay
                                    // visible after both sources become absent.
                                    imageView.setImageDrawable(null)
                                }
                            }
                        )
                    }
                }
            }
        }
        // The footer lies outside the weighted Box, so it never scrolls and always sits below the
        // card while the flag is true.
        if (uiState.showProgressIndicator) {
            Column(
                modifier = Modifier
                    .testTag("insuranceProgressIndicator")
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title text comes from uiState instead of a string resource, so callers
                // choose and localise it.
                Text(
                    text = uiState.progressTitle,
                    modifier = Modifier
                        .testTag("progressTitle")
                        .fillMaxWidth(),
                    color = colorResource(id = CommonR.color.black),
                    fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_12sp).toSp() },
                    fontFamily = FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            CommonR.font.nunito_bold
                        ) ?: Typeface.DEFAULT
                    )
                )
                // The Box centres the loading indicator horizontally and adds 12dp above and below
                // it, separating it from the title and the screen edge.
                Box(
                    modifier = Modifier
                        .testTag("loadingIndicator")
                        .fillMaxWidth()
                        .padding(vertical = dimensionResource(id = CommonR.dimen.margin_12dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    AVLoadingIndicatorViewCompose(
                        color = colorResource(R.color.red_d42925)
                    )
                }
            }
        }
    }
}

/**
 * Emits two Texts straight into the caller's Column without a wrapper. Neither fills the width, so
 * both are centred by the card's CenterHorizontally alignment; a long body wraps inside the card's
 * 16dp side insets.
 */
@Composable
private fun LabelledField(
    titleTestTag: String,
    bodyTestTag: String,
    titleText: String,
    bodyText: String
) {
    // The title uses the 12sp hint colour with a 16dp gap above it, which separates consecutive
    // fields.
    Text(
        text = titleText,
        modifier = Modifier
            .testTag(titleTestTag)
            .padding(top = dimensionResource(id = CommonR.dimen.margin_16dp)),
        color = colorResource(R.color.text_hint_color),
        fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_12sp).toSp() },
        fontFamily = FontFamily(
            loadFontOrDefault(
                LocalContext.current,
                CommonR.font.nunito
            ) ?: Typeface.DEFAULT
        )
    )
    // The body follows its title 6dp below in the 14sp main text colour, so each pair reads as one
    // unit.
    Text(
        text = bodyText,
        modifier = Modifier
            .testTag(bodyTestTag)
            .padding(top = dimensionResource(id = CommonR.dimen.margin_6dp)),
        color = colorResource(id = R.color.mnp_text_color),
        fontSize = with(LocalDensity.current) { dimensionResource(id = CommonR.dimen.textsize_14sp).toSp() },
        fontFamily = FontFamily(
            loadFontOrDefault(
                LocalContext.current,
                CommonR.font.nunito
            ) ?: Typeface.DEFAULT
        )
    )
}
