/*
 * Boots the doctor app's feature modules when the process starts and then acts as the process-wide
 * access point to the application, its DataManager and its shared ActionExecutorImpl. onCreate
 * calls a fixed chain of private init steps whose order carries dependencies. The static instance
 * and the action executor are set first. Product config is created before AppsFlyer setup reads
 * it, and the DataManager is created before any step that reads userInfo or quadeVelInfo through
 * it. initDoctorConsultation, initPrescription and initTransporter are public and also run in that
 * chain. The class also receives EventBus events and implements the CleverTap inbox and push
 * listeners, most of which only log.
 */
package com.quadevel.doctor.app

import com.quadevel.doctor.consultation.eprescriptionclient.PrescriptionNetworkClient
import com.quadevel.doctor.consultation.eprescriptionclient.RecommendationEventDelegateImpl
import com.quadevel.eprescription.PrescriptionDoctor
import com.quadevel.eprescription.PrescriptionConfig
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.pushtemplates.PushTemplateNotificationHandler
import com.clevertap.android.sdk.ActivityLifecycleCallback
import com.clevertap.android.sdk.CTInboxListener
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.InboxMessageButtonListener
import com.clevertap.android.sdk.InboxMessageListener
import com.clevertap.android.sdk.inbox.CTInboxMessage
import com.clevertap.android.sdk.inbox.CTInboxMessageContent
import com.clevertap.android.sdk.pushnotification.amp.CTPushAmpListener
import com.quanevex.common.data.DfmTriggerPointsEnum
import com.quanevex.common.events.CallFeatureInstallEvent
import com.quanevex.common.events.CallFeatureStates
import com.quanevex.common.utils.DFMUtils
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.application.AndroidCommons
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.androidcommons.deeplink.DeepLinkRegistry
import com.quadevel.androidcommons.inAppUpdate.checkForAppUpdate
import com.quadevel.androidcommons.inAppUpdate.initInAppUpdate
import com.quadevel.androidcommons.inAppUpdate.setInAppUpdateDebugMode
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.log.FileLoggingTree
import com.quadevel.doctor.ActionExecutorImpl
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.apotiklite.ApotikLiteConfig
import com.quadevel.doctor.attribution.InstallAttributionHandler
import com.quadevel.doctor.attribution.SharedPrefsAttributionOnceStore
import com.quadevel.doctor.bugreport.domain.usecase.UCDeleteLogs
import com.quadevel.doctor.common.ActionExecutorNavigator
import com.quadevel.doctor.common.ApotikLiteInterceptorImpl
import com.quadevel.doctor.common.ConsultationActionExecutor
import com.quadevel.doctor.common.MaduraDataClientImpl
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.domain.model.DoctorProfileInfo
import com.quadevel.doctor.consultation.getCallModuleName
import com.quadevel.doctor.consultation.setupDoctorConsultation
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.updateDoctorProfileInfo
import com.quadevel.doctor.data.AppInfo
import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.doctor.deeplink.AppDeepLinkEntry
import com.quadevel.doctor.deeplink.AppsFlyerDeepLinkHandler
import com.quadevel.doctor.fraud.FraudUserActivity
import com.quadevel.doctor.network.model.PrescriptionConfiguration
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.network.service.OfflineConsultationClient
import com.quadevel.doctor.network.service.OkHttpClientBuilderFactory
import com.quadevel.doctor.notifications.helpers.NotificationsHelper
import com.quadevel.doctor.notifications.helpers.PushNotificationChainHelper
import com.quadevel.doctor.notifications.helpers.createNotificationChannel
import com.quadevel.doctor.offline.OfflineConsultationConfig
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.online.newconsultations.data.WaitingRequestPoller
import com.quadevel.doctor.prodconfig.createProductConfig
import com.quadevel.doctor.prodconfig.getAppsFlyerDevKey
import com.quadevel.doctor.prodconfig.getConsultationProductConfig
import com.quadevel.doctor.prodconfig.getFlexUpdateConfig
import com.quadevel.doctor.prodconfig.getMedicineTemplateConfigurations
import com.quadevel.doctor.prodconfig.startKoin
import com.quadevel.doctor.services.DeviceDataUploadService
import com.quadevel.doctor.services.NetworkSpeedTrackerService
import com.quadevel.doctor.util.ConfigRefreshManager
import com.quadevel.doctor.util.CrashlyticsUserManager
import com.quadevel.doctor.util.DeviceNotificationStateLogger
import com.quadevel.doctor.util.NotificationUtils
import com.quadevel.doctor.util.TransactionUtil
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.flores.Config
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresModule
import com.quadevel.flores.auth.AuthConfig
import com.quadevel.flores.events.AuthTokenRevoked
import com.quadevel.flores.events.FraudUserEvent
import com.quadevel.flores.utils.SupportedCountry
import com.quadevel.location.HDLocationConfig
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.microplatform.MicroAppConfig
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroAppDeepLinkEntry
import com.quadevel.nias.Nias
import com.quadevel.niasplugin.appsflyer.AppsFlyerPluginFactory
import com.quadevel.niasplugin.clevertap.ClevertapPluginFactory
import com.quadevel.niasplugin.firebase.FirebasePluginFactory
import com.quadevel.prodconfig.ProductConfig
import com.quadevel.prodconfig.ProductConfigLifeCycleListener
import com.quadevel.transporter.AppLifecycleListener
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.Transporter
import com.quadevel.transporter.errorevent.TransporterInstance
import quadevel.patientmanagement.util.PMMConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

