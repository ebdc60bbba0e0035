/*
 * Answers the digital_clinic bridge ops of a micro-app by turning the JSON payload into an Android
 * Bundle and dispatching a platform action through MicroAppPlatform.config.executeSync.
 * handleRequest wraps routeRequest, which picks a handler by exact request code. Every handler
 * first checks floresModule.isLoggedIn and returns Pair(false, null) when there is no session.
 * Most handlers answer straight away, usually with a SUCCESS response echoing the request id.
 * add_photo and log_injection instead park their continuation in AddPhotoBridgeCallback or
 * LogInjectionBridgeCallback and stay suspended until that object resumes it. Payload fields are
 * read through small helpers that turn missing or mistyped values into null, false or a default.
 */
package com.quadevel.microplatform.digitalclinic

import android.os.Bundle
import com.google.gson.JsonObject
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.data.remote.model.CategoryManager
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.utils.FloresWrapper
import com.quadevel.microplatform.utils.MicroAppInteractionManager
import com.quadevel.nias.misc.GeneratedAliasExcludeFromTestCoverage
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.util.concurrent.CancellationException
import timber.log.Timber

/**
 * Holds the same text as the bundle key under which handleStartConsultation stores the
 * consultation source.
 */
internal const val START_CONSULTATION_SOURCE = "start_consultation_source"
internal const val SUCCESS_MESSAGE = "onSuccess digital_clinic.doctor_team_click"

/**
 * Native handler for the `digital_clinic.*` bridge ops.
 */
