package quadevel.patientmanagement.presentation.addfamily

import androidx.compose.runtime.Immutable

/**
 * Single immutable snapshot of the add-family screen's state.
 */
@Immutable
data class AddFamilyScreenState(
    val fullName: String = "",
    val isNameError: Boolean = false,
    /** Date of birth as shown to the user. */
    val dobDisplay: String = "",

    /** Date of birth in the form sent to the API. */
    val dobApiValue: String = "",

    val isDobError: Boolean = false,

    val relationKey: String = "",
    /** Relation label shown to the user. */
    val relationDisplay: String = "",

    /** True once a relation has been picked. */
    val isRelationPicked: Boolean = false,

    val genderSelection: GenderSelection = GenderSelection.None,

    val isPet: Boolean = false,

    val isConsentChecked: Boolean = false,

    val isSubmitEnabled: Boolean = false,

    val hasUnsavedChanges: Boolean = false,

    val isSubmitting: Boolean = false,

    private val isIdDetailsMandatory: Boolean = false,

    private val isHomeFlow: Boolean = false,
)
