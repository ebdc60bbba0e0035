/*
 * Carries out named actions for the doctor app through ActionExecutorProtocol. executeSync
 * resolves the action type and then starts an activity, handles a product-config error, or returns
 * a value such as a configuration, a JSON profile or a home Intent. executeAsync maps fetch
 * actions to micro-app manifests and hands any non-null manifest to the callback. The manifest
 * getters read the micro-platform configuration from the product config and assign a localised
 * label to the manifest's application before returning it. A config error code of 1102 either
 * shows a forced update dialog on a cold start or records its suppression on a warm start.
 */
package com.quadevel.doctor

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.quanevex.common.data.DfmConfiguration
import com.google.gson.Gson
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.inAppUpdate.InAppUpdateAnalytics
import com.quadevel.androidcommons.inAppUpdate.isColdStart
import com.quadevel.androidcommons.inAppUpdate.showUpdateDialog
import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.doctor.apotiklite.presentation.PreferredPharmacyListActivity
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.summary.presentation.ReviseDocumentActivity
import com.quadevel.doctor.consultation.waitingscreen.view.WaitingScreenActivity
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.prodconfig.dfmConfiguration
import com.quadevel.doctor.prodconfig.getDigitalClinicConfiguration
import com.quadevel.doctor.prodconfig.microPlatformConfiguration
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.eprescription.RecommendationActionType
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.nativemodule.profile.ProfileContainer
import com.quadevel.microplatform.nativemodule.profile.Speciality
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import com.quadevel.prodconfig.ProdConfigActionType
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

/**
 * doctorApp serves only as the context for starting activities and building intents. Configuration
 * and user data are read through the static DoctorApp accessors, so passing a different doctorApp
 * does not change them.
 */
public class ActionExecutorImpl(private val doctorApp: DoctorApp = DoctorApp.getApp()) : ActionExecutorProtocol {

    private fun getDfmConfiguration(): DfmConfiguration {
        return DoctorApp.getInstance().productConfig.dfmConfiguration
    }

    /**
     * Assigns the label on the configured drEarn manifest before returning it. The result is null
     * when the configuration or drEarn is missing, and a manifest whose application is null is
     * returned without a label.
     */
    private fun getEarnManifest(): MicroAppManifest? {
        val ims =
            DoctorApp.getInstance().productConfig.microPlatformConfiguration
        ims?.drEarn?.let {
            it.application?.let {
                application ->
                application.appLabel = LocalisedText(mapOf("default" to "Earn (Affiliate & Referral)","id" to "Dapatkan Penghasilan (Afiliasi & Referral)"))
            }
        }
        return ims?.drEarn
    }

    /**
     * Same pattern as getEarnManifest, applied to drLearn.
     */
    private fun getLearnManifest(): MicroAppManifest? {
        val ims =
            DoctorApp.getInstance().productConfig.microPlatformConfiguration
        ims?.drLearn?.let {
            it.application?.let {
                application ->
                application.appLabel = LocalisedText(mapOf("default" to "Learn","id" to "Pelajari"))
            }
        }
        return ims?.drLearn
    }

    /**
     * Same pattern for drPoints; here the default and "id" labels are the same text.
     */
    private fun getPointsHistoryManifest(): MicroAppManifest? {
        val ims =
                DoctorApp.getInstance().productConfig.microPlatformConfiguration
        ims?.drPoints?.let {
            it.application?.let {
                application ->
                application.appLabel = LocalisedText(mapOf("default" to "Points History","id" to "Points History"))
            }
        }
        return ims?.drPoints
    }

