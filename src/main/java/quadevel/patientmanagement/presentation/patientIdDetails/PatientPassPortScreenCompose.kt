/*
 * Renders a passport details form in Compose from a state object and sends every user action back
 * through a callbacks object, keeping no state of its own. The main composable stacks a passport
 * number input, a read-only expiry date field, a section header, a photo area and a saved-date
 * line, each shown or hidden by flags in the state. The showCameraPrompt flag drives two helpers
 * together: it switches between a tappable camera placeholder and the saved image, and it hides
 * the delete action while the placeholder is shown. Most elements carry test tags.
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
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.TextFieldState
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PatientPassPortScreenCompose(
    modifier: Modifier = Modifier,
    state: PatientPassPortUiState,
    callbacks: PatientPassPortCallbacks
) {
    // The body font is resolved once here and shared by this column's labels; the private helpers
    // below call composeBodyFont on their own.
    val bodyFont = composeBodyFont()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
            // Exposes the test tags below as resource ids for UI automation
            .semantics(mergeDescendants = false) { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // dimensionResource returns a Dp, so .value takes the raw number and re-wraps it as sp; a
        // resource value of 14 becomes 14.sp.
        Text(
            text = stringResource(quadevel.patientmanagement.R.string.passport_number),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = bodyFont
        )
        // The Box carries the test tag so automation addresses the container rather than the
        // design-system input inside it.
        Box(modifier = Modifier.testTag("passPortContainer"), contentAlignment = Alignment.CenterStart) {
            // The shown text always comes from passportNumberText, and edits go only to
            // onPassportNumberTextChange, so the field displays whatever the caller writes back
            // into the state.
            renderStringTextInput(
                value = state.passportNumberText,
                textInputTextAttributesData = TextInputTextAttributesData(
                    placeholder = "",
                    labelText = stringResource(quadevel.patientmanagement.R.string.passport_hint)
                ),
                onValueChange = callbacks.onPassportNumberTextChange
            )
        }
        // The error line sits directly under its field and is driven entirely by the state's flag
        // and message.
        ErrorText(
            visible = state.passportNumberErrorVisible,
            message = state.passportNumberErrorMessage,
            tag = "tvPassPortNumberError"
        )

        Text(
            text = stringResource(quadevel.patientmanagement.R.string.expiry_date),
            modifier = Modifier.padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = bodyFont
        )
        // The Box click and the field's clickListener are both wired to onExpiryClick. The field
        // is read-only with a no-op onValueChange, so the expiry text changes only when the caller
        // updates expiryDateText.
        Box(
            modifier = Modifier
                .testTag("expiryDateContainer")
                .clickable(onClick = callbacks.onExpiryClick),
            contentAlignment = Alignment.CenterStart
        ) {
            renderStringTextInput(
                value = state.expiryDateText,
                textInputTextAttributesData = TextInputTextAttributesData(
                    state = TextFieldState.ReadOnly,
                    placeholder = "",
                    labelText = stringResource(quadevel.patientmanagement.R.string.expiry_date_hint),
                    leadingIcon = quadevel.patientmanagement.R.drawable.ic_arrow_down_filled,
                    inputTextAttributesData = InputTextAttributesData(
                        clickListener = callbacks.onExpiryClick
                    )
                ),
                onValueChange = { }
            )
        }
        ErrorText(
            visible = state.expiryDateErrorVisible,
            message = state.expiryDateErrorMessage,
            tag = "tvExpiryDateError"
        )

        // The delete action is gated by the same showCameraPrompt flag that PassportPhotoSection
        // uses, so delete appears exactly when a saved image is shown.
        PassportSectionHeader(
            showCameraPrompt = state.showCameraPrompt,
            onDeleteClick = callbacks.onDeletePassportClick
        )

        // The whole state is passed because the photo section reads the prompt flag, the camera
        // error flag, the image source and the loading flag.
        PassportPhotoSection(
            state = state,
            onCameraClick = callbacks.onCameraContainerClick
        )

        SavedDateText(
            visible = state.passportSavedDateVisible,
            text = state.passportSavedDateText,
            tag = "tvPassportSavedDate"
        )
    }
}

/**
 * Renders nothing when visible is false, so a hidden error takes no vertical space. When visible
 * is true and the message is empty, an empty Text is still emitted.
 */
