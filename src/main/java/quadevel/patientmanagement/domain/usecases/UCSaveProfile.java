/*
 * Saves a patient's details under the given ID through the repository and reports whether the
 * update happened as a boolean ResponseValue, forwarding a UCError unchanged. The request pairs
 * the ID with the Patient and passes both to savePatient in that order.
 */
package quadevel.patientmanagement.domain.usecases;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.arch.UseCase;

import quadevel.patientmanagement.domain.IProfileRepository;
import quadevel.patientmanagement.domain.model.Patient;

public class UCSaveProfile extends UseCase<UCSaveProfile.RequestValues, UCSaveProfile.ResponseValue> {

    private IProfileRepository iProfileRepository;

    public UCSaveProfile(IProfileRepository iProfileRepository) {
        this.iProfileRepository = iProfileRepository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        iProfileRepository.savePatient(requestValues.patientId, requestValues.patientDetail, new IProfileRepository.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isUpdated) {
                // The Boolean from the repository is unboxed into a primitive, so a null result
                // throws NullPointerException here rather than reaching the callback.
                ResponseValue responseValue = new ResponseValue(isUpdated);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(UCError error) {
                getUseCaseCallback().onError(error);
            }
        });
    }


    public static final class RequestValues implements UseCase.RequestValues {

        String patientId;
        Patient patientDetail;

        /**
         * The parameter patient is stored as patientDetail, the field name that executeUseCase
         * reads.
         */
        public RequestValues(String patientId, Patient patient) {
            this.patientId = patientId;
            this.patientDetail = patient;
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        boolean isPatientDetailUpdated;

        public ResponseValue(boolean isPatientDetailUpdated) {
            this.isPatientDetailUpdated = isPatientDetailUpdated;
        }

        public boolean isPatientDetailUpdated() {
            return isPatientDetailUpdated;
        }
    }

}
