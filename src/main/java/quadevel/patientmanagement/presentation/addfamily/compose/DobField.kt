/*
 * Draws a labelled, read-only date-of-birth field: a title, a bordered box that holds a text input
 * which cannot be edited, a hint shown while there is no value, and an error line below. All text
 * comes from the DobFieldState the caller passes in. Nothing here changes that state, so the shown
 * date changes only when the caller supplies a new one. Taps on the input are reported through
 * onFieldClick, and the caller decides how to get a date from there.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.designsystem.compose.atoms.TextFieldState
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily

/**
 * Stateless: it only reads displayValue, isError and errorMessage. The caller's modifier comes
 * first in the outer Column's chain, so its settings are applied before the test tag and
 * fillMaxWidth.
 */
@Composable
fun DobField(
    state: DobFieldState,
    onFieldClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .testTag("dobTextInput")
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title label is shown above the box in every state, whether the field is empty,
        // filled or in error.
        Text(
            text = stringResource(id = R.string.profile_dob),
            modifier = Modifier.testTag("dobTitle"),
            color = colorResource(id = R.color.color_333333),
            fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = hdFontFamily(com.quadevel.androidcommons.R.font.nunito_semibold)
        )
        // The inner column adds the margin_8dp top spacing between the title and the bordered
        // input box.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The border sits on this Box and not on the input, so it frames both the input and
            // the hint that is stacked over it. CenterStart puts the hint at the start edge,
            // centred vertically.
            Box(
                Modifier
                    .fillMaxWidth()
                    .border(
                        dimensionResource(com.quadevel.androidcommons.R.dimen.margin_1dp),
                        colorResource(R.color.color_d9d9d9),
                        RoundedCornerShape(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_4dp))
                    )
                    .testTag("dob_edit"), contentAlignment = Alignment.CenterStart
            ) {
                // ReadOnly and non-focusable means no keyboard opens, and taps go to onFieldClick.
                // The empty onValueChange drops any edit, so the text only changes through state.
                // The placeholder is left empty because the hint is drawn separately below.
                renderStringTextInput(
                    state.displayValue,
                    textInputTextAttributesData = TextInputTextAttributesData(
                        state = TextFieldState.ReadOnly,
                        placeholder = "",
                        inputTextAttributesData = InputTextAttributesData(
                            clickListener = onFieldClick,
                            isFocusable = false
                        )
                    ),
                    onValueChange = { _ -> })
                // The hint shows only while displayValue is empty. For example, "" shows the hint
                // and any non-empty date string hides it. Because it is drawn after the input
                // inside the Box, it sits on top of the input. It uses the design system's
                // text-input side padding, placeholder colour and font size.
                if (state.displayValue.isEmpty()) {
                    Text(
                        text = stringResource(id = R.string.profile_dob_hint),
                        modifier = Modifier.padding(
                            start = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_text_input_padding_left_right),
                        ),
                        color = colorResource(id = com.quadevel.designsystem.R.color.hds_text_input_color_text_placeholder),
                        fontSize = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_text_input_default_font_size).value.sp
                    )

                }
            }
        }
        // The error line shows only while isError is true. When isError is false, errorMessage is
        // ignored, so an old message never appears.
        if (state.isError) {
            Text(
                text = state.errorMessage, modifier = Modifier
                    .testTag("dobError")
                    .padding(
                        top = dimensionResource(
                            com.quadevel.androidcommons.R.dimen.margin_6dp
                        )
                    ),
                color = colorResource(R.color.color_e0340b),
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp
            )
        }

    }
}
