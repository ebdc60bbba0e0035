/*
 * Decides which home tiles and feature entries the view shows and enables, using the stored user
 * info and feature flags, and keeps the data for one home-view analytics event. start calls
 * loadFeatures. loadFeatures merges consultation types and capabilities into one list, sets tiles
 * through resolveVisibility, then applies the nurse and pending-status overrides and sets the
 * enabled flags through HomeFeatureEnabler. It also stores a snapshot that logPendingLanding sends
 * once.
 */
package com.quadevel.doctor.ui.homeContainerFragment

import android.text.TextUtils
import android.view.View
import com.quadevel.doctor.Injection
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.UserInfo
import com.quadevel.doctor.home.model.HomeFeature
import com.quadevel.doctor.home.model.HomeFeatureEnabler
import com.quadevel.doctor.managers.ViewManager

class HomeContainerFragmentPresenter(private val view: HomeContainerFragmentContract.View) : HomeContainerFragmentContract.Presenter {

    /**
     * The ppe, offline and online values record what resolveVisibility turned on, not the final
     * visibility after the nurse or pending overrides.
     */
    private data class PendingLandingParams(
        val ppeDisplayed: Boolean,
        val offlineDisplayed: Boolean,
        val onlineDisplayed: Boolean,
        val analyticsParams: DoctorAnalyticsParams,
        val featureEnabled: String
    )

    data class DoctorAnalyticsParams(
        val doctorId: String,
        val doctorName: String,
        val doctorSpecialtyId: String,
        val doctorSpecialty: String,
        val doctorStatus: String
    )

    /**
     * Non-null only between a loadFeatures call and the next logPendingLanding call.
     */
    private var pendingLandingParams: PendingLandingParams? = null
    var lastFeatureEnabled: String = ""
        private set

    /**
     * Shows the offline, online and PPE tiles that match the given modalities and
     * returns which of them were shown as (online, offline, ppe).
     */
    private fun resolveVisibility(modalities: List<String>, isContinuousCarePpeEnabled: Boolean): Triple<Boolean, Boolean, Boolean> {
        var isOnlineInCloudState = false
        var isOfflineInCloudState = false
        var isPpeDisplayedFromCC = false

        // Matching is by case-insensitive substring. For example, ["offline_visit", "Online"] with
        // PPE off shows both tiles and returns (true, true, false); with PPE on, online is skipped
        // and the result is (false, true, true).
        if (modalities.isNotEmpty()) {
            val visibilityState = ViewManager.getVisibilityState()
            for (modality in modalities) {
                if (TextUtils.isEmpty(modality)) continue
                if (modality.contains("offline", ignoreCase = true)) {
                    isOfflineInCloudState = true
                    view.setOfflineVisibility(visibilityState)
                    view.setOfflineBadgeVisibility(visibilityState)
                }
                if (modality.contains("online", ignoreCase = true) && !isContinuousCarePpeEnabled) {
                    isOnlineInCloudState = true
                    view.setOnlineVisibility(visibilityState)
                    view.setOnlineBadgeVisibility(visibilityState)
                }
            }
        }

        // PPE is shown whenever the flag is set, even when there are no modalities.
        if (isContinuousCarePpeEnabled) {
            isPpeDisplayedFromCC = true
            val visibilityState = ViewManager.getVisibilityState()
            view.setPpeVisibility(visibilityState)
            view.setPpeBadgeVisibility(visibilityState)
        }

        return Triple(isOnlineInCloudState, isOfflineInCloudState, isPpeDisplayedFromCC)
    }

    private fun hideForNurse() {
        val doctorMode = Injection.provideQuadeVelInfo().featureFlags?.isDoctorModeEnabled()
        // Tiles are hidden only when the flag is explicitly false; a null featureFlags value
        // leaves them unchanged.
        if (doctorMode == false) {
            view.setPpeVisibility(View.GONE)
            view.setPpeBadgeVisibility(View.GONE)
            view.setOfflineVisibility(View.GONE)
            view.setOfflineBadgeVisibility(View.GONE)
            view.setOnlineVisibility(View.GONE)
            view.setOnlineBadgeVisibility(View.GONE)
        }
    }

    private fun buildAnalyticsParams(userInfo: UserInfo): DoctorAnalyticsParams {
        // Without a profile, all five fields are empty, even when fullName is set.
        val profile = userInfo.profile ?: return DoctorAnalyticsParams("", "", "", "", "")
        val doctorId = profile.externalId ?: ""
        val doctorName = userInfo.fullName ?: ""
        val status = profile.status ?: ""
        val sections = profile.doctorProfileSections
        val spec = sections?.speciality
        var doctorSpecialtyId = ""
        var doctorSpecialty = ""
        if (sections != null && spec != null && spec.isNotEmpty()) {
            val specIds = ArrayList<String>()
            val specNames = ArrayList<String>()
            for (speciality in spec) {
                // Null ids and null names are dropped independently, so [("12","Cardio"),
                // (null,"Derm")] gives "12" and "Cardio,Derm".
                speciality.identifier?.let { specIds.add(it) }
                speciality.name?.let { specNames.add(it) }
            }
            doctorSpecialtyId = specIds.joinToString(",")
            doctorSpecialty = specNames.joinToString(",")
        }
        return DoctorAnalyticsParams(doctorId, doctorName, doctorSpecialtyId, doctorSpecialty, status)
    }

