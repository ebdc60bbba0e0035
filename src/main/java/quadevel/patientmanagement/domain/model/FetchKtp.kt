/*
 * Wraps a single signed URL string for the KTP.
 */
package quadevel.patientmanagement.domain.model

data class FetchKtp(val ktpSignedUrl: String)
