/*
 * Serves as the static entry point of the e-prescription module. The host calls initialize once
 * with a PrescriptionConfig, then pushes settings through the setters, most of which write into
 * that stored config and do nothing while it is still null. UI and record operations forward to
 * the PrescriptionApi singleton and keep no state of their own. Two thread-safe in-memory sets
 * keyed by consultation id are held here: one marks Aida-prescribed consultations, and the other
 * makes submission logging fire at most once per id for the life of the process. Swap analytics
 * and record resets reach the product repository through Injection.
 */
package com.quadevel.eprescription

import android.content.Context
import android.os.Bundle

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentManager

import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.analytics.SwapEventContext
import com.quadevel.eprescription.data.source.local.PrescriptionLocalDataSource
import com.quadevel.eprescription.data.source.remote.CustomPeriod
import com.quadevel.eprescription.data.source.remote.Period
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.FollowUpConfig
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.model.ErxAffordabilityConfig
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.network.model.AssessmentConfig
import com.quadevel.eprescription.network.model.MedicineTemplateConfiguration
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.eprescription.util.SwapEligibility
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

import timber.log.Timber

object Prescription {

    @JvmField
    var prescriptionConfig: PrescriptionConfig? = null

    // Records the set of consultationIds for which Aida AI prescription is active
    private val aidaPrescribedConsultations: MutableSet<String> = ConcurrentHashMap.newKeySet()

    // Consultations whose submission has already been logged
    private val erxSubmittedConsultations: MutableSet<String> =
        Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    @JvmStatic
    fun initialize(presConfig: PrescriptionConfig) {
        // The config is stored before the steps below, so anything they start can already read
        // prescriptionConfig. A second call replaces the stored config.
        this.prescriptionConfig = presConfig
        // Lifecycle callbacks are registered only when the config carries a context; with a null
        // context the call is skipped.
        presConfig.context?.registerActivityLifecycleCallbacks(PrescriptionActivityCallback)
        presConfig.scheduleBackgroundInit()
        // Creates the API instance eagerly.
        PrescriptionApi.getInstance()
        AffordabilityEligibility.warmUp()
    }

     @JvmStatic
     fun logSubmission(consultationId: String?) {
         // ifBlank turns "" or "   " into null, so null and blank ids both return here before
         // anything is marked.
         val safeId = consultationId?.ifBlank { null } ?: return
         // Marking happens before the list is fetched. For example, calling logSubmission("c1")
         // twice tracks once; the second add returns false. If the fetch or tracking throws, the
         // id stays marked and is never logged again.
         if (!markErxSubmitted(safeId)) return
         // The prescription list is read at the moment of submission and sent with the event.
         ErxAnalyticsLogger.trackErxSubmitted(safeId, getPrescriptionInfos(safeId))
     }

    @JvmStatic
    fun getPrescriptionInfos(recordId: String): List<PrescriptionInfo> {
        return PrescriptionApi.getInstance().getPrescriptionList(recordId)
    }

    /**
     * Set.add returns true only for the first insert of an id. Because the set is backed by a
     * ConcurrentHashMap, two threads racing on the same id get exactly one true. It is internal
     * and visible for tests so they can pre-mark ids.
     */
    @VisibleForTesting
    internal fun markErxSubmitted(consultationId: String): Boolean {
        return erxSubmittedConsultations.add(consultationId)
    }

    /**
     * Returns true if [consultationId] was marked as Aida-prescribed via [setAidaPrescribed].
     */
    @JvmStatic
    fun isAidaPrescribed(consultationId: String?): Boolean =
        consultationId != null && consultationId in aidaPrescribedConsultations

    /**
     * Marks or unmarks [consultationId] as an Aida AI-generated prescription.
     */
    @JvmStatic
    fun setAidaPrescribed(consultationId: String?, isAida: Boolean) {
        // isNullOrEmpty smart-casts the id to non-null for the lines below. Unlike logSubmission,
        // a blank id such as " " is accepted and stored.
        if (consultationId.isNullOrEmpty()) return
        // Adding an id twice or removing an absent one leaves the set unchanged.
        if (isAida) aidaPrescribedConsultations.add(consultationId)
        else aidaPrescribedConsultations.remove(consultationId)
    }

