/*
 * Routes action requests from the consultation chat to app features. Each request is matched by
 * identity against known action-type constants, and its arguments are read from an optional
 * Bundle. The synchronous path either returns a value cast to the caller's type or starts an
 * activity from an Intent built by the navigator. The asynchronous path reports through the
 * caller's callback after a Retrofit request, an image recognition check or a heartbeat. The
 * navigator supplies every collaborator: the context, the Intent builders, the services, the
 * repositories and the call feature hooks.
 */
package com.quadevel.doctor.common

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.quanevex.common.data.DfmConfiguration
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.prodconfig.dfmConfiguration
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.rekognition.RecognitionManager
import com.quadevel.doctor.consultation.rekognition.RecognitionResult
import com.quadevel.doctor.consultation.rekognition.Result
import com.quadevel.doctor.consultation.util.ChatCommonActionTypes
import com.quadevel.doctor.consultation.util.ChatDoctorActionTypes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Exposes the methods on how to perform actions from the consultation side
 */
@StabilityInferred(parameters = 0)
class ConsultationActionExecutor(private val navigator: ActionExecutorNavigator) : ActionExecutorProtocol {
    /**
     * A getter with no backing field, so each read fetches the configuration from the app's
     * product config again instead of caching it.
     */
    private val dfmConfiguration: DfmConfiguration
        get() {
            return DoctorApp.getInstance().productConfig.dfmConfiguration
        }