    /**
     * Returns null when the user has no profile. Specialities stay null when the profile has none,
     * and the consultation types are copied so that adding to them leaves the profile's list
     * untouched. For example, ["chat"] with continuous care enabled becomes ["chat",
     * "digital_clinic"]. nik takes the first attribute whose key equals "nik" ignoring case, or ""
     * when there is none.
     */
    private fun buildDoctorProfileJson(): String? {
        val userInfo = DoctorApp.getDataManager().userInfo
        val profile = userInfo.profile ?: return null
        val specialties = profile.doctorProfileSections?.speciality
            ?.map { Speciality(name = it.name, id = it.identifier) }
        val consultationTypes = profile.consultationTypes?.toMutableList() ?: mutableListOf()
        if (profile.isContinuosCareEnabled) consultationTypes.add("digital_clinic")
        val nikAttr = profile.attributes?.firstOrNull { it.attributeKey.equals("nik", ignoreCase = true) }?.attributeValue ?: ""
        // The two unnamed nulls fill, by position, the parameters that sit between dob and gender.
        val nativeProfile = com.quadevel.microplatform.nativemodule.profile.Profile(
            fullName = userInfo.fullName.trim(),
            dob = profile.dateOfBirth ?: "",
            null,
            null,
            gender = profile.gender ?: "",
            phoneNumber = profile.phoneNumbers?.firstOrNull(),
            email = profile.emailAddresses?.firstOrNull(),
            id = profile.id,
            specialities = specialties,
            nik = nikAttr,
            status = profile.status,
            consultationTypes = consultationTypes
        )
        // The profile is wrapped in ProfileContainer before serialization, so the JSON has an
        // outer object around the profile fields.
        return Gson().toJson(ProfileContainer(nativeProfile))
    }

    private fun getFormRecapManifest(): MicroAppManifest? {
        val ims =
            DoctorApp.getInstance().productConfig.microPlatformConfiguration
        ims?.assessmentDetail?.let {
            it.application?.let {
                    application ->
                application.appLabel = LocalisedText(mapOf("default" to "Form Recap", "id" to "Rekap Formulir"))
            }
        }
        return ims?.assessmentDetail
    }

    private fun getWeightProgressManifest(): MicroAppManifest? {
        val ims =
            DoctorApp.getInstance().productConfig.microPlatformConfiguration
        ims?.weightLog?.let {
            it.application?.let {
                    application ->
                application.appLabel = LocalisedText(mapOf("default" to "Weight Progress", "id" to "Weight Progress"))
            }
        }
        return ims?.weightLog
    }

    /**
     * A null bundle is treated as empty. Consultation, room, old consultation and category IDs
     * default to "", while the digital clinic categories, group conversation, treatment and
     * patient IDs stay null when absent.
     */
    private fun launchWaitingScreen(bundle: Bundle?) {
        val bundleNonNull = bundle ?: Bundle()
        val consultationId = bundleNonNull.getString("CONSULTATION_ID") ?: ""
        val roomId = bundleNonNull.getString("param_room_id") ?: ""
        val dcParentCategory = bundleNonNull.getString("digital_clinic_parent_category")
        val dcSubCategory = bundleNonNull.getString("digital_clinic_subcategory")
        val groupConversationExternalId = bundleNonNull.getString("param_group_conversation_external_id")
        val treatmentId = bundleNonNull.getString("treatment_id")
        val patientId = bundleNonNull.getString("param_patient_id")
        val oldConsultationId = bundleNonNull.getString("OLD_CONSULTATION_ID") ?: ""
        val categoryId = bundleNonNull.getString("DOCTOR_CATEGORY_ID") ?: ""

        // Params takes its arguments by position, so this order must match its declaration.
        val waitingScreenIntent = WaitingScreenActivity.newIntent(
                doctorApp,
                WaitingScreenActivity.Params(
                        consultationId,
                        roomId,
                        dcParentCategory,
                        dcSubCategory,
                        groupConversationExternalId,
                        treatmentId,
                        patientId,
                        oldConsultationId,
                        categoryId,
                )
        )

        waitingScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        doctorApp.startActivity(waitingScreenIntent)
    }

