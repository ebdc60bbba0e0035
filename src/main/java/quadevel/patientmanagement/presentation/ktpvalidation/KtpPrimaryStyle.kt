/*
 * Enumerates three primary style states: Default, Enabled and Disabled.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

enum class KtpPrimaryStyle {
    Default,
    Enabled,
    Disabled
}
