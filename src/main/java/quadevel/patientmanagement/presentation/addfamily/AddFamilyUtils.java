/*
 * Declares a final class with no fields or methods.
 */
package quadevel.patientmanagement.presentation.addfamily;

public final class AddFamilyUtils {
}
