/*
 * Defines the contract between the edit-patient screen and its presenter: View lists every result
 * the screen can be told to display, while Presenter adds nothing beyond BasePresenter. Loading,
 * profile, calculator, linked-service and transaction results each have their own show and hide
 * methods, so each section of the screen is updated on its own.
 */
package quadevel.patientmanagement.presentation.editpatient;

import com.quadevel.androidcommons.arch.BasePresenter;
import com.quadevel.androidcommons.arch.BaseView;

import quadevel.patientmanagement.data.source.remote.model.ActiveTransactionsApi;
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi;
import quadevel.patientmanagement.domain.model.CalculatorData;
import quadevel.patientmanagement.domain.model.Patient;

import java.util.HashMap;
import java.util.List;

public class EditPatientContract {
    /**
     * The error methods take only strings, and the transaction and linked-service ones get just a
     * code with no message, so the view must turn those codes into text itself.
     */
    public interface View extends BaseView<Presenter> {

        void setProfileStatus(boolean isComplete);

        void onProfileSaved(Patient patientDetail);

        void showSaveError(String message, String code);

        void showPatientDetail(Patient patientDetail);

        void showLoadProfileError(String message);

        void showEmptyState();

        void hideLoading();

        void showCalculatorData(HashMap<String, CalculatorData> calculatorDataList);

        void showLinkedServices(List<LinkedServiceApi> linkedServiceList);

        void showActiveTransactions(ActiveTransactionsApi activeTransactions);

        void hideTransactionsLoading();

        void hideLinkedServicesLoading();

        void showActiveTransactionsError(String code);

        void showLinkedServicesError(String code);
    }

    public interface Presenter extends BasePresenter {
    }
}