    // ===== Session Management Methods (Public Entry Points) =====

    // --- A. Configuration Methods ---

    /**
     * Set assessment configurations.
     */
    @JvmStatic
    fun setAssessmentConfigs(assessmentConfigList: List<AssessmentConfig>) {
        // The list is stored as given, without a copy.
        prescriptionConfig?.assessmentConfigList = assessmentConfigList
    }

    /**
     * Set prescription compose configuration.
     */
    @JvmStatic
    fun setComposeConfig(composeConfig: PrescriptionComposeConfiguration) {
        // Unlike the other setters, a missing config is reported as an error event before
        // returning, so a call made before initialize shows up in the transporter logs.
        if (prescriptionConfig == null) {
            TransporterInstance.logGenericEvent(
                "Prescription",
                "FEATURE_PRESCRIPTION_CONFIG",
                "setComposeConfig: prescriptionConfig is NULL — Prescription.init() was never called " +
                    "before setComposeConfig. thread=${Thread.currentThread().name}",
                LogLevel.ERROR
            )
            return
        }
        // The debug event records the dosage unit count, logging 0 when dosageUnits is null.
        TransporterInstance.logGenericEvent(
            "Prescription",
            "FEATURE_PRESCRIPTION_CONFIG",
            "setComposeConfig: delegating to PrescriptionConfig.setComposeConfigParams, " +
                "dosageUnits=${composeConfig.dosageUnits?.size ?: 0}, thread=${Thread.currentThread().name}",
            LogLevel.DEBUG
        )
        // The field is a mutable var, so it is read again through a safe call.
        prescriptionConfig?.setComposeConfigParams(composeConfig)
    }

    /**
     * Set the doctor specialty.
     */
    @JvmStatic
    fun setPartnerId(partnerId: String?) {
        // The partner id is written into doctorSpecialty.
        prescriptionConfig?.doctorSpecialty = partnerId
    }

    /**
     * Sets the consultation ID and category ID required by [AffordabilityEligibility].
     */
    @JvmStatic
    fun setAffordabilityParams(consultationId: String?, categoryId: String?) {
        // This goes straight to AffordabilityEligibility and never touches prescriptionConfig, so
        // it takes effect even before initialize.
        AffordabilityEligibility.saveEligibility(consultationId, categoryId)
    }

    /**
     * Sets the affordability configuration, falling back to the defaults when [config] is null.
     */
    @JvmStatic
    fun setAffordabilityConfig(config: ErxAffordabilityConfig?) {
        // A null argument stores a default-constructed ErxAffordabilityConfig rather than null, so
        // readers of the config see a non-null value after this call.
        prescriptionConfig?.erxAffordabilityConfig = config ?: ErxAffordabilityConfig()
    }

    /**
     * Set follow-up configuration.
     */
    @JvmStatic
    fun setFollowUpConfig(followUpOptions: List<Period>, customPeriodList: List<CustomPeriod>) {
        // toList copies both lists, so later changes to the caller's lists do not reach the stored
        // FollowUpConfig.
        prescriptionConfig?.followUpConfig = FollowUpConfig(
            followUpOptions.toList(),
            customPeriodList.toList()
        )
    }

    /**
     * Set follow-up feature flag state.
     */
    @JvmStatic
    fun setEnabledFlag(enabled: Boolean) {
        // Stored in isFollowUpFeatureFlag, which isFollowUpEnabled reads back.
        prescriptionConfig?.isFollowUpFeatureFlag = enabled
    }

    /**
     * Set doctor capabilities.
     */
    @JvmStatic
    fun setCapabilities(capabilities: List<String>) {
        // Stored as the caller's list, without the copy that setFollowUpConfig makes.
        prescriptionConfig?.loginDoctorCapabilities = capabilities
    }

    /**
     * Set prescription acquirer.
     */
    @JvmStatic
    fun setAcquirer(prescriptionAcquirer: PrescriptionAcquirer) {
        prescriptionConfig?.prescriptionAcquirer = prescriptionAcquirer
    }

    /**
     * Set medicine template configurations.
     */
    @JvmStatic
    fun setMedicineTemplates(prescriptionConfiguration: List<MedicineTemplateConfiguration>) {
        prescriptionConfig?.prescriptionTemplateConfig = prescriptionConfiguration
    }

