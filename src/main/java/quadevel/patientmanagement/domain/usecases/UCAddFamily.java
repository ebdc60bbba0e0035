/*
 * Adapts the repository's addFamilyMember call to the UseCase pattern. The request carries a
 * Patient, the repository is called with it, and the Patient it returns is wrapped in a
 * ResponseValue for the use-case callback. Errors are forwarded unchanged as the same UCError.
 */
package quadevel.patientmanagement.domain.usecases;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.arch.UseCase;

import quadevel.patientmanagement.domain.IProfileRepository;
import quadevel.patientmanagement.domain.model.Patient;

public class UCAddFamily extends UseCase<UCAddFamily.RequestValues, UCAddFamily.ResponseValue> {

    private IProfileRepository iProfileRepository;

    public UCAddFamily(IProfileRepository iProfileRepository) {
        this.iProfileRepository = iProfileRepository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The result arrives only through this anonymous callback, so if the repository works
        // asynchronously, executeUseCase returns before success or error is delivered.
        iProfileRepository.addFamilyMember(requestValues.patientDetail, new IProfileRepository.ResultCallback<Patient>() {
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

        Patient patientDetail;

        public RequestValues(Patient patientDetail) {
            this.patientDetail = patientDetail;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Holds the Patient the repository returned, which need not be the same object sent in the
         * request.
         */
        Patient patientDetail;

        public ResponseValue(Patient patientDetail) {
            this.patientDetail = patientDetail;
        }

        public Patient getPatient() {
            return patientDetail;
        }
    }

}
