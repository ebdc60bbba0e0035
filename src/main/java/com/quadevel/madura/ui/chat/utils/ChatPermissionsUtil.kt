package com.quadevel.madura.ui.chat.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The permissions the chat asks for: the camera for photos, storage (before Android 10) for files,
 * and the microphone for voice notes.
 */
fun getCameraPermissions(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        arrayOf(Manifest.permission.CAMERA)
    } else {
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

fun getStoragePermissions(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        emptyArray()
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

/** Everything the chat screen needs before it offers the camera and files. */
fun getRequiredPermissions(): Array<String> = (getCameraPermissions() + getStoragePermissions()).distinct().toTypedArray()

fun Context.hasRecordAudioPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

/** Whether the chat may record voice notes. */
fun isChatPermissionGranted(context: Context): Boolean = context.hasRecordAudioPermission()

/**
 * Runtime permission requests of the chat screens: asking (with a rationale first when the system
 * says so) and dispatching the answer to the screen's [PermissionCallbacks].
 */
object ChatPermissionsUtil {

    interface PermissionCallbacks {
        fun onPermissionsGranted(requestCode: Int, perms: List<String>)

        /** Some permissions were refused and the system suggests explaining why they are needed. */
        fun onPermissionsRationaleRequired(requestCode: Int, perms: List<String>)

        /** Some permissions were refused for good: only the app's settings can grant them now. */
        fun onUserInteractionWithNotification()
    }

    fun hasPermissions(context: Context?, vararg perms: String): Boolean {
        if (context == null) return false
        return perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun requestPermissions(fragment: Fragment, rationale: String, requestCode: Int, vararg perms: String) {
        if (perms.any { fragment.shouldShowRequestPermissionRationale(it) }) {
            AlertDialog.Builder(fragment.requireContext())
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok) { _, _ -> fragment.requestPermissions(perms, requestCode) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        } else {
            fragment.requestPermissions(perms, requestCode)
        }
    }

    fun handlePermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        callbacks: PermissionCallbacks,
    ) {
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) {
            if (granted.isNotEmpty()) callbacks.onPermissionsGranted(requestCode, granted)
            return
        }
        val fragment = callbacks as? Fragment
        if (fragment != null && denied.none { fragment.shouldShowRequestPermissionRationale(it) }) {
            callbacks.onUserInteractionWithNotification()
        } else {
            callbacks.onPermissionsRationaleRequired(requestCode, denied)
        }
    }

    fun showPermissionsRationale(
        fragment: Fragment,
        message: String,
        @StringRes positiveButton: Int,
        @StringRes negativeButton: Int,
        perms: List<String>,
    ) {
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(message)
            .setPositiveButton(positiveButton) { _, _ -> fragment.requestPermissions(perms.toTypedArray(), RATIONALE_REQUEST_CODE) }
            .setNegativeButton(negativeButton, null)
            .show()
    }

    private const val RATIONALE_REQUEST_CODE = 131
}