    /**
     * Set privacy policy URL.
     */
    @JvmStatic
    fun setPrivacyPolicyUrl(privacyPolicyUrl: String) {
        prescriptionConfig?.privacyPolicyUrl = privacyPolicyUrl
    }

    /**
     * Set auto-submit configuration flag.
     */
    @JvmStatic
    fun setAutoSubmit(autoSubmit: Boolean) {
        // autoSubmit is stored in isReferralFeatureFlag, the same field isDosageErxEnabled reads.
        // So setAutoSubmit(true) makes isDosageErxEnabled() return true.
        prescriptionConfig?.isReferralFeatureFlag = autoSubmit
    }

    /**
     * Set minimum dosage character limit threshold.
     */
    @JvmStatic
    fun setDosageLimit(limit: Int) {
        // The limit is stored unchecked; zero and negative values are accepted.
        prescriptionConfig?.minimumDosageChars = limit
    }

    /**
     * Enable or disable the revert reason nudge popup.
     */
    @JvmStatic
    fun setRevertReasonNudgeEnabled(enabled: Boolean) {
        prescriptionConfig?.isRevertReasonNudgeEnabled = enabled
    }

    /**
     * Sets the resolver EPrescriptionConfig reads the remote "eprescription_configuration" from.
     */
    @JvmStatic
    fun setEPrescriptionConfig(configResolver: ConfigResolver) {
        // This is assigned on EPrescriptionConfig, not on prescriptionConfig, so it works before
        // initialize.
        EPrescriptionConfig.configResolver = configResolver
    }

    /**
     * Set terms of service URL.
     */
    @JvmStatic
    fun setTermsUrl(termsUrl: String) {
        prescriptionConfig?.termsUrl = termsUrl
    }

    /**
     * Clear locally stored prescription data.
     */
    @JvmStatic
    fun clearLocalData() {
        // The pharmacy filter is reset even without a config. Aida preferences are cleared only
        // when a context is available. The in-memory aidaPrescribedConsultations set is not
        // touched, so isAidaPrescribed still reports earlier marks.
        PrescriptionApi.getInstance().resetPreferredPharmacyFilter()
        prescriptionConfig?.context?.let { context ->
            PrescriptionLocalDataSource.getInstance(context).clearAllAidaPreferences()
        }
    }

    // --- B. UI Flow Methods ---

    /**
     * Start prescription session for a consultation.
     * High-level method that opens the prescription UI flow.
     */
    @JvmStatic
    fun startPrescription(
        application: Context, consultationId: String, isBackAllowed: Boolean, bundle: Bundle, isOnlineDisabled: Boolean = false
    ){
        // Arguments map by position: isBackAllowed becomes showNotesInReadMode, isFollowUpFlow is
        // always true, and isOnlineDisabled becomes showPromotedProduct.
        launchPrescription(application, consultationId, isBackAllowed, true, bundle, isOnlineDisabled)
    }

    /**
     * All arguments pass through to openConsultationPrescription in the same order.
     * startPrescription calls this with isFollowUpFlow fixed to true.
     */
    @JvmStatic
    fun launchPrescription(
        context: Context,
        consultationId: String,
        showNotesInReadMode: Boolean,
        isFollowUpFlow: Boolean,
        extraData: Bundle,
        showPromotedProduct: Boolean = false,
    ) {
        PrescriptionApi.getInstance().openConsultationPrescription(
            context,
            consultationId,
            showNotesInReadMode,
            isFollowUpFlow,
            extraData,
            showPromotedProduct,
        )
    }

    @JvmStatic
    fun closeConsultation(consultationId: String) {
        // Closing a consultation deletes its prescription record through PrescriptionApi.
        PrescriptionApi.getInstance().deletePrescriptionRecord(consultationId)
    }

    @JvmStatic
    fun cancelConsultation(consultationId: String) {
        PrescriptionApi.getInstance().cancelPrescription(consultationId)
    }

    @JvmStatic
    fun finishConsultation(consultationId: String) {
        // Finishing a consultation discards the prescription draft rather than submitting it.
        PrescriptionApi.getInstance().discardPrescriptionDraft(consultationId)
    }

