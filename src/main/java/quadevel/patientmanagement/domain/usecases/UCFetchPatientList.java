/*
 * Loads the patient list from the repository and wraps it in a ResponseValue for the use-case
 * callback, forwarding a UCError unchanged on failure. The request's cache flag is passed to the
 * repository as the second argument, after the callback.
 */
package quadevel.patientmanagement.domain.usecases;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.arch.UseCase;

import quadevel.patientmanagement.domain.IProfileRepository;
import quadevel.patientmanagement.domain.model.PatientList;

public class UCFetchPatientList extends UseCase<UCFetchPatientList.RequestValues, UCFetchPatientList.ResponseValue> {

    private IProfileRepository iProfileRepository;

    public UCFetchPatientList(IProfileRepository iProfileRepository) {
        this.iProfileRepository = iProfileRepository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Unlike the other repository calls in these use cases, fetchPatientList takes the
        // callback first and the flag last.
        iProfileRepository.fetchPatientList(new IProfileRepository.ResultCallback<PatientList>() {
            @Override
            public void onSuccess(PatientList patientList) {
                ResponseValue responseValue = new ResponseValue(patientList);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(UCError error) {
                getUseCaseCallback().onError(error);
            }
        }, requestValues.ignoreInMemoryCache);
    }


    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Left at Java's default of false when the request is built with the no-argument
         * constructor, so new RequestValues() behaves like new RequestValues(false).
         */
        boolean ignoreInMemoryCache;

        public RequestValues(boolean ignoreInMemoryCache) {
            this.ignoreInMemoryCache = ignoreInMemoryCache;
        }

        public RequestValues() {

        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        PatientList patientList;

        public ResponseValue(PatientList patientList) {
            this.patientList = patientList;
        }

        public PatientList getPatientList() {
            return patientList;
        }
    }

}
