/*
 * Loads one patient by ID through the repository and hands the Patient to the use-case callback
 * inside a ResponseValue, forwarding a UCError unchanged. patientId is passed as given, with no
 * check here for null or empty.
 */
package quadevel.patientmanagement.domain.usecases;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.arch.UseCase;

import quadevel.patientmanagement.domain.IProfileRepository;
import quadevel.patientmanagement.domain.model.Patient;

public class UCLoadProfile extends UseCase<UCLoadProfile.RequestValues, UCLoadProfile.ResponseValue> {

    private IProfileRepository iProfileRepository;

    public UCLoadProfile(IProfileRepository iProfileRepository) {
        this.iProfileRepository = iProfileRepository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The outcome is delivered only from inside this callback, never through executeUseCase's
        // return.
        iProfileRepository.loadPatient(requestValues.patientId, new IProfileRepository.ResultCallback<Patient>() {
            @Override
            public void onSuccess(Patient patient) {
                ResponseValue responseValue = new ResponseValue(patient);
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

        public RequestValues(String patientId) {
            this.patientId = patientId;
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Holds the same Patient reference the repository passed to onSuccess, without copying it.
         */
        Patient patient;

        public ResponseValue(Patient patient) {
            this.patient = patient;
        }

        public Patient getPatient() {
            return patient;
        }
    }

}
