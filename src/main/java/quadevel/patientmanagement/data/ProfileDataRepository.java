/*
 * Serves patient profile data to callers through callbacks by combining a remote data source, a
 * local data source and an in-memory PatientList cache. Reads of the patient list and of single
 * patients try the memory cache first, then local storage, then the server, and server results are
 * written back to local storage. Writes such as creating or updating a patient go to the server
 * first. On success they clear the memory cache and save the patient locally, so the next list
 * read reloads. Calculator data and the profile-completed flag are read and written only through
 * the local source.
 */
package quadevel.patientmanagement.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage;
import com.quadevel.androidcommons.utils.ErrorHelper;

import quadevel.patientmanagement.data.network.PMMProfileService;
import quadevel.patientmanagement.data.source.local.ProfileLocalDataSource;
import quadevel.patientmanagement.data.source.remote.ProfileRemoteDataSource;
import quadevel.patientmanagement.data.source.remote.model.ActiveTransactionsApi;
import quadevel.patientmanagement.data.source.remote.model.FetchKtpApi;
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi;
import quadevel.patientmanagement.data.source.remote.model.PatientApi;
import quadevel.patientmanagement.data.source.remote.model.PatientListApi;
import quadevel.patientmanagement.domain.IProfileRepository;
import quadevel.patientmanagement.domain.model.CalculatorData;
import quadevel.patientmanagement.domain.model.FetchKtp;
import quadevel.patientmanagement.domain.model.Patient;
import quadevel.patientmanagement.domain.model.PatientList;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class ProfileDataRepository implements IProfileRepository {


    private ProfileRemoteDataSource mProfileRemoteRepository;

    private ProfileLocalDataSource mProfileLocalRepository;

    private static ProfileDataRepository INSTANCE = null;

    /**
     * In-memory copy of the last patient list loaded from local storage or the server. It is set
     * to null after each successful patient write, so the next fetchPatientList reads past it.
     */
    private PatientList mPatientList;

    private ProfileDataRepository(ProfileRemoteDataSource profileRemoteRepository,ProfileLocalDataSource profileLocalDataSource) {
        mProfileRemoteRepository = profileRemoteRepository;
        mProfileLocalRepository = profileLocalDataSource;
    }

    /**
     * Returns the shared instance built from the arguments of the first call; later calls get that
     * same instance and their data sources are ignored.
     */
    @GeneratedAliasExcludeFromTestCoverage
    public static ProfileDataRepository getInstance(ProfileRemoteDataSource profileRemoteRepository, ProfileLocalDataSource profileLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new ProfileDataRepository(profileRemoteRepository,profileLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * With forceRefresh false and a non-empty cache, it replies at once from memory; for example,
     * three cached patients give one immediate onSuccess and no I/O. Otherwise the callback can
     * receive onSuccess twice: first with the local patients if there are any, then with the
     * server list. If the server call fails, the second reply is onError, even after local data
     * was already delivered.
     */
    @Override
    public void fetchPatientList(@NonNull final ResultCallback<PatientList> resultCallback, boolean forceRefresh) {
        if (!forceRefresh && mPatientList != null && mPatientList.getPatients() != null && !mPatientList.getPatients().isEmpty()) {
            resultCallback.onSuccess(mPatientList);
        } else {
            // Deliver the locally stored patients first, then refresh them from the server.
            mProfileLocalRepository.fetchAllPatientsAsync(new ProfileLocalDataSource.Callback<List<Patient>>() {
                @Override
                public void onSuccess(List<Patient> patients) {
                    // The local result replaces the cache even when it is empty. An empty local
                    // list sends nothing to the caller, so the caller's next reply comes from the
                    // server.
                    mPatientList = new PatientList(patients, false);
                    if(mPatientList.getPatients()!=null && mPatientList.getPatients().size()>0) {
                        resultCallback.onSuccess(mPatientList);
                    }

                    if (mProfileRemoteRepository != null) {
                        mProfileRemoteRepository.fetchPatientList(new ResultCallback<PatientListApi>() {
                            @Override
                            public void onError(UCError error) {
                                resultCallback.onError(error);
                            }

                            @Override
                            public void onSuccess(PatientListApi response) {
                                // The cache must be updated before refreshLocalPatientList runs,
                                // because that method writes mPatientList into local storage.
                                mPatientList = response.toPatientList();
                                refreshLocalPatientList();
                                resultCallback.onSuccess(response.toPatientList());
                            }
                        });
                    } else {
                        // When there is no remote source, one is built from the shared profile
                        // service for later calls. This call then ends after the local delivery,
                        // with no server request.
                        mProfileRemoteRepository = ProfileRemoteDataSource.getInstance(PMMProfileService.getInstance(), new ErrorHelper());
                    }
                }
            });
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    public void refreshLocalPatientList(){
        if(mProfileLocalRepository!=null) {
            mProfileLocalRepository.replaceAllPatientsAsync(mPatientList.getPatients());
        } else {
            Timber.e("mProfileLocalRepository is null");
        }

    }

    @Override
    public void fetchLinkedServices(@NonNull ResultCallback<List<LinkedServiceApi>> resultCallback) {
        mProfileRemoteRepository.fetchLinkedServices(new ResultCallback<List<LinkedServiceApi>>() {
            @Override
            public void onError(UCError error) {
                resultCallback.onError(error);
            }

            @Override
            public void onSuccess(List<LinkedServiceApi> response) {
                resultCallback.onSuccess(response);
            }
        });
    }

    /**
     * On success the cache is cleared rather than appended to. The next fetchPatientList then
     * reloads from local storage, where the new patient has just been passed to savePatientAsync.
     */
    @Override
    public void addFamilyMember(Patient patientDetail, @NonNull ResultCallback<Patient> resultCallback) {
        mProfileRemoteRepository.createPatient(patientDetail, new ResultCallback<PatientApi>() {
            @Override
            public void onError(UCError error) {
                resultCallback.onError(error);
            }

            @Override
            public void onSuccess(PatientApi response) {
                mPatientList = null;
                mProfileLocalRepository.savePatientAsync(response.toPatient());
                resultCallback.onSuccess(response.toPatient());
            }
        });
    }

    /**
     * Looks up the patient in three steps. First it scans the memory cache for a case-insensitive
     * id match, so "ab12" finds a cached "AB12" and patients with empty ids are skipped. Next it
     * asks local storage by id, and finally the server through resolvePatient.
     */
    @Override
    public void loadPatient(final String patientId, @NonNull final ResultCallback<Patient> resultCallback) {

        if (mPatientList != null && mPatientList.getPatients() != null && !mPatientList.getPatients().isEmpty()) {
            for (Patient patient : mPatientList.getPatients()) {
                if (patient != null && !TextUtils.isEmpty(patient.getId()) && patient.getId().equalsIgnoreCase(patientId)) {
                    resultCallback.onSuccess(patient);
                    return;
                }
            }
        }

        mProfileLocalRepository.getPatientByIdAsync(patientId, new ProfileLocalDataSource.Callback<Patient>() {
            @Override
            public void onSuccess(Patient patientDetail) {
                resolvePatient(patientId, resultCallback, patientDetail);
            }
        });

    }

    private void resolvePatient(String patientId, ResultCallback<Patient> resultCallback, Patient patientDetail) {

        if (patientDetail != null) {
            resultCallback.onSuccess(patientDetail);
        } else {
            fetchPatientIfMissing(patientDetail,patientId,resultCallback);
        }

    }

    /**
     * A non-null patient is returned as it is. Otherwise the server is asked, and a hit clears the
     * memory cache and saves the patient locally before it is reported.
     */
    @VisibleForTesting
    void fetchPatientIfMissing(Patient patientDetail, String patientId, ResultCallback<Patient> resultCallback) {
        if (patientDetail != null) {
            resultCallback.onSuccess(patientDetail);
        } else{
            mProfileRemoteRepository.fetchPatient(patientId, new ResultCallback<PatientApi>() {
                @Override
                public void onError(UCError error) {
                    resultCallback.onError(error);
                }

                @Override
                public void onSuccess(PatientApi response) {
                    mPatientList = null;
                    mProfileLocalRepository.savePatientAsync(response.toPatient());
                    resultCallback.onSuccess(response.toPatient());
                }
            });
        }
    }

    @Override
    public void fetchActiveTransactions(String patientId,@NonNull ResultCallback<ActiveTransactionsApi> resultCallback) {

        mProfileRemoteRepository.fetchActiveTransactions(patientId, new ResultCallback<ActiveTransactionsApi>() {
            @Override
            public void onError(UCError error) {
                resultCallback.onError(error);
            }

            @Override
            public void onSuccess(ActiveTransactionsApi response) {
                resultCallback.onSuccess(response);
            }
        });
    }

    /**
     * patientDetail must be non-null, because its relation is read after the server accepts the
     * update. The copy saved locally is the caller's patientDetail, since the update call returns
     * no body.
     */
    @Override
    public void savePatient(String patientId, Patient patientDetail, @NonNull ResultCallback<Boolean> resultCallback) {
        mProfileRemoteRepository.updatePatient(patientId,patientDetail, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                mPatientList = null;
                // Editing the patient whose relation is "SELF", in any letter case, clears the
                // local profile-completed flag that checkProfileStatus reads first.
                if (!TextUtils.isEmpty(patientDetail.getRelation()) && patientDetail.getRelation().equalsIgnoreCase("SELF"))
                    mProfileLocalRepository.clearProfileCompleted();
                mProfileLocalRepository.savePatientAsync(patientDetail);
                resultCallback.onSuccess(true);
            }

            @Override
            public void onError(UCError error) {
                resultCallback.onError(error);
            }
        });
    }

    /**
     * Reports success right after starting the asynchronous save, without waiting for or checking
     * its outcome.
     */
    @Override
    public void updateCalculatorData(HashMap<String, CalculatorData> calculatorData, @NotNull ResultCallback<Boolean> resultCallback) {
        mProfileLocalRepository.saveCalculatorDataAsync(calculatorData);
        resultCallback.onSuccess(true);
    }

    @Override
    public void checkProfileStatus(@NonNull ResultCallback<Boolean> resultCallback) {

        // Locally cached status: 1 = completed, 2 = not completed, anything else asks the server.
        int localSavedProfiledStatus = mProfileLocalRepository.getProfileCompleted();

        if(localSavedProfiledStatus==1){
            resultCallback.onSuccess(true);
        }
        else if(localSavedProfiledStatus==2){
            resultCallback.onSuccess(false);
        }
        else {
            // The server's Boolean answer is passed to setProfileCompleted, when a local source
            // exists, before it is reported to the caller.
            mProfileRemoteRepository.deleteProfile(new ResultCallback<Boolean>() {
                @Override
                public void onError(UCError error) {
                    resultCallback.onError(error);
                }

                @Override
                public void onSuccess(Boolean response) {

                    if (mProfileLocalRepository != null) {
                        mProfileLocalRepository.setProfileCompleted(response);
                    }

                    resultCallback.onSuccess(response);
                }
            });
        }
    }

    /**
     * Converts the server response to the domain FetchKtp model before replying.
     */
    @Override
    public void fetchKtp(String patientId,@NonNull ResultCallback<FetchKtp> resultCallback) {
        mProfileRemoteRepository.fetchKtp(patientId,new ResultCallback<FetchKtpApi>() {
            @Override
            public void onError(UCError error) {
                resultCallback.onError(error);
            }

            @Override
            public void onSuccess(FetchKtpApi response) {
                resultCallback.onSuccess(response.toFetchKtp());
            }
        });
    }

    /**
     * Only the local source's success path is connected, so this callback's onError is never
     * called from here.
     */
    @Override
    public void fetchCalculatorData(@NotNull ResultCallback<HashMap<String, CalculatorData>> resultCallback) {
        mProfileLocalRepository.getCalculatorDataAsync(resultCallback::onSuccess);
    }


}
