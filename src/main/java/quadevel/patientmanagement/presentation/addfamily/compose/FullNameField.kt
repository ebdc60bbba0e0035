/*
 * Renders the full-name text input with its label and hint, and shows a bold red error line under
 * it when the state asks for one. Unlike the date field, this input is editable. Each edit goes to
 * onValueChange, while the shown text is read from state.value and not from anything kept here.
 * The caller owns the text and the error status and passes both in through FullNameFieldState.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.TextFieldState
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import quadevel.patientmanagement.R

/**
 * The caller's modifier comes before the test tag and fillMaxWidth on the outer Column.
 */
@Composable
fun FullNameField(
    state: FullNameFieldState,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .testTag("fullNameTextInput")
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Box carries its own fullname_edit tag, so tests can find the input area apart from
        // the outer fullNameTextInput node.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("fullname_edit"),
            contentAlignment = Alignment.TopStart
        ) {
            // Here the label and hint go to the input itself instead of being drawn as separate
            // Text. Words capitalization asks the keyboard to capitalize the first letter of each
            // word. ImeAction.Next shows a Next action key.
            renderStringTextInput(
                state.value,
                textInputTextAttributesData = TextInputTextAttributesData(
                    state = TextFieldState.Default,
                    placeholder = stringResource(id = R.string.profile_full_name_hint),
                    labelText = stringResource(id = R.string.profile_full_name),
                    inputTextAttributesData = InputTextAttributesData(
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Words,
                            imeAction = ImeAction.Next
                        )
                    )
                ), onValueChange = onValueChange
            )

        }

        // Same rule as the date field: errorMessage appears only while isError is true, and here
        // it is bold.
        if (state.isError) {
            Text(
                text = state.errorMessage, modifier = Modifier
                    .testTag("fullNameError")
                    .padding(
                        top = dimensionResource(
                            com.quadevel.androidcommons.R.dimen.margin_6dp
                        )
                    ),
                color = colorResource(R.color.color_e0340b),
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                fontWeight = FontWeight.Bold
            )
        }

    }
}
