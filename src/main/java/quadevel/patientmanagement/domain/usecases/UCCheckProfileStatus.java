/*
 * Asks the repository whether the profile is complete and passes the answer to the use-case
 * callback as a ResponseValue, forwarding any UCError unchanged. RequestValues carries no data
 * because the check takes no input.
 */
package quadevel.patientmanagement.domain.usecases;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.arch.UseCase;

import quadevel.patientmanagement.domain.IProfileRepository;

public class UCCheckProfileStatus extends UseCase<UCCheckProfileStatus.RequestValues, UCCheckProfileStatus.ResponseValue> {

    private IProfileRepository iProfileRepository;

    public UCCheckProfileStatus(IProfileRepository iProfileRepository) {
        this.iProfileRepository = iProfileRepository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        iProfileRepository.checkProfileStatus(new IProfileRepository.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isComplete) {
                // The Boolean result is unboxed into the primitive constructor argument, so a null
                // result throws NullPointerException here instead of reaching the callback.
                ResponseValue responseValue = new ResponseValue(isComplete);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(UCError error) {
                getUseCaseCallback().onError(error);
            }
        });
    }


    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        boolean isComplete;

        public ResponseValue(boolean isComplete) {
            this.isComplete = isComplete;
        }

        public boolean isComplete() {
            return isComplete;
        }
    }

}