open class DoctorApp : Application(), CTPushAmpListener, CTInboxListener, InboxMessageListener,
    InboxMessageButtonListener {

    /**
     * Created with the application object; onCreate calls registerForEvents on it before any
     * module is set up.
     */
    private val configRefreshManager = ConfigRefreshManager()

    @get:JvmName("getDataManagerOrNull")
    var dataManager: DataManager? = null
        private set
    /**
     * Shared executor built first in onCreate. initCommonConfig and initDoctorConsultation pass
     * this same instance on, while initMicroApps, initAssessment, initPatientManagement and
     * initPrescription each construct their own ActionExecutorImpl.
     */
    private var actionExecutor: ActionExecutorImpl? = null
    /**
     * Assigned in initProductConfig; reading it earlier throws
     * UninitializedPropertyAccessException, so initAppsFlyer depends on that step having run
     * first.
     */
    lateinit var productConfig: ProductConfig
        private set

    /**
     * Only stored and returned through setNotificationOpened and isNotificationOpened; nothing
     * else in this class reads it.
     */
    private var notificationOpened = false

    /**
     * Creates the DataManager and calls its init at once. Every later step that uses dataManager!!
     * or Companion.getDataManager() would throw NullPointerException if it ran before this.
     */
    private fun initDataManager() {
        dataManager = DataManager(this)
        dataManager!!.init(this)
    }

    private fun initFlores() {
        val authConfig = AuthConfig.Builder()
            .setEndpointUrl(getString(R.string.base_url))
            .setUserAgent(AppInfo.userAgent)
            .build()

        val supportedCountryList = mutableListOf<SupportedCountry>()
        supportedCountryList.add(SupportedCountry())
        // The HTTP builder handed to Flores is built with authorized = false, and the config
        // resolver from Injection is passed as a separate argument.
        Flores.initialize(
            this,
            Config.builder()
                .setAuthConfig(authConfig)
                .setCtaColor(ContextCompat.getColor(this, R.color.bottom_button_color))
                .setErrorDialogIconRes(R.drawable.ic_dialog_error)
                .setInfoDialogIconRes(R.drawable.ic_dialog_info)
                .setHttpBuilder(OkHttpClientBuilderFactory().build(authorized = false))
                .setWaitTimeBeforeResendRequest(120000L)
                .build(),
            Injection.provideConfigResolver()
        )
    }

    /**
     * Both location singletons are initialised before HDLocationConfig.getInstance() is used to
     * set the OkHttp client and base URL.
     */
    private fun initLocation() {
        HDUserLocation.initialize(this)
        HDLocationConfig.initialize(this)
        HDLocationConfig.getInstance().setOkHttpClient(OkHttpClientBuilderFactory().build().build())
        HDLocationConfig.getInstance().baseUrl = getString(R.string.base_url)
    }

    private fun initPlaceholder() {}

    private fun initLiveConnect() {
        Timber.d(" initLiveConnect ")
        Injection.provideLiveConnectAPIHandler().handleEvent(0, this)
    }

    /**
     * Plants the file tree and the Crashlytics tree, so Timber output from the init steps after
     * this one in onCreate reaches both. It then queues deletion of stored bug-report logs.
     */
    private fun initLogging() {
        Timber.plant(FileLoggingTree(this, "h4d_logcat"))
        Timber.plant(FileCrashlyticsTree())
        clearBugReportLogs()
    }

    /**
     * The micro-app platform receives its own ActionExecutorImpl, is flagged as the doctor app
     * with debug off, and has its source set once initialisation has returned.
     */
    private fun initMicroApps() {
        MicroAppPlatform.initialize(
            MicroAppConfig(
                true, ActionExecutorImpl(this),
                isDebugBuild = false,
                isDoctorApp = true
            ), this
        )
        MicroAppPlatform.setSource("H4D")
    }

    private fun initOfflineConsultation() {
        OfflineConsultationConfig.instance.networkClient = OfflineConsultationClient()
    }

    /**
     * The assessment (health forms) module: config and its database.
     */
    private fun initAssessment() {
        // Receives a fresh ActionExecutorImpl rather than the shared one held in actionExecutor,
        // plus a new OkHttp builder and shared-preference wrapper.
        AssessmentConfig.initialize(
            this, Injection.provideConfigResolver(), false, getString(R.string.base_url),
            AppInfo.userAgent, SharedPreferenceUtils.create(this), OkHttpClientBuilderFactory().build(),
            ActionExecutorImpl(this)
        )
    }

    private fun initPatientManagement() {
        PMMConfig.initialize(this)
        // Inside apply, this refers to the PMMConfig instance, so the action executor is built
        // with this@DoctorApp to pass the application itself.
        PMMConfig.getInstance().apply {
            setBaseUrl(getString(R.string.base_url))
            setDebug(false)
            setHttpClient(OkHttpClientBuilderFactory().build())
            setConfigResolver(Injection.provideConfigResolver())
            setActionExecutorProtocol(ActionExecutorImpl(this@DoctorApp))
        }
    }

    /**
     * startKoin runs before createProductConfig. The resulting config is then attached to the
     * process lifecycle, and the in-app update support is initialised.
     */
    private fun initProductConfig() {
        startKoin(this)
        productConfig = createProductConfig(this)
        // Register the product config listener to the lifecycle of the application
        registerProductConfigListener(productConfig)
        initInAppUpdate()
    }

    private fun initReserved() {
    }

    /**
     * Wraps the transporter in a new AppLifecycleListener and attaches it to the process
     * lifecycle. initTransporter calls it through a main-looper post.
     */
    private fun addTransporterLifecycle(transporter: Transporter) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleListener(transporter))
    }

    private fun removeTransporterLifecycle(transporter: Transporter) {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(AppLifecycleListener(transporter))
    }

    /**
     * Reads the current FCM token asynchronously; success forwards it to Nias, while failure is
     * only logged as a warning.
     */
    private fun fetchFcmToken() {
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener(::forwardFcmToken)
            .addOnFailureListener { Timber.w(it, "AppsFlyer: could not read FCM token") }
    }

    /**
     * Null or empty tokens are dropped, so Nias only receives a non-empty token.
     */
    private fun forwardFcmToken(token: String?) {
        if (!token.isNullOrEmpty()) {
            Nias.setFirebaseDeviceToken(token)
        }
    }

    private fun registerDeepLinks() {
        for (entry in AppDeepLinkEntry.deepLinkEntries) {
            DeepLinkRegistry.getInstance().register(entry)
        }
        // After the app's "" entry: its handler takes neither feature=microapp params nor micro-app
        // links, while the micro-app handler's canHandle runs the whole param dispatch.
        for (entry in MicroAppDeepLinkEntry.getOrCreateInstance().deepLinkEntries) {
            // Null entries in the micro-app list are skipped by the let, and the rest go into the
            // same shared DeepLinkRegistry as the app's own entries.
            entry?.let { DeepLinkRegistry.getInstance().register(it) }
        }
    }

    /**
     * Attaching the listener to ProcessLifecycleOwner ties it to the whole app's foreground and
     * background transitions rather than to any single activity.
     */
    private fun registerProductConfigListener(productConfig: ProductConfig) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            ProductConfigLifeCycleListener(productConfig)
        )
    }

    /**
     * Derives chat, voice and video flags from the profile's capability strings and pushes them,
     * with the other profile fields, to the consultation module. It returns without updating
     * anything when the profile, or its capabilities list, is null or empty.
     */
    private fun syncDoctorProfile() {
        val profile: Profile? = dataManager?.userInfo?.profile
        if (profile?.capabilities.isNullOrEmpty()) {
            return
        }

        var chatEnabled = false
        var voiceEnabled = false
        var videoEnabled = false

        // Matching is case-insensitive through uppercase(Locale.ROOT), and unknown values are
        // ignored. For example, ["chat", "Audio"] gives chat and voice true and video false;
        // either AUDIO or VOICE turns voice on.
        profile?.capabilities?.forEach { capability ->
            when (capability.uppercase(Locale.ROOT)) {
                "CHAT" -> chatEnabled = true
                "AUDIO", "VOICE" -> voiceEnabled = true
                "VIDEO" -> videoEnabled = true
            }
        }

        // Each missing userInfo field falls back to an empty string, an empty list or false.
        // dataManager is non-null here because the early return above already needed a profile
        // read through it.
        updateDoctorProfileInfo(
            DoctorProfileInfo(
                chatCapable = chatEnabled,
                voiceCapable = voiceEnabled,
                videoCapable = videoEnabled,
                userId = dataManager!!.userInfo?.profile?.id ?: "",
                fullName = dataManager!!.userInfo?.fullName ?: "",
                consultationTypes = dataManager!!.userInfo?.consultationTypes ?: listOf(),
                specialization = dataManager!!.userInfo?.primarySpecialityLabel ?: "",
                isAirBenderEnabled = dataManager!!.userInfo?.isAirbenderEnabled ?: false,
                isAirBenderRxEnabled = dataManager!!.userInfo?.isAirbenderRxEnabled ?: false,
                isAirbenderCopilotEnabled = dataManager!!.userInfo?.isAirbenderCoPilotEnabled ?: false,
                isAiDocumentGenerationConsent = dataManager!!.userInfo?.profile?.aiDocumentGenerationConsent ?: false
            )
        )
    }

    /**
     * Updates the security provider asynchronously. Success is only logged. Failure is logged to
     * Crashlytics and Timber and then either shown as a Google Play Services error notification or
     * reported as an unsupported device.
     */
    private fun installSecurityProvider() {
        ProviderInstaller.installIfNeededAsync(this, object : ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstalled() {
                Timber.d("Security provider is installed successfully.")
            }

            @SuppressLint("TimberArgCount")
            override fun onProviderInstallFailed(
                errorCode: Int, recoveryIntent: Intent?
            ) {
                // Both branches log the same message and differ only in whether the recovery
                // intent's toString is included.
                if (recoveryIntent != null) {
                    val formattedString = String.format(
                        Locale.getDefault(),
                        "Security Provider failed to be installed with errorCode= %d, recoveryIntent= %s",
                        errorCode, recoveryIntent.toString()
                    )
                    FirebaseCrashlytics.getInstance().log(formattedString)
                    Timber.e(formattedString)
                } else {
                    val formattedString = String.format(
                        Locale.getDefault(),
                        "Security Provider failed to be installed with errorCode= %d, recoveryIntent= null",
                        errorCode
                    )
                    FirebaseCrashlytics.getInstance().log(formattedString)
                    Timber.e(formattedString)
                }
                val googleApiAvailability = GoogleApiAvailability.getInstance()
                // User-resolvable codes get a system notification the user can act on; any other
                // code is treated as a device without supported Play Services and is only logged.
                if (googleApiAvailability.isUserResolvableError(errorCode)) {
                    googleApiAvailability.showErrorNotification(this@DoctorApp, errorCode)
                } else {
                    FirebaseCrashlytics.getInstance()
                        .log("Device is not supported for Google Play Services.")
                    Timber.e("Device is not supported for Google Play Services.")
                }
            }
        })
    }

    /**
     * This method is used for clearing report bug logs
     */
    private fun clearBugReportLogs() {
        // The use case is built with the bug-report repository from Injection and run by the
        // shared UseCaseHandler. ClearReportBugLogsCallback only logs the outcome, so neither
        // success nor failure changes any state here.
        val deleteLogsUseCase = UCDeleteLogs(
            Injection.provideReportBugRepository(this)
        )
        val requestValues = UCDeleteLogs.RequestValues()
        // Execute use case
        UseCaseHandler.getInstance()
            .execute(
                deleteLogsUseCase,
                requestValues,
                ClearReportBugLogsCallback()
            )
    }

    /**
     * Initialisation of push notification chain
     */
    private fun initPushChain() {
        // FloresModule.instance is passed in, and in onCreate this runs after initFlores.
        PushNotificationChainHelper.getOrCreateInstance().setupChain(FloresModule.instance)
    }


    /**
     * Turns CleverTap logging off, starts AppsFlyer setup on a background coroutine and registers
     * the Firebase Nias plugin. It then registers the CleverTap analytics pieces only when
     * quadeVelInfo enables them, so both productConfig and dataManager must already be set.
     */
    private fun initClevertap() {
        CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF)
        initAppsFlyer()

        Nias.registerPlugin(FirebasePluginFactory.create(this))

        initAnalyticsPlugins()
    }

    /**
     * Initialisation of Android Common Lib
     *
     */
    private fun initAndroidCommons() {
        // The common lib gets the application context, and an activity lifecycle callback is
        // registered on this app before LanguageManager.SOURCE is assigned and
        // LanguageManager.init runs.
        AndroidCommons.getInstance().setContext(this)
        registerActivityLifecycleCallbacks(com.quadevel.androidcommons.application.ActivityLifecycleCallbacks())
        LanguageManager.SOURCE = "h4d"
        LanguageManager.init(this)
    }

    /**
     * Initialisation of Apotik lite.
     */
    private fun initApotikLite() {
        val apotikLiteConfig = ApotikLiteConfig.getInstance()
        // Goes through Companion.getDataManager(), which throws NullPointerException if
        // initDataManager has not run. The interceptor is stored on the same ApotikLiteConfig
        // singleton it was built with.
        val delegate = ApotikLiteInterceptorImpl(Companion.getDataManager(), apotikLiteConfig)
        apotikLiteConfig.interceptor = delegate
    }

    /**
     * Initializes the AppsFlyer SDK with the dev key from the product config.
     */
    private fun initAppsFlyer() {
        // Launched on the IO context without being awaited, so onCreate carries on before
        // AppsFlyer is set up. The coroutine scope is not kept anywhere.
        CoroutineScope(AppCoroutineContextProvider.ioContext).launch {
            try {
                val devKey = productConfig.getAppsFlyerDevKey() ?: ""
                if (devKey.isEmpty()) {
                    Timber.w("AppsFlyer: dev key is blank, skipping init")
                    return@launch
                }

                AppsFlyerLib.getInstance().setDebugLog(false)
                // AppsFlyer deep-link results go to AppsFlyerDeepLinkHandler, and markSubscribed
                // is called only after this subscription call has returned.
                AppsFlyerLib.getInstance().subscribeForDeepLink { result ->
                    AppsFlyerDeepLinkHandler.handleResolution(result)
                }
                AppsFlyerDeepLinkHandler.markSubscribed()

                // The dev key reaches the AppsFlyer Nias plugin under the af_dev_key map entry.
                Nias.registerPlugin(
                    AppsFlyerPluginFactory.create(
                        this@DoctorApp,
                        hashMapOf<String, Any>("af_dev_key" to devKey)
                    )
                )

                // Install attribution runs with a shared-preferences store built on this app and
                // starts only after the AppsFlyer plugin has been registered.
                InstallAttributionHandler
                    .getOrCreate(
                        FloresModule.instance,
                        SharedPrefsAttributionOnceStore(this@DoctorApp)
                    )
                    .startAttribution(this@DoctorApp)

                // The FCM token is fetched last, after the AppsFlyer plugin is registered with
                // Nias. Any exception above, including a failing dev-key read, lands in the catch
                // and is only logged.
                fetchFcmToken()
            } catch (t: Throwable) {
                // Failures are only logged so that app start continues.
                Timber.e(t, "AppsFlyer init failed")
            }
        }
    }

    private fun initAnalyticsPlugins() {
        // Everything below is skipped when the CleverTap analytics flag in quadeVelInfo is off;
        // the Firebase plugin registered in initClevertap stays registered in that case.
        if (dataManager!!.quadeVelInfo.isClevertapAnalyticsEnabled) {
            ActivityLifecycleCallback.register(this)
            Timber.d("init Clevertap ")

            // The CleverTap plugin is created with an empty parameter map.
            val params = HashMap<String, String>()
            Nias.registerPlugin(ClevertapPluginFactory.create(this, params))
            CleverTapAPI.setNotificationHandler(PushTemplateNotificationHandler())
            CleverTapAPI.createNotificationChannel(
                this, "clevertap_notification_channel",
                NotificationsHelper.getDefaultChannelId(), "clevertap notifications", 5, true
            )

            // When getDefaultInstance returns null the let is skipped and no listeners are
            // attached. Otherwise this application receives push-amp and inbox callbacks, and the
            // CleverTap ID is copied into Firebase Analytics as the ct_objectId user property.
            CleverTapAPI.getDefaultInstance(this)?.let {
                it.setCTPushAmpListener(this)
                it.setCTNotificationInboxListener(this)
                it.setInboxMessageButtonListener(this)
                it.setCTInboxMessageListener(this)

                val cleverTapID: String? = it.cleverTapID
                FirebaseAnalytics.getInstance(this)
                    .setUserProperty("ct_objectId", cleverTapID)
                it.enableDeviceNetworkInfoReporting(true)
            }


        }
    }

    /**
     * Fills the global AppContextProvider.commonConfig with the base URL, a built OkHttp client,
     * the notification channel id and icons, and the shared actionExecutor. onCreate sets
     * actionExecutor before calling this; otherwise null would be stored.
     */
    private fun initCommonConfig() {
        val client = OkHttpClientBuilderFactory().build().build()
        val baseUrl = getString(R.string.base_url)
        val channelID = "quadevel"
        val smallIconRes = R.mipmap.ic_launcher
        val largeIconRes = R.mipmap.ic_launcher
        val notificationBuilderItems =
            NotificationBuilderItems(channelID, smallIconRes, largeIconRes)
        val commonConfig = CommonConfig(
            baseUrl,
            client,
            isDebugMode = false,
            notificationBuilderItems,
            actionExecutor
        )
        AppContextProvider.commonConfig = commonConfig
    }

    /**
     * With isAppLaunch true, the config singleton is created first. With false or null, the
     * instance from an earlier call is looked up by requireInstance and reconfigured. Every
     * quadeVelInfo-backed value is re-read, so a later call picks up updated DataManager state.
     */
    fun initDoctorConsultation(isAppLaunch: Boolean?) {
        if (isAppLaunch == true)
            DoctorConsultationConfig.initialize(this)

        with(DoctorConsultationConfig.requireInstance()) {
            setNotificationSmallIcon(R.drawable.ic_notification_tray)
            setNotificationLargeIcon(R.mipmap.ic_launcher)
            setNotificationChannelId(NotificationsHelper.getDefaultChannelId())
            isDebug = false
            baseUrl = getString(R.string.base_url)
            httpClient = OkHttpClientBuilderFactory().build()
            actionExecutorProtocol = ConsultationActionExecutor(ActionExecutorNavigator())
            requiredDoctorNotesList = dataManager!!.quadeVelInfo.requiredDoctorNotesList
            audioVideoSupportConfig = dataManager!!.quadeVelInfo.audioVideoSupportConfig
            airbenderConfig = dataManager!!.quadeVelInfo.airbenderConfig
            amendClinicalProceduresConfig = dataManager!!.quadeVelInfo.amendClinicalProceduresConfig
            nonLabTestList = dataManager!!.quadeVelInfo.nonLabTests
            setConsultationConfig(getConsultationProductConfig())
            maduraDataClient = MaduraDataClientImpl()
            apotikLiteDelegate = ApotikLiteInterceptorImpl(
                    Companion.getDataManager(),
                    ApotikLiteConfig.getInstance()
                )
            playStoreIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(AppInfo.playStoreUrl)
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            consultationTypes = Companion.getDataManager().userInfo.consultationTypes
            parentClass = NewHomeActivity::class.java
            actionExecutor = this@DoctorApp.actionExecutor
            // The lambda reads the reasons each time it is invoked, so later changes to
            // quadeVelInfo are picked up without re-initialising.
            setMedicineReviewRejectionReasonsProvider {
                Companion.getDataManager().quadeVelInfo.medicineReviewRejectionReasons
            }
            setValidationReviewRejectionReasonsProvider {
                Companion.getDataManager().quadeVelInfo.validationReviewRejectionReasons
            }
            microPlatformConfiguration = dataManager!!.quadeVelInfo.microPlatformConfiguration
            notesPrescriptionDelayDuration = dataManager!!.quadeVelInfo.notesPrescriptionDelayDuration
            // digitalClinicConfiguration is only overwritten when quadeVelInfo has a value, so a
            // null there keeps whatever the instance already held.
            dataManager!!.quadeVelInfo.digitalClinicConfig?.let {
                digitalClinicConfiguration = it
            }
            nsfwImageInferenceEnabled = dataManager!!.quadeVelInfo.isNsfwImageInferenceEnabled()
        }

        // Logs only whether an access token exists, not the token itself.
        Timber.d("authToken is present : ${!TextUtils.isEmpty(Flores.getAccessToken())}")
        // The second argument is true when a user profile is stored, and isAppLaunch == true turns
        // a null flag into false.
        setupDoctorConsultation(
            this,
            dataManager!!.userInfo.profile != null,
            DoctorConsultationConfig.requireInstance(),
            isAppLaunch == true
        )

        // Capabilities are pushed after setup; syncDoctorProfile does nothing when the profile
        // lists none.
        syncDoctorProfile()
    }

    /**
     * Prescription.initialize runs only while Prescription.prescriptionConfig is null. Every
     * setting after that block is reapplied on each call, so a later call refreshes the follow-up,
     * compose, template and URL settings from the current quadeVelInfo and remote config.
     */
    fun initPrescription(calledFrom: String) {
        val info = dataManager!!.quadeVelInfo
        if (Prescription.prescriptionConfig == null) {
            val presConfig = PrescriptionConfig.getInstance()
            presConfig.context = this
            presConfig.actionExecutor = ActionExecutorImpl(this)
            presConfig.prescriptionActor = PrescriptionDoctor()
            presConfig.apotikLiteDelegate = ApotikLiteInterceptorImpl(Companion.getDataManager(), ApotikLiteConfig.getInstance())
            presConfig.recommendationEventDelegate = RecommendationEventDelegateImpl
            presConfig.prescriptionNetworkClient = PrescriptionNetworkClient()
            presConfig.doctorId = dataManager?.userInfo?.profile?.id
            Prescription.initialize(presConfig)
        }
        Prescription.setRevertReasonNudgeEnabled(info.softSwapConfig.revertReasonNudgeEnabled == true)
        // A null revertReasonMinLength falls back to 15, and a null revertReasonNudgeEnabled is
        // treated as false because of the == true comparison.
        PrescriptionConfig.getInstance().revertReasonMinLength = info.softSwapConfig.revertReasonMinLength ?: 15
        var composeConfig = PrescriptionComposeConfiguration()
        // When the resolver has no prescription_configuration, the default
        // PrescriptionComposeConfiguration is kept.
        val prescriptionConfig = Injection.provideConfigResolver().resolveConfig(
            "prescription_configuration",
            PrescriptionConfiguration::class.java
        )
        if (prescriptionConfig != null) {
            composeConfig = prescriptionConfig.toPrescriptionComposeConfiguration()
        }
        // A null uomList counts as 0. A count of 0 makes the event below log at ERROR and any
        // other count at DEBUG, so an empty unit list stands out.
        val dosageCount = composeConfig.uomList?.size ?: 0
        // Logs which caller triggered this initialisation.
        TransporterInstance.logGenericEvent(
            "DoctorApp",
            "FEATURE_PRESCRIPTION_CONFIG",
            "initDoctorReferralAndFollowUp: calledFrom=$calledFrom, " +
                    "prescConfigResolved=${prescriptionConfig != null}, " +
                    "dosageUnits=$dosageCount, " +
                    "thread=${Thread.currentThread().name}",
            if (dosageCount == 0) LogLevel.ERROR else LogLevel.DEBUG
        )
        // The terms and privacy URLs are set only when the resolver returns a value; otherwise
        // whatever Prescription already holds is left unchanged.
        Injection.provideConfigResolver().resolveConfig("terms_url", String::class.java)?.let { urlValue ->
            Prescription.setTermsUrl(urlValue)
        }
        Injection.provideConfigResolver().resolveConfig("privacy_url", String::class.java)?.let { urlValue ->
            Prescription.setPrivacyPolicyUrl(urlValue)
        }
        Prescription.setFollowUpConfig(
            info.followUpOptions,
            info.customPeriods
        )
        Prescription.setComposeConfig(composeConfig)
        getMedicineTemplateConfigurations()?.let { Prescription.setMedicineTemplates(it) }
        Prescription.setAssessmentConfigs(info.getAssessmentConfigs())

        // Enabled when the global quadeVelInfo flag is on; otherwise the doctor's own profile flag
        // decides, and a missing userInfo or profile means false. For example, global false with
        // profile.isFollowUpEnabled true yields true.
        val isFollowUpEnabled = when {
            info.isFollowUpFeatureEnabled -> true
            dataManager?.userInfo == null -> false
            else -> dataManager?.userInfo?.profile?.let { profile ->
                profile.isFollowUpEnabled
            } ?: false
        }
        Prescription.setEnabledFlag(isFollowUpEnabled)

        // Same precedence as the follow-up flag: the global referral flag first, then the profile
        // flag, else false. The result is what setAutoSubmit receives.
        val isReferralEnabled = when {
            info.isReferralFeatureEnabled -> true
            dataManager?.userInfo == null -> false
            else -> dataManager?.userInfo?.profile?.let { profile ->
                profile.isReferralEnabled
            } ?: false
        }

        Prescription.setAutoSubmit(isReferralEnabled)
        Prescription.setDosageLimit(info.softSwapDuration)
        Prescription.setAffordabilityConfig(info.errorAffordabilityConfig)
        Prescription.setEPrescriptionConfig(Injection.provideConfigResolver())
    }

    /**
     * Initialises the transporter log sink on each call, then attaches or detaches its lifecycle
     * listener depending on the remote flag and the login state.
     */
    fun initTransporter(isLoggedIn: Boolean?) {
        val transporterUrl =
            TransporterLogger.getInstance().buildLogsUrl(getString(R.string.base_url))
        val transporter: Transporter =
            TransporterInstance.initialize(transporterUrl, "transporter_log.txt", this)

        // An explicit isLoggedIn wins. A null value, as passed from onCreate, falls back to
        // whether a stored profile exists, so null with a profile gives true.
        val isEnable = isLoggedIn ?: (dataManager?.userInfo?.profile != null)
        val quadeVelInfo: QuadeVelInfo? = dataManager?.quadeVelInfo
        // Logging needs both isTransporterLogEnabled and the login state. A null featureFlags
        // skips setLogConfig but still attaches the lifecycle listener.
        if (quadeVelInfo?.isTransporterLogEnabled == true && isEnable) {
            Timber.d("transporter logs are enabled")
            quadeVelInfo.featureFlags?.let {
                transporter.setLogConfig(
                    true, it.transporterConfig
                )
            }
            // Lifecycle observers have to be changed on the main thread, so the change is posted
            // to the main looper; this lets callers run initTransporter from any thread.
            Handler(Looper.getMainLooper()).post {
                addTransporterLifecycle(transporter)
            }
        } else {
            Timber.d("config transporter logs disabled")
            Handler(Looper.getMainLooper()).post {
                removeTransporterLifecycle(transporter)
            }
        }
    }

    /**
     * The flex-update parameters decide whether flexible updates are offered, with which message
     * and snooze days. Immediate updates are always off here.
     */
    fun checkInAppUpdate() {
        val flexUpdateParams = createFlexUpdateParams(getFlexUpdateConfig())
        setInAppUpdateDebugMode(false)
        checkForAppUpdate(
            this, isImmediate = false, isFlexUpdateAllowed = flexUpdateParams.flexUpdate,
            updateMessage = flexUpdateParams.message,
            snoozeDays = flexUpdateParams.snoozeDays
        )
    }

    override fun inboxMessagesDidUpdate() {
        Timber.d("inboxMessagesDidUpdate")
    }

    fun setNotificationOpened(notificationOpened: Boolean) {
        this.notificationOpened = notificationOpened
    }

    fun isNotificationOpened(): Boolean {
        return notificationOpened
    }

    /**
     * A buttonIndex of -1 means the item itself was clicked. Otherwise the button's type is read
     * from the JSON link at that index, and any failure there is printed and ignored.
     */
    override fun onInboxItemClicked(inboxMessage: CTInboxMessage, contentPageIndex: Int, buttonIndex: Int) {
        Timber.d("InboxItemClicked at page-index $contentPageIndex with button-index $buttonIndex")
        val inboxMessageContent: CTInboxMessageContent =
            inboxMessage.inboxMessageContents[contentPageIndex]

        var buttonClickEventProp: String? = null
        try {
            if (buttonIndex != -1) {
                val button = inboxMessageContent.links[buttonIndex] as JSONObject
                buttonClickEventProp = button.getString("type")
                Timber.d("type of button clicked: $buttonClickEventProp")
            } else {
                Timber.d("type/template of App Inbox item:" + inboxMessage.type)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The CTA click is tracked with the first content page's title and the message id,
        // whichever page was clicked.
        if (inboxMessage.inboxMessageContents.isNotEmpty()) {
            AnalyticalLogger.trackInboxCampaignCtaClick(
                inboxMessage.inboxMessageContents[0].title,
                inboxMessage.messageId
            )
        }
    }

    override fun onPushAmpPayloadReceived(payload: Bundle) {
        Timber.d("notification clicked for pull notification in application")
    }

    override fun onInboxButtonClick(clickedButtonPayload: HashMap<String, String>) {
        Timber.d("InboxButtonClick with payload:$clickedButtonPayload")
    }

    override fun inboxDidInitialize() {
        Timber.d("inboxDidInitialize")
    }

    /**
     * Runs on the main thread. Logout happens only when a user session id exists, so a revocation
     * with no session is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthTokenRevoked(authTokenRevoked: AuthTokenRevoked) {
        if (!TextUtils.isEmpty(Flores.getUserSessionId())) {
            Timber.d("auth token revoked , logging out user")
            TransactionUtil.logout()
        }
    }

    /**
     * Runs on an EventBus background thread. On INSTALL_FAILED, and only when DFMUtils reports the
     * H4D_APP_LAUNCH trigger point, the INSTALL_CALL_FEATURE action is run synchronously. It is
     * skipped when no executor protocol is set.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onCallFeatureInstallEvent(callFeatureInstallEvent: CallFeatureInstallEvent) {
        DFMUtils.logMessage(
            "DoctorApp", getCallModuleName(),
            "onCallFeatureInstallEvent(), event: " + callFeatureInstallEvent.callFeatureTypes
        )

        if (CallFeatureStates.INSTALL_FAILED == callFeatureInstallEvent.callFeatureTypes
            && DFMUtils.isDfmTriggered(DfmTriggerPointsEnum.H4D_APP_LAUNCH)
        ) {
            DoctorConsultationConfig.requireInstance().actionExecutorProtocol
                ?.executeSync<Any>(GenericActionTypes.INSTALL_CALL_FEATURE, null)
        }
    }

    /**
     * Order matters here. sInstance is set first because ActionExecutorImpl is built from
     * getApp(), initProductConfig precedes initClevertap, and initDataManager precedes every step
     * that reads the DataManager.
     */
    override fun onCreate() {
        super.onCreate()
        sInstance = this
        actionExecutor = ActionExecutorImpl(DoctorApp.getApp())
        // The isRegistered guard avoids EventBus throwing on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        configRefreshManager.registerForEvents()
        initReserved()
        installSecurityProvider()
        NotificationsHelper.createNotificationChannels(this)
        createNotificationChannel(this)
        initLocation()
        initFlores()
        initAndroidCommons()
        initPlaceholder()
        initCommonConfig()
        initProductConfig()
        initDataManager()
        CrashlyticsUserManager.setDefaultCrashlyticsUserId()
        initLogging()
        initClevertap()
        initPushChain()

        // Passing null lets initTransporter derive the login state from the stored profile.
        initTransporter(null)
        initDoctorConsultation(true)
        initPrescription("startup")
        checkInAppUpdate()
        initOfflineConsultation()
        initApotikLite()
        NetworkSpeedTrackerService.start(this)
        initLiveConnect()
        registerDeepLinks()
        initPatientManagement()
        initAssessment()
        initMicroApps()
        DeviceDataUploadService.schedule(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(WaitingRequestPoller)

        // Log notification-permission state on every cold start.
        DeviceNotificationStateLogger.report(this, trigger = "app_start")

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFraudUserScreen(fraudUserEvent: FraudUserEvent) {
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. When the
        // app is not in the foreground the event is dropped and no screen is shown.
        val intent = Intent(this, FraudUserActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (NotificationUtils.isAppInForeground(this@DoctorApp)) {
            startActivity(intent)
        }
    }

    companion object {

        /**
         * Set in onCreate and never cleared; every companion accessor goes through it.
         */
        private var sInstance: DoctorApp? = null

        /**
         * Throws NullPointerException if called before onCreate has run.
         */
        @JvmStatic
        fun getApp(): DoctorApp {
            return sInstance!!
        }

        /**
         * Returns the shared executor set in onCreate, not one of the per-module instances, and
         * throws if called before it is set.
         */
        @JvmStatic
        fun getActionExecutor(): ActionExecutorImpl {
            return getApp().actionExecutor!!
        }

        @JvmStatic
        fun getDataManager(): DataManager {
            return getApp().dataManager!!
        }

        /** The names other files call the application and its data manager under. */
        @JvmStatic
        fun getInstance(): DoctorApp = getApp()

        val instance: DoctorApp
            @JvmName("instanceProperty") get() = getApp()

        val app: DoctorApp
            @JvmName("appProperty") get() = getApp()

        val dataManager: DataManager
            @JvmName("dataManagerProperty") get() = getDataManager()

        /**
         * Returns the stored instance's application context, under the same precondition as
         * getApp.
         */
        @JvmStatic
        fun getAppContext(): Context = getApp().applicationContext

        val appContext: Context
            @JvmName("appContextProperty") get() = getAppContext()
    }
}