    @JvmStatic
    fun shareRecord(recordId: String) {
        // Sharing calls finalizePrescription on the record.
        PrescriptionApi.getInstance().finalizePrescription(recordId)
    }

    @JvmStatic
    fun viewConsultation(consultationId: String) {
        // Viewing calls sendPrescription for the consultation.
        PrescriptionApi.getInstance().sendPrescription(consultationId)
    }

    @JvmStatic
    fun printRecord(recordId: String, context: Context) {
        // Printing shows the prescription preview for the record in the given context.
        PrescriptionApi.getInstance().showPrescriptionPreview(recordId, context)
    }

    @JvmStatic
    fun createRecord(
        consultationId: String,
        primaryDiagnosisCode: String,
        application: Context,
        primaryDiagnosisText: String,
        originSource: String
    ) {
        // The arguments are forwarded in the same order, with the context third.
        PrescriptionApi.getInstance().openDiagnosisPrescription(
            consultationId,
            primaryDiagnosisCode,
            application,
            primaryDiagnosisText,
            originSource
        )
    }

    @JvmStatic
    fun submitConsultation(
        application: Context,
        consultationId: String,
        primaryDiagnosisCode: String,
        primaryDiagnosisText: String,
        isMiniConsultation: Boolean?,
        isOnlineDisabled: Boolean = false,
        referralType: String? = null
    ) {
        // A null isMiniConsultation is passed through unchanged, and the defaults let Kotlin
        // callers omit the last two arguments.
        PrescriptionApi.getInstance().openConsultationDetails(
            application,
            consultationId,
            primaryDiagnosisCode,
            primaryDiagnosisText,
            isMiniConsultation,
            isOnlineDisabled,
            referralType
        )
    }

    @JvmStatic
    fun submitDigitalClinicForm(
        recordId: String,
        context: Context,
        note: String,
        labNote: String,
        imagingNote: String,
        treatmentBenefits: ArrayList<String>
    ) {
        // The notes and the caller's ArrayList are forwarded as given.
        PrescriptionApi.getInstance().submitTreatmentForm(
            recordId,
            context,
            note,
            labNote,
            imagingNote,
            treatmentBenefits
        )
    }

    @JvmStatic
    fun showDialog(recordId: String, fragmentManager: FragmentManager, minimized: Int, tag: String) {
        // minimized is an Int passed through unchanged; its meaning is decided by
        // showPrescriptionDialog.
        PrescriptionApi.getInstance().showPrescriptionDialog(
            recordId,
            fragmentManager,
            minimized,
            tag
        )
    }

    @JvmStatic
    fun showOverlay(recordId: String, fragmentManager: FragmentManager, editMode: Int, tag: String) {
        PrescriptionApi.getInstance().showPrescriptionFragment(
            recordId,
            fragmentManager,
            editMode,
            tag
        )
    }

    @JvmStatic
    fun exportRecord(recordId: String, context: Context) {
        // Exporting opens the prescription editor for the record.
        PrescriptionApi.getInstance().openPrescriptionEditor(recordId, context)
    }

    @JvmStatic
    fun openConsultationSummary(consultationId: String, application: Context) {
        // The consultation summary is the prescription history screen.
        PrescriptionApi.getInstance().openPrescriptionHistory(consultationId, application)
    }

    @JvmStatic
    fun addProduct(product: Product, context: Context, isEdit: Boolean) {
        PrescriptionApi.getInstance().addProductToPrescription(product, context, isEdit)
    }

    @JvmStatic
    fun addProductById(productId: String, context: Context, isEdit: Boolean) {
        // Only the id is known here, so this opens product details rather than adding the product
        // directly.
        PrescriptionApi.getInstance().openProductDetails(productId, context, isEdit)
    }

