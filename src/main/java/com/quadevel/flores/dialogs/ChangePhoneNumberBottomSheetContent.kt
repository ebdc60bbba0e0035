/*
 * Draws the change-number sheet purely from a ChangePhoneNumberUiState, and sends each user action
 * back through one of the lambdas. Nothing here holds state: the number field, the error line, and
 * each button's visibility, enabled state and loading state all come from the state the caller
 * passes in. The sheet reads from top to bottom as title, current number, country picker and input
 * row, optional error, and then up to two OTP channel buttons. Each button is wrapped in
 * ChannelButton, which swaps it for a spinner while that channel is loading.
 */
package com.quadevel.flores.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.flores.R as FloresR

/**
 * Body of [ChangePhoneNumberBottomSheet]: the current number, the country code picker and the new
 * number, the error line, and one button per OTP channel (a spinner while its request runs).
 */
@Composable
internal fun ChangePhoneNumberBottomSheetContent(
    state: ChangePhoneNumberUiState,
    onPhoneInputChanged: (String) -> Unit,
    onCountryPickerClick: () -> Unit,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
) {
    // The column is full width on a white background, with 16dp padding around all of its content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(FloresR.color.white))
            .padding(dimensionResource(R.dimen.margin_16dp)),
    ) {
        Text(
            text = stringResource(FloresR.string.change_phone_number),
            modifier = Modifier.testTag("tvChangeNumberTitle"),
            color = colorResource(R.color.color_333333),
            fontSize = 16.sp,
        )
        Spacer(Modifier.height(dimensionResource(R.dimen.margin_8dp)))
        // The label and the current number are joined with one space. For example, a label
        // "Current number:" and the number "0812" show as "Current number: 0812".
        Text(
            text = stringResource(FloresR.string.current_phone_number) + " " + state.existingPhoneNumber,
            modifier = Modifier.testTag("tvExistingNumber"),
            color = colorResource(R.color.color_666666),
            fontSize = 14.sp,
        )
        Spacer(Modifier.height(dimensionResource(R.dimen.margin_16dp)))
        // This outer row puts the country picker to the left of the number field, both centred
        // vertically.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The whole inner row (flag, code and arrow) is a single click target that opens the
            // country picker.
            Row(
                modifier = Modifier
                    .clickable { onCountryPickerClick() }
                    .testTag("btCountryPicker"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When countryFlagUrl is null, the model falls back to the bundled Indonesia flag
                // drawable. Coil loads either the URL or the resource id.
                AsyncImage(
                    model = state.countryFlagUrl ?: FloresR.drawable.ic_indonesia_flag,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.margin_20dp)),
                )
                // The country code is shown exactly as the state holds it, with 4dp of space on
                // each side.
                Text(
                    text = state.countryCode,
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.margin_4dp))
                        .testTag("tvCountryCode"),
                    color = colorResource(R.color.color_333333),
                    fontSize = 14.sp,
                )
                Image(
                    painter = painterResource(FloresR.drawable.dropdown_arrow),
                    contentDescription = null,
                )
            }
            // An 8dp gap separates the picker from the input field.
            Spacer(Modifier.width(dimensionResource(R.dimen.margin_8dp)))
            // weight(1f) gives the input all the width the picker leaves. The test tag sits on
            // this wrapping Box.
            Box(modifier = Modifier.weight(1f).testTag("etNewPhoneNumber")) {
                // The field always shows state.phoneNumber, and each edit is only reported through
                // onPhoneInputChanged. Typed text therefore appears only once the caller puts it
                // back into the state.
                renderStringTextInput(
                    value = state.phoneNumber,
                    textInputTextAttributesData = TextInputTextAttributesData(
                        placeholder = stringResource(FloresR.string.enter_new_number),
                    ),
                    onValueChange = onPhoneInputChanged,
                )
            }
        }
        // The error text shows only while showError is true. Otherwise errorMessage is ignored and
        // the line takes no space.
        if (state.showError) {
            Text(
                text = state.errorMessage,
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.margin_4dp))
                    .testTag("tvChangeNumberError"),
                color = colorResource(FloresR.color.red_error_message),
                fontSize = 12.sp,
            )
        }
        // A 20dp gap separates the input area from the buttons.
        Spacer(Modifier.height(dimensionResource(R.dimen.margin_20dp)))
        // A hidden primary channel leaves no button and no spinner in its place.
        if (state.primaryVisible) {
            // The Box in ChannelButton carries the test tag, so the tag exists both while the
            // spinner shows and while the button shows.
            ChannelButton(
                isLoading = state.primaryLoading,
                testTag = "btPrimaryChannel",
            ) {
                // The button label is primarySubtext, and primaryIconRes may be null, meaning no
                // left icon.
                PrimaryButtonCompose(
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = state.primarySubtext,
                        isEnabled = state.primaryEnabled,
                        leftIcon = state.primaryIconRes,
                        onClick = onPrimaryButtonClick,
                    )
                )
            }
        }
        // The spacer and the secondary button sit in the same branch, so hiding the secondary
        // channel also removes the 8dp gap above it.
        if (state.secondaryVisible) {
            Spacer(Modifier.height(dimensionResource(R.dimen.margin_8dp)))
            ChannelButton(
                isLoading = state.secondaryLoading,
                testTag = "btSecondaryChannel",
            ) {
                // The secondary button takes its label, icon and enabled flag from the secondary
                // fields of the state, and centreAlignment is set to true.
                secondaryButton(
                    centreAlignment = true,
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = state.secondarySubtext,
                        isEnabled = state.secondaryEnabled,
                        leftIcon = state.secondaryIconRes,
                        onClick = onSecondaryButtonClick,
                    )
                )
            }
        }
    }
}

/**
 * The button, or a spinner in its place while its request runs.
 */
@Composable
private fun ChannelButton(isLoading: Boolean, testTag: String, button: @Composable () -> Unit) {
    // The Box is full width with its content centred, so a spinner appears in the middle of the
    // space the button takes.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag),
        contentAlignment = Alignment.Center,
    ) {
        // While loading, the button is not composed at all, so it cannot be clicked until loading
        // ends.
        if (isLoading) {
            // The spinner is a fixed 24dp in size.
            CircularProgressIndicator(modifier = Modifier.size(dimensionResource(R.dimen.margin_24dp)))
        } else {
            button()
        }
    }
}
