/*
 * Connects the edit-patient screen to its use cases: each result arrives in a static nested
 * callback, which holds an explicit reference back to the presenter and forwards the outcome to
 * its view. The save, load and profile-status callbacks first check isViewActive and drop the
 * result when it is false, so a screen that has gone away is not updated. Where a callback hides a
 * loader, it does so before showing data or errors, so the spinner is gone before the result
 * appears.
 */
package quadevel.patientmanagement.presentation.editpatient;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.arch.UseCase;
import com.quadevel.androidcommons.arch.UseCaseHandler;

import quadevel.patientmanagement.domain.model.Patient;
import quadevel.patientmanagement.domain.usecases.UCCheckProfileStatus;
import quadevel.patientmanagement.domain.usecases.UCGetActiveTransactions;
import quadevel.patientmanagement.domain.usecases.UCGetCalcData;
import quadevel.patientmanagement.domain.usecases.UCGetLinkedService;
import quadevel.patientmanagement.domain.usecases.UCLoadProfile;
import quadevel.patientmanagement.domain.usecases.UCSaveProfile;
import quadevel.patientmanagement.domain.usecases.UCUpdateCalcData;

import java.util.regex.Pattern;

import timber.log.Timber;

public class EditPatientPresenter implements EditPatientContract.Presenter {

    /**
     * Lowercase relationship keys, one per family role, plus OTHER as a catch-all value.
     */
    private static final String AUNT = "aunt";
    private static final String BROTHER = "brother";
    private static final String DAUGHTER = "daughter";
    private static final String FATHER = "father";
    private static final String HUSBAND = "husband";
    private static final String MOTHER = "mother";
    private static final String OTHER = "other";
    private static final String SISTER = "sister";
    private static final String SON = "son";
    private static final String UNCLE = "uncle";
    private static final String WIFE = "wife";

    private UseCaseHandler mUseCaseHandler;
    private EditPatientContract.View mView;
    private UCSaveProfile mUCSaveProfile;
    private UCLoadProfile mUCLoadProfile;
    private UCCheckProfileStatus mUCCheckProfileStatus;
    private UCUpdateCalcData mUCUcUpdateCalcData;
    private UCGetCalcData mUCGetCalcData;
    private UCGetLinkedService mUCGetLinkedService;
    private UCGetActiveTransactions mUCGetActiveTransactions;

    private int MAX_HEIGHT_IN_CM;
    private int MAX_WEIGHT_IN_KG;

    private Pattern emailPatterns;

    /**
     * Read by the save, load and profile-status callbacks; when it is false they return at once
     * and call no view method.
     */
    private boolean isViewActive;

    private String FULL_NAME_VALIDATION_REGEX;
    private String DOB_API_FORMAT;

    /**
     * The presenter field must be set before a result arrives, because both methods dereference
     * it; on success the view receives patientDetail as stored here, not anything taken from the
     * response.
     */
    static class SaveProfileCallback implements UseCase.UseCaseCallback<UCSaveProfile.ResponseValue> {
        Patient patientDetail;
        EditPatientPresenter presenter;

        @Override
        public void onSuccess(UCSaveProfile.ResponseValue response) {
            if (!presenter.isViewActive) {
                return;
            }
            presenter.mView.hideLoading();
            presenter.mView.onProfileSaved(patientDetail);
        }

        @Override
        public void onError(UCError error) {
            if (!presenter.isViewActive) {
                return;
            }
            presenter.mView.hideLoading();
            presenter.mView.showSaveError(error.getMessage(), error.getCode());
        }
    }

    /**
     * A null patient on success counts as an empty result rather than an error: loading is hidden,
     * then showEmptyState is called instead of showPatientDetail.
     */
    static class LoadProfileCallback implements UseCase.UseCaseCallback<UCLoadProfile.ResponseValue> {
        EditPatientPresenter presenter;

        @Override
        public void onSuccess(UCLoadProfile.ResponseValue response) {
            if (!presenter.isViewActive) {
                return;
            }
            presenter.mView.hideLoading();
            if (response.getPatient() != null) {
                presenter.mView.showPatientDetail(response.getPatient());
            } else {
                Timber.d("Patient Detail are null");
                presenter.mView.showEmptyState();
            }
        }

        @Override
        public void onError(UCError error) {
            if (!presenter.isViewActive) {
                return;
            }
            presenter.mView.hideLoading();
            presenter.mView.showLoadProfileError(error.getMessage());
        }

    }

    /**
     * A failure reports the profile as incomplete rather than leaving the status unset, so an
     * active view gets exactly one setProfileStatus call per result.
     */
    static class CheckProfileStatusCallback implements UseCase.UseCaseCallback<UCCheckProfileStatus.ResponseValue> {
        EditPatientPresenter presenter;

        @Override
        public void onSuccess(UCCheckProfileStatus.ResponseValue response) {
            if (!presenter.isViewActive) {
                return;
            }
            presenter.mView.setProfileStatus(response.isComplete());
        }

        @Override
        public void onError(UCError error) {
            if (!presenter.isViewActive) {
                return;
            }
            // fail safe
            presenter.mView.setProfileStatus(false);
        }

    }

    /**
     * Errors are only logged through Timber, so the view receives nothing when calculator data
     * can't be read; on success the map is passed to the view as returned.
     */
    static class GetCalcDataCallback implements UseCase.UseCaseCallback<UCGetCalcData.ResponseValue> {
        EditPatientPresenter presenter;

        @Override
        public void onSuccess(UCGetCalcData.ResponseValue response) {
            presenter.mView.showCalculatorData(response.getData());
        }

        @Override
        public void onError(UCError error) {
            Timber.e(error.getMessage());
        }

    }

    /**
     * Success needs no view update and failure is only logged, so updating calculator data never
     * changes what the screen shows.
     */
    static class UpdateCalcDataCallback implements UseCase.UseCaseCallback<UCUpdateCalcData.ResponseValue> {
        EditPatientPresenter presenter;

        @Override
        public void onSuccess(UCUpdateCalcData.ResponseValue response) {
        }

        @Override
        public void onError(UCError error) {
            Timber.e(error.getMessage());
        }

    }

    /**
     * Both outcomes hide the linked-services loader first, then pass either the list or only the
     * error code, not its message, to the view.
     */
    static class GetLinkedServiceCallback implements UseCase.UseCaseCallback<UCGetLinkedService.ResponseValue> {
        EditPatientPresenter presenter;

        @Override
        public void onSuccess(UCGetLinkedService.ResponseValue response) {
            presenter.mView.hideLinkedServicesLoading();
            presenter.mView.showLinkedServices(response.getData());
        }

        @Override
        public void onError(UCError error) {
            presenter.mView.hideLinkedServicesLoading();
            presenter.mView.showLinkedServicesError(error.getCode());
        }

    }

    /**
     * Mirrors the linked-services callback: the transactions loader is hidden first, then the data
     * or only the error code goes to the view.
     */
    static class GetActiveTransactionsCallback implements UseCase.UseCaseCallback<UCGetActiveTransactions.ResponseValue> {
        EditPatientPresenter presenter;

        @Override
        public void onSuccess(UCGetActiveTransactions.ResponseValue response) {
            presenter.mView.hideTransactionsLoading();
            presenter.mView.showActiveTransactions(response.getData());
        }

        @Override
        public void onError(UCError error) {
            presenter.mView.hideTransactionsLoading();
            presenter.mView.showActiveTransactionsError(error.getCode());
        }

    }
}
