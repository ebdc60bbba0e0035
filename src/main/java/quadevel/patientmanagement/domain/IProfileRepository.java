/*
 * Declares the asynchronous contract the use cases rely on for patients, family members, linked
 * services, active transactions, KTP records and calculator data. Each operation returns nothing
 * and reports its outcome through a ResultCallback instead, with onSuccess carrying the typed
 * result and onError carrying a UCError.
 */
package quadevel.patientmanagement.domain;

import androidx.annotation.NonNull;

import com.quadevel.androidcommons.arch.UCError;

import quadevel.patientmanagement.data.source.remote.model.ActiveTransactionsApi;
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi;
import quadevel.patientmanagement.domain.model.CalculatorData;
import quadevel.patientmanagement.domain.model.FetchKtp;
import quadevel.patientmanagement.domain.model.Patient;
import quadevel.patientmanagement.domain.model.PatientList;

import java.util.HashMap;
import java.util.List;

public interface IProfileRepository {

    /**
     * UCFetchPatientList passes its request flag here unchanged, and passes false when it is built
     * with the no-argument request.
     */
    void fetchPatientList(@NonNull ResultCallback<PatientList> callback, boolean ignoreInMemoryCache);

    void fetchLinkedServices(@NonNull ResultCallback<List<LinkedServiceApi>> callback);

    void addFamilyMember(Patient patient,@NonNull ResultCallback<Patient> patientResultCallback);

    void loadPatient(String patientId, @NonNull ResultCallback<Patient> callback);

    void fetchActiveTransactions(String patientId, @NonNull ResultCallback<ActiveTransactionsApi> callback);

    void savePatient(String patientId, Patient patientDetail, @NonNull ResultCallback<Boolean> callback);

    void updateCalculatorData(HashMap<String, CalculatorData> data, @NonNull ResultCallback<Boolean> callback);

    void checkProfileStatus(@NonNull ResultCallback<Boolean> callback);

    void fetchKtp(String recordId, @NonNull ResultCallback<FetchKtp> callback);

    void fetchCalculatorData(@NonNull ResultCallback<HashMap<String, CalculatorData>> callback);

    /**
     * Both methods are typed by T, and the use cases rewrap T in their own ResponseValue before
     * forwarding it.
     */
    interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(UCError error);
    }
}
