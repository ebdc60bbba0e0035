/*
 * Sends a map of calculator data keyed by String to the repository and reports whether it was
 * updated as a boolean ResponseValue, forwarding any UCError unchanged. The map is passed along as
 * the same object the request holds.
 */
package quadevel.patientmanagement.domain.usecases;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.arch.UseCase;

import quadevel.patientmanagement.domain.IProfileRepository;
import quadevel.patientmanagement.domain.model.CalculatorData;

import java.util.HashMap;

public class UCUpdateCalcData extends UseCase<UCUpdateCalcData.RequestValues, UCUpdateCalcData.ResponseValue> {

    private IProfileRepository iProfileRepository;

    public UCUpdateCalcData(IProfileRepository iProfileRepository) {
        this.iProfileRepository = iProfileRepository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        iProfileRepository.updateCalculatorData(requestValues.data, new IProfileRepository.ResultCallback<Boolean>() {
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

        HashMap<String, CalculatorData> data;

        /**
         * The map is stored by reference, so any changes the caller makes to it before execution
         * runs are what the repository receives.
         */
        public RequestValues(HashMap<String, CalculatorData> data) {
            this.data = data;
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        boolean isCalculatorDataUpdated;

        public ResponseValue(boolean isCalculatorDataUpdated) {
            this.isCalculatorDataUpdated = isCalculatorDataUpdated;
        }

        public boolean isCalculatorDataUpdated() {
            return isCalculatorDataUpdated;
        }
    }

}
