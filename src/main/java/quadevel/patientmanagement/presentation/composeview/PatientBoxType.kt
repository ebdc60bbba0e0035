package quadevel.patientmanagement.presentation.composeview

/**
 * Defines different states in which a profile box can be utilized.
 */
enum class PatientBoxType {
    /**
     * When a profile is NOT selected and can be selected.
     */
    UNSELECTED_UNBLOCKED,

    /**
     * When a profile is selected.
     */
    SELECTED_UNBLOCKED,

    /**
     * When a profile is not selected, but cannot be selected.
     */
    UNSELECTED_BLOCKED,

    /**
     * When a profile is selected, but its selection cannot be changed.
     */
    SELECTED_BLOCKED
}
