/*
 * Renders the complete-profile form from the view model's uiState and sends each edit back through
 * the view model's update functions. The only state kept locally is the date text and the
 * specialty sheet flag. Specialties are picked in a SpecialtyBottomSheet drawn over the form,
 * which loads, pages and searches through the view model, and the selection is applied on confirm.
 * A LaunchedEffect calls onComplete when submitState turns into Success. Each input carries a
 * testTag for UI tests.
 */
package com.quadevel.doctor.registration.completeprofile

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.quadevel.doctor.R

/**
 * The complete-profile form: name, NIK, date of birth, gender, email, city, specialties and
 * consent, sent with the save button. onComplete runs once the profile is saved; onClose when the
 * doctor leaves the form (only offered when the form can navigate back).
 */
@Composable
fun CompleteProfileScreen(
    viewModel: CompleteProfileViewModel,
    onClose: () -> Unit,
    onComplete: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    // searchResults and isSearching come from their own flows rather than uiState, and they feed
    // only the specialty sheet.
    val searchResults by viewModel.searchResults.collectAsState()
    val isSearching by viewModel.isSearching.collectAsState()
    // remember rather than rememberSaveable, so the sheet is closed again after a configuration
    // change.
    var showSpecialties by remember { mutableStateOf(false) }
    // The raw text is kept apart from the stored date. It is initialised once from
    // state.dateOfBirth, and later state changes do not rewrite it.
    var dobText by remember { mutableStateOf(state.dateOfBirth?.toIsoString().orEmpty()) }

    // Keyed on submitState, so it runs again only when that value changes. onComplete therefore
    // fires once per change into Success, not on every recomposition.
    LaunchedEffect(state.submitState) {
        if (state.submitState is SubmitState.Success) onComplete()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.complete_profile_title), modifier = Modifier.weight(1f))
            // The close button is shown only when canNavigateBack is set.
            if (state.canNavigateBack) TextButton(onClick = onClose) { Text("✕") }
        }
        Text(stringResource(R.string.complete_profile_banner_text))
        FormField(R.string.complete_profile_pre_salutation_label, state.preSalutation, "pre_salutation", viewModel::updatePreSalutation)
        FormField(R.string.complete_profile_full_name_label, state.fullName, "full_name", viewModel::updateFullName)
        FormField(R.string.complete_profile_post_salutation_label, state.postSalutation, "post_salutation", viewModel::updatePostSalutation)
        // The number keyboard type affects only the keyboard shown; the text itself is not
        // filtered here.
        FormField(R.string.complete_profile_nik_label, state.nik, "nik", viewModel::updateNik, KeyboardType.Number)
        FormField(R.string.complete_profile_dob_label, dobText, "date_of_birth", { value ->
            dobText = value
            // When DobDate.parse returns null, the field shows the new text but the view model
            // keeps its previous date.
            DobDate.parse(value)?.let(viewModel::updateDateOfBirth)
        }, placeholder = R.string.complete_profile_dob_placeholder)
        Text(stringResource(R.string.complete_profile_gender_label))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // One radio per Gender value, each tagged and labelled with its apiValue.
            Gender.values().forEach { gender ->
                RadioButton(
                    selected = state.gender == gender,
                    onClick = { viewModel.updateGender(gender) },
                    modifier = Modifier.testTag("gender_${gender.apiValue}")
                )
                Text(gender.apiValue)
            }
        }
        FormField(R.string.complete_profile_email_label, state.email, "email", viewModel::updateEmail, KeyboardType.Email)
        // Only EmailErrorState.Taken shows a message under the email field.
        if (state.emailError == EmailErrorState.Taken) Text(stringResource(R.string.complete_profile_email_taken_error))
        FormField(R.string.complete_profile_city_label, state.city, "city", viewModel::updateCity)
        Text(stringResource(R.string.complete_profile_specialty_label))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .border(1.dp, Color.Gray, MaterialTheme.shapes.small)
                .clickable { showSpecialties = true }
                .padding(16.dp)
        ) {
            // With no specialty picked, joinSpecialtyNames gives an empty string, and the
            // placeholder shows instead.
            Text(
                text = state.joinSpecialtyNames().ifEmpty { stringResource(R.string.complete_profile_specialty_placeholder) },
                modifier = Modifier
                    .weight(1f)
                    .testTag("specialties")
            )
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = state.isConsentAccepted,
                onCheckedChange = viewModel::updateAgreeToTerms,
                modifier = Modifier.testTag("consent")
            )
            Text(stringResource(R.string.complete_profile_consent_prefix))
        }
        (state.submitState as? SubmitState.Error)?.let { Text(it.message) }
        Spacer(Modifier.height(16.dp))
        // Save stays disabled until state.isFormValid() is true. The outcome of submit comes back
        // through submitState, either as the error text above or through the LaunchedEffect.
        Button(
            onClick = viewModel::submit,
            enabled = state.isFormValid(),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("save")
        ) {
            Text(stringResource(R.string.complete_profile_save_cta))
        }
    }

    // The sheet is composed only while open. It receives the current selection as
    // initialSelection, and onConfirm applies the final selection and closes the sheet. Dismissing
    // closes it without calling updateSelectedSpecialties.
    if (showSpecialties) {
        SpecialtyBottomSheet(
            state = SpecialtyBottomSheetState(
                specialties = state.specialties,
                hasMoreSpecialties = state.hasMoreSpecialties,
                initialSelection = state.selectedSpecialties,
                isLoading = state.isLoadingSpecialties,
                isLoadingMore = state.isLoadingMoreSpecialties,
                errorMessage = state.specialtyError,
                searchQuery = viewModel.specialtySearchQuery,
                searchResults = searchResults,
                isSearching = isSearching
            ),
            actions = SpecialtyBottomSheetActions(
                onSheetOpened = viewModel::loadSpecialtiesIfNeeded,
                onLoadMore = viewModel::loadNextSpecialtyPage,
                onSearchQueryChange = viewModel::onSpecialtyQueryChanged,
                onSpecialtyToggled = viewModel::toggleSpecialty,
                onConfirm = { selection ->
                    viewModel.updateSelectedSpecialties(selection)
                    showSpecialties = false
                },
                onDismiss = { showSpecialties = false }
            )
        )
    }
}

/**
 * A single-line outlined field whose label and optional placeholder come from string resources. A
 * null placeholder passes a null slot, so no placeholder is drawn.
 */
@Composable
private fun FormField(
    label: Int,
    value: String,
    tag: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholder: Int? = null,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        placeholder = placeholder?.let { { Text(stringResource(it)) } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .testTag(tag)
    )
}
