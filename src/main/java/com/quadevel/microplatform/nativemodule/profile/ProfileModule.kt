/*
 * Answers the user_profile bridge requests of a micro app by turning each request code into
 * patient-data calls and a BridgeResponse. handleRequest is the single entry point. Synchronous
 * codes build their response inline. Codes that reach PatientManagementModule suspend on a
 * CancellableContinuation, which the callback helpers below resume at most once, each behind a
 * cont.isActive check. The last selected profile is kept in the default SharedPreferences, either
 * through LastSelectedProfileStore keyed by the auth token and appId, or directly under the two
 * family_care keys.
 */
package com.quadevel.microplatform.nativemodule.profile

import androidx.annotation.VisibleForTesting
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.quadevel.androidcommons.Injection
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.EditProfileResultCallback
import com.quadevel.microplatform.runtime.NativeModuleUiDelegate
import com.quadevel.microplatform.runtime.bridge.BridgeError
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.runtime.bridge.ErrorCodes
import com.quadevel.microplatform.utils.FloresWrapper
import com.quadevel.nias.misc.GeneratedAliasExcludeFromTestCoverage
import quadevel.patientmanagement.PMMCallback
import quadevel.patientmanagement.PatientManagementModule
import quadevel.patientmanagement.domain.model.BaseCalculatorData
import quadevel.patientmanagement.domain.model.CalculatorData
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.model.Questionnaire
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import timber.log.Timber

/**
 * lastSelectedStore and nativeActivePatientId are lambdas evaluated on every use, so each call
 * builds a fresh store and reads the active patient id at that moment, and callers such as tests
 * can pass their own.
 */
