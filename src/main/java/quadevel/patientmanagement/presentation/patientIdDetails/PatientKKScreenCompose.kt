/*
 * Renders a stateless Compose form for a patient's NIK and KK numbers, the KK photo and its saved
 * date. Every value it shows comes from the passed PatientKKUiState, and every user action goes
 * out through PatientKKCallbacks. The text fields show the state values and pass each edit to a
 * callback, so typed text appears only after the caller puts it back into state. The
 * showCameraPrompt flag decides two things: whether the camera placeholder or the loaded photo is
 * shown, and whether the header offers Delete. The private helpers draw error and date lines only
 * while their visibility flags are set, and they share one body font.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

import android.graphics.Typeface
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

/**
 * Patient KK details form: NIK and KK number inputs, the KK photo section and the saved date.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
@Suppress("LongMethod")
fun PatientKKScreenCompose(
    modifier: Modifier = Modifier,
    state: PatientKKUiState,
    callbacks: PatientKKCallbacks,
) {
    // All children stack vertically inside a single 16dp inset, and the semantics block lets UI
    // tests find every testTag below by resource id.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
                // Exposes the test tags below as resource ids for UI tests
                .semantics { testTagsAsResourceId = true },
    ) {
        Text(
            text = stringResource(quadevel.patientmanagement.R.string.ktp_nik),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = bodyFont(),
        )
        // The field is controlled: it always shows state.nikText, so an edit appears only if
        // onNikTextChange leads to a new state with the updated text.
        Box(modifier = Modifier.testTag("nikContainer")) {
            // KeyboardType.Number only asks for a numeric soft keyboard; nothing here filters the
            // characters handed to onNikTextChange.
            renderStringTextInput(
                value = state.nikText,
                textInputTextAttributesData =
                    TextInputTextAttributesData(
                        placeholder = stringResource(quadevel.patientmanagement.R.string.nik_hint),
                        inputTextAttributesData =
                            InputTextAttributesData(
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            ),
                    ),
                onValueChange = callbacks.onNikTextChange,
            )
        }
        // The message stays in state even when hidden; it is composed only while nikErrorVisible
        // is true.
        ErrorText(
            visible = state.nikErrorVisible,
            text = state.nikErrorMessage,
            testTag = "nikError",
        )

        Text(
            text = stringResource(quadevel.patientmanagement.R.string.kk_number_title),
            modifier = Modifier.padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = bodyFont(),
        )
        // Inside this row the input box takes weight 1f, so it fills whatever width the learn-more
        // link leaves after taking its natural size.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .testTag("kkNumberContainer"),
            ) {
                // This field works like the NIK field: it is controlled by state.kkNumberText and
                // reports edits through onKkNumberTextChange.
                renderStringTextInput(
                    value = state.kkNumberText,
                    textInputTextAttributesData =
                        TextInputTextAttributesData(
                            placeholder = stringResource(quadevel.patientmanagement.R.string.kk_hint),
                            inputTextAttributesData =
                                InputTextAttributesData(
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                ),
                        ),
                    onValueChange = callbacks.onKkNumberTextChange,
                )
            }

            // clickable comes before padding in the chain, so the 8dp start gap also counts as
            // part of the tap target.
            Text(
                text = stringResource(quadevel.patientmanagement.R.string.learn_more),
                modifier =
                    Modifier
                        .testTag("tvLearnMore")
                        .clickable { callbacks.onLearnMoreClick() }
                        .padding(start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp)),
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                fontFamily = bodyFont(),
            )
        }
        // The KK number error is shown or hidden by its own flag, separate from the NIK error.
        ErrorText(
            visible = state.kkNumberErrorVisible,
            text = state.kkNumberErrorMessage,
            testTag = "tvKKNumberError",
        )

        // The header reads only showCameraPrompt, which controls whether Delete is shown.
        KkSectionHeader(
            showCameraPrompt = state.showCameraPrompt,
            onDeleteClick = callbacks.onDeleteKkClick,
        )

        // The whole state is passed because the photo section reads the prompt flag, the camera
        // error flag, the image source and the loading flag.
        KkPhotoSection(
            state = state,
            onCameraContainerClick = callbacks.onCameraContainerClick,
        )

        SavedDateText(
            visible = state.kkSavedDateVisible,
            text = state.kkSavedDateText,
            testTag = "tvKKSavedDate",
        )
    }
}

/**
 * Draws a 12sp line in the design system's helper-error colour. When visible is false nothing is
 * composed, so the line takes no space in the Column.
 */
