package com.quadevel.doctor.util

import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.prodconfig.events.ConfigEvent
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Manager class responsible for handling config refresh events from Prod SDK.
 *
 * ## Responsibilities:
 * - Register with the event bus for Prod SDK config refresh events
 * - Coordinate NIAS config refresh and CleverTap registration
 * - Re-run the app's config-dependent initialisation
 */
class ConfigRefreshManager(
    private val eventBus: EventBus = EventBus.getDefault(),
    private val doctorAppProvider: () -> DoctorApp = { DoctorApp.getInstance() },
    private val dataManagerProvider: () -> DataManager = { DoctorApp.getDataManager() }
) {
    // Stays null until the first config event arrives, then is replaced on each event.
    private var dataManager: DataManager? = null

    /**
     * Registers this manager with EventBus to receive config refresh events.
     */
    fun registerForEvents() {
        eventBus.register(this)
    }

    /**
     * Handles config refresh events from Prod SDK.
     *
     * ## Flow:
     * 1. Initialize NIAS config refresh and CleverTap registration
     * 2. Re-initialize doctor consultation, prescription, in-app update and transporter
     */
    @Subscribe
    fun onAppConfigRefresh(configEvent: ConfigEvent) {
        // With no threadMode set, EventBus runs this on the posting thread, which is why the log
        // records the thread name.
        TransporterInstance.logGenericEvent(
            "ConfigRefreshManager",
            "FEATURE_PRESCRIPTION_CONFIG",
            "onAppConfigRefresh: remote config refresh event received — about to call initDoctorReferralAndFollowUp, " +
                "thread=${Thread.currentThread().name}",
            LogLevel.DEBUG
        )
        // Fetched from the provider on every event rather than once at construction.
        dataManager = dataManagerProvider()

        // CleverTap registration is ensured before any of the app re-initialisation below runs.
        NiasConfigRefreshManager().ensureCleverTapRegistered(dataManager)

        // All four steps run in this order on one DoctorApp instance, taken once from the
        // provider.
        doctorAppProvider().apply {
            initDoctorConsultation(isAppLaunch = false)
            initPrescription(calledFrom = "config_refresh")
            checkInAppUpdate()
            initTransporter(isLoggedIn = null)
        }
    }
}
