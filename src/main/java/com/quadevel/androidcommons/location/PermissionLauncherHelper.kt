/*
 * Declares only private string constants: a preferences file name, a preference key, a flow tag
 * and two step labels.
 */
package com.quadevel.androidcommons.location

object PermissionLauncherHelper {

    private const val PREFS_NAME = "quadevel_permission_prefs"
    private const val KEY_PRECISE_LOCATION_SHOWN = "precise_location_sheet_shown"

    private const val PRECISE_LOCATION_FLOW_TAG = "PRECISE_LOCATION_FLOW"

    private const val STEP_DIALOG_SHOWN = "DIALOG_SHOWN"
    private const val STEP_PERMISSION_RESULT = "PERMISSION_RESULT"

}