@Composable
private fun ErrorText(
    visible: Boolean,
    text: String,
    testTag: String,
) {
    if (visible) {
        Text(
            text = text,
            color = colorResource(R.color.hds_text_input_color_helper_error),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
            modifier = Modifier.testTag(testTag),
        )
    }
}

@Composable
private fun SavedDateText(
    visible: Boolean,
    text: String,
    testTag: String,
) {
    if (visible) {
        Text(
            text = text,
            modifier =
                Modifier
                    .testTag(testTag)
                    .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp)),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
            fontFamily = bodyFont(),
        )
    }
}

/**
 * Arrangement.SpaceBetween places the title at the start and Delete at the far end of the
 * full-width row.
 */
@Composable
private fun KkSectionHeader(
    showCameraPrompt: Boolean,
    onDeleteClick: () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = stringResource(quadevel.patientmanagement.R.string.profile_kk),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = bodyFont(),
        )
        // Delete is offered only once a KK photo is present
        if (!showCameraPrompt) {
            Text(
                text = stringResource(quadevel.patientmanagement.R.string.delete_camel_case_text),
                modifier =
                    Modifier
                        .testTag("tvDeleteKK")
                        .clickable(onClick = onDeleteClick),
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                fontFamily = bodyFont(),
            )
        }
    }
}

/**
 * Shows exactly one of two layouts: a 100dp tappable camera placeholder with an optional warning,
 * or a 160dp photo area with an optional loading overlay.
 */
@Composable
private fun KkPhotoSection(
    state: PatientKKUiState,
    onCameraContainerClick: () -> Unit,
) {
    if (state.showCameraPrompt) {
        // Modifiers apply in order, so the 8dp top padding sits inside the 100dp height. Because
        // clickable comes after the padding, only the lower 92dp responds to taps.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_100dp))
                    .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp))
                    .clickable(onClick = onCameraContainerClick)
                    .testTag("ivCameraKKContainer"),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(quadevel.patientmanagement.R.drawable.ic_camera_pmm),
                modifier = Modifier.testTag("ivCameraKK"),
                contentDescription = null,
            )
        }
        // This warning always uses the fixed kk_image_warning string; only its visibility comes
        // from state.
        ErrorText(
            visible = state.cameraErrorVisible,
            text = stringResource(quadevel.patientmanagement.R.string.kk_image_warning),
            testTag = "ivKKError",
        )
    } else {
        // The photo branch has no click handler; changes here go through the header's Delete
        // action.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_160dp))
                    .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp))
                    .testTag("kkSavedContainer"),
            contentAlignment = Alignment.Center,
        ) {
            Box(modifier = Modifier.testTag("ivKKContainer")) {
                // The factory runs once to create the ImageView. The update block runs after
                // composition and again whenever the state fields it reads change, and it starts a
                // load only when kkImageSource is non-null.
                AndroidView(
                    factory = { context -> ImageView(context) },
                    update = { imageView ->
                        state.kkImageSource?.let { imageUrl ->
                            ImageLoader.create().load(Configurations.ImageUrlConfig(imageUrl)).into(imageView)
                        }
                    },
                    modifier = Modifier.testTag("ivKK"),
                )
                // The indicator is declared after the AndroidView in the same Box, so it is drawn
                // on top of the photo.
                if (state.changeLoadingIndicatorVisible) {
                    AVLoadingIndicatorViewCompose(modifier = Modifier.testTag("changeLoadingIndicator"))
                }
            }
        }
    }
}

/** Nunito body font, falling back to the system default typeface. */
@Composable
private fun bodyFont(): FontFamily =
    FontFamily(
        loadFontOrDefault(LocalContext.current, com.quadevel.androidcommons.R.font.nunito)
            ?: Typeface.DEFAULT,
    )
