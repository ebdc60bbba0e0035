package com.quadevel.doctor.consultation

import android.app.Application
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.deeplink.DeepLinkRegistry
import com.quadevel.doctor.consultation.chat.ChatRoomDelegateImpl
import com.quadevel.doctor.consultation.deeplink.DoctorConsultationDeeplinkEntry
import com.quadevel.doctor.consultation.domain.model.DoctorProfileInfo
import com.quadevel.doctor.consultation.data.model.network.ChatIdentityRequest
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.MaduraConfig
import com.quadevel.madura.core.ServiceType
import com.quadevel.madura.core.chat.data.models.ChatServiceConfig
import com.quadevel.madura.core.chat.delegates.ChatAuthStateListener
import com.quadevel.madura.core.chat.delegates.ChatAuthenticationDelegate
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import java.io.IOException
import timber.log.Timber

/*
 * The consultation module's entry points for the app: set-up at app start, the logged-in doctor's
 * profile, the chat service session, and the doctor data the screens and logs read.
 */

private const val TAG = "DoctorConsultation"

private var consultationApplication: Application? = null
private var userLoggedIn = false
private var doctorProfileInfo: DoctorProfileInfo? = null
private var deepLinksRegistered = false

/**
 * Called by the app at start (and again after log-in): keeps the application and log-in state,
 * configures madura's chat service and the call feature (AV_CALL_INIT) on app launch, registers
 * the consultation deep links once, and starts the chat session when the doctor is logged in.
 */
fun setupDoctorConsultation(
    application: Application,
    isLoggedIn: Boolean,
    config: DoctorConsultationConfig,
    isAppLaunch: Boolean
) {
    consultationApplication = application
    userLoggedIn = isLoggedIn
    ChatUIConfig.appContext = application
    if (isAppLaunch || MaduraModuleProtocolImpl.getChatService() == null) {
        MaduraModuleProtocolImpl.init(
            MaduraConfig(
                config.isDebug,
                ChatServiceConfig(
                    isDebug = config.isDebug,
                    chatSdkAppId = application.getString(com.quadevel.doctor.R.string.chat_sdk_app_id),
                    chatSdkApiUrl = application.getString(com.quadevel.doctor.R.string.chat_sdk_api_url),
                    chatSdkMqttUrl = application.getString(com.quadevel.doctor.R.string.chat_sdk_mqtt_url),
                    enableFcmPushNotification = true
                )
            )
        )
        config.actionExecutorProtocol?.executeSync<Any?>(GenericActionTypes.AV_CALL_INIT, null)
    }
    if (!deepLinksRegistered) {
        DoctorConsultationDeeplinkEntry.deepLinkEntries.forEach {
            DeepLinkRegistry.getInstance().register(it)
        }
        deepLinksRegistered = true
    }
    if (isLoggedIn) {
        initChatService()
    }
}

/**
 * Creates madura's chat service on first use (with the consultation room delegate, which also
 * listens to the rooms) and signs the doctor in to chat with the app's access token.
 */
fun initChatService() {
    val application = consultationApplication ?: return
    val chatService = MaduraModuleProtocolImpl.getChatService()
        ?: ChatRoomDelegateImpl().let { delegate ->
            // The delegate also handles the rooms' call signals (call start and end), so it listens to them.
            MaduraModuleProtocolImpl.createChatService(application, delegate).apply { addRoomEventListener(delegate) }
        }
    ChatUIConfig.chatServiceProtocol = chatService
    chatService.authenticate(
        object : ChatAuthenticationDelegate {
            override fun getAuthToken(url: String): String? = resolveChatIdentityToken(url)
        },
        object : ChatAuthStateListener {
            override fun onAuthSuccess() {
                Timber.d("$TAG chat service authenticated")
            }

            override fun onAuthError(throwable: Throwable) {
                Timber.e(throwable, "$TAG chat service authentication failed")
            }
        }
    )
}

/**
 * Answers the chat server's login challenge: the backend turns the nonce into the doctor's chat
 * identity token. Runs on the chat SDK's background thread, so the call is made synchronously.
 */
private fun resolveChatIdentityToken(nonce: String): String? {
    return try {
        DoctorConsultationService.apiService
            .getChatIdentityToken(ChatIdentityRequest(nonce))
            .execute()
            .body()
            ?.identityToken
    } catch (e: IOException) {
        Timber.e(e, "$TAG chat identity token request failed")
        null
    }
}

fun initConsultationModule() {
    if (userLoggedIn) {
        initChatService()
    }
}

fun initialiseConsultationSession() = initChatService()

fun reTryGetChatUserSession() = initChatService()

/**
 * True once the chat service has a signed-in user.
 */
fun isChatServiceAuthenticated(): Boolean =
    MaduraModuleProtocolImpl.getChatService()?.isConnected() == true

fun isChatServiceLoggedIn(): Boolean = isChatServiceAuthenticated()

fun isConsultationInitialised(): Boolean = isChatServiceAuthenticated()

/**
 * Signs the doctor out of chat and forgets the doctor's profile.
 */
fun resetDoctorConsultation() {
    MaduraModuleProtocolImpl.logout(listOf(ServiceType.CHAT), true)
    doctorProfileInfo = null
}

fun clearConsultationState() = resetDoctorConsultation()

fun clearChatServiceSession() {
    MaduraModuleProtocolImpl.logout(listOf(ServiceType.CHAT), true)
}

fun updateDeviceToken(token: String) {
    MaduraModuleProtocolImpl.onFCMTokenRefresh(token)
}

fun setUserLoggedIn(isLoggedIn: Boolean) {
    userLoggedIn = isLoggedIn
}

