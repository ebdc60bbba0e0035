/*
 * Holds the result of a profile verification step as one immutable value, with an Android Context
 * and optional identity, error and insurance details.
 */
package quadevel.patientmanagement.domain.model

import android.content.Context

import com.quadevel.androidcommons.arch.UCError

/**
 * Only context is required; every other field defaults to null or false.
 */
data class ProfileVerificationSuccessData(
        val context: Context,
        val message: String? = null,
        val ucError: UCError? = null,
        val userID: String? = null,
        val nik: String? = null,
        val dob: String? = null,
        val  fullName: String?=null,
        val fillInsuranceData: FillInsuranceData? = null,
        val isLabSource : Boolean = false,
        val isUploadKtpSource: Boolean = false,
        val filename:String? =null,
        val selfieSignedUrl: String?=null,
        val isProfileFlow:Boolean = false
)
