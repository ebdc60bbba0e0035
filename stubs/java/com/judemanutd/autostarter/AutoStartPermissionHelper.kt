package com.judemanutd.autostarter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Stand-in for the AutoStarter library (com.github.judemanutd:autostarter, served only by JitPack,
 * which no registry here reaches). Only what TroubleshootFragment calls: whether this device has a
 * vendor auto-start settings screen, and opening it.
 */
class AutoStartPermissionHelper private constructor() {

    /** The vendor auto-start screens this stand-in knows (Xiaomi, Oppo, Vivo, Huawei). */
    private val autoStartComponents = listOf(
        ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
    )

    private fun resolvableIntent(context: Context): Intent? =
        autoStartComponents.map { Intent().setComponent(it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            .firstOrNull { context.packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null }

    /** True when one of the known vendor auto-start screens exists on this device. */
    fun hasAutoStartPermission(context: Context): Boolean = resolvableIntent(context) != null

    /** Opens the vendor auto-start screen; returns false when the device has none. */
    fun openAutoStartSettings(context: Context): Boolean {
        val intent = resolvableIntent(context) ?: return false
        context.startActivity(intent)
        return true
    }

    companion object {
        private val helper by lazy { AutoStartPermissionHelper() }

        @JvmStatic
        fun getInstance(): AutoStartPermissionHelper = helper
    }
}