    override fun loadFeatures() {
        val userInfo = DoctorApp.dataManager.userInfo
        val offlineModalities: List<String>? = userInfo.consultationTypes
        val profile = userInfo.profile
        val capabilities: List<String>? = profile?.capabilities

        // Consultation types come first, then capabilities; capabilitiesSet removes any duplicates
        // before the feature checks.
        val modalities = ArrayList<String>()
        if (offlineModalities != null) modalities.addAll(offlineModalities)
        if (capabilities != null) modalities.addAll(capabilities)

        // The private-practice flag drives the PPE tile and suppresses the online tile, while
        // isContinuousCareEnabled() feeds only the digital clinic checks.
        val isContinuousCareEnabled = userInfo.isPrivatePractice
        val isCclsEnabled = userInfo.isContinuousCareEnabled()
        val specialityName = userInfo.primarySpecialityName
        // This is a substring match, so a name such as "Pediatric Nurse" counts.
        val isNurse = specialityName.contains("nurse", ignoreCase = true)
        val isClinicEnabled = Injection.provideQuadeVelInfo().featureFlags?.isClinicEnabled() == true

        val (isOnlineInCloudState, isOfflineInCloudState, isPpeDisplayed) =
            resolveVisibility(modalities, isContinuousCareEnabled)

        val capabilitiesSet = HashSet(modalities)

        val analyticsParams = buildAnalyticsParams(userInfo)
        // The summary receives the status defaulted to an empty string, while the setters below
        // pass the raw status, which may be null.
        lastFeatureEnabled = buildFeatureSummary(
            analyticsParams.doctorStatus,
            capabilitiesSet,
            isCclsEnabled,
            isClinicEnabled
        )

        // Replaces any snapshot that has not been logged yet.
        pendingLandingParams = PendingLandingParams(
            isPpeDisplayed,
            isOfflineInCloudState,
            isOnlineInCloudState,
            analyticsParams,
            lastFeatureEnabled
        )

        val visible = ViewManager.getVisibilityState()
        view.setBannerVisibility(visible)
        view.setHeaderVisibility(visible)

        // Runs after resolveVisibility, so its GONE values override the tiles shown there.
        if (isNurse) {
            hideForNurse()
        }

        val doctorStatus = userInfo.profile?.status
        // This runs after the nurse override, so for a pending status the online and offline tiles
        // are shown again even if they were hidden for a nurse.
        if (isPendingStatus(doctorStatus)) {
            val visibilityState = ViewManager.getVisibilityState()
            view.setOnlineVisibility(visibilityState)
            view.setOfflineVisibility(visibilityState)
            view.setBannerVisibility(visibilityState)
        }

        view.setOnlineConsultationEnabled(
            HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.ONLINE_CONSULTATION, capabilitiesSet, false)
        )
        view.setOfflineConsultationEnabled(
            HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.OFFLINE_CONSULTATION, capabilitiesSet, false)
        )
        view.setPrivateConsultationEnabled(
            HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.PRIVATE_CONSULTATION, capabilitiesSet, false)
        )
        // Only digital clinic gets a last argument that can be true, and only when continuous care
        // and the clinic flag are both on.
        view.setDigitalClinicEnabled(
            HomeFeatureEnabler.isFeatureEnabled(
                doctorStatus, HomeFeature.DIGITAL_CLINIC, capabilitiesSet, isCclsEnabled && isClinicEnabled
            )
        )
        view.showFeatureMenu()
        view.showContent()
        view.setEarnEnabled(HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.EARN, capabilitiesSet, false))
    }

    /**
     * Labels are added in a fixed order. With every feature on, the result is "online
     * consultation,offline consultation,digital clinic,learn,affiliate"; with none on, it is
     * empty.
     */
    fun buildFeatureSummary(
        doctorStatus: String,
        capabilities: Set<String>,
        isContinuousCaritEnabled: Boolean,
        isClinicEnabled: Boolean
    ): String {
        val digitalClinicEnabled = isContinuousCaritEnabled && isClinicEnabled
        val enabledFeatures = ArrayList<String>()
        if (HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.ONLINE_CONSULTATION, capabilities, false)) {
            enabledFeatures.add("online consultation")
        }
        if (HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.OFFLINE_CONSULTATION, capabilities, false)) {
            enabledFeatures.add("offline consultation")
        }
        if (HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.DIGITAL_CLINIC, capabilities, digitalClinicEnabled)) {
            enabledFeatures.add("digital clinic")
        }
        if (HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.LEARN, capabilities, false)) {
            enabledFeatures.add("learn")
        }
        if (HomeFeatureEnabler.isFeatureEnabled(doctorStatus, HomeFeature.EARN, capabilities, false)) {
            enabledFeatures.add("affiliate")
        }
        return enabledFeatures.joinToString(",")
    }

    /**
     * Rebuilt from the current user info on every read, so it can differ from the stored snapshot;
     * it never returns null.
     */
    val analyticsParams: DoctorAnalyticsParams?
        get() {
            return buildAnalyticsParams(DoctorApp.dataManager.userInfo)
        }

    override fun logPendingLanding(pendingLandingType: Int) {
        // Cleared before logging, so a repeated call without a new load does nothing.
        val params = pendingLandingParams ?: return
        pendingLandingParams = null

        AnalyticalLogger.trackDoctorHomeView(
            params.ppeDisplayed,
            params.offlineDisplayed,
            params.onlineDisplayed,
            params.analyticsParams,
            params.featureEnabled,
            pendingLandingType
        )
    }

    private fun isPendingStatus(status: String?): Boolean {
        return when (status) {
            "pending_verification",
            "rejected",
            "pending_credentials" -> true
            else -> false
        }
    }

    /**
     * The view receives its presenter before loadFeatures calls its setters.
     */
    override fun start() {
        view.setPresenter(this)
        loadFeatures()
    }
}
