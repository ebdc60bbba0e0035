/*
 * Pairs a required phone number with an optional email.
 */
package quadevel.patientmanagement.domain.model

data class KtpUserPhoneAndEmailData(
    val phoneNumber: String,
    val email: String?,
)
