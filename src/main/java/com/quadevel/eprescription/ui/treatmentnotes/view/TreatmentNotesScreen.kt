/*
 * Builds the Compose screen where a user picks a patient treatment status and fills in the note
 * fields for that status, backed by a shared TreatmentNotesViewModel. TreatmentNotesScreen stacks
 * an info banner, a status radio group, the AIDA view, the status-specific input sections and a
 * submit button in one scrolling column. Choosing a radio option writes that option's value into
 * viewModel.selectedTreatmentStatus, and InputSectionsView reads it back to pick which
 * InputSection fields appear. Each InputSection reads and writes its text through viewModel.inputs
 * and updateInput, and copies AIDA-generated text into its field once generation finishes. Every
 * edit or fill is followed by updateSubmitEnabled, whose result SetUpCtaView reads to enable the
 * submit button.
 */
package com.quadevel.eprescription.ui.treatmentnotes.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.RadioButton
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.Banner
import com.quadevel.designsystem.compose.molecules.BannerData
import com.quadevel.designsystem.compose.molecules.BannerType
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.AidaRequestStatus
import com.quadevel.eprescription.model.InputSectionType
import com.quadevel.eprescription.presentation.viewmodel.TreatmentNotesViewModel
import com.quadevel.h4ccommons.filters.domain.FilterConfigData

import java.util.ArrayList

@Composable
internal fun InputSectionsView(selectedTreatmentStatus: String?, viewModel: TreatmentNotesViewModel) {

    // Status values are matched as exact strings; null or any other value, such as "cancelled",
    // renders no fields and skips the updateSubmitEnabled call.
    when (selectedTreatmentStatus) {
        "created" -> {
            InitialConsultationView(viewModel)
            // This call runs as part of composition, so the submit state is recomputed each time
            // this branch recomposes, including right after the field set changes.
            viewModel.updateSubmitEnabled()
        }

        "activated" -> {
            ActiveProgramView(viewModel)
            viewModel.updateSubmitEnabled()
        }

        "expired" -> {
            CompletedProgramView(viewModel)
            viewModel.updateSubmitEnabled()
        }
    }
}

@Composable
internal fun SetUpCtaView(viewModel: TreatmentNotesViewModel, onSubmitClick: () -> Unit) {
    // The LiveData result starts as null before the first emission, so loading is false until the
    // view model publishes a result whose status is exactly "loading".
    val submitResult by viewModel.submitTreatmentNotesLiveData.observeAsState(null)
    val loading = submitResult?.status == "loading"
    // The Box centers the spinner over the button. While loading, the button text is emptied so
    // only the spinner shows on top of it.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Button
        PrimaryButtonCompose(
            modifier = Modifier.fillMaxWidth(),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = if (loading) "" else LocalContext.current.getString(com.quadevel.androidcommons.R.string.commons_submit),
                isEnabled = viewModel.isTreatmentNotesSubmitEnabled.value,
                onClick = {
                    onSubmitClick()
                }
            )
        )

        // Loading indicator
        if (loading) {
            // Drawn after the button inside the same Box, so it sits on top of the button's
            // surface.
            AVLoadingIndicatorViewCompose(color = colorResource(id = R.color.white))
        }
    }
}

@Composable
internal fun TreatmentNotesScreen(
    treatmentStatusList: ArrayList<FilterConfigData.FilterOptionApi>? = null,
    viewModel: TreatmentNotesViewModel,
    onSubmitClick: () -> Unit
) {
    // With no status options there is nothing to choose from, so the whole screen, including the
    // banner and submit button, is skipped.
    if (treatmentStatusList == null || treatmentStatusList.isEmpty()) {
        return
    }
    // This keeps the state holder rather than its value, so the .value read below makes this
    // composable recompose when the selection changes.
    val selectedFilterValue = viewModel.selectedTreatmentStatus
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
            .verticalScroll(scrollState)
            .padding(
                start = dimensionResource(id = R.dimen.dp_16),
                end = dimensionResource(id = R.dimen.dp_16),
                bottom = dimensionResource(id = R.dimen.dp_16)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BannerView()
        // The callback receives the chosen option's optionValue, not its display label, so
        // InputSectionsView matches against values such as "created".
        TreatmentStatusView(treatmentStatusList) { selectedStatus ->
            viewModel.selectedTreatmentStatus.value = selectedStatus
        }
        // The AIDA view appears only after a non-empty status has been chosen. A null or ""
        // selection hides it.
        if (!selectedFilterValue.value.isNullOrEmpty()) {
            TreatmentNotesAidaView(viewModel)
        }
        // Placed between the status picker and the button, so the field set below the picker swaps
        // as soon as the selection changes.
        InputSectionsView(viewModel.selectedTreatmentStatus.value, viewModel)
        Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_30dp)))
        SetUpCtaView(viewModel, onSubmitClick)

    }
}

