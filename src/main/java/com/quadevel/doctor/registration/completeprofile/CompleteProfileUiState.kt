/*
 * Holds the whole complete-profile form as one immutable snapshot. It covers the inputs, the
 * specialty list with its paging and loading flags, and the submit and email-error outcomes. It
 * also has derived checks used before submitting; each change produces a new copy.
 */
package com.quadevel.doctor.registration.completeprofile

data class CompleteProfileUiState(
    val preSalutation: String = "",
    val preSalutationOptions: List<String> = emptyList(),
    val postSalutation: String = "",
    val fullName: String = "",
    val nik: String = "",
    val dateOfBirth: DobDate? = null,
    val gender: Gender? = null,
    val email: String = "",
    val city: String = "",
    val isConsentAccepted: Boolean = false,
    val selectedSpecialties: Map<String, SpecialtyUiItem> = emptyMap(),
    val specialties: List<SpecialtyUiItem> = emptyList(),
    val hasMoreSpecialties: Boolean = false,
    val isLoadingSpecialties: Boolean = false,
    val isLoadingMoreSpecialties: Boolean = false,
    val specialtyError: String? = null,
    val submitState: SubmitState = SubmitState.Idle,
    val emailError: EmailErrorState = EmailErrorState.None,
    val isEditMode: Boolean = false,
    val canNavigateBack: Boolean = false
) {

    // -- Computed --

    val isSubmitting: Boolean get() = submitState is SubmitState.Loading

    /**
     * Passes only when every rule holds at once: a non-blank name, a NIK of exactly 16 digits, a
     * birth date at least 18 years back, a gender, an email accepted by isValidEmail, at least one
     * specialty, and consent. It also fails while a submit is running, so a 15-digit NIK or a
     * pending request both fail.
     */
    fun isFormValid(): Boolean =
        fullName.isNotBlank() &&
            nik.length == NIK_LENGTH &&
            nik.all { it.isDigit() } &&
            dateOfBirth?.isAtLeast18 == true &&
            gender != null &&
            email.isValidEmail() &&
            selectedSpecialties.isNotEmpty() &&
            isConsentAccepted &&
            !isSubmitting

    /**
     * Joins display names with ", " in the map's iteration order; an empty selection gives "".
     */
    fun joinSpecialtyNames(): String = selectedSpecialties.values.joinToString { it.displayName }

    // -- Constants --

    companion object {
        const val NIK_LENGTH = 16
    }
}
