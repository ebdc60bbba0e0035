package quadevel.patientmanagement.presentation.addfamily

import androidx.compose.runtime.Immutable

/**
 * How the dependent's gender was chosen.
 */
@Immutable
sealed interface GenderSelection {
    /** `true` = male, `false` = female. */
    data class Preselected(val isMale: Boolean) : GenderSelection

    /** `true` = male, `false` = female. */
    data class UserPicked(val isMale: Boolean) : GenderSelection

    /**
     * Neither preselected nor user-picked, so no isMale value exists.
     */
    data object None : GenderSelection
}
