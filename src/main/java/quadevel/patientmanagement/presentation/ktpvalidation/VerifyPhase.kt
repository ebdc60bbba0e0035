/*
 * Lists the states a verification step can be in.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

enum class VerifyPhase {
    None,
    Loading,
    Success,
    Error
}
