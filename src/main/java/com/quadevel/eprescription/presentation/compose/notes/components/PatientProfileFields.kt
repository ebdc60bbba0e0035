/*
 * Renders an editable patient profile form with name, gender, age and weight fields.
 * PatientProfileCorrectionFields collects the view model's edit state as Compose state and passes
 * each field's current value down. Every edit goes back through a view model update method, so the
 * fields hold no text of their own and show whatever the state next emits. Gender uses a read-only
 * field that opens a dropdown, and picking an item sends a lowercase constant rather than the
 * localized label. Labels share RequiredFieldLabel, bordered boxes share fieldBorder, and test
 * tags let UI tests find each field and menu item.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.TextFieldState
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

/**
 * UI tests find the field boxes and menu items by these tags, so changing a value breaks any test
 * that looks it up.
 */
internal const val TAG_PROFILE_CORRECTION_NAME = "profile_correction_name"
internal const val TAG_PROFILE_CORRECTION_GENDER = "profile_correction_gender"
internal const val TAG_PROFILE_CORRECTION_GENDER_MALE = "profile_correction_gender_male"
internal const val TAG_PROFILE_CORRECTION_GENDER_FEMALE = "profile_correction_gender_female"
internal const val TAG_PROFILE_CORRECTION_AGE = "profile_correction_age"
internal const val TAG_PROFILE_CORRECTION_WEIGHT = "profile_correction_weight"

/**
 * These are the values passed to onGenderSelected. The selector matches them case-insensitively,
 * so a stored "MALE" still displays as male.
 */
internal const val PATIENT_PROFILE_GENDER_MALE = "male"
internal const val PATIENT_PROFILE_GENDER_FEMALE = "female"

/**
 * Draws a label in the design system's text-input label font family, size, weight and color, all
 * read from resources on each composition.
 */
@Composable
fun RequiredFieldLabel(
    text: String,
    required: Boolean = true,
) {
    Text(
        text = buildAnnotatedString {
            append(text)
            // The asterisk is in its own span so only it turns red. When required is false, as for
            // weight, the label is plain text.
            if (required) withStyle(style = SpanStyle(color = colorResource(R.color.red))) { append(" *") }
        },
        style = TextStyle(
            fontSize = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_text_input_label_font_size).value.sp,
            fontFamily = FontFamily(
                Font(
                    googleFont = GoogleFont(stringResource(com.quadevel.designsystem.R.string.hds_text_input_label_font_family)),
                    fontProvider = getProvider(),
                    weight = fontWeight(integerResource(com.quadevel.designsystem.R.integer.hds_text_input_label_font_weight)),
                ),
            ),
            color = colorResource(com.quadevel.designsystem.R.color.hds_text_input_color_text),
        ),
    )
}

/**
 * Stacks the name field, the gender selector, and the age and weight fields, with the same top
 * margin between each section.
 */
@Composable
fun PatientProfileCorrectionFields(
    viewModel: NotesComposableViewModel,
    modifier: Modifier = Modifier,
) {
    // Each emission of the flow recomposes the form. Typed text appears only after the view model
    // emits a state containing it.
    val editState by viewModel.getPatientProfileEditState().collectAsState()
    val topMargin = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp)
    Column(modifier = modifier.fillMaxWidth()) {
        RequiredFieldLabel(text = stringResource(R.string.patient_profile_prescribed_for_label))
        Box(
            modifier = Modifier.fieldBorder().testTag(TAG_PROFILE_CORRECTION_NAME),
        ) {
            // A null name shows as an empty field. onValueChange passes every raw string to the
            // view model, including an empty one after clearing.
            renderStringTextInput(
                value = editState.name.orEmpty(),
                textInputTextAttributesData =
                TextInputTextAttributesData(
                    TextFieldState.Default,
                    stringResource(R.string.patient_profile_prescribed_for_placeholder),
                    modifier = Modifier.fillMaxWidth(),
                    inputTextAttributesData =
                    InputTextAttributesData(
                        keyboardOptions =
                        KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                        ),
                    ),
                ),
                onValueChange = viewModel::updatePatientName,
            )
        }

        // Gender is passed as the raw stored string, and the selector turns it into a display
        // label.
        PatientProfileGenderSelector(
            gender = editState.gender,
            onGenderSelected = viewModel::updatePatientGender,
            modifier = Modifier.fillMaxWidth().padding(top = topMargin),
        )

        Column(
            modifier = Modifier.padding(top = topMargin),
        ) {
            RequiredFieldLabel(text = stringResource(R.string.patient_profile_age_label))
            Box(
                modifier = Modifier.fieldBorder().testTag(TAG_PROFILE_CORRECTION_AGE),
            ) {
                // The number keyboard only suggests digits. The text still reaches
                // updatePatientAge exactly as typed, so any checking belongs to the view model.
                renderStringTextInput(
                    value = editState.age.orEmpty(),
                    textInputTextAttributesData =
                    TextInputTextAttributesData(
                        TextFieldState.Default,
                        stringResource(R.string.patient_profile_age_placeholder),
                        modifier = Modifier.fillMaxWidth(),
                        inputTextAttributesData =
                        InputTextAttributesData(
                            keyboardOptions =
                            KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                            ),
                        ),
                    ),
                    onValueChange = viewModel::updatePatientAge,
                )
            }
        }

        Column(
            modifier = Modifier.padding(top = topMargin),
        ) {
            // Weight is optional, so its label gets no asterisk. The placeholder reuses the label
            // string.
            RequiredFieldLabel(text = stringResource(R.string.patient_profile_weight_label), required = false)
            Box(
                modifier = Modifier.fieldBorder().testTag(TAG_PROFILE_CORRECTION_WEIGHT),
            ) {
                renderStringTextInput(
                    value = editState.weight.orEmpty(),
                    textInputTextAttributesData =
                    TextInputTextAttributesData(
                        TextFieldState.Default,
                        stringResource(R.string.patient_profile_weight_label),
                        modifier = Modifier.fillMaxWidth(),
                        inputTextAttributesData = InputTextAttributesData(
                            keyboardOptions =
                            KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                            ),
                        ),
                    ),
                    onValueChange = viewModel::updatePatientWeight,
                )
            }
        }
    }
}

