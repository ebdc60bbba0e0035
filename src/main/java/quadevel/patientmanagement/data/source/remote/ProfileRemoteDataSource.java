/*
 * Sends profile and patient requests through the Retrofit service built by PMMProfileService and
 * turns each reply into a call on an IProfileRepository.ResultCallback. Every public method
 * follows one path: create a gateway, build a Call, and enqueue it, so the request runs
 * asynchronously and the method returns at once. In onResponse, a non-null success body goes to
 * onSuccess; otherwise the error body is parsed by ErrorHelper into a UCError for onError, falling
 * back to getGenericError when parsing yields null. Transport failures reach onFailure and are
 * converted by errorHelper.toUCError. One instance, created on the first getInstance call, holds
 * the service and helper for all callers.
 */
package quadevel.patientmanagement.data.source.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage;
import com.quadevel.androidcommons.utils.ErrorHelper;

import quadevel.patientmanagement.data.network.PMMProfileService;
import quadevel.patientmanagement.data.source.remote.model.ActiveTransactionsApi;
import quadevel.patientmanagement.data.source.remote.model.FetchKtpApi;
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi;
import quadevel.patientmanagement.data.source.remote.model.PatientApi;
import quadevel.patientmanagement.data.source.remote.model.PatientListApi;
import quadevel.patientmanagement.domain.IProfileRepository;
import quadevel.patientmanagement.domain.model.Patient;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileRemoteDataSource {

    /**
     * Shared singleton, set once in getInstance and never cleared.
     */
    private static ProfileRemoteDataSource INSTANCE = null;

    private PMMProfileService profileService;
    private ErrorHelper errorHelper;
    /**
     * These fixed values are the only paging arguments fetchPatientList sends, so it always asks
     * for page 1 with 100 entries and never requests a later page.
     */
    private final int PER_PAGE = 100;
    private final int PAGE_NUM = 1;

    private ProfileRemoteDataSource(PMMProfileService profileService, ErrorHelper errorHelper) {
        this.profileService = profileService;
        this.errorHelper = errorHelper;
    }

    @GeneratedAliasExcludeFromTestCoverage
    public static ProfileRemoteDataSource getInstance(PMMProfileService profileService, ErrorHelper errorHelper) {
        if (INSTANCE == null) {
            INSTANCE = new ProfileRemoteDataSource(profileService, errorHelper);
        }
        return INSTANCE;
    }

    public void fetchPatientList(@NonNull IProfileRepository.ResultCallback<PatientListApi> getPatientsCallback) {
        // A fresh gateway is created for each request, here and in every other method, rather than
        // being kept in a field.
        PMMProfileService.IProfileService gateway = profileService.createService();
        Call<PatientListApi> patientListApiCall = gateway.getPatientList(PER_PAGE,PAGE_NUM);
        patientListApiCall.enqueue(new Callback<PatientListApi>() {
            @Override
            public void onResponse(Call<PatientListApi> call, @Nullable Response<PatientListApi> response) {
                // Only this callback checks the response for null; when it is null, neither
                // onSuccess nor onError is invoked.
                if (response != null) {
                    if (response.isSuccessful()) {
                        PatientListApi patientListApiResponse = response.body();
                        // A successful reply with no body reaches the return below without
                        // invoking either callback.
                        if (patientListApiResponse != null) {
                            getPatientsCallback.onSuccess(patientListApiResponse);
                        }

                        return;
                    }

                    // Reached for non-2xx replies. The server's error body is parsed first so that
                    // its own status and code reach the caller, and only an unparseable body
                    // produces the generic error.
                    UCError ucError = errorHelper.parseErrorBody(response.errorBody());
                    if (ucError != null) {
                        getPatientsCallback.onError(ucError);
                        return;
                    }

                    getPatientsCallback.onError(getGenericError());
                }
            }

            @Override
            public void onFailure(Call<PatientListApi> call, Throwable t) {
                getPatientsCallback.onError(errorHelper.toUCError(t));
            }
        });
    }


    public void fetchPatient(String patientId, @NonNull IProfileRepository.ResultCallback<PatientApi> getPatientCallback) {
        PMMProfileService.IProfileService gateway = profileService.createService();
        Call<PatientApi> patientApiCall = gateway.getPatient(patientId);
        patientApiCall.enqueue(new Callback<PatientApi>() {
            @Override
            public void onResponse(Call<PatientApi> call, Response<PatientApi> response) {
                if (response.isSuccessful()) {
                    PatientApi patientApi = response.body();
                    if (patientApi != null) {
                        getPatientCallback.onSuccess(patientApi);
                    }

                    return;
                }

                UCError ucError = errorHelper.parseErrorBody(response.errorBody());
                if (ucError != null) {
                    getPatientCallback.onError(ucError);
                    return;
                }

                getPatientCallback.onError(getGenericError());
            }

            @Override
            public void onFailure(Call<PatientApi> call, Throwable t) {
                getPatientCallback.onError(errorHelper.toUCError(t));
            }
        });
    }

    public void updatePatient(String patientId, Patient patient, @NonNull IProfileRepository.ResultCallback<Void> updatePatientCallback) {
        // The domain Patient is converted to the network model before sending, while patientId
        // travels separately as its own request argument.
        PatientApi patientApi = new PatientApi().fromPatient(patient);
        PMMProfileService.IProfileService gateway = profileService.createService();
        Call<Void> patientApiCall = gateway.updatePatientById(patientId, patientApi);
        patientApiCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // For a Call of Void, Retrofit always delivers a null body, so success is
                    // signalled as onSuccess(null) and callers must not read the value.
                    updatePatientCallback.onSuccess(response.body());

                    return;
                }

                UCError ucError = errorHelper.parseErrorBody(response.errorBody());
                if (ucError != null) {
                    updatePatientCallback.onError(ucError);
                    return;
                }
                updatePatientCallback.onError(getGenericError());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                updatePatientCallback.onError(errorHelper.toUCError(t));
            }
        });
    }

    public void createPatient(Patient patient, @NonNull IProfileRepository.ResultCallback<PatientApi> createPatientCallback) {
        // Same conversion as updatePatient, but the created record comes back as the reply body
        // and is handed to the callback.
        PatientApi patientApi = new PatientApi().fromPatient(patient);

        PMMProfileService.IProfileService gateway = profileService.createService();
        Call<PatientApi> patientApiCall = gateway.createPatient(patientApi);
        patientApiCall.enqueue(new Callback<PatientApi>() {
            @Override
            public void onResponse(Call<PatientApi> call, Response<PatientApi> response) {
                if (response.isSuccessful()) {
                    PatientApi patientApi = response.body();
                    if (patientApi != null) {
                        createPatientCallback.onSuccess(patientApi);
                    }

                    return;
                }

                UCError ucError = errorHelper.parseErrorBody(response.errorBody());
                if (ucError != null) {
                    createPatientCallback.onError(ucError);
                    return;
                }
                createPatientCallback.onError(getGenericError());
            }

            @Override
            public void onFailure(Call<PatientApi> call, Throwable t) {
                createPatientCallback.onError(errorHelper.toUCError(t));
            }
        });
    }

    /**
     * Sends only the validateSelfPatient request. The Boolean result reports whether deletion is
     * allowed, and both true and false are delivered through onSuccess.
     */
    public void deleteProfile(@NonNull IProfileRepository.ResultCallback<Boolean> isDeleteableCallback) {
        PMMProfileService.IProfileService gateway = profileService.createService();
        Call<Void> validateSelfPatient = gateway.validateSelfPatient();
        validateSelfPatient.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a 204 counts as true; any other 2xx, such as 200, falls through to the
                // error-body parsing below.
                if (response.isSuccessful() && response.code() == 204) {
                    isDeleteableCallback.onSuccess(true);
                    return;
                }

                UCError ucError = errorHelper.parseErrorBody(response.errorBody());
                if (ucError == null) {
                    isDeleteableCallback.onError(getGenericError());
                } else if (ucError.getStatusCode() == 422 && ucError.getCode().equalsIgnoreCase("1505")) {
                    isDeleteableCallback.onSuccess(false);
                } else {
                    isDeleteableCallback.onError(ucError);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                isDeleteableCallback.onError(errorHelper.toUCError(t));
            }
        });
    }

    public void fetchActiveTransactions(String patientId, @NotNull IProfileRepository.ResultCallback<ActiveTransactionsApi> activeTransactionCallback) {
        PMMProfileService.IProfileService gateway = profileService.createService();
        // The second argument is fixed to true for every request.
        Call<ActiveTransactionsApi> activeTransactions = gateway.getActiveTransactions(patientId, true);
        activeTransactions.enqueue(new Callback<ActiveTransactionsApi>() {
            @Override
            public void onResponse(Call<ActiveTransactionsApi> call, Response<ActiveTransactionsApi> response) {
                // Here a success with a null body is not dropped. It falls through to error
                // parsing, so the caller gets onError, either parsed or generic, instead of no
                // callback.
                if (response.isSuccessful() && response.body() != null) {
                    activeTransactionCallback.onSuccess(response.body());
                    return;
                }

                UCError ucError = errorHelper.parseErrorBody(response.errorBody());
                if (ucError != null) {
                    activeTransactionCallback.onError(ucError);
                } else {
                    activeTransactionCallback.onError(getGenericError());
                }
            }

            @Override
            public void onFailure(Call<ActiveTransactionsApi> call, Throwable t) {
                activeTransactionCallback.onError(errorHelper.toUCError(t));
            }
        });
    }

    public void fetchLinkedServices(@NotNull IProfileRepository.ResultCallback<List<LinkedServiceApi>> linkedServicesCallback) {
        PMMProfileService.IProfileService gateway = profileService.createService();
        // Only a null list is filtered out, so an empty list from the server still goes to
        // onSuccess.
        Call<List<LinkedServiceApi>> getLinkedAccounts = gateway.getLinkedAccounts();
        getLinkedAccounts.enqueue(new Callback<List<LinkedServiceApi>>() {
            @Override
            public void onResponse(Call<List<LinkedServiceApi>> call, Response<List<LinkedServiceApi>> response) {
                if (response.isSuccessful()) {
                    List<LinkedServiceApi> linkedServiceApiList = response.body();
                    if (linkedServiceApiList != null) {
                        linkedServicesCallback.onSuccess(linkedServiceApiList);
                    }

                    return;
                }

                UCError ucError = errorHelper.parseErrorBody(response.errorBody());
                if (ucError != null) {
                    linkedServicesCallback.onError(ucError);
                    return;
                }
                linkedServicesCallback.onError(getGenericError());
            }

            @Override
            public void onFailure(Call<List<LinkedServiceApi>> call, Throwable t) {
                linkedServicesCallback.onError(errorHelper.toUCError(t));
            }
        });
    }

    public void fetchKtp(String patientId, @NonNull IProfileRepository.ResultCallback<FetchKtpApi> fetchKtpApiResultCallback) {
        PMMProfileService.IProfileService gateway = profileService.createService();
        // Same flow as fetchPatient, keyed by patientId, with the reply typed as FetchKtpApi.
        Call<FetchKtpApi> fetchKtpApiCall = gateway.getKtp(patientId);
        fetchKtpApiCall.enqueue(new Callback<FetchKtpApi>() {
            @Override
            public void onResponse(@NotNull Call<FetchKtpApi> call, @NotNull Response<FetchKtpApi> response) {
                if (response.isSuccessful()) {
                    FetchKtpApi fetchKtpApi = response.body();
                    if (fetchKtpApi != null) {
                        fetchKtpApiResultCallback.onSuccess(fetchKtpApi);
                    }

                    return;
                }

                UCError ucError = errorHelper.parseErrorBody(response.errorBody());
                if (ucError != null) {
                    fetchKtpApiResultCallback.onError(ucError);
                    return;
                }

                fetchKtpApiResultCallback.onError(getGenericError());
            }

            @Override
            public void onFailure(@NotNull Call<FetchKtpApi> call, @NotNull Throwable t) {
                fetchKtpApiResultCallback.onError(errorHelper.toUCError(t));
            }
        });
    }

    /**
     * Builds a new UCError on each call, with fixed status 701, code 5555 and a generic message.
     * It is used whenever a failed reply's body cannot be parsed, so callers can check these
     * values to tell this fallback apart from errors the server described.
     */
    private UCError getGenericError() {
        UCError ucError = new UCError();
        ucError.setStatusCode(701);
        ucError.setCode("5555");
        ucError.setMessage("Something went wrong");
        return ucError;
    }

 }