    /**
     * T is erased, so the casts below never fail inside this method. A caller that expects a type
     * other than the one returned gets a ClassCastException where it uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> executeSync(
        actionType: ActionType,
        params: Bundle?
    ): T {
        // Matching uses reference identity (===), so only the exact constant instance selects a
        // branch; any other instance falls through to the final Any().
        if (actionType === ChatDoctorActionTypes.GET_NSFW_INFERENCE) {
            val imageUrl = params?.getString("NSFW_IMAGE_URL")
            val recognitionManager = navigator.recognitionManager
            // Both null and "" return INVALID_INPUT without touching the recognition manager.
            if (imageUrl.isNullOrEmpty()) {
                return RecognitionResult.INVALID_INPUT as T
            }
            return recognitionManager.getResult(imageUrl) as T
        } else if (actionType === ChatDoctorActionTypes.NSFW_MARK_CONSENT) {
            val imageUrl = params?.getString("NSFW_IMAGE_URL")
            if (!imageUrl.isNullOrEmpty()) {
                // Returns true only after marking the URL; a missing or empty URL returns false
                // and nothing is marked.
                navigator.recognitionManager.markSafe(imageUrl)
                Timber.d("NSFW_MARK_CONSENT input %s ", imageUrl)
                return true as T
            } else {
                Timber.d("NSFW_MARK_CONSENT invalid input")
                return false as T
            }
        } else if (actionType === ChatDoctorActionTypes.LAUNCH_PAST_PATIENT_HISTORY_DETAIL) {
            val consultationId = params?.getString("consultation_id")
            val conversationId = params?.getString("conversation_id")
            val consultationDate = params?.getString("consultation_date")
            val consultationType = params?.getString("consultation_type")

            // All four values must be non-empty. If any is missing, nothing is launched and the
            // method still returns a plain Any().
            if (consultationId.isNullOrEmpty() || conversationId.isNullOrEmpty() || consultationDate.isNullOrEmpty() || consultationType.isNullOrEmpty()) {
                Timber.d("Invalid Input consultationId %s conversationId %s consultationDate %s consultationType %s ", consultationId, conversationId, consultationDate, consultationType)
            } else {
                // The type must equal "offline" or "online" exactly. For example, "Offline" falls
                // to the log branch and nothing is launched.
                if (consultationType == "offline") {
                    // The offline detail screen does not receive conversationId, even though it
                    // was required above.
                    val intent = navigator.offlineHistoryDetailIntent(navigator.appContext, consultationId, consultationDate, null)
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, and appContext is used as the launching context
                    // here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    navigator.appContext.startActivity(intent)
                } else if (consultationType == "online") {
                    val intent = navigator.historyConsultationDetailIntent(navigator.appContext, consultationId, conversationId, consultationDate, Bundle())
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    navigator.appContext.startActivity(intent)
                } else {
                    Timber.d("Invalid consultation type")
                }
            }
            return Any() as T
        } else if (actionType === ChatDoctorActionTypes.LAUNCH_PAST_PATIENT_HISTORY_LIST) {
            val patientId = params?.getString("patient_id")
            // A missing or empty patient id does nothing, with no log.
            if (!patientId.isNullOrEmpty()) {
                val intent = navigator.consultationHistoryIntent(navigator.appContext, patientId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                navigator.appContext.startActivity(intent)
            }
            return Any() as T
        } else if (actionType === ChatDoctorActionTypes.ACTIVE_PATIENTS_LIST) {
            // Returns whatever the repository's observe call produces, unwrapped, so the caller
            // must know its concrete type.
            val patientSwitcherResult = navigator.patientSwitcherRepository.observePatientList()
            return patientSwitcherResult as T
        } else if (actionType === ChatDoctorActionTypes.ADD_TEMPLATE) {
            val categoryId = params?.getString("category_id")
            val categoryName = params?.getString("category_name")
            // categoryId and categoryName are passed through even when null; the second argument
            // is always null here.
            val intent = navigator.templateEditorIntent(navigator.appContext, null, categoryId, categoryName)
            // Assigning flags replaces any flags the Intent already had, whereas the branches
            // above add to them.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            navigator.appContext.startActivity(intent)
            return Any() as T
        } else if (actionType === ChatDoctorActionTypes.GET_IS_PRACTITIONER) {
            val isPractitioner = DoctorApp.getDataManager().userInfo.isPrivatePractice
            return isPractitioner as T
        } else if (actionType === ChatDoctorActionTypes.LAUNCH_PRACTITIONER_LIST) {
            val conversationId = params?.getString("conversation_id")
            // Only null is rejected here, so an empty conversation id still launches the list.
            if (conversationId != null) {
                val intent = navigator.privatePractitionerListIntent(navigator.appContext, conversationId)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                navigator.appContext.startActivity(intent)
            }
            return Any() as T
        } else if (actionType === GenericActionTypes.INSTALL_CALL_FEATURE) {
            // When params is null this is null rather than false; a Bundle without the key gives
            // false.
            val isFromLaunch = params?.getBoolean("dfm_install", false)
            navigator.installCallFeature(isFromLaunch)
            return Any() as T
        } else if (actionType === GenericActionTypes.LAUNCH_CALL_SCREEN) {
            navigator.launchCallScreen(params)
            return Any() as T
        } else if (actionType === GenericActionTypes.CLOSE_ROOM) {
            return navigator.handleCloseRoom(params) as T
        } else if (actionType === GenericActionTypes.RETURN_TO_CALL_SCREEN) {
            navigator.returnToCall(params)
            return Any() as T
        } else if (actionType === GenericActionTypes.AV_CALL_DISCONNECT_START) {
            navigator.startDisconnectReporting()
            return Any() as T
        } else if (actionType === GenericActionTypes.AV_CALL_INIT) {
            navigator.initCallFeature()
            return Any() as T
        } else if (actionType === GenericActionTypes.IS_CALL_FEATURE_INSTALLED) {
            return navigator.isCallFeatureInstalled() as T
        } else if (actionType === GenericActionTypes.GET_DFM_CONFIG) {
            return dfmConfiguration as T
        } else if (actionType === GenericActionTypes.CLOSE_CALL_SCREEN) {
            navigator.destroyCallScreen()
            return Any() as T
        }
        // Action types with no branch get a fresh Any().
        return Any() as T
    }

    /**
     * Results reach the caller only through the callback. An action type with no branch, or a
     * consultation request without an id, never invokes it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T, E> executeAsync(
        actionType: ActionType,
        params: Bundle?,
        callback: ActionExecutorProtocol.Callback<T, E>
    ) {
        if (actionType === ChatCommonActionTypes.GET_CONSULTATION_DETAIL) {
            val consultationId: String? = params?.getString("consultation_id")
            // When the id is absent, no request is made and the callback is never called, so a
            // caller waiting on it would wait forever.
            consultationId?.let { id ->
                navigator.consultationService.getConsultationDetail(id).enqueue(object : Callback<ConsultationDetail> {
                    override fun onFailure(
                        call: Call<ConsultationDetail>,
                        t: Throwable
                    ) {
                        // The network Throwable is passed on as E through an unchecked cast.
                        callback.onError(t as E)
                    }

                    override fun onResponse(call: Call<ConsultationDetail>, response: Response<ConsultationDetail>?) {
                        // Comparing with true also covers a null response, which goes to the error
                        // branch.
                        if (response?.isSuccessful() == true) {
                            val consultationDetail = response.body()
                            val orderItem = consultationDetail?.orderItem
                            // A successful response with a null body or no consultationNotes
                            // is reported through onError.
                            consultationDetail?.consultationNotes?.let {
                                val notes = it
                                // The model takes the request id, the notes' medical
                                // recommendation, false and the possibly null orderItem.
                                val consultationModel = ConsultationModel(id, notes.medicalRecommendation, false, orderItem = orderItem)
                                callback.onSuccess(consultationModel as T)
                            } ?: callback.onError(Throwable("Unable to get Consultation Detail") as E)
                        } else {
                            callback.onError(Throwable("Unable to get Consultation Detail") as E)
                        }
                    }
                })
            }
        } else if (actionType === ChatDoctorActionTypes.DO_NSFW_INFERENCE) {
            val imageUrl = params?.getString("NSFW_IMAGE_URL")
            if (!imageUrl.isNullOrEmpty()) {
                val recognitionManager = navigator.recognitionManager
                // The Result passed to onSuccess is ignored; the value sent to the caller is read
                // back through getResult for the same URL.
                recognitionManager.checkNsfwUrl(imageUrl, object : RecognitionManager.Callback<Result?> {
                    // Failures are logged and reported to the caller's callback through onError.
                    override fun onError(error: UCError) {
                        Timber.d("recogniseNSFW failed ")
                        callback.onError(Throwable("recogniseNSFW failed") as E)
                    }

                    override fun onSuccess(result: Result?) {
                        callback.onSuccess(recognitionManager.getResult(imageUrl) as T)
                    }
                })
            } else {
                // An empty or missing URL is reported as a success carrying INVALID_INPUT, not
                // through onError.
                callback.onSuccess(RecognitionResult.INVALID_INPUT as T)
            }
        } else if (actionType === GenericActionTypes.SEND_HEART_BEAT) {
            // The caller's callback is handed over unchanged, so the navigator decides when and
            // how it is invoked.
            navigator.sendHeartBeat(params, callback)
        }
    }
}
