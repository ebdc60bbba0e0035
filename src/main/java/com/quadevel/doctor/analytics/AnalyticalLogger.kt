/*
 * Builds named analytics events from app screens and actions and hands them to the Nias tracker,
 * each with its own parameter map and list of target plugins. Most methods fill a fresh map of
 * String keys to values and send it once, or twice when an AppsFlyer event with no parameters goes
 * along with a CleverTap one. Doctor details come from the caller, from
 * DoctorApp.dataManager.userInfo, or from doctorInfo() through buildDoctorInfo. The two
 * consultation methods track nothing here themselves: they pack a Bundle and start
 * ConsultationFetchService with it. The object keeps no mutable state, so calls may come in any
 * order.
 */
package com.quadevel.doctor.analytics

import android.os.Bundle
import android.text.TextUtils
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.doctorInfo
import com.quadevel.doctor.services.ConsultationFetchService
import com.quadevel.doctor.ui.homeContainerFragment.HomeContainerFragmentPresenter
import com.quadevel.androidcommons.datetime.TimeUtil
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import java.util.Date
import timber.log.Timber

/**
 * This class centralizes and simplifies all of the tracking
 */


object AnalyticalLogger {

    /**
     * Shared name values: DOCTOR_HOME, PPE_HOME and UNREGISTERED_USER_PAGE go in as
     * pagescreen_name, and HOMEPAGE_BANNER goes in as the module or component name of the banner
     * events.
     */
    const val DOCTOR_HOME = "doctor_home"
    const val HOMEPAGE_BANNER = "homepage_banner"
    const val PPE_HOME = "PPE_home"
    const val UNREGISTERED_USER_PAGE = "unregistered_user_page"