internal class ProfileModule(
    private val patientManagementModule: PatientManagementModule,
    private val gson: Gson,
    private val floresModule: FloresWrapper = FloresWrapper(),
    private val nativeModuleUiDelegate: NativeModuleUiDelegate,
    private val appId: String,
    private val lastSelectedStore: () -> LastSelectedProfileStore = { defaultLastSelectedStore() },
    private val nativeActivePatientId: () -> String? = { Injection.getActivePatientId() }
) : NativeModule {

    // Request codes handled by handleRequest, plus the JSON and preference keys it reads and
    // writes.
    companion object {
        const val PROFILE_GET_INFO = "user_profile.get_info"
        const val PROFILE_COMPLETE_PROFILE = "user_profile.complete_profile"
        const val PROFILE_STORE_INFO = "user_profile.store_info"
        const val GET_LAST_SELECTED_PROFILE = "user_profile.get_last_selected_profile"
        const val SET_LAST_SELECTED_PROFILE = "user_profile.set_last_selected_profile"
        const val GET_PROFILES = "user_profile.get_profiles"
        const val PERMISSION_IDENTIFIER = "user_profile"

        /**
         * When the request field named by PROFILE_SOURCE equals PROFILE_SOURCE_NATIVE,
         * GET_LAST_SELECTED_PROFILE answers from the native active patient instead of the stored
         * selection.
         */
        const val PROFILE_SOURCE = "source"
        const val PROFILE_SOURCE_NATIVE = "native"
        /**
         * Every GET_LAST_SELECTED_PROFILE response sets this key to the same element as
         * profile_id, including JsonNull when profile_id is absent.
         */
        private const val LEGACY_PATIENT_ID = "patient_id"
        /**
         * saveLastSelectedRelation writes these two keys together into the default
         * SharedPreferences, not through LastSelectedProfileStore.
         */
        const val PREF_KEY_LAST_SELECTED_PATIENT_RELATION = "family_care_last_selected_patient_relation"
        const val PREF_KEY_LAST_SELECTED_JOURNEY = "family_care_last_selected_journey"

        /**
         * Lists the six codes for which handleRequest has a branch.
         */
        private val supportedCodes = arrayListOf(
        			PROFILE_GET_INFO,
        			PROFILE_COMPLETE_PROFILE,
        			PROFILE_STORE_INFO,
        			GET_LAST_SELECTED_PROFILE,
        			SET_LAST_SELECTED_PROFILE,
                    GET_PROFILES,
                )

        /**
         * Called only from the lastSelectedStore default, so MicroAppPlatform.context is read at
         * the time a store is needed, not at construction.
         */
        private fun defaultLastSelectedStore(): LastSelectedProfileStore =
            LastSelectedProfileStore(
                PreferenceManager.getDefaultSharedPreferences(MicroAppPlatform.context)
            )
    }

    override fun getModuleName() = PERMISSION_IDENTIFIER

    // The pair's first value is false with no response when the request is null, the code is
    // unknown, or floresModule.isLoggedIn() is false. A failure response can still come back with
    // true (STORE_INFO) or with false (SET_LAST_SELECTED_PROFILE). Branches that call
    // PatientManagementModule suspend until its callback resumes the continuation.
    override suspend fun handleRequest(bridgeRequest: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        val currentRequest = bridgeRequest ?: return Pair(false, null)

        return when (currentRequest.requestBody?.requestCode) {
            PROFILE_GET_INFO -> {
                // Doctor apps skip the patient lookup and return the string from the
                // GET_DOCTOR_PROFILE config action, parsed as JSON. A null or empty string gives
                // false with no response.
                if (MicroAppPlatform.isDoctorApp()) {
                    // fetching profile from config
                    val doctorResponse = (MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.GET_DOCTOR_PROFILE, null) as String?)
                    if (!doctorResponse.isNullOrEmpty())
                        return Pair(true, BridgeResponse(currentRequest.id, "SUCCESS",
                            BridgeResponseBody(currentRequest.requestBody!!.requestCode, JsonParser.parseString(doctorResponse))))
                    else
                        Pair(false, null)
                } else if (floresModule.isLoggedIn()) {
                    // Suspends until getPrimaryPatient calls back, then resumes either with the
                    // patient's profile container or with a failure built from the UCError.
                    suspendCancellableCoroutine { cont ->
                        patientManagementModule
                            .getPrimaryPatient(object : PMMCallback<Patient, UCError> {
                                override fun onSuccess(patient: Patient) {
                                    Timber.d("onSuccess getSelfProfile")
                                    resumeWithPatient(cont, patient, currentRequest)
                                }

                                override fun onError(ucError: UCError) {
                                    Timber.d("onFailure getSelfProfile")
                                    resumeWithError(cont, ucError, currentRequest)
                                }
                            })
                    }
                } else {
                    Pair(false, null)
                }
            }

            PROFILE_STORE_INFO -> {
                // Expected shape, e.g.
                // {"key":"bmi","value":{"title":"T","consult_doctor_category_id":"7","bmi":[{"key":"q1","display_order":1,"value":"yes","point":2}]}}.
                // The array sits inside value under the name that key gives. Null data becomes the
                // text "null", which JSONObject rejects.
                val requestData = currentRequest.requestBody!!.data.toString()
                Timber.d(requestData)
                // getString, getJSONObject and getJSONArray throw when a field is missing or has
                // the wrong type, and any exception turns into null here. The opt reads inside
                // fall back to an empty string or 0 instead.
                val dataToStore: BaseCalculatorData? = try {
                    val requestJson = JSONObject(requestData)
                    val key = requestJson.getString("key")

                    val value = requestJson.getJSONObject("value")
                    val questionnaires = ArrayList<Questionnaire>()
                    val array = value.getJSONArray(key)
                    (0 until array.length()).forEach { index ->
                        val item = array.getJSONObject(index)
                        questionnaires.add(
                            Questionnaire(
                                item.optString("key"),
                                item.optInt("display_order"),
                                item.optString("value"),
                                item.optInt("point", 0)
                            )
                        )
                    }
                    // The entry is stamped with the current time in milliseconds since the epoch.
                    val calculatorData = CalculatorData(
                        value.optString("title"),
                        value.optString("consult_doctor_category_id"),
                        Date().time,
                        questionnaires
                    )
                    BaseCalculatorData(key, calculatorData)
                } catch (e: Exception) {
                    Timber.e(e.message)
                    null
                }

                // An invalid payload is answered with ILLEGAL_REQUEST and true, and stored data is
                // left untouched.
                if (dataToStore == null) {
                    return Pair(
                        true,
                        failureResponse(
                            currentRequest,
                            ErrorCodes.ILLEGAL_REQUEST,
                            "Invalid or missing assessment data"
                        )
                    )
                }
                // Stays suspended across both the read and the write done by storeCalculatedData.
                suspendCancellableCoroutine { cont ->
                    storeCalculatedData(dataToStore, cont, currentRequest)
                }
            }
            PROFILE_COMPLETE_PROFILE -> {
                // Same fetch as PROFILE_GET_INFO, but the primary patient is first handed to the
                // edit screen. The response waits until the user finishes or cancels.
                if (floresModule.isLoggedIn()) {
                    suspendCancellableCoroutine { cont ->
                        patientManagementModule
                            .getPrimaryPatient(object : PMMCallback<Patient, UCError> {
                                override fun onSuccess(patient: Patient) {
                                    Timber.d("onSuccess getSelfProfile")
                                    editPatientDetail(cont, patient, currentRequest)
                                }

                                override fun onError(ucError: UCError) {
                                    Timber.d("onFailure getSelfProfile")
                                    resumeWithError(cont, ucError, currentRequest)
                                }
                            })
                    }
                } else {
                    Pair(false, null)
                }
            }

            GET_LAST_SELECTED_PROFILE -> {
                if (!floresModule.isLoggedIn()) {
                    return Pair(false, null)
                }
                val requestData = currentRequest.requestBody!!.data
                // True only when data.source is a JSON primitive whose string is "native". A
                // missing data object or source falls back to the stored selection.
                val isNativeRequested = (requestData?.get(PROFILE_SOURCE) as? JsonPrimitive)
                    ?.asString == PROFILE_SOURCE_NATIVE

                val body = if (isNativeRequested) {
                    JsonObject().apply {
                        // A blank or null active id is sent as a null profile_id, and journey is
                        // always null on this path.
                        addProperty("profile_id", nativeActivePatientId()?.takeIf { it.isNotBlank() })
                        addProperty("journey", null as String?)
                    }
                } else {
                    // Reads the selection that SET_LAST_SELECTED_PROFILE saved under the same auth
                    // token and appId.
                    lastSelectedStore().getLastSelected(resolveFloresId(), appId)
                }
                // Mirror profile_id under the legacy key
                body.add(LEGACY_PATIENT_ID, body.get("profile_id"))
                return Pair(
                    true,
                    BridgeResponse(
                        currentRequest.id,
                        "SUCCESS",
                        BridgeResponseBody(
                            currentRequest.requestBody!!.requestCode,
                            body
                        )
                    )
                )
            }

            SET_LAST_SELECTED_PROFILE -> {
                if (!floresModule.isLoggedIn()) {
                    return Pair(false, null)
                }
                val requestData = currentRequest.requestBody!!.data
                // profile.id, profile.relation and journey are read as strings, and JSON null
                // counts as missing. A profile that is not a JSON object counts as absent.
                val profile = requestData?.get("profile") as? JsonObject
                val profileId = profile?.get("id")?.takeUnless { it.isJsonNull }?.asString
                val journey = requestData?.get("journey")?.takeUnless { it.isJsonNull }?.asString
                val patientRelation = profile?.get("relation")?.takeUnless { it.isJsonNull }?.asString

                // The request is rejected only when there is no non-empty id and the
                // relation/journey pair is incomplete. E.g. id "", relation "child", journey "j1"
                // passes and saves only the relation pair, while id "p9" with no journey saves the
                // id with a null journey.
                if (profileId.isNullOrEmpty() && (patientRelation == null || journey == null)) {
                    return Pair(
                        false,
                        failureResponse(
                            currentRequest,
                            ErrorCodes.ILLEGAL_REQUEST,
                            "Missing profile.id in request data"
                        )
                    )
                }

                if (!profileId.isNullOrEmpty()) {
                    // Stored per auth token and appId together with the journey, which may be
                    // null.
                    lastSelectedStore().saveLastSelected(resolveFloresId(), appId, profileId, journey)
                }
                if (patientRelation != null && journey != null) {
                    // Written under fixed preference keys, not per auth token or appId.
                    saveLastSelectedRelation(patientRelation, journey)
                }

                // On success the response body carries a null data element.
                return Pair(
                    true,
                    BridgeResponse(
                        currentRequest.id,
                        "SUCCESS",
                        BridgeResponseBody(
                            currentRequest.requestBody!!.requestCode,
                            null
                        )
                    )
                )
            }
            GET_PROFILES -> {
                if (!floresModule.isLoggedIn()) {
                    return Pair(false, null)
                }
                // Null entries in the patient list are dropped before mapping, and a null list
                // yields null profiles.
                suspendCancellableCoroutine { cont ->
                    patientManagementModule
                        .getPatients(object : PMMCallback<List<Patient?>, UCError> {
                            override fun onSuccess(patients: List<Patient?>?) {
                                val profilesMapList = toProfileMaps(patients?.filterNotNull())
                                resumeWithProfiles(
                                    cont,
                                    currentRequest,
                                    profilesMapList
                                )
                            }

                            override fun onError(ucError: UCError?) {
                                Timber.d("onFailure getSelfProfile")
                                resumeProfilesWithFailure(cont, ucError, currentRequest)
                            }
                        })
                }
            }

            else -> Pair(false, null)
        }
    }

    // Resumes with the same error pair as resumeWithError. isActive is false once the continuation
    // is cancelled or already resumed, so a late or second callback does not resume it again.
    fun resumeProfilesWithFailure(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse?>>,
        ucError: UCError?,
        bridgeRequest: BridgeRequest
    ) {
        if (cont.isActive) {
            cont.resume(buildErrorResult(ucError, bridgeRequest))
        }
    }

    // Wraps the maps as {"profiles": [...]}. If profilesMapList is null, Gson turns it into JSON
    // null. If the request has no request code, the response body itself is null.
    fun resumeWithProfiles(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse?>>,
        bridgeRequest: BridgeRequest,
        profilesMapList: List<Map<String, Any?>>?
    ) {
        if (cont.isActive) {
            val jsonObject = JsonObject()
            jsonObject.add("profiles", gson.toJsonTree(profilesMapList))
            cont.resume(
                Pair(true, BridgeResponse(
                    bridgeRequest.id,
                    "SUCCESS",
                    bridgeRequest.requestBody?.requestCode?.let {  BridgeResponseBody(
                        it,
                        jsonObject
                    )}
                ))
            )
        }
    }

    // buildErrorResult replaces a null ucError with a default UCError, and this is how onCancel
    // from the edit screen is reported.
    @VisibleForTesting
    fun resumeWithError(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse?>>,
        ucError: UCError?,
        bridgeRequest: BridgeRequest
    ) {
        if (cont.isActive) {
            cont.resume(buildErrorResult(ucError, bridgeRequest))
        }
    }

    // Resumes with the result of buildPatientResponse, guarded the same way as the other resume
    // helpers.
    @VisibleForTesting
    fun resumeWithPatient(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse?>>,
        patient: Patient?,
        bridgeRequest: BridgeRequest
    ) {
        if (cont.isActive) {
            cont.resume(buildPatientResponse(patient, bridgeRequest))
        }
    }

    // A null patient still yields true, with a failure response built from a UCError whose
    // statusCode is 2004.
    fun buildPatientResponse(
        patient: Patient?,
        bridgeRequest: BridgeRequest
    ): Pair<Boolean, BridgeResponse?> {
        return if (patient != null) {
            Pair(true, buildPatientSuccessResponse(bridgeRequest, patient))
        } else {
            val ucError = UCError().apply {
                statusCode = 2004
            }
            Pair(true, buildFailureResponse(bridgeRequest, ucError))
        }
    }

    // Only the error's message reaches the bridge. The code is always INTERNAL_ERROR, and the
    // UCError's statusCode is not copied.
    fun buildFailureResponse(
        bridgeRequest: BridgeRequest,
        error: UCError
    ): BridgeResponse {
        return BridgeResponse(
            bridgeRequest.id,
            "FAILURE",
            null,
            BridgeError(ErrorCodes.INTERNAL_ERROR, error.message)
        )
    }

    // Always returns true with a FAILURE response. A null error is swapped for a default one, so
    // the caller still gets a response.
    fun buildErrorResult(
        ucError: UCError?,
        bridgeRequest: BridgeRequest
    ): Pair<Boolean, BridgeResponse?> {
        return if (ucError != null) {
            Pair(true, buildFailureResponse(bridgeRequest, ucError))
        } else {
            val defaultError = UCError().apply {
                statusCode = 2004
            }
            Pair(true, buildFailureResponse(bridgeRequest, defaultError))
        }
    }

    // A missing patient or id opens the editor with an empty id. After onResult, the response
    // reflects the primary patient as fetched again, not the id passed back. onCancel resumes with
    // the default error.
    @VisibleForTesting
    fun editPatientDetail(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse?>>,
        patient: Patient?,
        bridgeRequest: BridgeRequest
    ) {
        val patientId = patient?.id ?: ""
        nativeModuleUiDelegate.showEditProfile(patientId, object : EditProfileResultCallback {
            override fun onResult(patientId: String) {
                patientManagementModule
                    .getPrimaryPatient(object : PMMCallback<Patient, UCError> {
                        override fun onSuccess(patient: Patient) {
                            Timber.d("onSuccess getSelfProfile")
                            resumeWithPatient(cont, patient, bridgeRequest)
                        }

                        override fun onError(ucError: UCError) {
                            Timber.d("onFailure getSelfProfile")
                            resumeWithError(cont, ucError, bridgeRequest)
                        }
                    })
            }

            override fun onCancel() {
                resumeWithError(cont, null, bridgeRequest)
            }
        })
    }

    // The patient is mapped to ProfileContainer, serialized with gson and parsed back into a
    // JsonElement for the body. requestBody must be non-null here.
    fun buildPatientSuccessResponse(
        bridgeRequest: BridgeRequest,
        patient: Patient
    ): BridgeResponse {
        val profileContainerResponse: String = gson.toJson(patient.toProfileContainer(), ProfileContainer::class.java)
        return BridgeResponse(
            bridgeRequest.id, "SUCCESS", BridgeResponseBody(
                bridgeRequest.requestBody!!.requestCode,
                JsonParser.parseString(profileContainerResponse)
            )
        )
    }

    // Reads the whole calculator map first, so that saveCalculatedData can write it back with only
    // one key added or replaced.
    @VisibleForTesting
    fun storeCalculatedData(
        dataToStore: BaseCalculatorData,
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse?>>,
        bridgeRequest: BridgeRequest
    ) {
        patientManagementModule.getCalculatorData(object :
            PMMCallback<HashMap<String, CalculatorData>, UCError> {
            override fun onSuccess(data: HashMap<String, CalculatorData>) {
                saveCalculatedData(dataToStore, data, cont, bridgeRequest)
            }

            override fun onError(ucError: UCError) {
                Timber.e("Failed to get data $ucError")
                if (cont.isActive) {
                    cont.resume(buildErrorResult(ucError, bridgeRequest))
                }
            }
        })
    }

    @VisibleForTesting
    fun saveCalculatedData(
        data: BaseCalculatorData,
        map: HashMap<String, CalculatorData>?,
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse?>>,
        bridgeRequest: BridgeRequest
    ) {
        // A null map starts an empty one, and an existing entry under the same key is replaced.
        // E.g. saving key "bmi" into {"bmi": old, "bp": x} sends {"bmi": new, "bp": x}.
        val calculatorData = map ?: HashMap()
        calculatorData[data.key] = data.value

        // Responds SUCCESS on any onSuccess call, whatever Boolean it carries.
        patientManagementModule.saveCalculatorData(calculatorData,
            object : PMMCallback<Boolean, UCError> {
                override fun onSuccess(value: Boolean) {
                    if (cont.isActive) {
                        cont.resume(
                            Pair(true, BridgeResponse(
                                bridgeRequest.id, "SUCCESS", BridgeResponseBody(
                                    bridgeRequest.requestBody!!.requestCode, null
                                )
                            ))
                        )
                    }
                }

                override fun onError(ucError: UCError) {
                    if (cont.isActive) {
                        cont.resume(buildErrorResult(ucError, bridgeRequest))
                    }
                }
            })
    }

    // The auth token serves as the user key for LastSelectedProfileStore, and it may be null.
    private fun resolveFloresId(): String? {
        return floresModule.getAuthToken(MicroAppPlatform.context)
    }

    // Uses apply, so the in-memory preferences change at once while the disk write finishes in the
    // background, and the bridge response does not wait for it.
    @GeneratedAliasExcludeFromTestCoverage
    fun saveLastSelectedRelation(patientRelation: String, journey: String) {
        PreferenceManager.getDefaultSharedPreferences(MicroAppPlatform.context).edit()
            .putString(PREF_KEY_LAST_SELECTED_PATIENT_RELATION, patientRelation)
            .putString(PREF_KEY_LAST_SELECTED_JOURNEY, journey)
            .apply()
    }

    // Builds one map per patient with snake_case keys. Every null field is left out rather than
    // stored as null, and a blank ktp_status is left out too.
    fun toProfileMaps(patients: List<Patient>?): List<Map<String, Any?>>? {
        return patients?.map { patient ->
            val map = mutableMapOf<String, Any?>()

            patient.fullName?.let {
                map["full_name"] = it
            }

            // With a firstName but no fullName, full_name stays absent even when lastName is
            // present.
            patient.firstName?.let { firstName ->
                map["first_name"] = firstName

                // full_name is rebuilt only when the patient had a fullName, a firstName and a
                // lastName, e.g. fullName "A. Sari", firstName "Ana", lastName "Sari" gives "Ana Sari".
                if (map["full_name"] != null && patient.lastName != null) {
                    map["full_name"] = "$firstName ${patient.lastName}"
                }
            }

            patient.id?.let { map["id"] = it }
            // weight and height are converted with toInt() before serialization, so they reach the
            // JSON as integers.
            patient.weight?.let { map["weight"] = it.toInt() }
            patient.height?.let { map["height"] = it.toInt() }
            patient.gender?.let { map["gender"] = it }
            patient.phone?.let { map["phone_number"] = it }
            patient.email?.let { map["email"] = it }
            patient.dob?.let { map["dob"] = it }
            patient.relation?.let { map["relation"] = it }
            patient.ktpStatus?.takeIf { it.isNotBlank() }?.let { map["ktp_status"] = it }

            map
        }
    }
}
