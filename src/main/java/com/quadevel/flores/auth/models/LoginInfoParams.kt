package com.quadevel.flores.auth.models

import android.app.Activity

/**
 * Model containing login parameters.
 *
 */
data class LoginInfoParams(
    val activity: Activity,
    val requestCode: Int,
    val secondPhoneNumber: String?,
    val countryCode: String?,
    val newNumberWithoutCountryCode: String?,
    val state: Int,
    val mobileChanged: Boolean,
    val resendWaitTime: Long,
    val otpInfoResponse: OtpInfoResponse?,
)
