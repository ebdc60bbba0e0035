@file:JvmName("AppInfoKt")

package com.quadevel.microplatform.appinfo

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/**
 * The host app's version name, version code and platform, as app_info.get_app_version answers.
 */
internal fun Context.getAppInfo(): AppInfoContainer {
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    return AppInfoContainer(
        AppInfo(
            appVersion = packageInfo.versionName,
            buildVersion = PackageInfoCompat.getLongVersionCode(packageInfo).toString(),
            platform = "android"
        )
    )
}
