/*
 * Turns a gender selection and a pet flag into the icons and box types for a two-option gender
 * picker, and passes them to PatientGenderView. GenderSelectionSection is the composable entry
 * point, and buildViewParams is the pure mapping it calls. That mapping first picks the pet or
 * non-pet drawable set, then decides which side is selected and whether the boxes are blocked.
 * Clicks are not handled here: the view's Boolean goes straight to onGenderClicked, so the caller
 * must supply a new genderSelection for the display to change.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.addfamily.GenderSelection
import quadevel.patientmanagement.presentation.composeview.PatientBoxType
import quadevel.patientmanagement.presentation.composeview.PatientGenderView

@Composable
internal fun GenderSelectionSection(
    genderSelection: GenderSelection,
    isPet: Boolean,
    onGenderClicked: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on both inputs, so the params are rebuilt only when genderSelection or isPet changes.
    // The derived block reads no snapshot state, so it does not recompute on its own between those
    // key changes.
    val params =
        remember(genderSelection, isPet) {
            derivedStateOf { buildViewParams(genderSelection, isPet) }
        }
    Box(
        modifier =
            modifier
                .testTag("genderContainer")
                .fillMaxWidth()
                .wrapContentSize(),
    ) {
        // The box types are passed in as the tint arguments, and the Boolean from
        // patientBoxClicked is forwarded unchanged.
        PatientGenderView(
            maleIconSelectionType = params.value.maleIcon,
            femaleIconSelectionType = params.value.femaleIcon,
            maleIconTint = params.value.maleBoxType,
            femaleIconTint = params.value.femaleBoxType,
            isPetProfile = isPet,
            patientBoxClicked = onGenderClicked,
        )
    }
}

internal fun buildViewParams(
    genderSelection: GenderSelection,
    isPet: Boolean,
): GenderViewParams {
    // Each of the four icon choices depends only on isPet, so a pet profile swaps the whole set to
    // the pet drawables.
    val unSelectedMaleIcon =
        if (isPet) {
            R.drawable.ic_male_pet_unselected
        } else {
            R.drawable.ic_male_unselected
        }
    val unSelectedFemaleIcon =
        if (isPet) {
            R.drawable.ic_female_pet_unselected
        } else {
            R.drawable.ic_female_unselected
        }
    val selectedMaleIcon =
        if (isPet) {
            R.drawable.ic_male_pet_selected
        } else {
            R.drawable.ic_male_selected
        }
    val selectedFemaleIcon =
        if (isPet) {
            R.drawable.ic_female_pet_selected
        } else {
            R.drawable.ic_female_selected
        }
    // This when is the return value, so it must be exhaustive, and these three branches cover
    // every GenderSelection case.
    return when (genderSelection) {
        // When nothing is chosen, both icons are unselected and both boxes are
        // UNSELECTED_UNBLOCKED.
        GenderSelection.None ->
            GenderViewParams(
                maleIcon = unSelectedMaleIcon,
                femaleIcon = unSelectedFemaleIcon,
                maleBoxType = PatientBoxType.UNSELECTED_UNBLOCKED,
                femaleBoxType = PatientBoxType.UNSELECTED_UNBLOCKED,
            )

        is GenderSelection.Preselected -> {
            // Preselected blocks both boxes. With isMale true, the male side is SELECTED_BLOCKED
            // and the female side UNSELECTED_BLOCKED; with false, the two are swapped.
            if (genderSelection.isMale) {
                GenderViewParams(
                    maleIcon = selectedMaleIcon,
                    femaleIcon = unSelectedFemaleIcon,
                    maleBoxType = PatientBoxType.SELECTED_BLOCKED,
                    femaleBoxType = PatientBoxType.UNSELECTED_BLOCKED,
                )
            } else {
                GenderViewParams(
                    maleIcon = unSelectedMaleIcon,
                    femaleIcon = selectedFemaleIcon,
                    maleBoxType = PatientBoxType.UNSELECTED_BLOCKED,
                    femaleBoxType = PatientBoxType.SELECTED_BLOCKED,
                )
            }
        }

        is GenderSelection.UserPicked -> {
            // Shows the same icons as Preselected but uses the UNBLOCKED box types on both sides.
            if (genderSelection.isMale) {
                GenderViewParams(
                    maleIcon = selectedMaleIcon,
                    femaleIcon = unSelectedFemaleIcon,
                    maleBoxType = PatientBoxType.SELECTED_UNBLOCKED,
                    femaleBoxType = PatientBoxType.UNSELECTED_UNBLOCKED,
                )
            } else {
                GenderViewParams(
                    maleIcon = unSelectedMaleIcon,
                    femaleIcon = selectedFemaleIcon,
                    maleBoxType = PatientBoxType.UNSELECTED_UNBLOCKED,
                    femaleBoxType = PatientBoxType.SELECTED_UNBLOCKED,
                )
            }
        }
    }
}
