/*
 * Outcomes of checking a picked file: accepted, below or above a size limit, or an unaccepted
 * type; each case is a singleton object.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

sealed interface FileValidationResult {
    object Valid : FileValidationResult
    object TooSmall : FileValidationResult
    object TooLarge : FileValidationResult
    object UnsupportedType : FileValidationResult
}
