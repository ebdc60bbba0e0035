/*
 * Declares a memberless singleton, so every reference yields the same instance.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

object PermissionDialogState
