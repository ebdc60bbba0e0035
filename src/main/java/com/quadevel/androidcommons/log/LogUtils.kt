package com.quadevel.androidcommons.log

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

object LogUtils {

    /**
     * The installed app's version code.
     *
     * @throws PackageManager.NameNotFoundException when the package is unknown
     */
    @JvmStatic
    fun getAppVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()

    /** The installed app's version name, null when the package declares none. */
    @JvmStatic
    fun getInstalledVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
