/*
 * Hosts one micro app screen: it builds the app's MicroAppContext, works out the toolbar's UI
 * state, and sends one-off UI events to the screen. buildContext chooses a loader by app id and
 * source, and each loader publishes into one shared state flow; the last requested app id is kept
 * so that a late result for an older request is dropped. buildToolbarUiState reads launch params
 * and ToolbarConfig, stores the action fields and a ConfiguredAction snapshot, and returns the
 * state; updateToolbar publishes it. applyConfiguredAction, performConfiguredAction and
 * launchToolbarTextAction then use those stored fields, so one of the toolbar builders must run
 * before them.
 */
package com.quadevel.microplatform.runtime.presentation

import android.content.Context
import android.os.Bundle
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.flores.FloresModule
import com.quadevel.flores.auth.models.LoginState
import com.quadevel.microplatform.Injection
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.digitalclinic.PresentationMode
import com.quadevel.microplatform.nativemodule.share.ShareData
import com.quadevel.microplatform.packagemanager.data.model.ToolbarConfig
import com.quadevel.microplatform.runtime.MicroAppContext
import com.quadevel.microplatform.runtime.presentation.compose.ToolbarUiState
import com.quadevel.microplatform.utils.Utils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The FloresModule and coroutine context provider have defaults, so callers usually pass only the
 * Injection; tests can pass their own coroutine provider to control which dispatcher the loaders
 * run on.
 */