    /**
     * Reports the pending swap outcomes for [consultationId] to [ErxAnalyticsLogger].
     *
     * Does nothing when the consultation is not online or [consultationId] is null.
     */
    @JvmStatic
    fun flushSwapOutcomes(consultationId: String?) {
        // The online check runs first, so a non-online consultation returns before the id is even
        // checked.
        if (!SwapEligibility.isOnlineConsultation()) return
        if (consultationId == null) return
        // as? yields null both when Injection returns null and when it returns some other
        // repository type. In either case nothing is drained below, so pending outcomes stay in
        // the ledger.
        val productRepo = Injection.provideProductRepository(prescriptionConfig?.context)
            as? com.quadevel.eprescription.data.source.ProductDataRepository
        if (productRepo == null) {
            Timber.e(
                "[Swap] flushSwapOutcomes: product repository unavailable for consultationId=$consultationId " +
                    "— outcomes not reported and swap state not cleared"
            )
            return
        }
        // Drain pending swap outcomes for this consultation.
        val swapOutcomes = productRepo.drainSwapLedger(consultationId)
        // An empty drain logs 0 outcomes and sends no events.
        Timber.d("[Swap] flushSwapOutcomes: flushing ${swapOutcomes.size} outcome(s) for consultationId=$consultationId")
        // One analytics event is sent per outcome. doctorId and serviceType are read from the
        // config for each event and are null when it is missing. reasonNudgeEnabled comes from
        // SwapEligibility.isSwapEnabled().
        swapOutcomes.forEach { outcome ->
            ErxAnalyticsLogger.trackSubstitutionFinalized(
                context = SwapEventContext(
                    consultationId = consultationId,
                    doctorId = prescriptionConfig?.doctorId,
                    originalProductId = outcome.originalProductId,
                    entrySource = outcome.entrySource,
                    substituteProductId = outcome.substituteProductId,
                    serviceType = prescriptionConfig?.serviceType
                ),
                finalState = outcome.finalState.value,
                reasonNudgeEnabled = SwapEligibility.isSwapEnabled()
            )
        }
    }

    /**
     * Retrieves the notes information for a specific prescription record.
     *
     * @param recordId The unique identifier of the prescription record.
     */
    @JvmStatic
    fun getNotesInfo(recordId: String): NotesInfo {
        // This forwards directly, so the result comes entirely from PrescriptionApi.
        return PrescriptionApi.getInstance().getNotesInfo(recordId)
    }

    /**
     * Retrieves the validity information for ERX (Electronic Prescription) records associated with this record.
     *
     * @param recordId The unique identifier of the prescription record.
     */
    @JvmStatic
    fun getValidityInfo(recordId: String): ErxValidityInfo {
        return PrescriptionApi.getInstance().getErxValidityInfo(recordId)
    }

    /**
     * This stores the validity info that getValidityInfo later reads back through PrescriptionApi.
     */
    @JvmStatic
    fun setValidityInfo(recordId: String, erxValidityInfo: ErxValidityInfo){
        PrescriptionApi.getInstance().saveErxValidityInfo(recordId, erxValidityInfo)
    }

    @JvmStatic
    fun getFollowUpConfig(): FollowUpConfig? {
        // Returns null both before initialize and before setFollowUpConfig has run.
        return prescriptionConfig?.followUpConfig
    }

    @JvmStatic
    fun isFollowUpEnabled(): Boolean {
        // Comparing with true maps a missing config to false.
        return prescriptionConfig?.isFollowUpFeatureFlag == true
    }

    @JvmStatic
    fun isDosageErxEnabled(): Boolean {
        // Reads isReferralFeatureFlag, the field setAutoSubmit writes.
        return prescriptionConfig?.isReferralFeatureFlag == true
    }

    /**
     * Clears the prescription record, its swap data and its cached affordability
     * eligibility for [recordId].
     */
    @JvmStatic
    fun resetRecord(consultationId: String) {
        // The record is cleared first and unconditionally.
        PrescriptionApi.getInstance().clearPrescriptionRecord(consultationId)
        // Swap data is cleared only if the repository cast succeeds. Otherwise this step is
        // skipped silently, unlike in flushSwapOutcomes, which logs an error.
        val productRepo = Injection.provideProductRepository(prescriptionConfig?.context)
            as? com.quadevel.eprescription.data.source.ProductDataRepository
        productRepo?.clearAllSwapData(consultationId)
        // The cached affordability eligibility is evicted whether or not the repository was
        // available.
        AffordabilityEligibility.evict(consultationId)
    }