@Composable
private fun ErrorText(
    visible: Boolean,
    message: String,
    tag: String
) {
    if (visible) {
        // The error colour comes from the design-system resources, unlike the labels, which use
        // the default text colour.
        Text(
            text = message,
            modifier = Modifier.testTag(tag),
            color = colorResource(R.color.hds_text_input_color_helper_error),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp
        )
    }
}

/**
 * Works like ErrorText but uses the body font, the default colour and 8dp of top padding to
 * separate it from the photo area.
 */
@Composable
private fun SavedDateText(
    visible: Boolean,
    text: String,
    tag: String
) {
    if (visible) {
        Text(
            text = text,
            modifier = Modifier
                .testTag(tag)
                .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp)),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
            fontFamily = composeBodyFont()
        )
    }
}

/**
 * SpaceBetween pushes the delete text to the end edge while the title stays at the start.
 */
@Composable
private fun PassportSectionHeader(
    showCameraPrompt: Boolean,
    onDeleteClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(quadevel.patientmanagement.R.string.passport),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = composeBodyFont()
        )
        // While the camera prompt shows, only the title is rendered in this row.
        if (!showCameraPrompt) {
            Text(
                text = stringResource(quadevel.patientmanagement.R.string.delete_camel_case_text),
                modifier = Modifier
                    .testTag("tvDeletePassPort")
                    .clickable(onClick = onDeleteClick),
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                fontFamily = composeBodyFont()
            )
        }
    }
}

/**
 * The two branches are exclusive: a 100dp tappable camera placeholder with its own error line, or
 * a 160dp area showing the saved image.
 */
@Composable
private fun PassportPhotoSection(
    state: PatientPassPortUiState,
    onCameraClick: () -> Unit
) {
    if (state.showCameraPrompt) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_100dp))
                .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp))
                .clickable(onClick = onCameraClick)
                .testTag("ivCameraPassportContainer"),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = quadevel.patientmanagement.R.drawable.ic_camera_pmm),
                contentDescription = null,
                modifier = Modifier.testTag("ivCameraPassport")
            )
        }
        // Unlike the field errors, this message is a fixed string resource, and only its
        // visibility comes from the state.
        ErrorText(
            visible = state.cameraErrorVisible,
            message = stringResource(quadevel.patientmanagement.R.string.kk_image_warning),
            tag = "ivPassPortError"
        )
    } else {
        // The saved-image branch has no click handler; the only action offered while it shows is
        // delete in the header.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_160dp))
                .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp))
                .testTag("passportSavedContainer"),
            contentAlignment = Alignment.Center
        ) {
            Box(modifier = Modifier.testTag("ivPassportContainer"), contentAlignment = Alignment.CenterStart) {
                // The factory creates one ImageView. The update block runs again when the state it
                // reads changes and starts a fresh load each time. With a null source nothing is
                // loaded, and the ImageView keeps whatever it showed before.
                AndroidView(
                    factory = { context ->
                        ImageView(context)
                    },
                    modifier = Modifier.testTag("ivPassport"),
                    update = { imageView ->
                        // Loads the saved passport image only when a source is present
                        state.passportImageSource?.let { source ->
                            ImageLoader
                                .create()
                                .load(Configurations.ImageUrlConfig(source))
                                .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
                                .into(imageView)
                        }
                    }
                )
                // The indicator is drawn after the image in the same Box, so it is layered on top
                // of it at CenterStart.
                if (state.changeLoadingIndicatorVisible) {
                    AVLoadingIndicatorViewCompose(
                        modifier = Modifier.testTag("changeLoadingIndicator")
                    )
                }
            }
        }
    }
}

/**
 * Shared by every text in this file, so the font family is defined in one place.
 */
@Composable
private fun composeBodyFont(): FontFamily {
    // The elvis operator covers a null result from loadFontOrDefault by falling back to
    // Typeface.DEFAULT, so FontFamily always gets a non-null typeface.
    val typeface = loadFontOrDefault(
        context = LocalContext.current,
        fontResId = com.quadevel.androidcommons.R.font.nunito
    ) ?: Typeface.DEFAULT
    return FontFamily(typeface)
}
