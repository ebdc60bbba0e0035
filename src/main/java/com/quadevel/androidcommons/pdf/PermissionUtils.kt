package com.quadevel.androidcommons.pdf

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.utils.Constants
import kotlin.ranges.coerceIn

object PermissionUtils {
    /**
     * Only CAMERA is checked by requestMissingPermissions; storage is handled separately.
     */
    private val PERMISSIONS =
        arrayOf(
            Manifest.permission.CAMERA,
        )

    /**
     * Returns the backing array itself, not a copy.
     */
    val permissions get() = PERMISSIONS

    private fun Context.hasWriteStoragePermission(): Boolean {
        // From API 29 (Q) storage permission is treated as granted without any check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun Activity.requestWriteStoragePermission(requestCode: Int) {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            requestCode,
        )
    }

    /**
     * Helper method to request necessary permissions.
     */
    fun requestMissingPermissions(context: AppCompatActivity): Boolean {
        // The request uses fixed code 1001; false means a prompt was shown and the answer arrives
        // later.
        val missingPermissions =
            PERMISSIONS.filter {
                ContextCompat.checkSelfPermission(
                    context,
                    it,
                ) != PackageManager.PERMISSION_GRANTED
            }
        val allPermissionsGranted = missingPermissions.isEmpty()
        if (!allPermissionsGranted) {
            ActivityCompat.requestPermissions(
                context,
                missingPermissions.toTypedArray(),
                Constants.REQUEST_CAMERA_PERMISSION,
            )
        }
        // True only when nothing is missing.
        return allPermissionsGranted
    }

    /**
     * Runs the action if storage permission is granted (or on API 29+),
     * otherwise requests storage permission with the given requestCode.
     */
    fun runWithStoragePermission(
        activity: Activity,
        requestCode: Int,
        action: () -> Unit,
    ) {
        // When permission is requested instead, the action is dropped; callers must run it again
        // after a grant.
        if (activity.hasWriteStoragePermission() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            action()
        } else {
            activity.requestWriteStoragePermission(requestCode)
        }
    }

    /**
     * Creates a picker intent that works across all API levels.
     *
     * - maxCount <= 1 → ACTION_GET_CONTENT (single select)
     * - maxCount > 1  → multi-select intent
     *      Modern API (≥33) → Photo Picker intent
     *      Legacy (<33) → ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE
     *
     * @param mimeTypes MIME types to filter (default image + pdf)
     * @param maxCount Maximum number of items to select
     */
    fun createPickIntent(
        mimeTypes: Array<String>? = null,
        maxCount: Long = 1,
    ): Intent {
        // Null falls back to image plus PDF; an empty array is passed through as is.
        val types = mimeTypes ?: arrayOf("image/*", "application/pdf")

        return when {
            // Zero or negative maxCount also gives a single-select picker.
            maxCount <= 1 -> {
                // Single-select picker
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "*/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, types)
                }
            }
            // Both multi-select branches accept images only; types is not applied.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // Photo Picker (supports multi-select natively)
                Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                    type = "image/*"
                    // Long is truncated to Int before clamping, e.g. 5 stays 5 and 500 becomes
                    // 100.
                    putExtra(
                        MediaStore.EXTRA_PICK_IMAGES_MAX,
                        maxCount.toInt().coerceIn(2, 100), // Clamped to 2..100
                    )
                }
            }
            else -> {
                // Legacy fallback - allow multiple selection
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "image/*"
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
            }
        }
    }
}
