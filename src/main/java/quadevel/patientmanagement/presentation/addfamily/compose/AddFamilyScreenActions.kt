package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.runtime.Immutable

/**
 * Hoisted callbacks for the add-family screen.
 */
@Immutable
internal data class AddFamilyScreenActions(
    val onBackClick: () -> Unit = {},
    val onNameChanged: (String) -> Unit = {},
    val onDobFieldClick: () -> Unit = {},
    val onRelationFieldClick: () -> Unit = {},
    val onGenderPicked: (Boolean) -> Unit = {},
    val onConsentToggle: (Boolean) -> Unit = {},
    val onPrivacyPolicyClick: () -> Unit = {},
    val onTermsClick: () -> Unit = {},
    val onSubmitClick: () -> Unit = {},
)