/**
 * Renders the status heading and a radio group whose labels come from the current app language,
 * reporting the picked option's value through onSelectedListener.
 */
@Composable
fun TreatmentStatusView(
    treatmentStatusList: ArrayList<FilterConfigData.FilterOptionApi>,
    onSelectedListener: (statusValue: String) -> Unit
) {
    Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)))
    Text(
        text = "Patient Treatment Status",
        style = TextStyle(
            color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333),
            fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(
                Font(
                    GoogleFont("Nunito"),
                    fontProvider = getProvider(),
                    weight = FontWeight.Normal
                )
            )
        ),
    )

    Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp)))

    // Both branches map the list in its own order, so label index i always belongs to
    // treatmentStatusList[i], which the index lookup below depends on.
    val options = if (LangUtil.isEnglishVersion(LocalContext.current)) {
        treatmentStatusList.map {
            it.optionDisplayName.english
        }
    } else {
        treatmentStatusList.map {
            it.optionDisplayName.bahasa
        }
    }

    // The selected position is an index into options, and because options mirrors
    // treatmentStatusList element by element, it picks the matching FilterOptionApi.
    RadioButton(
        enabled = true,
        color = colorResource(id = com.quadevel.designsystem.R.color.hds_button_color_h4d),
        radioOptions = options,
        onSelectedIndexChanged = { position ->
            onSelectedListener(treatmentStatusList[position].optionValue)

        }
    )
}

/**
 * Shows a fixed informational banner with an edit icon above the status picker, preceded by a 16dp
 * spacer.
 */
@Composable
fun BannerView() {
    Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)))
    Banner(
        bannerData = BannerData(
            bannerType = BannerType.INFO,
            leftIcon = com.quadevel.eprescription.R.drawable.ic_edit_bg_blue,
            bannerBody = "Before adding medical personnel, share context to help them understand the patient\u2019s condition."
        )
    )
}

/**
 * Fields for the "activated" status: progress and important notes.
 */
@Composable
internal fun ActiveProgramView(viewModel: TreatmentNotesViewModel) {
    // Active consultation specific fields
    InputSection(
        viewModel = viewModel,
        inputSectionType = InputSectionType.PROGRESS
    )
    InputSection(
        viewModel = viewModel,
        inputSectionType = InputSectionType.IMPORTANT_NOTES
    )
}

/**
 * Fields for the "expired" status: final results and important notes. IMPORTANT_NOTES is the same
 * key used by ActiveProgramView, so text typed there is shared through viewModel.inputs.
 */
@Composable
internal fun CompletedProgramView(viewModel: TreatmentNotesViewModel) {
    InputSection(
        viewModel = viewModel,
        inputSectionType = InputSectionType.FINAL_RESULTS
    )
    InputSection(
        viewModel = viewModel,
        inputSectionType = InputSectionType.IMPORTANT_NOTES
    )
}

/**
 * Fields for the "created" status: symptoms, medical history and treatment goals.
 */
@Composable
internal fun InitialConsultationView(viewModel: TreatmentNotesViewModel) {
    InputSection(
        viewModel = viewModel,
        inputSectionType = InputSectionType.SYMPTOMS
    )
    InputSection(
        viewModel = viewModel,
        inputSectionType = InputSectionType.MEDICAL_HISTORY
    )
    InputSection(
        viewModel = viewModel,
        inputSectionType = InputSectionType.TREATMENT_GOALS
    )

}

/**
 * Renders one titled note field for inputSectionType, with a live character counter, a hint
 * overlay and a loading overlay. It also shows an AIDA tag once generated text is available, and
 * keeps the view model's input map and submit state in step with edits and AIDA fills.
 */
