/*
 * Lists the three outcomes of checking a NIK entry: empty, too short, or valid.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

enum class NikValidation { EMPTY, TOO_SHORT, VALID }
