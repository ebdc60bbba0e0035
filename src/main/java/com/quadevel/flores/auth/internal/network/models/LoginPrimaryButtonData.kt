/*
 * Label, drawable id and auth type for the primary login button; every default selects SMS.
 */
package com.quadevel.flores.auth.internal.network.models

import com.quadevel.flores.R

internal data class LoginPrimaryButtonData(
    val displayName: String? = "SMS",
    val icon: Int? = R.drawable.ic_sms_white,
    val authType: String? = "sms",
)