class DigitalClinicModule(
    // Login gate: every op is answered as unhandled while it reports no session.
    private val floresModule: FloresWrapper = FloresWrapper(),
    // Fallback parent category for injection screens whose payload omits it.
    private val hostCategory: () -> String? = { null },
) : NativeModule {
    // routeRequest compares the op codes here whole and case-sensitively; the other constants are
    // payload keys, bundle keys or action values.
    companion object {
        /**
         * Returned by getModuleName; it equals the permissionFor value that NativeModuleProvider
         * maps to this class.
         */
        const val PERMISSION_IDENTIFIER = "digital_clinic"

        const val START_CONSULTATION = "digital_clinic.consultation_click"
        const val VIEW_PROGRESS_DETAIL = "digital_clinic.view_progress_detail"
        /**
         * The same text serves as AddPhotoBridgeCallback's fallback request code when a cancelled
         * request carries none.
         */
        const val ADD_PHOTO = "digital_clinic.add_photo"

        /**
         * Read by getSubCategoryOrDefault; the launch handlers below use the same literal
         * directly.
         */
        const val SUB_CATEGORY_NAME_JSON_KEY = "sub_category_name"
        const val SET_WEIGHT_GOAL = "digital_clinic.set_weight_goal"
        const val VIEW_WEIGHT_DETAIL = "digital_clinic.view_weight_detail"
        const val EDIT_LOG_WEIGHT = "digital_clinic.edit_log_weight"
        const val CREATE_LOG_WEIGHT = "digital_clinic.create_log_weight"

        const val CHAT_DOCTOR = "digital_clinic.chat_doctor"
        const val CONNECT_DOCTOR = "digital_clinic.connect_doctor"
        /**
         * These four match the renewal_prompt object and the keys inside it that
         * handleConnectDoctor reads, where they are written as literals.
         */
        const val RENEWAL_PROMPT = "renewal_prompt"
        const val REASON = "reason"
        const val TREATMENT_DAY = "treatment_day"
        const val PACKAGE_NAME = "package_name"
        const val DOCTOR_TEAM_CLICK = "digital_clinic.doctor_team_click"
        const val FAQ_CLICK = "digital_clinic.faq_click"
        const val WEBVIEW_LOADED = "digital_clinic.webview_loaded"

        const val LOG_INJECTION = "digital_clinic.log_injection"
        const val ACTION = "action"

        // Injection guidance ops, handed to the care-room as an auto-message.
        const val POST_INJECTION_GUIDE = "digital_clinic.post_injection_guide"
        const val INJECTION_CONSULT_DOCTOR = "digital_clinic.injection_consult_doctor"
        const val INJECTION_CONSULT_NEW_PEN = "digital_clinic.injection_consult_new_pen"
        /**
         * Only this exact value makes handleLogInjection demand and forward edit_log_id; any other
         * action, including null or "EDIT", counts as a non-edit.
         */
        const val INJECTION_ACTION_EDIT = "edit"

        // Ops that open a native injection screen and answer with a success response.
        const val VIEW_INJECTION_HISTORY = "digital_clinic.view_injection_history"
        const val VIEW_INJECTION_DETAIL = "digital_clinic.view_injection_detail"
        const val VIEW_PEN_GUIDE = "digital_clinic.view_pen_guide"

        private val supportedCodes = arrayListOf(DOCTOR_TEAM_CLICK)
    }

    override fun getModuleName(): String = PERMISSION_IDENTIFIER

    // The Boolean says whether the op was handled, and the response, when present, goes back to
    // the micro-app; Pair(false, null) means unhandled. A handler that throws, for example on a
    // payload value that Gson cannot read as a string, ends up here instead of crashing the
    // bridge.
    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> =
        try {
            routeRequest(request)
        } catch (cancelled: CancellationException) {
            // Cancellation must propagate, not be answered as "unhandled".
            throw cancelled
        } catch (e: Exception) {
            // Any handler failure is logged and answered as "unhandled".
            logFailure(e, request)
            Pair(false, null)
        }

    // Does the routing with no error handling of its own, so exceptions from a handler leave
    // through handleRequest.
    private suspend fun routeRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        // A null request is answered as unhandled rather than raising an error.
        if (request == null) return Pair(false, null)

        // Routes by the request code.
        val requestCode = request.requestBody?.requestCode
        // A null or unknown code falls to else and is unhandled. For example,
        // digital_clinic.faq_click goes to handleFaqClick, while DIGITAL_CLINIC.FAQ_CLICK matches
        // nothing.
        return when (requestCode) {
            START_CONSULTATION -> handleStartConsultation(request)
            VIEW_PROGRESS_DETAIL -> handleViewProgressDetail(request)
            ADD_PHOTO -> handleAddPhoto(request)
            SET_WEIGHT_GOAL -> handleSetWeightGoal(request)
            VIEW_WEIGHT_DETAIL -> handleViewWeightDetail(request)
            EDIT_LOG_WEIGHT -> handleEditLogWeight(request)
            CREATE_LOG_WEIGHT -> handleCreateLogWeight(request)
            CHAT_DOCTOR -> handleChatDoctor(request)
            CONNECT_DOCTOR -> handleConnectDoctor(request)
            DOCTOR_TEAM_CLICK -> handleDoctorTeamClick()
            FAQ_CLICK -> handleFaqClick()
            WEBVIEW_LOADED -> handleWebviewLoaded(request)
            LOG_INJECTION -> handleLogInjection(request)
            // The three guidance ops share one handler, which picks the auto-message key and the
            // numeric field from the op.
            POST_INJECTION_GUIDE,
            INJECTION_CONSULT_DOCTOR,
            INJECTION_CONSULT_NEW_PEN,
            -> handleInjectionConsult(request, requestCode ?: "")
            // The view and pen ops share one handler, which maps the op to its launch action.
            VIEW_INJECTION_HISTORY,
            VIEW_INJECTION_DETAIL,
            VIEW_PEN_GUIDE,
            -> handleViewInjectionScreen(request, requestCode ?: "")
            else -> Pair(false, null)
        }
    }

    // Answers without suspending: it builds the bundle, runs the progress-detail action and
    // returns SUCCESS. Fields use ?.asString, so an absent key gives null, but a key holding JSON
    // null or an object makes asString throw, and handleRequest answers that as unhandled.
    private suspend fun handleViewProgressDetail(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        val bridgeRequestJsonObject = getPayloadOrEmpty(request)

        val bundle = Bundle().apply {
            putString("patient_id", bridgeRequestJsonObject["patient_id"]?.asString)
            putString("treatment_id", bridgeRequestJsonObject["treatment_id"]?.asString)
            putString("parent_category_name", bridgeRequestJsonObject["parent_category_name"]?.asString)
            // The payload's lowercase sub_category_name is stored under the uppercase
            // SUB_CATEGORY_NAME key, without the CategoryManager fallback that
            // handleStartConsultation applies.
            putString("SUB_CATEGORY_NAME", bridgeRequestJsonObject["sub_category_name"]?.asString)
        }
        // The dispatch runs before the answer is built, so an exception from it reaches
        // handleRequest and the op ends as unhandled instead of SUCCESS.
        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.LAUNCH_PROGRESS_DETAIL, bundle)
        return Pair(true, buildSuccessResponse(request))
    }

    // Unlike most handlers this one really suspends: the caller waits until AddPhotoBridgeCallback
    // resumes the continuation or the coroutine is cancelled.
    private suspend fun handleAddPhoto(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            val bridgeRequestJsonObject = getPayloadOrEmpty(request)

            logBridgeRequest(request)

            val bundle = Bundle().apply {
                putString("patient_id", bridgeRequestJsonObject["patient_id"]?.asString)
                putString("treatment_id", bridgeRequestJsonObject["treatment_id"]?.asString)
                putString("parent_category_name", bridgeRequestJsonObject["parent_category_name"]?.asString)
                putString("SUB_CATEGORY_NAME", bridgeRequestJsonObject["sub_category_name"]?.asString)
                putString("action", bridgeRequestJsonObject["action"]?.asString)
                putString("consultation_id", bridgeRequestJsonObject["consultation_id"]?.asString)
            }

            // Registering before the dispatch means the slot is already filled when the launched
            // screen reports back. An earlier add_photo that is still waiting is answered with
            // FAILURE at this point.
            AddPhotoBridgeCallback.setPending(request, continuation)
            // On cancellation the shared slot is emptied, so no later resume can target this dead
            // continuation.
            continuation.invokeOnCancellation { AddPhotoBridgeCallback.reset() }

            try {
                MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.LAUNCH_ADD_PHOTO, bundle)
            } catch (e: Exception) {
                Timber.e(e, "LAUNCH_ADD_PHOTO dispatch failed")
                // A failed launch would leave the caller suspended with no screen to answer it. It
                // is therefore answered at once with the FAILURE response (error 2004) as
                // Pair(false, response).
                AddPhotoBridgeCallback.resumeCancelled()
            }
        }
    }

    // Suspends only in form: the continuation is resumed inside the block, so
    // suspendCancellableCoroutine returns the result straight away. The weight, consultation,
    // click and webview handlers below use the same pattern.
    private suspend fun handleCreateLogWeight(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            val bridgeRequestJsonObject = getPayloadObject(this, request)

            logRequestPayload(this, request, bridgeRequestJsonObject)

            // has only checks that the key exists, so a key holding JSON null passes and
            // getStringField forwards it as null. Example: a payload with patient_id and
            // parent_category_name but no initial_weight is answered as unhandled, and no sheet
            // opens.
            if (bridgeRequestJsonObject.has("patient_id") &&
                bridgeRequestJsonObject.has("parent_category_name") &&
                bridgeRequestJsonObject.has("initial_weight")
            ) {
                val bundle = Bundle().apply {
                    putString("patient_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "patient_id"))
                    putString("parent_category_name", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "parent_category_name"))
                    putString("initial_weight", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "initial_weight"))
                    // These fields are optional; absent or non-primitive ones are stored as null.
                    putString("page_source", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "page_source"))
                    putString("dc_subcategory", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "dc_subcategory"))
                    putString("order_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "order_id"))
                    putString("treatment_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "treatment_id"))
                }
                MicroAppPlatform.config.executeSync<Any?>(GenericActionTypes.SHOW_LOG_WEIGHT_BOTTOM_SHEET, bundle)
                continuation.resume(Pair(true, buildSuccessResponse(request)))
            } else {
                continuation.resume(Pair(false, null))
            }
        }
    }

    private suspend fun handleEditLogWeight(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            val bridgeRequestJsonObject = getPayloadObject(this, request)

            logRequestPayload(this, request, bridgeRequestJsonObject)

            // Editing needs external_id and current_value on top of the three keys that creating
            // requires.
            if (bridgeRequestJsonObject.has("patient_id") &&
                bridgeRequestJsonObject.has("external_id") &&
                bridgeRequestJsonObject.has("current_value") &&
                bridgeRequestJsonObject.has("parent_category_name") &&
                bridgeRequestJsonObject.has("initial_weight")
            ) {
                val bundle = Bundle().apply {
                    putString("patient_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "patient_id"))
                    putString("external_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "external_id"))
                    putString("current_value", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "current_value"))
                    putString("parent_category_name", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "parent_category_name"))
                    putString("initial_weight", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "initial_weight"))
                    putString("page_source", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "page_source"))
                    putString("dc_subcategory", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "dc_subcategory"))
                    putString("order_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "order_id"))
                    putString("treatment_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "treatment_id"))
                }
                // Same sheet as create; external_id and current_value are forwarded as well.
                MicroAppPlatform.config.executeSync<Any?>(GenericActionTypes.SHOW_LOG_WEIGHT_BOTTOM_SHEET, bundle)
                continuation.resume(Pair(true, buildSuccessResponse(request)))
            } else {
                continuation.resume(Pair(false, null))
            }
        }
    }

    // Both launch actions run inside the apply block, so the bundle they receive is the one being
    // built, holding only the keys put before the call.
    private suspend fun handleViewWeightDetail(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            val bridgeRequestJsonObject = getPayloadObject(this, request)

            logRequestPayload(this, request, bridgeRequestJsonObject)

            if (bridgeRequestJsonObject.has("patient_id") &&
                bridgeRequestJsonObject.has("treatment_id") &&
                bridgeRequestJsonObject.has("parent_category_name")
            ) {
                val bundle = Bundle().apply {
                    putString("patient_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "patient_id"))
                    putString("treatment_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "treatment_id"))
                    putString("order_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "order_id"))
                    putString("parent_category_name", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "parent_category_name"))
                    // The payload's treatment_status is forwarded under the key status.
                    putString("status", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "treatment_status"))
                    val consultationId = getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "consultation_id")
                    // Example: a consultation_id of "" or none at all runs the RETRY action with
                    // no consultation_id key, while "c1" is stored and runs the normal launch.
                    if (consultationId.isNullOrEmpty()) {
                        Timber.d("Consultation ID is empty")
                        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.RETRY_LAUNCH_WEIGHT_DETAIL_MICRO_APP, this)
                    } else {
                        putString("consultation_id", consultationId)
                        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.LAUNCH_WEIGHT_DETAIL_MICRO_APP, this)
                    }
                }
                // SUCCESS is returned whichever of the two launch actions ran.
                continuation.resume(Pair(true, buildSuccessResponse(request)))
            } else {
                continuation.resume(Pair(false, null))
            }
        }
    }

    // No payload field is required; the source may be null and the sub-category is defaulted.
    private suspend fun handleStartConsultation(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            Timber.d("onSuccess $DOCTOR_TEAM_CLICK")
            val bridgeRequestJsonObject = getPayloadObject(this, request)

            val source = getStringField(this, bridgeRequestJsonObject, "source")
            // Example: a sub_category_name of "" or none gives CategoryManager.subCategoryName,
            // while "x" is kept as is.
            val subCategoryName = getSubCategoryName(this, bridgeRequestJsonObject)
            val bundle = Bundle().apply {
                // The op code itself serves as the bundle flag key that marks a consultation
                // start.
                putBoolean(START_CONSULTATION, true)
                putString("start_consultation_source", source)
                putString("SUB_CATEGORY_NAME", subCategoryName)
            }
            MicroAppPlatform.config.executeSync<Any?>(GenericActionTypes.LAUNCH_DIGITAL_CLINIC_LANDING_SCREEN, bundle)
            continuation.resume(Pair(true, buildSuccessResponse(request)))
        }
    }

    private suspend fun handleSetWeightGoal(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            val bridgeRequestJsonObject = getPayloadObject(this, request)

            logRequestPayload(this, request, bridgeRequestJsonObject)

            // Both of these keys must exist; page_source is optional.
            if (bridgeRequestJsonObject.has("patient_id") && bridgeRequestJsonObject.has("form_group_id")) {
                val bundle = Bundle().apply {
                    // Read without ?. because has() has passed, yet a key holding JSON null still
                    // makes asString throw, and handleRequest then ends the request as unhandled.
                    putString("patient_id", bridgeRequestJsonObject["patient_id"].asString)
                    putString("form_group_id", bridgeRequestJsonObject["form_group_id"].asString)
                    putString("page_source", bridgeRequestJsonObject["page_source"]?.asString)
                    val consultationId = getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "consultation_id")
                    if (consultationId.isNullOrEmpty()) {
                        Timber.d("Consultation ID is empty")
                        // Same rule as the weight detail: with no consultation_id the RETRY
                        // assessment-form action runs, and the bundle lacks that key.
                        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.RETRY_LAUNCH_ASSESSMENT_FORM, this)
                    } else {
                        putString("consultation_id", consultationId)
                        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.LAUNCH_ASSESSMENT_FORM, this)
                    }
                }
                continuation.resume(Pair(true, buildSuccessResponse(request)))
            } else {
                continuation.resume(Pair(false, null))
            }
        }
    }

    // Opens the doctor chat straight away; connect_doctor dispatches the same CHAT_DOCTOR action
    // and adds the renewal context.
    private suspend fun handleChatDoctor(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        val bridgeRequestJsonObject = getPayloadOrEmpty(request)

        val bundle = Bundle().apply {
            putString("patient_id", bridgeRequestJsonObject["patient_id"]?.asString)
            putString("treatment_id", bridgeRequestJsonObject["treatment_id"]?.asString)
            putString("parent_category_name", bridgeRequestJsonObject["parent_category_name"]?.asString)
            putString("consultation_id", bridgeRequestJsonObject["consultation_id"]?.asString)
            // A missing key means false; for a JSON string Gson's asBoolean parses the text, so
            // "true" gives true.
            putBoolean("is_auto_message_sent", bridgeRequestJsonObject["is_auto_message_sent"]?.asBoolean ?: false)
        }
        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.CHAT_DOCTOR, bundle)
        return Pair(true, buildSuccessResponse(request))
    }

    private suspend fun handleConnectDoctor(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        val bridgeRequestJsonObject = getPayloadOrEmpty(request)

        val bundle = Bundle().apply {
            putString("patient_id", bridgeRequestJsonObject["patient_id"]?.asString)
            putString("treatment_id", bridgeRequestJsonObject["treatment_id"]?.asString)
            putString("parent_category_name", bridgeRequestJsonObject["parent_category_name"]?.asString)
            putString("consultation_id", bridgeRequestJsonObject["consultation_id"]?.asString)
            putBoolean("is_auto_message_sent", bridgeRequestJsonObject["is_auto_message_sent"]?.asBoolean ?: false)
            // Optional renewal-prompt context, forwarded as a nested bundle.
            val renewalPrompt = bridgeRequestJsonObject["renewal_prompt"]
            // Only a JSON object is taken; a string, array or null renewal_prompt adds no nested
            // bundle.
            if (renewalPrompt != null && renewalPrompt.isJsonObject) {
                val renewalJson = renewalPrompt.asJsonObject
                putBundle("renewal_prompt", Bundle().apply {
                    putString("reason", getStringOrNull(renewalJson, "reason"))
                    // A missing or non-numeric treatment_day becomes 0; both "14" and 14 give 14.
                    putInt("treatment_day", getIntOrNull(renewalJson, "treatment_day") ?: 0)
                    putString("package_name", getStringOrNull(renewalJson, "package_name"))
                    putString("source", getStringOrNull(renewalJson, "source"))
                })
            }
        }
        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.CHAT_DOCTOR, bundle)
        return Pair(true, buildSuccessResponse(request))
    }

    // Launches the doctor-team web view with no bundle and answers Pair(true, null): handled, but
    // with no response object.
    private suspend fun handleDoctorTeamClick(): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            Timber.d("onSuccess $DOCTOR_TEAM_CLICK")
            MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.LAUNCH_DOCTOR_TEAM_WEB_VIEW, null)
            continuation.resume(Pair(true, null))
        }
    }

    // Same shape as the doctor-team click, for the FAQ web view.
    private suspend fun handleFaqClick(): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            Timber.d("onSuccess $DOCTOR_TEAM_CLICK")
            MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.LAUNCH_FAQ_WEB_VIEW, null)
            continuation.resume(Pair(true, null))
        }
    }

    // Forwards the loaded flag with the FETCH_WEBVIEW_HEIGHT action and answers SUCCESS.
    private suspend fun handleWebviewLoaded(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        return suspendCancellableCoroutine { continuation ->
            Timber.d("onSuccess $DOCTOR_TEAM_CLICK")
            val bridgeRequestJsonObject = getPayloadObject(this, request)
            // Only a JSON boolean true counts; the string "true" or a missing key gives false.
            val isWebviewLoaded = getBooleanField(this, bridgeRequestJsonObject, "isWebviewLoaded")

            val bundle = Bundle().apply {
                putBoolean("isWebviewLoaded", isWebviewLoaded)
            }
            MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.FETCH_WEBVIEW_HEIGHT, bundle)
            continuation.resume(Pair(true, buildSuccessResponse(request)))
        }
    }

    /**
     * Launches the native injection-log sheet. The continuation is registered with
     * [LogInjectionBridgeCallback] under a request token that rides the dispatch bundle.
     * A payload without a `calendar` object, or an edit without `edit_log_id`, is
     * answered as unhandled.
     */
    private suspend fun handleLogInjection(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        val bridgeRequestJsonObject = getPayloadOrEmpty(request)

        // A calendar given as a string or an array is rejected too, and the early return leaves no
        // continuation registered.
        val calendar = bridgeRequestJsonObject["calendar"]?.takeIf { it.isJsonObject } ?: run {
            Timber.i("log_injection ignored — no calendar in the payload (id=${request.id})")
            return Pair(false, null)
        }

        // May be null; a null action is still put into the bundle.
        val action = getStringOrNull(bridgeRequestJsonObject, "action")

        // A missing or zero edit_log_id counts as absent.
        val editLogId = getLongOrNull(bridgeRequestJsonObject, "edit_log_id")
            ?.takeIf { it != 0L }

        // Example: action "edit" with an edit_log_id of 0, "0" or none is unhandled; with 42 or
        // "42" it goes on.
        if (action == INJECTION_ACTION_EDIT && editLogId == null) {
            Timber.i("log_injection ignored — action=edit with no edit_log_id (id=${request.id})")
            return Pair(false, null)
        }

        // edit_log_id is only forwarded for edits.
        val forwardedEditLogId = editLogId?.takeIf { action == INJECTION_ACTION_EDIT }
        // Example: action "create" with edit_log_id 7 logs this warning, and the bundle gets no
        // edit_log_id key.
        if (editLogId != null && forwardedEditLogId == null) {
            Timber.w("log_injection: dropping edit_log_id on a non-edit payload (action=$action)")
        }

        // Every rejection path above returns before suspending, so only accepted payloads reach
        // the callback registry.
        return suspendCancellableCoroutine { continuation ->
            logBridgeRequest(request)

            val bundle = Bundle().apply {
                putString("action", action)
                if (forwardedEditLogId != null) {
                    putLong("edit_log_id", forwardedEditLogId)
                }
                putString("treatment_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "treatment_id"))
                putString("patient_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "patient_id"))
                putString("parent_category_name", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "parent_category_name"))
                putString("consultation_id", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "consultation_id"))
                putString("source", getStringField(this@DigitalClinicModule, bridgeRequestJsonObject, "source"))
                // The calendar object is forwarded as its JSON text.
                putString("calendar", calendar.toString())
            }

            // register cancels any earlier pending log_injection and returns a fresh token. The
            // answer reaches this caller only if that token comes back to resumeSuccess.
            val requestToken = LogInjectionBridgeCallback.register(request, continuation)
            bundle.putString("injection_request_token", requestToken)

            // Cancellation clears the pending slot for this token.
            continuation.invokeOnCancellation { LogInjectionBridgeCallback.clearIfOwner(requestToken) }

            try {
                // When the dispatch succeeds nothing resumes here; the caller stays suspended
                // until resumeSuccess or clearIfOwner is called with the token.
                MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.LAUNCH_INJECTION_LOG_SHEET, bundle)
            } catch (e: Exception) {
                Timber.e(e, "LAUNCH_INJECTION_LOG_SHEET dispatch failed")
                // The suspended caller is answered as unhandled, like any other handler failure,
                // before the slot is cleared, since clearing cancels a continuation still pending.
                continuation.resume(Pair(false, null))
                LogInjectionBridgeCallback.clearIfOwner(requestToken)
            }
        }
    }

    /**
     * Launches the native screen for a view/pen op. A missing or blank
     * `parent_category_name` falls back to [hostCategory] with a warning.
     */
    private suspend fun handleViewInjectionScreen(
        request: BridgeRequest,
        op: String,
    ): Pair<Boolean, BridgeResponse?> {
        // Answers SUCCESS right after the dispatch; nothing waits for the screen.
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        val bridgeRequestJsonObject = getPayloadOrEmpty(request)
        val bundle = Bundle().apply {
            putString("treatment_id", getStringOrNull(bridgeRequestJsonObject, "treatment_id"))
            putString("patient_id", getStringOrNull(bridgeRequestJsonObject, "patient_id"))
            // Blank counts as missing here, so " " falls back too, unlike resolveCategory, which
            // keeps names made only of whitespace.
            val parentCategory = getStringOrNull(bridgeRequestJsonObject, "parent_category_name")
                ?.takeIf { it.isNotBlank() }
            if (parentCategory == null) {
                Timber.w("$op omitted parent_category_name — falling back to the host's category")
            }
            // hostCategory may itself return null, for example the default lambda, and then null
            // is stored.
            putString("parent_category_name", parentCategory ?: hostCategory())
        }

        // VIEW_INJECTION_HISTORY and any other op both map to the history screen.
        val dispatchAction = when (op) {
            VIEW_INJECTION_DETAIL -> MicroPlatformActionTypes.LAUNCH_INJECTION_DETAIL
            VIEW_PEN_GUIDE -> MicroPlatformActionTypes.LAUNCH_PEN_GUIDE
            else -> MicroPlatformActionTypes.LAUNCH_INJECTION_HISTORY
        }
        // The dispatch happens before the answer, so SUCCESS means the launch call returned
        // without throwing.
        MicroAppPlatform.config.executeSync<Any?>(dispatchAction, bundle)
        return Pair(true, buildSuccessResponse(request))
    }

    /** Sends the care-room auto-message for an injection guidance op and answers with success. */
    private suspend fun handleInjectionConsult(
        request: BridgeRequest,
        op: String,
    ): Pair<Boolean, BridgeResponse?> {
        // The same bundle goes first to the auto-message action and then to
        // MicroAppInteractionManager, so both see identical keys.
        if (!floresModule.isLoggedIn()) return Pair(false, null)

        val bridgeRequestJsonObject = getPayloadOrEmpty(request)
        val bundle = Bundle().apply {
            putString("auto_message_key", getAutoMessageKey(op))
            // Example: POST_INJECTION_GUIDE with injection_number "2" stores the int 2 under
            // injection_number. INJECTION_CONSULT_NEW_PEN forwards no number, and a value that
            // cannot be parsed leaves the key out.
            resolveNumberKey(op)?.let { key ->
                getIntOrNull(bridgeRequestJsonObject, key)?.let { putInt(key, it) }
            }
            putString("treatment_id", getStringOrNull(bridgeRequestJsonObject, "treatment_id"))
            putString("patient_id", getStringOrNull(bridgeRequestJsonObject, "patient_id"))
            putString(
                "parent_category_name",
                getStringOrNull(bridgeRequestJsonObject, "parent_category_name"),
            )
            putString("consultation_id", getStringOrNull(bridgeRequestJsonObject, "consultation_id"))
            // Here only a JSON boolean counts, so the string "true" gives false, unlike in
            // handleChatDoctor.
            putBoolean(
                "is_auto_message_sent",
                getBooleanOrFalse(bridgeRequestJsonObject, "is_auto_message_sent"),
            )
        }

        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.SEND_CARE_ROOM_AUTO_MESSAGE, bundle)
        // The same bundle is also handed to MicroAppInteractionManager.
        MicroAppInteractionManager.emitCareRoomHandoff(bundle)
        return Pair(true, buildSuccessResponse(request))
    }

    /** Any op other than the post-injection guide and new-pen consult uses the doctor-consult key. */
    private fun getAutoMessageKey(op: String): String = when (op) {
        POST_INJECTION_GUIDE -> "post_injection_guide"
        INJECTION_CONSULT_NEW_PEN -> "injection_consult_new_pen"
        else -> "injection_consult_doctor"
    }

    /** The numeric payload key forwarded for an op; null where none is forwarded. */
    private fun resolveNumberKey(op: String): String? = when (op) {
        POST_INJECTION_GUIDE -> "injection_number"
        INJECTION_CONSULT_DOCTOR -> "remaining_injections"
        else -> null
    }

    // A request with no body or no data yields a new empty JsonObject, so has() checks fail and
    // lookups give null instead of throwing.
    private fun getPayloadOrEmpty(request: BridgeRequest): JsonObject {
        return request.requestBody?.data ?: JsonObject()
    }

    // Numbers and booleans come back in string form (42 gives "42"); JSON null, objects and arrays
    // give null and never throw.
    private fun getStringOrNull(payload: JsonObject, key: String): String? {
        return payload[key]?.takeIf { it.isJsonPrimitive }?.asString
    }

    // Converting Long to Int keeps only the low 32 bits, so 4294967297 becomes 1.
    private fun getIntOrNull(payload: JsonObject, key: String): Int? {
        return getLongOrNull(payload, key)?.toInt()
    }

    /** Accepts a numeric primitive or a numeric string. */
    private fun getLongOrNull(payload: JsonObject, key: String): Long? {
        val primitive = payload[key]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive ?: return null
        // Examples: 12 or "12" give 12; "12.5", "abc" and true give null, the last through its
        // string form "true".
        return if (primitive.isNumber) primitive.asLong else primitive.asString.toLongOrNull()
    }

    // Only a JSON boolean is read; strings and numbers give false.
    private fun getBooleanOrFalse(payload: JsonObject, key: String): Boolean {
        return payload[key]?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean
            ?: false
    }

    // These wrapper helpers take the module explicitly and delegate to its private counterpart;
    // the handlers pass themselves.
    private fun getPayloadObject(
        digitalClinicModule: DigitalClinicModule,
        request: BridgeRequest,
    ): JsonObject {
        return digitalClinicModule.getPayloadOrEmpty(request)
    }

    private fun getStringField(
        digitalClinicModule: DigitalClinicModule,
        payload: JsonObject,
        key: String,
    ): String? {
        return digitalClinicModule.getStringOrNull(payload, key)
    }

    // Goes through getSubCategoryOrDefault, so the result is never null.
    private fun getSubCategoryName(
        digitalClinicModule: DigitalClinicModule,
        payload: JsonObject,
    ): String {
        return digitalClinicModule.getSubCategoryOrDefault(payload)
    }

    /** The payload's `sub_category_name`, or the shared default when it is absent or empty. */
    @GeneratedAliasExcludeFromTestCoverage
    private fun getSubCategoryOrDefault(payload: JsonObject): String {
        // Example: a sub_category_name of "" gives CategoryManager.subCategoryName, while " " is
        // kept because it is not empty.
        return resolveCategory(getStringOrNull(payload, SUB_CATEGORY_NAME_JSON_KEY))
    }

    /** A supplied non-empty name wins, otherwise [CategoryManager]'s current sub-category. */
    fun resolveCategory(supplied: String?): String =
        supplied?.takeIf { it.isNotEmpty() } ?: CategoryManager.subCategoryName

    private fun logBridgeRequest(request: BridgeRequest, bridgeRequestJsonObject: JsonObject? = null) {
        // Without a payload only the request code is logged, as handleAddPhoto and
        // handleLogInjection do; with one, the whole JSON is logged at debug level.
        if (bridgeRequestJsonObject == null) {
            Timber.d("Bridge request code: ${request.requestBody?.requestCode}")
        } else {
            Timber.d(
                "Bridge request code: ${request.requestBody?.requestCode}, " +
                    "Bridge request data: $bridgeRequestJsonObject"
            )
        }
    }

    // Always passes the payload, so the full JSON is logged.
    private fun logRequestPayload(
        digitalClinicModule: DigitalClinicModule,
        request: BridgeRequest,
        bridgeRequestJsonObject: JsonObject,
    ) {
        digitalClinicModule.logBridgeRequest(request, bridgeRequestJsonObject)
    }

    private fun getBooleanField(
        digitalClinicModule: DigitalClinicModule,
        payload: JsonObject,
        key: String,
    ): Boolean {
        return digitalClinicModule.getBooleanOrFalse(payload, key)
    }

    private fun logFailure(
        e: Exception,
        request: BridgeRequest?,
    ) {
        // request may be null here, and the message then shows the code as null.
        try {
            val code = request?.requestBody?.requestCode
            Timber.e(e, "Bridge op $code failed on its payload — answering as unhandled")
        } catch (logFailure: Exception) {
            // Logging must never throw out of the failure path.
        }
    }

    // Echoes the request id and code, the code being empty when absent, with no data and no error.
    private fun buildSuccessResponse(request: BridgeRequest): BridgeResponse =
        BridgeResponse(
            id = request.id,
            status = "SUCCESS",
            body = BridgeResponseBody(requestCode = request.requestBody?.requestCode ?: ""),
        )
}