    // Intent Key Constants
    const val PARAM_PACKAGE_ID = "param_package_id"
    /**
     * Each value below is the string key used in Intent extras and Bundles. Renaming a constant is
     * harmless, but changing a value breaks any data stored or read under the old key.
     */
    const val PARAM_PATIENT_ID = "param_patient_id"
    const val PARAM_ROOM_ID = "param_room_id"
    const val PARAM_PRODUCT_TYPE = "param_product_type"
    const val PARAM_CONSULTATION_TYPE = "consultation_type"
    const val PARAM_ORIGINAL_PRODUCT = "original_product"
    const val PARAM_IS_SUBSTITUTE = "is_substitute"
    const val PARAM_CONSULTATION_STATUS = "consultationStatus"
    const val PARAM_IS_SOFT_SWAP = "is_soft_swap"
    const val PARAM_ORIGINAL_PRODUCT_ID = "original_product_id"
    const val PARAM_ORIGINAL_PRODUCT_PRICE = "original_product_price"
    const val PARAM_ORIGINAL_PRODUCT_NAME = "original_product_name"
    const val PARAM_GROUP_CONVERSATION_EXTERNAL_ID = "param_group_conversation_external_id"
    const val EXTRA_TREATMENT_ID = "treatment_id"
    const val EXTRA_DOCTOR_ID = "doctor_id"
    const val SAVED_PRESCRIPTION = "saved_prescription"
    /**
     * Several values, such as this one, do not match their constant names, so search by the value
     * when tracing where an extra is read.
     */
    const val PARAM_ITEM_POSITION = "KEY_ITEM_POSITION"
    const val PARAM_IS_SEARCH = "isSearch"
    const val PARAM_MEDICINE_EDIT = "medicine_edit"
    const val PARAM_MEDICINE_UPDATE = "medicine_update"
    const val PARAM_MEDICINE_SEARCH = "medicine_search"
    const val SUCCESS_BTN_TEXT = "success_btn_text"

    const val PARAM_PELDAVIK_ID = "prescription_peldavik_id"
    const val PARAM_RECORD_ID = "prescription_record_id"
    const val PARAM_MEDICINE_ID = "prescription_medicine_id"
    const val PARAM_SEARCH_KEYWORD = "KEY_SEARCH_KEYWORD"
    const val PARAM_PRESCRIPTION_SOURCE = "KEY_SOURCE"
    const val PARAM_GENDER = "product_gender"
    const val PARAM_AGE = "product_age"
    const val PARAM_ALLERGIC_TO_PATIENT = "allergic_to_patient"
    const val PARAM_PRODUCT_RISK = "product_risk"
    const val PARAM_PRIMARY_DIAGNOSIS_CODE = "primary_diagnosis_code"
    const val PARAM_PREGNANCY_RISK = "pregnancy_risk"
    const val IS_MINI_CONSULTATION = "isMiniConsultation"
    const val IS_DIGITAL_CLINIC = "isDigitalClinic"
    const val IS_REVISE_FLOW = "isReviseFlow"
    const val DIGITAL_CLINIC_SUBCATEGORY = "digital_clinic_subcategory"
    const val DIGITAL_CLINIC_PARENT_CATEGORY = "digital_clinic_parent_category"
    const val IS_FOLLOW_UP = "is_follow_up"
    const val DISCARD_CONSULTATION_ID = "DISCARD_INDICATOR_ID"
    /**
     * PARAM_DOSAGE_ERX and IS_DOSAGE_ERX_SELECTED are distinct keys, so setting one does not set
     * the other.
     */
    const val PARAM_DOSAGE_ERX = "extra_dosage_erx"
    const val IS_DOSAGE_ERX_SELECTED = "isDosageErxSelected"
    const val CONSENT_TEXT_ONE = "consent_text_one"
    const val CONSENT_TEXT_TWO = "consent_text_two"
    const val CONSENT_TEXT_THREE = "consent_text_three"
    const val CONSENT_TEXT_FOUR = "consent_text_four"
    const val CONSENT_TEXT_FIVE = "consent_text_five"
    const val CONSENT_TEXT_SIX = "consent_text_six"
    /**
     * VALIDATION_ID is the last key; new keys need values that differ from all those above, or two
     * extras would overwrite each other in the same Bundle.
     */
    const val VALIDATION_ID = "validation_id"
}