/**
 * Shows the chosen gender in a read-only input with a down-arrow icon, and opens a two-item menu
 * beneath it when tapped.
 */
@Composable
private fun PatientProfileGenderSelector(
    gender: String?,
    onGenderSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both values are remembered across recompositions but reset if the selector leaves the
    // composition.
    var genderMenuExpanded by remember { mutableStateOf(false) }
    // Holds the width in pixels and stays 0 until the box is first laid out. The menu can only
    // open after a click, and by then the measured width is in place.
    var fieldWidth by remember { mutableStateOf(0) }
    val density = LocalDensity.current
    // Maps the stored value to a localized label. A null value uses the nullable equals, which
    // returns false, so null and unknown values both show an empty field.
    val displayValue =
        when {
            gender.equals(PATIENT_PROFILE_GENDER_MALE, ignoreCase = true) -> stringResource(R.string.male)
            gender.equals(PATIENT_PROFILE_GENDER_FEMALE, ignoreCase = true) -> stringResource(R.string.female)
            else -> ""
        }

    Column(modifier = modifier) {
        RequiredFieldLabel(text = stringResource(R.string.patient_profile_gender_label))
        // Uses the same border as fieldBorder but without its fillMaxWidth, and adds width
        // measurement. The input inside fills the width.
        Box(
            modifier = Modifier
                .testTag(TAG_PROFILE_CORRECTION_GENDER)
                // Remember the field's width so the dropdown menu can match it
                .onGloballyPositioned { fieldWidth = it.size.width }
                .border(
                    width = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_text_input_border_width_default),
                    color = colorResource(R.color.grey),
                    shape = RoundedCornerShape(dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_text_input_border_radius)),
                ),
        ) {
            // isFocusable false keeps the keyboard from opening, and the click listener opens the
            // menu instead. onValueChange does nothing because the field cannot be typed into.
            renderStringTextInput(
                value = displayValue,
                textInputTextAttributesData =
                TextInputTextAttributesData(
                    TextFieldState.ReadOnly,
                    stringResource(R.string.patient_profile_gender_label),
                    trailingIcon = com.quadevel.androidcommons.R.drawable.ic_arrow_down_filled,
                    modifier = Modifier.fillMaxWidth(),
                    inputTextAttributesData = InputTextAttributesData(
                        clickListener = {
                            genderMenuExpanded = true
                        },
                        isFocusable = false,
                    ),
                ),
                onValueChange = {},
            )
            // Converts the measured pixel width to dp with the current density so the menu matches
            // the field. For example, 720px at density 2.0 gives 360dp.
            DropdownMenu(
                expanded = genderMenuExpanded,
                onDismissRequest = { genderMenuExpanded = false },
                modifier = Modifier.width(with(density) { fieldWidth.toDp() }),
                containerColor = Color.White,
                tonalElevation = 0.dp,
            ) {
                // Each item first reports its constant to the caller, then closes the menu in the
                // same click.
                DropdownMenuItem(
                    modifier = Modifier.testTag(TAG_PROFILE_CORRECTION_GENDER_MALE),
                    text = { Text(text = stringResource(R.string.male)) },
                    onClick = {
                        onGenderSelected(PATIENT_PROFILE_GENDER_MALE)
                        genderMenuExpanded = false
                    },
                )
                // Divides the two options in the menu.
                HorizontalDivider(color = Color.LightGray)
                DropdownMenuItem(
                    modifier = Modifier.testTag(TAG_PROFILE_CORRECTION_GENDER_FEMALE),
                    text = { Text(text = stringResource(R.string.female)) },
                    onClick = {
                        onGenderSelected(PATIENT_PROFILE_GENDER_FEMALE)
                        genderMenuExpanded = false
                    },
                )
            }
        }
    }
}

/**
 * A Composable extension because it reads dimension and color resources. fillMaxWidth comes before
 * border, so the border spans the full width.
 */
@Composable
private fun Modifier.fieldBorder(): Modifier {
    return this
        .fillMaxWidth()
        .border(
            width = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_text_input_border_width_default),
            color = colorResource(R.color.grey),
            shape = RoundedCornerShape(dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_text_input_border_radius)),
        )
}
