package com.quadevel.doctor.util

import android.content.Context
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.getDoctorSession
import com.quadevel.doctor.consultation.isDoctorLoggedIn
import com.quadevel.doctor.network.model.Profile
import com.quadevel.flores.Flores
import timber.log.Timber
import java.security.MessageDigest

/**
 * Manager class responsible for updating Firebase Crashlytics user ID.
 * 
 * ## Responsibilities:
 * - Set crashlytics user ID when user logs in (doctor ID)
 * - Set crashlytics user ID to device identifier when user hasn't logged in
 */
object CrashlyticsUserManager {
    private const val TAG = "CrashlyticsUserManager"
    /**
     * Used only for the fallback ID, which becomes "doctor_UNKNOWN".
     */
    private const val DEFAULT_USER_PREFIX = "doctor_"

    // Optional context provider; when it yields a context, it is used instead of the application context
    private var contextProvider: (() -> Context?)? = null

    /**
     * Resolves the most appropriate identifier for crashlytics user ID based on authentication state.
     */
    private fun resolveUserId(): String {
        // Doctor ID is used only when logged in and non-empty; otherwise the device identifier is
        // used.
        return when {
            isDoctorLoggedIn() && !TextUtils.isEmpty(getDoctorSession().getDoctorId()) -> {
                getDoctorSession().getDoctorId()
            }
            else -> {
                getDeviceIdentifier()
            }
        }
    }

    /**
     * Derives the device identifier from the token stored by Flores as a one-way digest,
     * falling back to an unknown placeholder.
     */
    private fun getDeviceIdentifier(): String {
        try {
            // A non-null provider result takes priority; otherwise the application context is
            // used.
            val context = contextProvider?.invoke() ?: DoctorApp.getInstance().applicationContext
            val accessToken: String? = Flores.getStoredAccessToken(context)
            if (!TextUtil.isNullOrEmpty(accessToken)) {
                // Only the SHA-256 hex of the token is used as the ID, never the raw token.
                return sha256Hex(accessToken!!)
            }
        } catch (e: Exception) {
            Timber.e("Error getting device identifier: %s", e.message)
        }
        // An empty token and any exception give the same fixed ID, so all such devices share it.
        return "${DEFAULT_USER_PREFIX}UNKNOWN"
    }

    private fun sha256Hex(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so byte 0x0a gives "0a" and 32 bytes give 64
        // characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Called when user logs in. Updates crashlytics user ID with doctor ID if available.
     */
    @JvmStatic
    fun onUserLogin(profile: Profile?) {
        Timber.d("User logged in, updating crashlytics user ID")
        updateCrashlyticsUserId()
    }

    /**
     * Updates Firebase Crashlytics user ID based on current authentication state.
     * Uses doctor ID if user is logged in, otherwise uses device identifier as fallback.
     */
    @JvmStatic
    fun updateCrashlyticsUserId() {
        try {
            val userId = resolveUserId()

            // Set crashlytics user ID
            FirebaseCrashlytics.getInstance().setUserId(userId)
            Timber.d("Crashlytics user ID set to: %s", userId)

        } catch (e: Exception) {
            Timber.e("Error setting crashlytics user ID: %s", e.message)
            // On failure this falls back to the device identifier; that call catches its own
            // errors.
            setDefaultCrashlyticsUserId()
        }
    }

    /**
     * Sets crashlytics user ID to device identifier when user hasn't logged in.
     */
    @JvmStatic
    fun setDefaultCrashlyticsUserId() {
        try {
            val deviceToken = getDeviceIdentifier()

            FirebaseCrashlytics.getInstance().setUserId(deviceToken)
            Timber.d("Crashlytics default user ID set to: %s", deviceToken)

        } catch (e: Exception) {
            Timber.e("Error setting default crashlytics user ID: %s", e.message)
        }
    }

    /**
     * Clears the crashlytics user ID. Useful for logout scenarios.
     */
    fun clearUserId() {
        try {
            FirebaseCrashlytics.getInstance().setUserId("")
            Timber.d("Crashlytics user ID cleared")
        } catch (e: Exception) {
            Timber.e("Error clearing crashlytics user ID: %s", e.message)
        }
    }

    /**
     * Handles logout - clears the user ID and sets the default device identifier as user ID.
     */
    fun onUserLogout() {
        Timber.d("User logged out, setting default crashlytics user ID")
        // Clearing comes first, so the final ID is the device identifier rather than empty.
        clearUserId()
        setDefaultCrashlyticsUserId()
    }
}
