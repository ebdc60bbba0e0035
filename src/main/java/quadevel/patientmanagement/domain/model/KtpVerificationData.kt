/*
 * Gathers the inputs for one KTP verification: a Context, an image file string, identity fields,
 * contact data, and optional insurance and profile values.
 */
package quadevel.patientmanagement.domain.model

import android.content.Context

data class KtpVerificationData(
    val context: Context,
    val imageFile: String,
    val userID: String,
    val nik: String,
    val dob: String,
    val fullName: String,
    val ktpUserPhoneAndEmailData: KtpUserPhoneAndEmailData,
    val fillInsuranceData: FillInsuranceData?,
    val isLabSource: Boolean,
    val profileName: String?,
    val profileDOB: String?
)
