/*
 * Two no-argument callbacks a listener implements to hear that a bottom sheet was dismissed or
 * confirmed.
 */
package quadevel.patientmanagement.presentation.editpatient;

public interface BottomSheetListener {
    void onBottomSheetDismissed();

    void onBottomSheetConfirmed();
}
