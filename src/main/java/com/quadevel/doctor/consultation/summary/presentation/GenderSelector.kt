/*
 * Shows a read-only gender field that opens a two-option dropdown menu when tapped. The caller
 * owns the selected gender: it passes the stored value in and receives new choices through
 * `onGenderSelected`. The stored value is one of two lowercase constants, which is turned into a
 * localized label for display. Two pieces of local remembered state tie the parts together:
 * whether the menu is open, and the field's measured pixel width, which sets the menu's width.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quadevel.designsystem.compose.atoms.TextFieldState
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.eprescription.presentation.compose.notes.components.RequiredFieldLabel
import com.quadevel.eprescription.R
import com.quadevel.designsystem.R as com_com_R
import com.quadevel.doctor.consultation.R as con_com_R

/**
 * These two constants are what `onGenderSelected` reports, and they are matched ignoring case when
 * choosing the display label, so "MALE" also shows the male label.
 */
const val GENDER_MALE = "male"
const val GENDER_FEMALE = "female"

@Composable
fun GenderSelector(
    gender: String?,
    onGenderSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Set to true by the field's click listener, and back to false by dismissal or by either menu
    // item.
    var menuExpanded by remember { mutableStateOf(false) }
    // Width in pixels, 0 until the first layout pass. The menu can only open after a click, and by
    // then the field has been laid out.
    var menuWidth by remember { mutableStateOf(0) }
    val density = LocalDensity.current
    // For example, "Female" matches `GENDER_FEMALE` and shows the female label. Null, or any other
    // value such as "other", gives an empty display value.
    val genderDisplayValue = when {
        gender.equals(GENDER_MALE, ignoreCase = true) -> stringResource(R.string.male)
        gender.equals(GENDER_FEMALE, ignoreCase = true) -> stringResource(R.string.female)
        else -> ""
    }

    Column(
        modifier = modifier.testTag("documents_profile_gender_selector"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        RequiredFieldLabel(stringResource(id = con_com_R.string.gender))

        Box(
            // The measured width of the field is reused as the dropdown menu width
            modifier = Modifier.onGloballyPositioned { menuWidth = it.size.width }
                .border(
                    width = dimensionResource(com_com_R.dimen.hds_text_input_border_width_default),
                    color = colorResource(com_com_R.color.hds_text_input_color_border_default),
                    shape = RoundedCornerShape(dimensionResource(com_com_R.dimen.hds_text_input_border_radius))
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The input is read-only and cannot take focus, so the only way to change the value is
            // the click listener, which opens the menu.
            renderStringTextInput(
                genderDisplayValue,
                TextInputTextAttributesData(
                    state = TextFieldState.ReadOnly,
                    placeholder = stringResource(id = con_com_R.string.gender),
                    leadingIcon = com.quadevel.designsystem.R.drawable.ic_arrow_down_filled,
                    modifier = Modifier.fillMaxWidth(),
                    inputTextAttributesData = InputTextAttributesData(
                        clickListener = { menuExpanded = true },
                        isFocusable = false
                    )
                ),
                {}
            )

            // The pixel width is converted to dp, so the menu lines up with the field; for
            // example, 900 px at density 3 gives 300.dp.
            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { menuExpanded = false },
                modifier = Modifier.width(
                    width = with(density) { menuWidth.toDp() }
                ),
                containerColor = Color.White,
                tonalElevation = 0.dp
            ) {
                // Each item reports the constant, not the localized label, and then closes the
                // menu.
                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.male)) },
                    onClick = {
                        onGenderSelected(GENDER_MALE)
                        menuExpanded = false
                    }
                )
                // The divider sits only between the two options.
                HorizontalDivider(color = Color.LightGray)
                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.female)) },
                    onClick = {
                        onGenderSelected(GENDER_FEMALE)
                        menuExpanded = false
                    }
                )
            }
        }
    }
}
