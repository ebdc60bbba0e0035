/*
 * These are one-off commands to the fragment: launch the update flow with the given info, or close
 * the sheet.
 */
package com.quadevel.androidcommons.inAppUpdate

import com.google.android.play.core.appupdate.AppUpdateInfo

internal sealed interface InAppUpdateFlexUiEvent {
    data class LaunchUpdateFlow(val appUpdateInfo: AppUpdateInfo) : InAppUpdateFlexUiEvent
    object Dismiss : InAppUpdateFlexUiEvent
}
