/*
 * Declares a final class with no fields or methods.
 */
package quadevel.patientmanagement.presentation.ktpvalidation;

public final class KtpValidationConstants {
}
