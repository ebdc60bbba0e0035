package quadevel.patientmanagement.presentation.compose

/**
 * Shared constants for the legacy bottom-sheet chrome.
 */
internal object LegacyBottomSheetDefaults {
    /** Alpha of the scrim behind the sheet. */
    const val SCRIM_ALPHA = 0.6f

    /** Test tag on the sheet body. */
    const val SHEET_BODY_TAG = "legacySheetBody"
}
