/*
 * Serves as one shared entry point for patient-profile operations. Each operation builds a use
 * case over the shared profile repository, runs it through the UseCaseHandler and translates the
 * use case callback into a PMMCallback. Patients from list and profile loads are relabelled by
 * assignRelationLabel unless pmmUtilWrapper.isPmmCommonAvailable returns true for the configured
 * application, in which case they pass through untouched. Labelling rests on isSelf and on
 * getFatherLabel, which reads a config flag. The KTP upload reuses the same handler with a
 * caller-supplied uploader and turns its JSON reply into a document id or a locally built error.
 */
package quadevel.patientmanagement

import androidx.annotation.VisibleForTesting
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.fileUploader.UCAsyncFileUploader
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import quadevel.patientmanagement.domain.IProfileRepository
import quadevel.patientmanagement.domain.model.CalculatorData
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCFetchPatientList
import quadevel.patientmanagement.domain.usecases.UCGetCalcData
import quadevel.patientmanagement.domain.usecases.UCLoadProfile
import quadevel.patientmanagement.domain.usecases.UCUpdateCalcData
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PMMUtilWrapper
import java.io.File
import org.json.JSONException
import timber.log.Timber

public class PatientManagementInternal private constructor(
    private val useCaseHandler: UseCaseHandler,
    private val profileRepository: IProfileRepository,
    private val pmmConfig: PMMConfig,
    private val pmmUtilWrapper: PMMUtilWrapper,
) {
    companion object {
        /**
         * Holds the single instance once getOrCreate has run, and starts out null.
         */
        private var instance: PatientManagementInternal? = null

        /**
         * Only the first call's arguments are used; later calls return the existing instance and
         * ignore what they pass. The null check and the creation share one lock, so racing first
         * calls build a single instance. Because instance is set before the block ends, the final
         * non-null assertion holds.
         */
        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun getOrCreate(
            useCaseHandler: UseCaseHandler,
            profileRepository: IProfileRepository,
            pmmConfig: PMMConfig,
            pmmUtilWrapper: PMMUtilWrapper,
        ): PatientManagementInternal {
            synchronized(PatientManagementInternal::class.java) {
                if (instance == null) {
                    instance =
                        PatientManagementInternal(
                            useCaseHandler,
                            profileRepository,
                            pmmConfig,
                            pmmUtilWrapper,
                        )
                }
            }

            return instance!!
        }
    }

    /**
     * Runs a new UCFetchPatientList on each call with forceRefresh in its request values, and
     * results and errors reach the callback only through the anonymous adapter below.
     */
    fun fetchPatientList(
        callback: PMMCallback<List<Patient>, UCError>,
        forceRefresh: Boolean,
    ) {
        val requestValues = UCFetchPatientList.RequestValues(forceRefresh)
        useCaseHandler.execute(
            UCFetchPatientList(
                profileRepository,
            ),
            requestValues,
            object : UseCase.UseCaseCallback<UCFetchPatientList.ResponseValue> {
                override fun onSuccess(response: UCFetchPatientList.ResponseValue) {
                    // When this check is false, the patients are relabelled in place before
                    // delivery; when it is true, the list from the response is passed on as is.
                    if (pmmUtilWrapper.isPmmCommonAvailable(pmmConfig.application)) {
                        callback.onSuccess(response.patientList.patients)
                    } else {
                        callback.onSuccess(normalizePatients(response.patientList.patients))
                    }
                }

                override fun onError(e: UCError) {
                    callback.onError(e)
                }
            },
        )
    }

    /**
     * Builds a new list, but each entry is the same Patient object, mutated by
     * assignRelationLabel. A null input yields an empty list rather than null. For example, three
     * patients with relations SELF, MOTHER and null come back with relationId PRIBADI, IBU and
     * PRIBADI.
     */
    @VisibleForTesting
    public fun normalizePatients(patients: List<Patient>?): List<Patient> {
        val updatedPatients: MutableList<Patient> = ArrayList()
        if (patients != null) {
            for (patient in patients) {
                updatedPatients.add(assignRelationLabel(patient))
            }
        }
        return updatedPatients
    }

    /**
     * The callback may be null; the use case still runs, but both its result and its error are
     * dropped.
     */
    fun getCalculatorData(callback: PMMCallback<HashMap<String, CalculatorData>, UCError>?) {
        val requestValues = UCGetCalcData.RequestValues()
        useCaseHandler.execute(
            UCGetCalcData(
                profileRepository,
            ),
            requestValues,
            object : UseCase.UseCaseCallback<UCGetCalcData.ResponseValue> {
                override fun onSuccess(response: UCGetCalcData.ResponseValue) {
                    if (callback != null) {
                        callback.onSuccess(response.data)
                    }
                }

                override fun onError(e: UCError) {
                    if (callback != null) {
                        callback.onError(e)
                    }
                }
            },
        )
    }

    /**
     * Returns one of two father labels depending on pmmConfig.isProfileConfigFlagEnabled, which is
     * read on every call, so a changed flag affects the next relabel.
     */
    @VisibleForTesting
    public fun getFatherLabel(): String? {
        return if (pmmConfig.isProfileConfigFlagEnabled()) "AYAH" else "BAPAK"
    }

    /**
     * A null patient and a patient with a null relation both count as self. Otherwise the test is
     * a case-sensitive substring match, so SELF or any relation containing SELF passes, while
     * lowercase self does not.
     */
    public fun isSelf(patient: Patient?): Boolean {
        val relation = patient?.relation
        if (relation == null) {
            return true // If relation is null, assume it's the self patient
        } else {
            return relation.contains("SELF")
        }
    }

    /**
     * Loads one patient by id and, like fetchPatientList, labels its relation only when the
     * availability check is false.
     */
    fun loadProfile(
        patientId: String,
        callback: PMMCallback<Patient, UCError>,
    ) {
        val requestValues = UCLoadProfile.RequestValues(patientId)

        useCaseHandler.execute(
            UCLoadProfile(
                profileRepository,
            ),
            requestValues,
            object : UseCase.UseCaseCallback<UCLoadProfile.ResponseValue> {
                override fun onSuccess(response: UCLoadProfile.ResponseValue) {
                    if (pmmUtilWrapper.isPmmCommonAvailable(pmmConfig.application)) {
                        callback.onSuccess(response.patient)
                    } else {
                        callback.onSuccess(assignRelationLabel(response.patient))
                    }
                }

                override fun onError(e: UCError) {
                    callback.onError(e)
                }
            },
        )
    }

    /**
     * Mutates relationId on the given patient and returns that same object. The self check runs
     * first, so a null relation ends as PRIBADI before any text comparison. The other branches
     * compare the whole relation case-insensitively, so Daughter matches daughter, while a value
     * like MOTHER-IN-LAW falls through to LAINNYA. The FATHER label comes from getFatherLabel and
     * so depends on config.
     */
    @VisibleForTesting
    public fun assignRelationLabel(patient: Patient): Patient {
        if (isSelf(patient)) {
            patient.relationId = "PRIBADI"
            return patient
        } else if ("MOTHER".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "IBU"
            return patient
        } else if ("FATHER".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = getFatherLabel()
            return patient
        } else if ("CHILDREN".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "ANAK"
            return patient
        } else if ("SPOUSE".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "PASANGAN"
            return patient
        } else if ("daughter".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "ANAK PEREMPUAN"
            return patient
        } else if ("son".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "ANAK LAKI-LAKI"
            return patient
        } else if ("brother".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "SAUDARA LAKI-LAKI"
            return patient
        } else if ("sister".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "SAUDARA PEREMPUAN"
            return patient
        } else if ("wife".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "ISTRI"
            return patient
        } else if ("husband".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "SUAMI"
            return patient
        } else if ("uncle".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "PAMAN"
            return patient
        } else if ("aunt".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "TANTE"
            return patient
        } else if ("pet".equals(patient.relation, ignoreCase = true)) {
            patient.relationId = "Hewan Peliharaan"
            return patient
        } else {
            patient.relationId = "LAINNYA"
            return patient
        }
    }

    public fun getSelfProfile(callback: PMMCallback<Patient?, UCError>) {
        // Uses the no-argument request values, whereas fetchPatientList passes forceRefresh
        // explicitly.
        val requestValues = UCFetchPatientList.RequestValues()
        useCaseHandler.execute(
            UCFetchPatientList(
                profileRepository,
            ),
            requestValues,
            object : UseCase.UseCaseCallback<UCFetchPatientList.ResponseValue> {
                override fun onSuccess(response: UCFetchPatientList.ResponseValue) {
                    val patientList = response.patientList
                    // A null patient list or a null patients field reports a bare UCError, while a
                    // present but empty list reaches the 404 branch instead.
                    patientList?.patients?.let { patients ->
                        val selfProfile =
                            patients.firstOrNull { patient ->
                                isSelf(patient) // true if relation == null or contains "SELF"
                            }

                        // Only the first self entry in list order is returned even when several
                        // match, such as two patients whose relation is null.
                        if (selfProfile != null) {
                            callback.onSuccess(selfProfile)
                        } else {
                            callback.onError(
                                UCError().apply {
                                    statusCode = 404
                                    code = "SELF_PROFILE_NOT_FOUND"
                                    message = "Self profile not found in patient list"
                                },
                            )
                        }
                    } ?: callback.onError(UCError())
                }

                override fun onError(e: UCError) {
                    callback.onError(e)
                }
            },
        )
    }

    /**
     * Sends the whole map to UCUpdateCalcData; with a null callback the update still runs, but its
     * boolean outcome is not reported.
     */
    fun setCalculatorData(
        data: HashMap<String, CalculatorData>,
        callback: PMMCallback<Boolean, UCError>?,
    ) {
        val requestValues = UCUpdateCalcData.RequestValues(data)
        useCaseHandler.execute(
            UCUpdateCalcData(
                profileRepository,
            ),
            requestValues,
            object : UseCase.UseCaseCallback<UCUpdateCalcData.ResponseValue> {
                override fun onSuccess(response: UCUpdateCalcData.ResponseValue) {
                    if (callback != null) {
                        callback.onSuccess(response.isCalculatorDataUpdated)
                    }
                }

                override fun onError(e: UCError) {
                    if (callback != null) {
                        callback.onError(e)
                    }
                }
            },
        )
    }

    /**
     * Runs the supplied uploader rather than building a use case, and attaches profileId as the
     * request extra. On success it reads document_id from the JSON reply. A null reply or a
     * missing key both end in an error from buildError, while errors from the uploader pass
     * through unchanged.
     */
    fun uploadKtp(
        asyncFileUploader: UCAsyncFileUploader,
        uploadKtpUrl: String,
        file: File,
        callback: PMMCallback<String, UCError>?,
        profileId: String,
    ) {
        val requestValues =
            UCAsyncFileUploader.RequestValues(
                uploadKtpUrl,
                file,
                extra = profileId,
            )
        useCaseHandler.execute(
            asyncFileUploader,
            requestValues,
            object : UseCase.UseCaseCallback<UCAsyncFileUploader.ResponseValue> {
                override fun onSuccess(response: UCAsyncFileUploader.ResponseValue) {
                    // With no callback there is no one to report to, so the reply is not parsed.
                    if (callback == null) {
                        return
                    }

                    val result = response.response
                    try {
                        if (result != null) {
                            // JSONObject.getString throws JSONException when the key is absent,
                            // and the catch below turns that into an error.
                            val documentId = result.getString("document_id")
                            callback.onSuccess(documentId)
                            Timber.d("uploaded ktp document id %s", documentId)
                        } else {
                            Timber.d("ktp empty response")
                            callback.onError(buildError("ktp empty response"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        callback.onError(buildError("Exception in getting document url"))
                        Timber.d("Exception in getting document url of uploaded doc")
                    }
                }

                override fun onError(e: UCError) {
                    callback?.onError(e)
                }
            },
        )
    }

    /**
     * Gives every error raised locally in uploadKtp the fixed status 701 and code 5555; only the
     * message varies.
     */
    private fun buildError(message: String?): UCError {
        val error = UCError()
        error.statusCode = 701
        error.code = "5555"
        error.message = message

        return error
    }
}
