/*
 * Names three content states: the form, a date-of-birth mismatch and a loader.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

enum class KtpContent { Form, DobMismatch, Loader }
