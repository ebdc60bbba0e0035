/*
 * Stateless checks for the KTP form fields.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

object KtpFieldValidator {

    fun isNotEmpty(text: CharSequence): Boolean = text.isNotEmpty()

    /**
     * Only length counts: empty is EMPTY, 1 to 15 characters TOO_SHORT, 16 or more VALID.
     */
    fun validateNik(text: CharSequence): NikValidation = when (text.length) {
        0 -> NikValidation.EMPTY
        in 1 until 16 -> NikValidation.TOO_SHORT
        else -> NikValidation.VALID
    }
}