fun isLoggedIn(): Boolean = userLoggedIn

fun isDoctorLoggedIn(): Boolean = userLoggedIn

fun isUserAuthenticated(): Boolean = userLoggedIn

fun updateDoctorProfileInfo(profileInfo: DoctorProfileInfo) {
    doctorProfileInfo = profileInfo
}

fun isDoctorProfileAvailable(): Boolean = doctorProfileInfo != null

/**
 * The logged-in doctor's profile; before the app has set it, a profile with no capabilities.
 */
fun getDoctorProfileInfo(): DoctorProfileInfo = doctorProfileInfo ?: DoctorProfileInfo(
    chatCapable = false,
    voiceCapable = false,
    videoCapable = false,
    userId = "",
    fullName = "",
    consultationTypes = emptyList(),
    specialization = "",
    isAirBenderEnabled = false,
    isAirBenderRxEnabled = false,
    isAirbenderCopilotEnabled = false,
    isAiDocumentGenerationConsent = false
)

fun currentDoctorProfileInfo(): DoctorProfileInfo = getDoctorProfileInfo()

/**
 * The doctor's id, name and speciality as analytics events carry them.
 */
class DoctorInfo(val doctorId: String, val doctorName: String, val speciality: String)

fun getDoctorInfo(): DoctorInfo = getDoctorProfileInfo().let {
    DoctorInfo(it.userId, it.fullName, it.specialization)
}

fun getDoctorData(): DoctorInfo = getDoctorInfo()

fun currentDoctor(): DoctorInfo = getDoctorInfo()

fun doctorInfo(): DoctorInfo = getDoctorInfo()

fun getDoctorSpeciality(): String = getDoctorProfileInfo().specialization

fun getDoctorSpecialityName(): String = getDoctorSpeciality()

/**
 * The signed-in doctor: id and the name used on chat payloads.
 */
class DoctorSession(private val doctorId: String, val userName: String) {
    fun getDoctorId(): String = doctorId
}

fun getDoctorSession(): DoctorSession = getDoctorProfileInfo().let {
    DoctorSession(it.userId, it.fullName)
}

/**
 * Gives the signed-in doctor's user id.
 */
class DoctorConsultationProvider(private val userId: String) {
    fun getUserId(): String = userId
}

fun getDoctorConsultationProvider(): DoctorConsultationProvider =
    DoctorConsultationProvider(getDoctorProfileInfo().userId)

fun getDoctorConsultation(): DoctorConsultationInfo = DoctorConsultationInfo(getDoctorProfileInfo())

/**
 * The doctor as the consultation shows them to patients.
 */
class DoctorConsultationInfo(private val profileInfo: DoctorProfileInfo) {
    fun getDoctorNameWithSalutation(): String = profileInfo.fullName
}

/**
 * The consultation session the analytics and polling read: the doctor's id as the session id,
 * and whether AIDA is on for this doctor.
 */
class ConsultationSession(val sessionId: String, val pollingData: Boolean)

fun getConsultationSession(): ConsultationSession = getDoctorProfileInfo().let {
    ConsultationSession(it.userId, doctorConsultationConfig().isAirbenderEnabled())
}

fun consultationSession(): ConsultationSession = getConsultationSession()

/**
 * How many consultations the doctor has open.
 */
class ConsultationState(private val activeConsultationCount: Int) {
    fun hasInProgressConsultation(): Boolean = activeConsultationCount > 0
}

fun getConsultationState(): ConsultationState =
    ConsultationState(doctorConsultationConfig().activeConsultationCount)

fun isInProgressTabEnabled(): Boolean = getDoctorProfileInfo().chatCapable

fun isDigitalClinicEnabled(): Boolean = doctorConsultationConfig().isDCConsultation == true

fun isTrackingEnabled(): Boolean = userLoggedIn && !doctorConsultationConfig().isDebug

fun doctorConsultationConfig(): DoctorConsultationConfig = DoctorConsultationConfig.requireInstance()

fun getDoctorConsultationConfig(): DoctorConsultationConfig = doctorConsultationConfig()

fun getConsultationConfig(): DoctorConsultationConfig = doctorConsultationConfig()

fun getConfig(): DoctorConsultationConfig = doctorConsultationConfig()

/**
 * The doctor's own settings for the consultation module.
 */
class DoctorConsultationSettings(private val profileInfo: DoctorProfileInfo) {
    fun hasAiDocumentGenerationConsent(): Boolean = profileInfo.isAiDocumentGenerationConsent
}

fun doctorConsultationSettings(): DoctorConsultationSettings =
    DoctorConsultationSettings(getDoctorProfileInfo())

/**
 * The AIDA features switched on for the doctor.
 */
class ConsultationFeatureFlagModel(val isAidaRxEnabled: Boolean)

val consultationFeatureFlagModel: ConsultationFeatureFlagModel
    get() = ConsultationFeatureFlagModel(getDoctorProfileInfo().isAirBenderRxEnabled)

/*
 * The user id that the call and DFM logs (DFMUtils.logMessage) carry: the doctor's id.
 */
private fun logUserId(): String? = doctorProfileInfo?.userId

val doctorConsultationLogTag: String?
    get() = logUserId()

fun consultationLogTag(): String? = logUserId()

fun consultationTag(): String? = logUserId()

fun consultationLogPrefix(): String? = logUserId()

fun getLogTag(): String? = logUserId()

fun localLogs(): String? = logUserId()

fun isLoggingEnabled(): String? = logUserId()

fun getCallLogger(): String? = logUserId()

fun getCallModuleName(): String? = logUserId()

fun getH4CModuleName(): String? = logUserId()

fun getDfmModuleName(): String? = logUserId()