internal class MicroAppHostViewModel(
    private val injection: Injection,
    private val floresModule: FloresModule = FloresModule.instance,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
) : ViewModel() {
    /**
     * Null until a loader sets it. Every build path shares this one flow, and only a loader for
     * the latest requested app id sets the value.
     */
    private val _microAppContext = MutableStateFlow<MicroAppContext?>(null)
    /**
     * With no replay, an event emitted while nothing collects is lost and is not delivered to a
     * later collector; the extra buffer of 8 lets that many events wait for a slow collector
     * before emit suspends.
     */
    private val _uiEvent =
        MutableSharedFlow<UiEvent>(
            replay = 0,
            extraBufferCapacity = 8,
        )

    val uiEvent: Flow<UiEvent> = _uiEvent.asSharedFlow()
    private val _toolbarUiState = MutableStateFlow(ToolbarUiState())
    val toolbarUiState: StateFlow<ToolbarUiState> = _toolbarUiState.asStateFlow()
    private val _loaderVisible = MutableStateFlow(true)
    val loaderVisible: StateFlow<Boolean> = _loaderVisible.asStateFlow()
    /**
     * Written by buildContext on the caller's thread and read inside IO-dispatcher callbacks, so
     * the volatile marker makes the latest app id visible to those threads.
     */
    @Volatile
    private var contextRequestedForAppId: String? = null
    /**
     * Fetched once when the view model is created; observeLoginState wraps this same LiveData each
     * time it is called.
     */
    private val loginStateObservable: LiveData<LoginState> = floresModule.getLoginState()

    /**
     * Set only when a launch carries both a non-blank toolbar action title and a valid action
     * type, and read later by launchToolbarTextAction.
     */
    private var toolbarTextActionType: MicroPlatformActionTypes? = null
    private var toolbarTextActionLaunchParams: Map<String, String?>? = null
    /**
     * The live toolbar action read by performConfiguredAction; buildToolbarUiState and
     * applyConfiguredAction both overwrite it.
     */
    private var actionTargetUrl: String? = null
    private var actionWebEventName: String? = null
    private var actionIconOneShot: Boolean = false
    /**
     * A snapshot of the action that buildToolbarUiState derived from config, so that
     * applyConfiguredAction can restore it after a web-driven override.
     */
    private var configuredAction: ConfiguredAction? = null
    private var toolbarTextActionCategory: String? = null

    fun isWeightLogForH4d(appId: String): Boolean = appId == APP_ID_WEIGHT_LOG && Utils.getSource() == SOURCE_H4D

    /**
     * The app id is captured before the launch so the callback can compare it with the latest
     * request. If buildContext moved to another app in the meantime, this result is ignored and
     * does not overwrite the newer app's context.
     */
    private fun buildWeightLogMicroAppContext(): StateFlow<MicroAppContext?> {
        val requestedAppId = contextRequestedForAppId
        viewModelScope.launch(contextProvider.ioContext) {
            injection.provideNativeDeeplinkContextProvider()
                .fetchWeightLogConfig { microAppContext ->
                    if (contextRequestedForAppId == requestedAppId) _microAppContext.value = microAppContext
                }
        }
        return _microAppContext.asStateFlow()
    }

    fun isNotHaloskinFeedback(appId: String) = appId != APP_ID_HALOSKIN_FEEDBACK

    // Doctor Learn NativeDeeplinkContextProvider
    fun isDoctorLearnApp(appId: String) = appId == APP_ID_DOCTOR_LEARN_APP

    /**
     * A plain flag that callers set and read through the two methods below; nothing else in this
     * class reads it.
     */
    private var navigateUrlConsumed = false

    fun isNavigateUrlConsumed() = navigateUrlConsumed

    private fun buildDoctorLearnMicroAppContext(): StateFlow<MicroAppContext?> {
        val requestedAppId = contextRequestedForAppId
        viewModelScope.launch(contextProvider.ioContext) {
            injection.provideNativeDeeplinkContextProvider()
                .fetchDoctorPlatformLearn { microAppContext ->
                    if (contextRequestedForAppId == requestedAppId) _microAppContext.value = microAppContext
                }
        }
        return _microAppContext.asStateFlow()
    }

    // Doctor Platform Earn NativeDeeplinkContextProvider
    fun isDoctorEarnApp(appId: String) = appId == APP_ID_DOCTOR_EARN_APP

    private fun buildDoctorEarnMicroAppContext(): StateFlow<MicroAppContext?> {
        val requestedAppId = contextRequestedForAppId
        viewModelScope.launch(contextProvider.ioContext) {
            injection.provideNativeDeeplinkContextProvider()
                .fetchDoctorPlatformEarn { microAppContext ->
                    if (contextRequestedForAppId == requestedAppId) _microAppContext.value = microAppContext
                }
        }
        return _microAppContext.asStateFlow()
    }

    // Doctor Points NativeDeeplinkContextProvider
    fun isDoctorPointsApp(appId: String) = appId == APP_ID_DOCTOR_POINTS_APP

    private fun buildDoctorPointsMicroAppContext(): StateFlow<MicroAppContext?> {
        val requestedAppId = contextRequestedForAppId
        viewModelScope.launch(contextProvider.ioContext) {
            injection.provideNativeDeeplinkContextProvider()
                .fetchDoctorPlatformPoints { microAppContext ->
                    if (contextRequestedForAppId == requestedAppId) _microAppContext.value = microAppContext
                }
        }
        return _microAppContext.asStateFlow()
    }

    fun isAssessmentDetailForH4d(appId: String): Boolean =
        appId == APP_ID_ASSESSMENT_DETAIL && Utils.getSource() == SOURCE_H4D

    /**
     * The loader for the assessment detail app when the source is H4D; it follows the same
     * stale-result check as the other special loaders.
     */
    private fun buildFormModuleMicroAppContext(): StateFlow<MicroAppContext?> {
        val requestedAppId = contextRequestedForAppId
        viewModelScope.launch(contextProvider.ioContext) {
            injection.provideNativeDeeplinkContextProvider()
                .fetchFormModuleConfig { microAppContext ->
                    if (contextRequestedForAppId == requestedAppId) _microAppContext.value = microAppContext
                }
        }
        return _microAppContext.asStateFlow()
    }

    private fun buildNativeDeeplinkContext(appId: String) {
        viewModelScope.launch(contextProvider.ioContext) {
            injection.provideNativeDeeplinkContextProvider().fetchDigitalClinicConfig(
                injection.provideGson(),
                appId,
            ) { microAppContext ->
                _microAppContext.value = microAppContext
            }
        }
    }

    /**
     * Returns the shared context flow, which emits null until a loader publishes. Repeating the
     * app id that is already requested returns the flow without starting another load. A new id
     * resets the flow and starts exactly one loader, chosen by the first matching check in the
     * when below.
     */
    fun buildContext(
        context: Context,
        appId: String,
    ): StateFlow<MicroAppContext?> {
        // Example: calling buildContext("x") twice starts one load; the second call just gets the
        // same flow.
        if (contextRequestedForAppId == appId) {
            return _microAppContext.asStateFlow()
        }
        contextRequestedForAppId = appId
        // Clearing first means collectors do not keep showing the previous app's context while the
        // new one loads.
        _microAppContext.value = null
        when {
            isAssessmentDetailForH4d(appId) -> buildFormModuleMicroAppContext()
            isWeightLogForH4d(appId) -> buildWeightLogMicroAppContext()
            isDoctorEarnApp(appId) -> buildDoctorEarnMicroAppContext()
            isDoctorLearnApp(appId) -> buildDoctorLearnMicroAppContext()
            isDoctorPointsApp(appId) -> buildDoctorPointsMicroAppContext()
            else -> {
                // default flow
                viewModelScope.launch(contextProvider.ioContext) {
                    // Only this default path catches failures; the special loaders above publish
                    // whatever their provider's callback delivers.
                    try {
                        val built = injection
                            .provideMicroAppContextProvider(context)
                            .buildMicroAppContext(injection.provideGson(), appId)
                        // A build that finishes after buildContext has switched to another app id
                        // is discarded.
                        if (contextRequestedForAppId == appId) {
                            _microAppContext.value = built
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to build micro app context for appId=$appId")
                        // Clearing the requested id lets a later buildContext call with the same
                        // app id start a new load instead of returning the early exit above. The
                        // check leaves a newer request untouched.
                        if (contextRequestedForAppId == appId) {
                            contextRequestedForAppId = null
                        }
                        emitUiEvent(UiEvent.MicroAppContextBuildFailed)
                    }
                }
            }
        }

        return _microAppContext.asStateFlow()
    }

    fun setNavigateUrlConsumed(isNavigateUrlConsumed: Boolean) {
        this.navigateUrlConsumed = isNavigateUrlConsumed
    }

    /**
     * Computes the state but also stores the action fields, the text-action fields and
     * configuredAction as side effects. Calling it without publishing the result still changes
     * what performConfiguredAction and launchToolbarTextAction will do.
     */
    fun buildToolbarUiState(
        appId: String,
        launchParams: Map<String, String?>,
        appConfigTitle: String?,
        toolbarConfig: ToolbarConfig?,
        appIconResId: Int?,
    ): ToolbarUiState {
        // Order of precedence: the launch param, then the title already in the state, then the app
        // config title. Example: no "title" param, current title "Home", config title "Shop" gives
        // "Home".
        val title = (launchParams[KEY_TITLE]) ?: _toolbarUiState.value.title ?: appConfigTitle
        val subtitle = launchParams[KEY_SUB_TITLE].orEmpty()

        val actionIconUrl = toolbarConfig?.actionIconUrl

        // An action needs a non-empty icon URL plus a non-empty target URL or web event name.
        // Example: icon "i", target "", event "refresh" gives true; icon "" always gives false.
        val hasAction =
            actionIconUrl?.isNotEmpty() == true &&
                (
                    (toolbarConfig?.actionTargetUrl?.isNotEmpty() == true) ||
                        (toolbarConfig?.actionWebEventName?.isNotEmpty() == true)
                    )

        this.actionTargetUrl =
            if (hasAction) toolbarConfig?.actionTargetUrl else null
        this.actionWebEventName =
            if (hasAction) toolbarConfig?.actionWebEventName else null
        // Unlike the other action fields, this one is taken from config even when hasAction is
        // false.
        this.actionIconOneShot = toolbarConfig?.actionIconOneShot ?: false

        val effectiveActionIconUrl = if (hasAction) actionIconUrl else null
        val effectiveAppIconResId = if (hasAction) appIconResId else null
        val actionLabelText: String? =
            if (hasAction) {
                // The label is localized with the language LanguageManager reports at the time of
                // this call, so a later language change does not update it until the toolbar is
                // rebuilt.
                toolbarConfig
                    ?.actionLabelText
                    ?.forLanguage(LanguageManager.getInstance().getLanguage())
            } else {
                null
            }
        val launchToolbarActionTitle =
            launchParams[KEY_TOOLBAR_ACTION_TITLE]?.takeIf { it.isNotBlank() }
        // valueOf throws for a name that is not an enum constant; runCatching turns that into
        // null, which disables the text action instead of crashing.
        val launchToolbarActionType =
            launchParams[KEY_TOOLBAR_ACTION_TYPE]
                ?.takeIf { it.isNotBlank() }
                ?.let { runCatching { MicroPlatformActionTypes.valueOf(it) }.getOrNull() }

        val launchToolbarTextAction =
            launchToolbarActionTitle != null && launchToolbarActionType != null
        val toolbarTextActionTitleValue =
            if (launchToolbarTextAction) launchToolbarActionTitle else null

        // When this launch has no text action, the fields from an earlier launch are left as they
        // were.
        if (launchToolbarTextAction) {
            toolbarTextActionType = launchToolbarActionType
            toolbarTextActionLaunchParams = launchParams

            // The category is replaced only by a non-blank value, so a blank or missing param
            // keeps the previous category.
            launchParams[KEY_DYNAMIC_ATTRIBUTE_FOR_URL]
                ?.takeIf { it.isNotBlank() }
                ?.let { category -> toolbarTextActionCategory = category }
        }

        // Captures the action as derived here, including visibility, so that applyConfiguredAction
        // can return to it.
        configuredAction =
            ConfiguredAction(
                targetUrl = actionTargetUrl,
                webEventName = actionWebEventName,
                oneShot = actionIconOneShot,
                iconUrl = effectiveActionIconUrl,
                iconResId = effectiveAppIconResId,
                visible = hasAction,
                labelText = actionLabelText,
            )

        // ------------------------------------------------------------------
        // 3. Colors (from config → fallback to launch params)
        // ------------------------------------------------------------------

        val toolbarBackgroundOverrideColor: Color? =
            toolbarConfig?.toolbarColor?.let(::parseToolbarColor)
                ?: launchParams[KEY_TOOLBAR_BG_COLOR]?.let(::parseToolbarColor)

        // Each color comes from the config first and from the launch param second. Because an
        // unparseable value becomes null, a bad config color also falls back: config "#zz" with
        // param "#FF0000" gives red.
        val backButtonOverrideColor: Color? =
            toolbarConfig?.backButtonColor?.let(::parseToolbarColor)
                ?: launchParams[KEY_TOOLBAR_BACK_BUTTON_COLOR]?.let(::parseToolbarColor)

        // ------------------------------------------------------------------
        // 4. Final ToolbarUiState
        // ------------------------------------------------------------------

        return ToolbarUiState(
            title = title,
            subtitle = subtitle,
            titleColor =
                toolbarConfig?.titleColor?.let(::parseToolbarColor)
                    ?: launchParams[KEY_TOOLBAR_TITLE_COLOR]?.let(::parseToolbarColor),
            subtitleColor =
                toolbarConfig?.subtitleColor?.let(::parseToolbarColor)
                    ?: launchParams[KEY_TOOLBAR_SUBTITLE_COLOR]?.let(::parseToolbarColor),
            backgroundColor = toolbarBackgroundOverrideColor,
            backButtonColor = backButtonOverrideColor,
            visible = isNotHaloskinFeedback(appId),
            actionIconUrl = effectiveActionIconUrl,
            actionIconResId = effectiveAppIconResId,
            actionIconTintColor =
                toolbarConfig?.iconTintColor?.let(::parseToolbarColor),
            actionIconVisible = hasAction,
            actionLabelText = actionLabelText,
            actionText = toolbarTextActionTitleValue,
        )
    }

    fun updateToolbar(
        appId: String,
        launchParams: Map<String, String?>,
        appConfigTitle: String? = null,
        toolbarConfig: ToolbarConfig? = null,
        appIconResId: Int? = null,
    ) {
        // This replaces the whole state, but a title set earlier through setToolbarTitle survives
        // when the launch params carry no title, because buildToolbarUiState falls back to the
        // current state's title.
        _toolbarUiState.value =
            buildToolbarUiState(
                appId = appId,
                launchParams = launchParams,
                appConfigTitle = appConfigTitle,
                toolbarConfig = toolbarConfig,
                appIconResId = appIconResId,
            )
    }

    /**
     * If both arguments are given, a web-event action is shown that has no target URL and does not
     * hide after use. Otherwise the snapshot from the last buildToolbarUiState is restored.
     */
    fun applyConfiguredAction(
        actionIconUrl: String?,
        actionWebEventName: String?,
    ) {
        val iconUrl = actionIconUrl
        val webEventName = actionWebEventName
        if (iconUrl != null && webEventName != null) {
            this.actionTargetUrl = null
            this.actionWebEventName = webEventName
            this.actionIconOneShot = false
            // Only the action fields change; title, colors and visibility keep their current
            // values.
            _toolbarUiState.value = _toolbarUiState.value.copy(
                actionIconUrl = iconUrl,
                actionIconResId = null,
                actionIconVisible = true,
                actionLabelText = null,
            )
            return
        }
        // Apply only the action-related fields to the UI state
        val config = configuredAction
        // If buildToolbarUiState has never run, the snapshot is null and this clears the action
        // and hides the icon.
        this.actionTargetUrl = config?.targetUrl
        this.actionWebEventName = config?.webEventName
        this.actionIconOneShot = config?.oneShot ?: false
        _toolbarUiState.value = _toolbarUiState.value.copy(
            actionIconUrl = config?.iconUrl,
            actionIconResId = config?.iconResId,
            actionIconVisible = config?.visible ?: false,
            actionLabelText = config?.labelText,
        )
    }

    fun isSnackbarMode(presentationMode: PresentationMode?): Boolean =
        presentationMode == PresentationMode.SNACKBAR

    fun setToolbarVisible(visible: Boolean) {
        _toolbarUiState.value = _toolbarUiState.value.copy(visible = visible)
    }

    fun setToolbarTitle(title: String) {
        _toolbarUiState.value = _toolbarUiState.value.copy(title = title)
    }

    fun setToolbarSubtitle(subtitle: String) {
        _toolbarUiState.value = _toolbarUiState.value.copy(subtitle = subtitle)
    }

    fun setLoaderVisible(visible: Boolean) {
        _loaderVisible.value = visible
    }

    fun observeLoginState(): Flow<LoginState> = loginStateObservable.asFlow()

    fun showToast(message: String) {
        emitUiEvent(UiEvent.ShowToast(message))
    }

    fun showLoginBottomSheet() {
        emitUiEvent(UiEvent.ShowLoginBottomSheet)
    }

    fun openEditProfile(patientId: String) {
        emitUiEvent(UiEvent.EditProfile(patientId))
    }

    fun openNativeShare(shareData: ShareData) {
        emitUiEvent(UiEvent.OpenNativeShare(shareData))
    }

    /**
     * This can only turn the action icon on and never hides it; the first argument tells
     * isEnabledAndEqual whether an icon URL is currently set.
     */
    fun updateBackPressVisibility(
        appId: String?,
        branchAppId: String?,
    ) {
        if (
            isEnabledAndEqual(
                _toolbarUiState.value.actionIconUrl != null,
                appId,
                branchAppId,
            )
        ) {
            _toolbarUiState.value = _toolbarUiState.value.copy(actionIconVisible = true)
        }
    }

    /**
     * Emitting inside a launched coroutine keeps callers non-suspending, even when emit has to
     * wait for buffer space.
     */
    private fun emitUiEvent(event: UiEvent) {
        viewModelScope.launch {
            _uiEvent.emit(event)
        }
    }

    private data class ConfiguredAction(
        val targetUrl: String?,
        val webEventName: String?,
        val oneShot: Boolean,
        val iconUrl: String?,
        val iconResId: Int?,
        val visible: Boolean,
        val labelText: String?,
    )

    /**
     * Does nothing unless a web event name or target URL is set, so an icon shown without either
     * is inert.
     */
    fun performConfiguredAction() {
        if (actionWebEventName?.isNotEmpty() == true || actionTargetUrl?.isNotEmpty() == true) {
            // A one-shot action hides its icon before the event goes out, so a second tap cannot
            // trigger it again.
            if (actionIconOneShot) {
                _toolbarUiState.value = _toolbarUiState.value.copy(actionIconVisible = false)
            }
            when {
                // A web event takes precedence: when both are set, only DispatchWebEvent is
                // emitted and the target URL is ignored.
                !actionWebEventName.isNullOrEmpty() -> {
                    emitUiEvent(
                        UiEvent.DispatchWebEvent(actionWebEventName.orEmpty()),
                    )
                }

                !actionTargetUrl.isNullOrEmpty() -> {
                    emitUiEvent(
                        UiEvent.NavigateToActionTarget(actionTargetUrl.orEmpty()),
                    )
                }
            }
        }
    }

    /**
     * Runs only after buildToolbarUiState has stored a text action; before that, both guards below
     * return early.
     */
    fun launchToolbarTextAction() {
        val actionType = toolbarTextActionType ?: return
        val launchParams = toolbarTextActionLaunchParams ?: return
        // Missing ids and a missing category are sent as empty strings, not omitted from the
        // bundle.
        val bundle = Bundle().apply {
            putString(KEY_TREATMENT_ID, launchParams[KEY_TREATMENT_ID].orEmpty())
            putString(KEY_PATIENT_ID, launchParams[KEY_PATIENT_ID].orEmpty())
            putString(CATEGORY_NAME, toolbarTextActionCategory.orEmpty())
            putString(KEY_CONSULTATION_ID, launchParams[KEY_CONSULTATION_ID].orEmpty())
        }
        // The stored action type and this bundle are handed to
        // MicroAppPlatform.config.executeSync; any result it returns is discarded.
        MicroAppPlatform.config.executeSync<Any?>(actionType, bundle)
    }

    /**
     * parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws on anything else; that
     * exception becomes null, so callers see a bad value as absent.
     */
    private fun parseToolbarColor(hexColor: String): Color? =
        runCatching {
            Color(android.graphics.Color.parseColor(hexColor))
        }.getOrNull()
}

private const val APP_ID_DOCTOR_LEARN_APP = "com.quadevel.doctor.platform.learn"
private const val APP_ID_DOCTOR_EARN_APP = "com.quadevel.doctor.platform.earn"
private const val APP_ID_DOCTOR_POINTS_APP = "com.quadevel.doctor.platform.points"
private const val APP_ID_ASSESSMENT_DETAIL = "com.quadevel.assessment.detail"
private const val APP_ID_WEIGHT_LOG = "com.quadevel.digitalclinic.weightlog"
/**
 * Compared with Utils.getSource() to decide whether the weight log and assessment detail apps use
 * their special loaders.
 */
private const val SOURCE_H4D = "H4D"
private const val APP_ID_HALOSKIN_FEEDBACK = "com.quadevel.digitalclinic.haloskin.feedback"
/**
 * Keys read from the launch params map in buildToolbarUiState; the id keys below also name entries
 * in the bundle built by launchToolbarTextAction.
 */
private const val KEY_TITLE = "title"
private const val KEY_SUB_TITLE = "sub_title"
private const val KEY_DYNAMIC_ATTRIBUTE_FOR_URL = "dynamic_attribute_for_url"
private const val KEY_TOOLBAR_TITLE_COLOR = "toolbar_title_color"
private const val KEY_TOOLBAR_SUBTITLE_COLOR = "toolbar_subtitle_color"
private const val KEY_TOOLBAR_BG_COLOR = "toolbar_bg_color"
private const val KEY_TOOLBAR_ACTION_TITLE = "toolbar_action_title"
private const val KEY_TOOLBAR_ACTION_TYPE = "toolbar_action_type"
private const val KEY_TOOLBAR_BACK_BUTTON_COLOR = "toolbar_back_button_color"
private const val KEY_TREATMENT_ID = "treatment_id"
private const val KEY_PATIENT_ID = "patient_id"
private const val KEY_CONSULTATION_ID = "consultation_id"
/**
 * The bundle key under which launchToolbarTextAction sends the category read from the
 * dynamic_attribute_for_url launch param.
 */
private const val CATEGORY_NAME = "parent_category_name"
