package com.quadevel.androidcommons.inAppUpdate

/**
 * Snapshot of an update tap stored by [InAppUpdatePrefManager.savePendingUpdateTap] and
 * read once by [InAppUpdatePrefManager.consumePendingUpdateTap].
 *
 * @property versionCode The app version code stored with the tap.
 * @property updateType  The update type the tap was recorded for.
 */
data class PendingUpdateTap(val versionCode: Int, val updateType: String)