    /**
     * Sends a name only, with no parameter map, and only to CleverTap.
     */
    fun trackAppInstalled(){
        Nias.trackNamedEventForPlugins("app_installed", NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackUnregisteredUserPageView(){

        // The map name is reused from the credentials method, but the map holds only the
        // unregistered page's screen name.
        val uploadCredentialsParams = hashMapOf<String, Any>()
        uploadCredentialsParams["pagescreen_name"] = UNREGISTERED_USER_PAGE
        Nias.trackNamedEvent("pagescreen_view", uploadCredentialsParams, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Sends two events: a detailed pagescreen_view with the doctor fields to CleverTap, and a
     * separate AppsFlyer event that carries only its name.
     */
    fun trackUploadCredentialsView(doctorId: String, doctorSpecialtyId: String, doctorSpecialty: String, doctorStatus: String){
        val uploadCredentialsParams = hashMapOf<String, Any>()
        uploadCredentialsParams["pagescreen_name"] = "upload_credentials"
        uploadCredentialsParams["doctor_id"] = doctorId
        uploadCredentialsParams["doctor_specialty_id"] = doctorSpecialtyId
        uploadCredentialsParams["doctor_specialty"] = doctorSpecialty
        uploadCredentialsParams["doctor_status"] = doctorStatus

        Nias.trackNamedEvent("pagescreen_view", uploadCredentialsParams, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        Nias.trackNamedEventForPlugins("pagescreen_view_upload_credentials", NiasUtils.toPluginList(Plugins.APPSFLYER))
    }

    /**
     * The map values are non-null Any, so null arguments must be replaced before they are stored.
     */
    fun trackPpeHomeView(isPatientListDisplayed: Boolean, count: Int, doctorId: String?, doctorName: String?) {
        val params = hashMapOf<String, Any>()
        params["pagescreen_name"] = PPE_HOME
        params["patient_list_displayed"] = isPatientListDisplayed
        params["patient_count"] = count
        // The fallback is the Int 0, not the string "0", so doctor_id changes type when it is
        // missing. A null id gives doctor_id = 0, while "123" stays "123".
        params["doctor_id"] = doctorId ?: 0
        params["doctor_name"] = doctorName ?: ""

        Nias.trackNamedEvent("pagescreen_view", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Merges the three section flags with the presenter's DoctorAnalyticsParams into one CleverTap
     * screen view, and sends a second AppsFlyer event that carries only its name.
     */
    fun trackDoctorHomeView(isPPeDisplayed: Boolean, isOffLineDisplayed: Boolean, isOnLineDisplayed: Boolean,
                            analyticsParams: HomeContainerFragmentPresenter.DoctorAnalyticsParams,
                            featureEnabled: String,
                            currentDocPoints: Int) {

        val doctorHomeScreenViewParams = hashMapOf<String, Any>()
        doctorHomeScreenViewParams["pagescreen_name"] = DOCTOR_HOME
        doctorHomeScreenViewParams["ppe_displayed"] = isPPeDisplayed
        doctorHomeScreenViewParams["offline_displayed"] = isOffLineDisplayed
        doctorHomeScreenViewParams["online_displayed"] = isOnLineDisplayed
        doctorHomeScreenViewParams["doctor_id"] = analyticsParams.doctorId
        doctorHomeScreenViewParams["doctor_name"] = analyticsParams.doctorName
        doctorHomeScreenViewParams["doctor_specialty_id"] = analyticsParams.doctorSpecialtyId
        doctorHomeScreenViewParams["doctor_specialty"] = analyticsParams.doctorSpecialty
        doctorHomeScreenViewParams["doctor_status"] = analyticsParams.doctorStatus
        doctorHomeScreenViewParams["feature_enabled"] = featureEnabled
        doctorHomeScreenViewParams["doctor_points"] = currentDocPoints
        Nias.trackNamedEvent("pagescreen_view", doctorHomeScreenViewParams, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        Nias.trackNamedEventForPlugins("pagescreen_view_doctor_home", NiasUtils.toPluginList(Plugins.APPSFLYER))
    }

    /**
     * The caller supplies the button name and source, so one event name covers many buttons.
     */
    fun trackButtonClick(buttonName: String, source: String, consultationId: String) {
        val params = hashMapOf<String, Any>()
        params["button_name"] = buttonName
        params["source"] = source
        params["consultation_id"] = consultationId

        Nias.trackNamedEvent("button_click", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Uses the event name "button_clicks", which is not the "button_click" used by
     * trackButtonClick, so the two are recorded under different names.
     */
    fun trackSubmitCredentials(doctorId: String, doctorSpecialtyId: String, doctorSpecialty: String, doctorStatus: String) {
        val submitCredentialsParams = hashMapOf<String, Any>()
        submitCredentialsParams["button_name"] = "submit_credentials"
        submitCredentialsParams["doctor_id"] = doctorId
        submitCredentialsParams["doctor_specialty_id"] = doctorSpecialtyId
        submitCredentialsParams["doctor_specialty"] = doctorSpecialty
        submitCredentialsParams["doctor_status"] = doctorStatus
        Nias.trackNamedEvent("button_clicks", submitCredentialsParams, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        Nias.trackNamedEventForPlugins("button_clicks_submit_credentials", NiasUtils.toPluginList(Plugins.APPSFLYER))
    }


    /**
     * Same pairing as trackSubmitCredentials: a CleverTap event with the button name, plus an
     * AppsFlyer event with no parameters.
     */
    fun trackSubmitProfile() {
        val submitProfileParams = hashMapOf<String, Any>()
        submitProfileParams["button_name"] = "submit_profile"
        Nias.trackNamedEvent("button_clicks", submitProfileParams, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        Nias.trackNamedEventForPlugins("button_clicks_submit_profile", NiasUtils.toPluginList(Plugins.APPSFLYER))
    }


    fun trackProfileFormView() {
        val profileFormViewParams = hashMapOf<String, Any>()
        profileFormViewParams["pagescreen_name"] = "profile_completion_form"
        Nias.trackNamedEvent("pagescreen_view", profileFormViewParams, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        Nias.trackNamedEventForPlugins("pagescreen_view_profile_form", NiasUtils.toPluginList(Plugins.APPSFLYER))
    }

    fun trackDigitalClinicClick() {
        val params = hashMapOf<String, Any>()
        params["button_name"] = "digital_clinic"
        params["source"] = "homepage"
        Nias.trackNamedEvent("button_click", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Adds a fixed OS value next to the button and source fields.
     */
    fun trackTreatmentStatusFilter() {
        val params = hashMapOf<String, Any>()
        params["button_name"] = "treatment_status_filter"
        params["source"] = "chat_list_page"
        params["OS"] = "Android"
        Nias.trackNamedEvent("button_click", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackTreatmentStatusFilterSelected(status: String?) {
        // The map is typed Any? here, so a null status is stored as a null value rather than
        // replaced.
        val params = hashMapOf<String, Any?>()
        params["button_name"] = "treatment_status_filter_selected"
        params["source"] = "chat_list_page"
        params["OS"] = "Android"
        params["treatment_status_value"] = status
        Nias.trackNamedEvent("button_click", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Ends a Nias session with properties instead of tracking a named event, and passes no plugin
     * list.
     */
    fun trackContinueConsultationEvent(position: Int){
        try {
            val params = hashMapOf<String, Any>()
            // The position is shifted to start at one: position 0 gives display_order 1.
            params["display_order"] = position + 1
            // The timestamp is added only when the formatted text is not empty. The date is
            // formatted again for the value and the log line, so the three strings can differ if
            // the minute changes between calls.
            if (!TextUtils.isEmpty(TimeUtil.formatDate(Date().time, "dd/MM/yyyy; HH:mm"))) {
                params["time_stamp"] = TimeUtil.formatDate(Date().time, "dd/MM/yyyy; HH:mm")
                Timber.d("Current date  ${TimeUtil.formatDate(Date().time, "dd/MM/yyyy; HH:mm")}")
            }
            Nias.endSessionWithProperties("continue_consultation", params)
        } catch (e: Exception) {
            Timber.d("Exception in trackContinueConsultationEvent $e")
        }
    }

    fun trackNewRequest(parallelConsultationCount: Int) {
        val params = hashMapOf<String, Any>()
        params["parallel_active_consultations"] = parallelConsultationCount
        Nias.trackNamedEvent("new_request", params,
                NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Nulls are replaced as in trackPpeHomeView: a missing id becomes the Int 0 and a missing name
     * becomes an empty string.
     */
    fun trackPatientInviteClick(doctorId: String?, doctorName: String?) {
        val params = hashMapOf<String, Any>()
        params["doctor_id"] = doctorId ?: 0
        params["doctor_name"] = doctorName ?: ""
        Nias.trackNamedEvent("patient_invite_click", params,
                NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Reads the current user from DoctorApp.dataManager at call time and sends the order event to
     * both AppsFlyer and CleverTap.
     */
    fun trackOrderReceived(consultationId: String) {
        val params = hashMapOf<String, Any>()
        val userInfo = com.quadevel.doctor.app.DoctorApp.dataManager.userInfo
        params["product_name"] = userInfo.fullNameWithSalutation
            // Only the first speciality is used, joined as name and title with a space. A
            // speciality named "A" with title "B" gives "A B". With an empty list the key is left
            // out.
            if (userInfo.specialities.isNotEmpty()) {
                params["doctor_specialization"] = "${userInfo.specialities[0].name} ${userInfo.specialities[0].title}"
            }
        params["experience"] = userInfo.experienceYears
        params["doctor_fees"] = userInfo.packagePrice
        // The payment type is a fixed value and does not depend on the user.
        params["payment_type"] = "quadevel_wallet"
        params["consultation_id"] = consultationId
        Nias.trackNamedEvent("order_received", params,
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.CLEVERTAP))
    }

    /**
     * Puts the event name and the id in a Bundle with should_track set to true, then starts
     * ConsultationFetchService with the application context. A null consultationId is stored as a
     * null string.
     */
    fun sendConsultationEvent(consultationId: String?, consultationEventName: String) {
        val bundle = Bundle()
        bundle.putBoolean("should_track", true)
        bundle.putString("tracking_event", consultationEventName)
        bundle.putString("consultationId", consultationId)
        ConsultationFetchService.startWithBundle(DoctorApp.instance.applicationContext, bundle)
    }

    /**
     * Same Bundle as sendConsultationEvent plus cancellationDuration, which may be null.
     */
    fun sendConsultationEventWithCancellation(consultationId: String, consultationEventName: String, cancellationDuration: String?) {
        val bundle = Bundle()
        bundle.putBoolean("should_track", true)
        bundle.putString("tracking_event", consultationEventName)
        bundle.putString("consultationId", consultationId)
        bundle.putString("cancellationDuration", cancellationDuration)
        ConsultationFetchService.startWithBundle(DoctorApp.instance.applicationContext, bundle)
    }

    /**
     * Parameters come from buildDoctorInfo, so the map may be partial or empty, and the event goes
     * to Firebase as well as CleverTap.
     */
    fun trackEvent(eventName: String) {
        Nias.trackNamedEvent(eventName, buildDoctorInfo(), NiasUtils.toPluginList(Plugins.FIREBASE, Plugins.CLEVERTAP))
    }

    /**
     * The screen name is an Int here, while the other methods send pagescreen_name as a String.
     */
    fun trackLoginInitiated(pageScreenName: Int){
        val params = hashMapOf<String, Any>()
        params["pagescreen_name"] = pageScreenName
        Nias.trackNamedEvent("login_initiated", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackLoggedOut(doctorId: String){
        val params = hashMapOf<String, Any>()
        params["doctor_id"] = doctorId
        Nias.trackNamedEvent("logged_out", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Calls doctorInfo() again for each field. Only UninitializedPropertyAccessException is
     * caught: if it is thrown after doctor_id is stored, the partly filled map is returned. Any
     * other exception reaches the caller.
     */
    private fun buildDoctorInfo(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        try {
            params["doctor_id"] = doctorInfo().doctorId
            params["doctor_name"] = doctorInfo().doctorName
            // An empty speciality string is left out rather than sent as an empty value.
            if (doctorInfo().speciality.isNotEmpty()) {
                params["doctor_specialization"] = doctorInfo().speciality
            }
        } catch (e: UninitializedPropertyAccessException) {
            // doctor info not set yet; track without it
        }
        return params
    }


    /**
     * Shared by the banner click and visibility events, which differ only in the extra key and the
     * event name added after this call.
     */
    private fun buildBannerParams(
        bannerId: String,
        bannerName: String,
        position: Int,
        deeplinkTarget: String,
        analyticsParams: HomeContainerFragmentPresenter.DoctorAnalyticsParams?,
        featureEnabled: String
    ): HashMap<String, Any> {
        val bannerParams = hashMapOf<String, Any>()
        bannerParams["banner_id"] = bannerId
        bannerParams["banner_name"] = bannerName
        bannerParams["position"] = position
        bannerParams["deeplink_target"] = deeplinkTarget
        bannerParams["feature_enabled"] = featureEnabled
        // Doctor fields are added only when analyticsParams is present, and doctor_name is not
        // among them, unlike in trackDoctorHomeView.
        if (analyticsParams != null) {
            bannerParams["doctor_id"] = analyticsParams.doctorId
            bannerParams["doctor_specialty_id"] = analyticsParams.doctorSpecialtyId
            bannerParams["doctor_specialty"] = analyticsParams.doctorSpecialty
            bannerParams["doctor_status"] = analyticsParams.doctorStatus
        }
        return bannerParams
    }

    fun trackHomepageBannerClick(
        bannerId: String,
        bannerName: String,
        position: Int,
        deeplinkTarget: String,
        analyticsParams: HomeContainerFragmentPresenter.DoctorAnalyticsParams?,
        featureEnabled: String
    ) {
        val params = buildBannerParams(bannerId, bannerName, position, deeplinkTarget, analyticsParams, featureEnabled)
        // Clicks name the banner under module_name; trackHomepageBannerVisibility uses
        // component_name instead.
        params["module_name"] = HOMEPAGE_BANNER
        Nias.trackNamedEvent("module_click", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackHomepageBannerVisibility(
        bannerId: String,
        bannerName: String,
        position: Int,
        deeplinkTarget: String,
        analyticsParams: HomeContainerFragmentPresenter.DoctorAnalyticsParams?,
        featureEnabled: String
    ) {
        val params = buildBannerParams(bannerId, bannerName, position, deeplinkTarget, analyticsParams, featureEnabled)
        params["component_name"] = HOMEPAGE_BANNER
        Nias.trackNamedEvent("component_visibility", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackBannerDeeplinkFailed(slideName: String, failureReason: String) {
        val params = hashMapOf<String, Any>()
        params["slide_name"] = slideName
        params["failure_reason"] = failureReason
        Nias.trackNamedEvent("banner_deeplink_failed", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Null campaign fields are sent as empty strings, so both keys are always present.
     */
    fun trackInboxCampaignCtaClick(campaignName: String?, campaignId: String?) {
        val params = hashMapOf<String, Any>()
        params["campaign_name"] = campaignName ?: ""
        params["campaign_id"] = campaignId ?: ""
        Nias.trackNamedEvent("inbox_campaign_cta_click", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackEarnLockedCtaClick(cta: String, verificationState: String) {
        val params = hashMapOf<String, Any>()
        params["cta"] = cta
        params["verification_state"] = verificationState
        Nias.trackNamedEvent("earn_locked_cta_click", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Sends only the verification state, with no CTA, unlike trackEarnLockedCtaClick.
     */
    fun trackEarnLockedModalView(verificationState: String) {
        val params = hashMapOf<String, Any>()
        params["verification_state"] = verificationState
        Nias.trackNamedEvent("earn_locked_modal_view", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackValuePropositionView() {
        val params = hashMapOf<String, Any>()
        params["pagescreen_name"] = "value_proposition_home"
        Nias.trackNamedEvent("pagescreen_view", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * The fee is read from the current user at call time, not taken from the caller.
     */
    fun trackServiceSelected(consultationType: String, doctorType: String) {
        val params = hashMapOf<String, Any>()
        params["consultation_type"] = consultationType
        params["doctor_type"] = doctorType
        params["doctor_fees"] = com.quadevel.doctor.app.DoctorApp.dataManager.userInfo.packagePrice
        Nias.trackNamedEvent("service_selected", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    fun trackVaView(vaCount: Int) {
        val params = hashMapOf<String, Any>()
        params["va_count"] = vaCount
        Nias.trackNamedEvent("va_view", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Copying state into a new HashMap keeps the caller's map unchanged while keys are added.
     * Every state entry is sent as well. A state key named button_name or source is overwritten by
     * the two lines below.
     */
    fun trackDeviceNotificationState(state: Map<String, String>) {
        val params = HashMap<String, Any>(state)
        params["button_name"] = "device_notification_state"
        // The source takes the value under the "trigger" key, or an empty string when that key is
        // absent.
        params["source"] = state["trigger"] ?: ""
        Nias.trackNamedEvent("button_click", params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

}
