/*
 * Holds an OTP id, its timings and attempt counts; Parcelize generates the Parcelable
 * implementation.
 */
package com.quadevel.flores.auth.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OtpInfoResponse(
    val otpId: String? = null,
    val expiresIn: Long = 0,
    val otpResendWaitTime: Long = 0,
    val otpIncorrectAttempts: Int = 0,
    val otpResendAttempts: Int = 0,
) : Parcelable
