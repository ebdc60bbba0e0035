package com.quadevel.doctor.consultation.summary.presentation

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.PopupMenu
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import com.google.gson.Gson
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.databinding.FragmentRecommendationSummaryBinding
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctorConsultationSettings
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.data.AidaSummary
import com.quadevel.doctor.consultation.summary.data.RecommendationTypeManager
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.toProductRisks
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {

    private val TAG = SummaryFragment::class.java.simpleName

    companion object {
        private const val KEY_PRODUCT_RECOMMENDATION_DRAFT_STARTED_AT = "product_recommendation_draft_started_at_"
        const val SEND_DOCTOR_NOTES_BEFORE_ERX = "sendDoctorNotesBeforeErx"
        const val SEND_DOCTOR_NOTES_BEFORE_ERX_REQ_CODE = 9876
    }

    private var formGroupSubmissionId: String = ""
    private var primaryDiagnosisCode = ""
    private var primaryDiagnosisName = ""
    private var type : String = ""
    private var autoSentDoctorNotesConsultationId: String? = null
    private var documentId: String? = ""
    private var dcConsultationParentCategory: String? = ""
    private var dcConsultationCategory: String? = ""
    /**
     * These flags are read once when the fragment is constructed, so later changes to the settings
     * are not seen by this instance.
     */
    private var aidaEnabled = doctorConsultationSettings().isAidaEnabled
    private var aidaRxEnabled = doctorConsultationSettings().isAidaRxEnabled
    private var aiDocumentGenerationConsent = doctorConsultationSettings().isAiDocumentGenerationConsent

    private fun isAidaAssessmentCompleted(): Boolean {
        // Requires AIDA to be on and the status to be exactly "completed". A null detail or status
        // gives false.
        return aidaEnabled && aidaAssessmentDetail?.status.equals("completed")
    }

    private val viewModel: AddRecommendationBottomSheetViewModel by activityViewModels()
    private var _binding: FragmentRecommendationSummaryBinding? = null
    private var addRecommendationBottomSheet: AddRecommendationBottomSheet? = null
    private var aidaSummary: List<AidaSummary>? = null
    lateinit var v: View
    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null
    private var localPopupState = false
    private var reviewRejectionReason: String? = null
    private var rejectionNoteSendAgain: Boolean = false
    private var medErxRejectionReason: String? = null
    private var pendingErxExplanationText: String? = null
    private var miniConsultation: Boolean = false
    private var doctorName: String? = null
    private var doctorSpeciality: String? = null
    private var sendPresManually: Boolean = false
    private var patientName: String? = null
    private var doctorId: String? = null
    private var roomId: String? = null
    private var patientId: String? = null
    private var patientRelationship: String? = null
    private var isPvtPractice: Boolean = false
    private var isHistory: Boolean = false
    private var testProcedure: String? = null
    private var treatmentBenefits: ArrayList<String>? = null
    private var medicineOrderItems: List<MiniConsultationOrderItem>? = null
    private var prescriptionInfoList: List<PrescriptionInfo>? = null
    private var consultationId: String? = null
    private var consultationStatus: String? = null
    private var isMiniConsultation: Boolean = false
    private var isProductRecommendationConsultation: Boolean = false
    private var treatmentId: String? = null
    private var patientGender: String? = null
    private var patientDOB: String? = null
    private var isFromRegenerate: Boolean = false
    private var consultationEvent: ConsultationEvent? = null
    private var sentTreatmentNotes: TreatmentNotes?=null
    private var rejectionCase: Boolean = false
    private var isConsultationFromValidation: Boolean = false
    private val enableAcceptRejectPrescriptionButton = mutableStateOf(true)
    private var medicineReviewPopupActionType : String? = null
    private var registerForTreatmentNotesActivityResult: ActivityResultLauncher<Intent>? = null
    private var isMedicinePrescribedByAida: Boolean = false

    private var popupMenu: PopupMenu? = null
    private var isItemDecorationAddedToTreatmentNotes: Boolean = false
    private var isErrorBottomSheetShown = false
    private var isDcTreatmentNoteChipSelected : Boolean = false
    private var dcTreatmentDetails: String? = null
    private var dcCategoryDetail: String? = null
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var isAidaAssessing:Boolean = true
    private val gsonParser: Gson = Gson()
    lateinit var backPressedCallback: OnBackPressedCallback
    private val summaryViewModel: SummaryViewModel by lazy { createSummaryViewModel(this) }
    private val amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig by lazy {
        fetchAmendClinicalProceduresConfig()
    }
    private var patientStatus: String? = null
    /**
     * Set when the fragment is constructed, not when its view is created.
     */
    private var mScreenStartTime = System.currentTimeMillis()
    private var groupConsultationExternalId: String? = null
    private var medErxReviewState: String? = null
    private var doctorReferral: String? = null
    private var doctorNotesCount: String? = null
    private var prescriptionNotesCount: String? = null
    private var ReviewSet: Boolean = false
    private var partialReviewSet: Boolean = false
    private var consultationDetail: ConsultationDetail? = null
    private var viewList = mutableListOf<RecommendationView>()
    private var isGenerated = false

    private val restLetter: RestLetter = RestLetter()
    private var recommendationTypeManagerMap = HashMap<RecommendationType, RecommendationTypeManager>()
    var showRepeatSheet by mutableStateOf(false)
    private var erxBottomSheetComposeView: ComposeView? = null

    private fun onPvtConsultationFeeUpdated(
        fragment: SummaryFragment,
        z: Boolean,
        recommendation: Recommendation
    ) {
        // Fee updates for a different consultation are ignored.
        if (!fragment.isRecordForConsultation(recommendation)) return
        Timber.d("PROD_ISSUE_SUMMARY:  liveData pvt practice consultation fee")
        fragment.binding.pvtPracticeConsultationFeeItemView.bindView(
            recommendation,
            null,
            z,
            null
        )
        fragment.updateDocsByYouVisibility()
    }

    private fun onPvtFeeConfirmation(i: Int) {
        // Any value other than -1 leaves the payment request unsent.
        if (i != -1) return
        summaryViewModel.sendPvtPracticePaymentRequest(RecommendationType.PVT_CONSULTATION_FEE)
    }

    private fun onRecommendationSent(type: RecommendationType) {
        if (type == RecommendationType.DOCTOR_NOTES) {
            // The count logged is the value before the reload below replaces it.
            TransporterLogger.instance.logDoctorNotes(
                "summary medicine",
                consultationId ?: "",
                "notes sent, reloading consultation detail | doctorNotesCountBeforeReload=$doctorNotesCount"
            )
        }
        // The detail reload is started before the sent view is reset.
        loadConsultationDetail()
        summaryViewModel.markRecommendationSent(viewList, type) { view -> resetRecommendationView(view) }
    }

    private fun updateCanRevise() {
        // Without a loaded detail, the views keep their current revise state.
        val detail = consultationDetail ?: return
        // Revision is allowed only for an eligible consultation type whose revise window has not
        // expired. The same flag goes to both the AIDA and the regular views.
        val z = isEligibleConsultationType(detail) && !detail.isReviseRecomendationExpired
        binding.doctorNotesViewForAida.setCanRevise(z)
        binding.prescriptionViewForAida.setCanRevise(z)
        binding.doctorNotesView.setCanRevise(z)
        binding.prescriptionView.setCanRevise(z)
        binding.restLetterItemView.setCanRevise(z)
        binding.productRecommendationItemView.setCanRevise(z)
    }

    private fun fetchAmendClinicalProceduresConfig(): ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig {
        return DoctorConsultationConfig.requireInstance().amendClinicalProceduresConfig
    }

    private fun observePvtConsultationFee(z: Boolean) {
        // Outside private practice the fee row is hidden and no fee updates are observed.
        if (isPvtPractice) {
            summaryViewModel.pvtConsultationFeeLiveData?.observe(viewLifecycleOwner) { it ->
                onPvtConsultationFeeUpdated(this, z, it)
            }
        } else {
            Timber.d("PROD_ISSUE_SUMMARY:  Pvt practice consultation feature is false")
            updateRecommendationManager(RecommendationType.PVT_CONSULTATION_FEE, null, View.GONE)
        }
    }

    private fun buildPrescriptionInfos(itemsToPrescribe: List<MiniConsultationOrderItem>?): List<PrescriptionInfo>? {
        // Returns null, not an empty list, when there is nothing to prescribe.
        if (itemsToPrescribe.isNullOrEmpty()) return null
        return itemsToPrescribe.map { orderItem ->
            PrescriptionInfo().apply {
                productId = orderItem.listingId
                productName = orderItem.name
                // A missing quantity defaults to 1.
                quantity = orderItem.quantity ?: 1
                sellingUnit = orderItem.sellingUnit
                frequencyValue = 0
                // The first allowed dosage is the default unit. It is null when the list is null
                // or empty.
                dosageQuantityUnit = orderItem.allowedDosages?.firstOrNull()
                dosageQuantityValue = 0.0
                frequencyMealLabels = ""
                frequencyTimeLabels = ""
                comments = ""
                available = true
                allowedDosages = orderItem.allowedDosages as List<String>
                dosageERx = orderItem.dosageRx
                instructionsAvailable = orderItem.isInstructionsAvailable
                listingId = orderItem.listingId
                productType = getProductType(orderItem.packageItems)
                subProducts = mapPackageItemsToPrescriptions(orderItem.packageItems)
                manuallyUpdated = false
                allergicToPatient = orderItem.allergicToPatient
                iterEligible = orderItem.iterEligible
                // Null risk entries are dropped. The result is null when the item has no risk
                // list.
                productRisk = orderItem.productRisks?.mapNotNull { risk ->
                    risk?.let { mapProductRisk(it) }
                }?.let { ArrayList(it) }
            }
        }
    }

    // Adds the order item to the template products, as a package when it has package items
    private fun addTemplateProduct(
        orderItem: MiniConsultationOrderItem?,
        templateProducts: MutableList<RecommendedTemplate.TemplateProduct>,
        sellingFrequency: String
    ) {
        val productName = orderItem?.name ?: ""
        val sellingUnit = orderItem?.sellingUnit ?: ""
        val listingId = orderItem?.listingId ?: ""
        val quantity = orderItem?.quantity.toString()
        // Falls back to an empty unit when no dosages are allowed.
        val dosageUnit = if (!orderItem?.allowedDosages.isNullOrEmpty()) {
            orderItem?.allowedDosages?.firstOrNull() ?: ""
        } else {
            ""
        }
        val dosageRx = orderItem?.dosageRx ?: ""
        val packageProducts = getPackageTemplateProducts(orderItem)
        // A null allowed-dosage list becomes an empty list.
        val allowedDosages = (if (orderItem?.allowedDosages == null) ArrayList<String>() else orderItem.allowedDosages) as List<String>
        // Marked as a package only when getPackageTemplateProducts returns a non-empty list.
        val productType = if (!packageProducts.isNullOrEmpty()) "package" else "product"
        templateProducts.add(
            RecommendedTemplate.TemplateProduct(
                productName,
                listingId,
                quantity,
                sellingFrequency,
                "1",
                "",
                "",
                "1",
                dosageUnit,
                false,
                "",
                true,
                sellingUnit,
                allowedDosages,
                dosageRx,
                productType,
                packageProducts,
                allergicToPatient = orderItem?.allergicToPatient,
                productRisk = orderItem?.productRisks.toProductRisks(),
                iterEligible = orderItem?.iterEligible
            )
        )
    }

    private fun filterOrderItemsByIds(
        orderItems: List<MiniConsultationOrderItem>?,
        itemIds: String?
    ): List<PrescriptionInfo>? {
        // A missing id list or missing order items yields an empty list, but ids that match
        // nothing yield null through buildPrescriptionInfos, so callers can see either.
        if (itemIds == null) return ArrayList()
        // Example: "a1, b2 ,c3" becomes the set {"a1","b2","c3"}. Matching against listingId is
        // exact and case-sensitive, and duplicate ids collapse.
        val ids = itemIds.split(",").map { it.trim() }.toSet()
        if (orderItems == null) return ArrayList()
        return buildPrescriptionInfos(orderItems.filter { ids.contains(it.listingId) })
    }

    private fun hideUnsentViews() {
        viewList.forEach {
            // Only unsent views are hidden. Sent ones keep their current visibility.
            if (it.viewState == RecommendationViewState.UNSENT) {
                it.visibility = View.GONE
            }
        }
    }

    private fun onRecommendationLoaded(
        fragment: SummaryFragment,
        recommendation: Recommendation
    ) {
        // Recommendations for a different consultation are ignored.
        if (!fragment.isRecordForConsultation(recommendation)) return
        fragment.applyRecommendation(recommendation)
    }

    private fun handleSavedDraftReload() {
        Timber.d("medErxReviewState is APPROVED and doctorNotesCount is 1 and prescriptionNotesCount is $prescriptionNotesCount")
        val prescriptionInfos: List<PrescriptionInfo>? = consultationId?.let { Prescription.getPrescriptionInfos(it) }
        if (!prescriptionInfos.isNullOrEmpty()) {
            // Only the first item's source decides the path. Any source other than "saved" or
            // "back_pressed" does nothing.
            when (prescriptionInfos[0].source) {
                "saved" -> {
                    Timber.d("Prescription Info source is saved")
                    Timber.d("[ErxFlow] cid=$consultationId | saved-draft eRx send from reload (items=${prescriptionInfos.size})")
                    // The prescription send starts first, and the summary closes 500 ms later on
                    // the main looper rather than at once.
                    sendRecommendation(RecommendationType.PRESCRIPTION, -1)
                    Handler(Looper.getMainLooper()).postDelayed({ onSavedDraftTimerFired(this) }, 500L)
                    AnalyticsUtil.trackPagescreenView(consultationId, "medicine_consultation", "summary", "prescription")
                }
                "back_pressed" -> {
                    AnalyticsUtil.trackButtonClick(consultationId, "medicine_consultation", "prescription")
                }
            }
        }
    }

    private fun onSavedDraftTimerFired(fragment: SummaryFragment) {
        Timber.d("[ErxFlow] cid=${fragment.consultationId} | saved-draft 500ms exit timer fired")
        fragment.finishSummary()
    }

    /**
     * A null or empty prescription list counts as fully selected. An item marked as edited passes
     * even without an eRx dosage.
     */
    private fun allDosagesSelected(): Boolean {
        this.prescriptionInfoList?.forEach { prescriptionInfo ->
            val subProducts = prescriptionInfo.subProducts
            if (subProducts.isNullOrEmpty()) {
                // Single product: check if its eRx dosage is selected
                if ((prescriptionInfo.dosageERx.isNullOrEmpty() ||
                            !prescriptionInfo.isDosageErxSelected) && !prescriptionInfo.isEdited
                )
                    return false
            } else {
                // Combination (package) product: check all sub-products
                subProducts.forEach { subProduct ->
                    if ((subProduct.dosageERx.isNullOrEmpty() ||
                                !subProduct.isDosageErxSelected) && !subProduct.isEdited
                    ) return false
                }
            }
        }
        return true
    }

    private fun isPatientStatusNotActive(): Boolean {
        // A null or empty status counts as active. Any other value that is not exactly "active"
        // (case-sensitive) counts as not active.
        return !patientStatus.isNullOrEmpty() && "active" != patientStatus
    }

}