@Composable
internal fun InputSection(
    viewModel: TreatmentNotesViewModel,
    inputSectionType: InputSectionType
) {
    // A section with no entry yet in viewModel.inputs shows as an empty string, which also makes
    // the counter read "0/2048" and lets the hint appear.
    val inputSectionValue = viewModel.inputs[inputSectionType].orEmpty()
    // The interaction source is remembered so focus tracking survives recomposition. The focus
    // state it yields decides whether the hint overlay is shown.
    val interactionSource = remember { MutableInteractionSource() }
    val focusedState = interactionSource.collectIsFocusedAsState()
    val focusManager = LocalFocusManager.current
    val aidaRequestStatus by viewModel.aidaRequestStatus.collectAsState()
    val aidaGeneratedTreatmentNotes by viewModel.aidaGeneratedTreatmentNotes.collectAsState()
    // Recomputed only when the generated notes or the section type change. It picks this section's
    // field from the generated data; for example, SYMPTOMS takes data.symptoms, and missing data
    // or a null field yields "".
    val aidaGeneratedData = remember(aidaGeneratedTreatmentNotes, inputSectionType) {
        val data = aidaGeneratedTreatmentNotes?.data
        when (inputSectionType) {
            InputSectionType.SYMPTOMS -> data?.symptoms
            InputSectionType.MEDICAL_HISTORY -> data?.medicalHistory
            InputSectionType.TREATMENT_GOALS -> data?.treatmentGoals
            InputSectionType.PROGRESS -> data?.progress
            InputSectionType.IMPORTANT_NOTES -> data?.importantNotes
            InputSectionType.FINAL_RESULTS -> data?.finalResults
        } ?: ""
    }

    // Apply AI generated content to the input once generation has finished
    LaunchedEffect(aidaRequestStatus, aidaGeneratedData) {
        // Only non-empty generated text is written, so a section whose AIDA field came back empty
        // keeps what the user typed. Because the effect is keyed on status and text, later user
        // edits are not overwritten unless one of those keys changes again.
        if (aidaRequestStatus == AidaRequestStatus.AidaContentGenerated && aidaGeneratedData.length > 0) {
            viewModel.updateInput(inputSectionType, aidaGeneratedData)
            viewModel.updateSubmitEnabled()
        }
    }

    // Both vals must be assigned on every branch, so adding an InputSectionType needs a branch
    // here as well as in the data mapping above.
    val hint: String
    val title: String
    when (inputSectionType) {
        InputSectionType.SYMPTOMS -> {
            // Only this section takes its title and hint from string resources. The other sections
            // use fixed English literals.
            title = stringResource(id = R.string.symptoms)
            hint = stringResource(id = R.string.please_add_patient_symptoms)
        }

        InputSectionType.MEDICAL_HISTORY -> {
            title = "Medical History"
            hint = "Example: Painkiller allergy, diabetes"
        }

        InputSectionType.TREATMENT_GOALS -> {
            title = "Treatment Goals"
            hint = "Example: Get smooth skin, lose 10kg"
        }

        InputSectionType.PROGRESS -> {
            title = "Progress"
            hint = "Example: Acne, fatigue"
        }

        InputSectionType.IMPORTANT_NOTES -> {
            title = "Important Notes"
            hint = "Example: Painkiller allergy, diabetes"
        }

        InputSectionType.FINAL_RESULTS -> {
            title = "Final Results"
            hint = "Example: Get smooth skin, lose 10kg"
        }
    }


    Column(
        modifier = Modifier.fillMaxWidth()  // Make the column take up full width
            .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The asterisk's weight of 1f fills the space between title and counter, pushing the
        // counter to the right edge. The counter turns colorPrimary once length reaches 2048, for
        // example "2048/2048", and stays grey at "2047/2048".
        Row(
            modifier = Modifier.fillMaxWidth(),  // Add Row modifier
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                style = TextStyle(
                    color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333),
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            GoogleFont("Nunito"),
                            fontProvider = getProvider(),
                            weight = FontWeight.Normal
                        )
                    )
                )
            )
            // Marks the field as required. The weight modifier is what right-aligns the following
            // counter.
            Text(
                text = "*",
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.dp_4))
                    .weight(weight = 1f),  // Add weight to text
                style = TextStyle(
                    color = colorResource(id = com.quadevel.androidcommons.R.color.rippelColor),
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            GoogleFont("Nunito"),
                            fontProvider = getProvider(),
                            weight = FontWeight.Normal
                        )
                    )
                )
            )

            // Character limit text aligned to right
            Text(
                text = "${inputSectionValue.length}/2048",
                modifier = Modifier.padding(
                    top = dimensionResource(id = R.dimen.dp_4),
                    end = dimensionResource(id = R.dimen.dp_10)
                ),
                style = TextStyle(
                    color = if (inputSectionValue.length >= 2048) colorResource(id = com.quadevel.androidcommons.R.color.colorPrimary)
                    else colorResource(id = R.color.disabled_grey_cccccc),
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_11sp).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            GoogleFont("Nunito"),
                            fontProvider = getProvider(),
                            weight = FontWeight.Normal
                        )
                    )
                )
            )
        }

        // The Box layers the text field, the hint and the loading overlay in that order, so later
        // children draw over earlier ones.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.dp_10)),
            contentAlignment = Alignment.CenterStart  // Align hint texts to left-center
        ) {
            // The field displays only what viewModel.inputs returns on recomposition, so each
            // keystroke must pass through updateInput before it appears. onValueChange forwards
            // every new value as is and then refreshes the submit state. The Done action clears
            // focus, which brings back the hint if the field is empty.
            BasicTextField(
                value = inputSectionValue,
                onValueChange = { newValue ->
                    viewModel.updateInput(inputSectionType, newValue)
                    viewModel.updateSubmitEnabled()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.margin_104dp))
                    .border(
                        1.dp,
                        colorResource(id = R.color.grey),
                        RoundedCornerShape(4.dp)
                    )
                    .padding(dimensionResource(id = R.dimen.dp_10)),
                textStyle = TextStyle(
                    color = colorResource(id = com.quadevel.androidcommons.R.color.black),
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            GoogleFont("Nunito"),
                            fontProvider = getProvider(),
                            weight = FontWeight.Bold
                        )
                    )
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    }
                ),
                interactionSource = interactionSource
            )

            // Show hint only when empty and not focused
            if (inputSectionValue.isEmpty() && !focusedState.value) {
                // Drawn on top of the field only while the text is empty and the field is
                // unfocused, so it disappears as soon as the user taps in.
                Text(
                    text = hint,
                    modifier = Modifier
                        .padding(all = dimensionResource(id = R.dimen.dp_10))
                        .align(Alignment.CenterStart),
                    style = TextStyle(
                        color = colorResource(id = R.color.disabled_grey_cccccc),
                        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                GoogleFont("Nunito"),
                                fontProvider = getProvider(),
                                weight = FontWeight.Bold
                            )
                        )
                    )
                )
            }

            // aidaRequestStatus is shared across sections, so every visible section shows this
            // overlay at the same time. The overlay has the field's height and is drawn last, so
            // it covers the field while the request is loading.
            if (aidaRequestStatus == AidaRequestStatus.Loading) {
                Box(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.margin_104dp))
                        .align(Alignment.Center)
                        .background(colorResource(id = R.color.disabled_grey_cccccc))
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The 8dp padding keeps the spinner from touching the overlay's edges.
                    AVLoadingIndicatorViewCompose(
                        modifier = Modifier.padding(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)),
                        color = colorResource(id = R.color.loading_color)
                    )
                }
            }

        }

        // The tag depends only on the shared request status, so it appears under every visible
        // section once generation completes, even one whose generated field was empty and left
        // unchanged.
        if (aidaRequestStatus == AidaRequestStatus.AidaContentGenerated) {
            Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)))
            Row(
                Modifier
                    .border(
                        1.dp,
                        colorResource(id = R.color.assisted_by_aida_tag),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.dp_10),
                        vertical = dimensionResource(id = R.dimen.dp_4)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has no content description, so accessibility services rely on the tag
                // text beside it.
                Image(
                    painter = painterResource(id = R.drawable.aida_icon_foreground),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(id = R.dimen.dp_16)),
                )
                // The tag text sets aida_tag_color both directly and in its style.
                Text(
                    text = stringResource(id = R.string.assisted_by_aida_text),
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.dp_4)),
                    color = colorResource(id = R.color.aida_tag_color),
                    style = TextStyle(
                        color = colorResource(id = R.color.aida_tag_color),
                        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_11sp).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                GoogleFont("Nunito"),
                                fontProvider = getProvider(),
                                weight = FontWeight.Normal
                            )
                        )
                    )
                )
            }
        }
    }
}