    private fun handleConfigApiError(bundle: Bundle?) {
        if(bundle != null){
            // Bundle.getInt returns 0 for a missing key, so an absent code becomes "0" and takes
            // the logging branch below.
            val errorCode = bundle.getInt("app_error_code").toString()
            if (errorCode == "1102") {
                // The mandatory update is shown only on a cold start; on a warm start it is
                // suppressed and re-evaluated on the next cold start.
                if (isColdStart) {
                    showForceUpdate(bundle.getString("message"))
                } else {
                    Timber.d(
                        "mandatory update signal ($errorCode) on a warm start - suppressed, " +
                            "will re-evaluate on next cold start",
                    )
                    // Track the suppressed mandatory-update signal.
                    runInAppUpdateCheck()
                }
            } else {
                Timber.d("product config api error code is not equals to force update $errorCode")
            }
        } else{
            Timber.d("product config api error bundle is null")
        }
    }

    private fun openConsultationDetail() {
        // The intent carries no extras. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
        // ConsultationDetailActivity in the task forward instead of stacking a new one.
        val intent = Intent(doctorApp.baseContext, ConsultationDetailActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        doctorApp.startActivity(intent)
    }

    /**
     * Tracks the warm-start suppression of a mandatory in-app update. A tracking failure is
     * logged and reported to Transporter; failures of that report are ignored.
     */
    private fun runInAppUpdateCheck() {
        // runCatching catches any Throwable from the tracking call, so a failure here never
        // propagates out of executeSync.
        runCatching {
            InAppUpdateAnalytics.trackPromptSuppressed(
                context = doctorApp.applicationContext,
                mode = InAppUpdateAnalytics.MODE_FORCE,
                reason = InAppUpdateAnalytics.REASON_WARM_START_MANDATORY_UPDATE_DEFERRED,
            )
        }.onFailure { t ->
            Timber.e(t, "failed to track warm-start mandatory-update suppression")
            try {
                // This call runs in onFailure, outside runCatching, so it needs its own try to
                // keep its errors from reaching executeSync.
                TransporterInstance.logFeatureEvent(
                    screenName = "ActionExecutorImpl",
                    featureTag = WARM_START_SUPPRESSION_TRACKING_FAILED_TAG,
                    genericMessage =
                        "trackMandatoryUpdateDeferredWarmStart failed -- " +
                            "warm-start mandatory-update suppression went unreported: " +
                            "${t.javaClass.simpleName}: ${t.message.orEmpty()}",
                    logLevel = LogLevel.ERROR,
                )
            } catch (inner: Throwable) {
                // Failures of the tracker itself are ignored.
            }
        }
    }

    private fun openPreferredPharmacyList(consultationId: String?, source: String?) {
        // TextUtils.isEmpty is true for both null and "", and in either case nothing is launched
        // and nothing is logged.
        if (!TextUtils.isEmpty(consultationId)) {
            val intent = PreferredPharmacyListActivity.createIntent(doctorApp, consultationId, source)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            doctorApp.startActivity(intent)
        }
    }

    private fun showForceUpdate(message: String?) {
        // CLEAR_TASK together with NEW_TASK clears the existing task for whatever launch receives
        // these flags.
        showUpdateDialog(
            context = doctorApp.applicationContext,
            message = message,
            extraFlags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
        )
    }

    private companion object {
        private const val WARM_START_SUPPRESSION_TRACKING_FAILED_TAG = "warm_start_suppression_tracking_failed_tag"
    }

    override fun <T> executeSync(actionType: ActionType, bundle: Bundle?): T {
        // Only the DFM config, digital clinic config, waiting screen, app home and doctor profile
        // branches return a value. Every other branch, and any unmatched type, ends at the null
        // return.
        when (actionType.resolve()) {
            // A missing bundle only logs. Missing keys give null IDs, which
            // openPreferredPharmacyList then ignores.
            PrescriptionActionTypes.PREFERRED_PHARMACY_LIST -> {
                bundle?.let {
                    val consultationId = it.getString("consultation_id")
                    val source = it.getString("source")
                    openPreferredPharmacyList(consultationId, source)
                } ?: run {
                    Timber.d("preferred pharmacy list bundle be null")
                }
            }

            ProdConfigActionType.CONFIG_API_ERROR -> {
                handleConfigApiError(bundle)
            }

            // A null bundle skips this branch without logging. When recommendation_type is present
            // it must match an enum constant name exactly, because valueOf throws
            // IllegalArgumentException otherwise; when it is absent, DOCTOR_NOTES is used. A
            // missing redemption_left reads as 0.
            RecommendationActionType.REVISE_ALERT_SCREEN -> {
                bundle?.let {
                    val consultationId = it.getString("consultation_id")
                    val recommendationType =
                        it.getString("recommendation_type")?.let { type -> RecommendationType.valueOf(type) }
                            ?: RecommendationType.DOCTOR_NOTES
                    val maxReviseDate = it.getString("max_revise_date") ?: ""
                    val remainingRedemptions = it.getInt("redemption_left")
                    it.getLong("pres_expiry")
                    val intent = ReviseDocumentActivity.createIntent(
                        doctorApp.baseContext,
                        recommendationType,
                        consultationId ?: "",
                        maxReviseDate,
                        redemptionLeft = remainingRedemptions,
                        isReadOnly = false,
                    )
                    // createIntent returns a nullable Intent, so the flag is added only when an
                    // intent was built.
                    intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    doctorApp.startActivity(intent)
                }
            }

            RecommendationActionType.CONSULTATION_DETAIL_SCREEN -> {
                openConsultationDetail()
            }

            GenericActionTypes.GET_DFM_CONFIG -> {
                // The cast is unchecked because T is erased. A caller expecting a different type
                // gets a ClassCastException where it uses the value, not here.
                return getDfmConfiguration() as T
            }
            PrescriptionActionTypes.GET_DIGITAL_CLINIC_CONFIGURATION -> {
                return getDigitalClinicConfiguration() as T
            }

            PrescriptionActionTypes.LAUNCH_CONSULTATION_WAITING_SCREEN -> {
                // This branch returns Unit rather than null, so callers get a non-null result
                // after the launch.
                launchWaitingScreen(bundle)
                @Suppress("UNCHECKED_CAST")
                return Unit as T
            }
            // Null whenever buildDoctorProfileJson finds no profile.
            MicroPlatformActionTypes.GET_DOCTOR_PROFILE -> {
                @Suppress("UNCHECKED_CAST")
                return buildDoctorProfileJson() as T
            }
            MicroPlatformActionTypes.APP_HOME_INTENT -> {
                @Suppress("UNCHECKED_CAST")
                return Intent(doctorApp, HomeContainerActivity::class.java) as T
            }
        }
        return null as T
    }

    /**
     * Every branch runs on the caller's thread and calls onSuccess before returning. A null
     * manifest or an unmatched action type never invokes the callback, and no branch calls an
     * error method.
     */
    override fun <T, E> executeAsync(
        actionType: ActionType,
        bundle: Bundle?,
        callback: ActionExecutorProtocol.Callback<T, E>,
    ) {
        when (actionType.resolve()) {
            // Each fetch branch follows the same shape; only the manifest getter differs.
            MicroPlatformActionTypes.FETCH_FORM_MODULE_CONFIG -> {
                val manifest = getFormRecapManifest()
                if (manifest != null) {
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(manifest as T)
                }
            }
            MicroPlatformActionTypes.FETCH_WEIGHT_LOG_CONFIG -> {
                val manifest = getWeightProgressManifest()
                if (manifest != null) {
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(manifest as T)
                }
            }
            MicroPlatformActionTypes.FETCH_DOCTOR_PLATFORM_EARN -> {
                val manifest = getEarnManifest()
                if (manifest != null) {
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(manifest as T)
                }
            }
            MicroPlatformActionTypes.FETCH_DOCTOR_PLATFORM_LEARN -> {
                val manifest = getLearnManifest()
                if (manifest != null) {
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(manifest as T)
                }
            }
            MicroPlatformActionTypes.FETCH_DOCTOR_PLATFORM_POINTS -> {
                val manifest = getPointsHistoryManifest()
                if (manifest != null) {
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(manifest as T)
                }
            }
        }
    }
}
