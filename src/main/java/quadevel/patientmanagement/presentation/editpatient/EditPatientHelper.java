/*
 * Declares a final class with no fields or methods.
 */
package quadevel.patientmanagement.presentation.editpatient;

public final class EditPatientHelper {
}
