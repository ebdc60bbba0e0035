/*
 * Backs the medicine recommendation screen: it loads a consultation's prescription lines, the
 * recommended templates and the eRx validity info, and publishes each as LiveData.
 * loadRecommendations and loadRecommendationsForValidation fetch the consultation through the
 * repository. When the latest recommendations exist they are merged with the locally stored lines;
 * otherwise stored lines are shown, and an empty list falls through to loadTemplates. A chosen
 * template reaches loadTemplateLines, which maps products (with soft swaps), strips allergens,
 * shows and saves the lines. Validity info is rebuilt from the shared fields erxTemplateId,
 * iterRecordId, isMiniConsultation and consultationResolved, so setIterContext should run before
 * any load.
 */
package com.quadevel.eprescription.presentation.compose

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.analytics.SwapEventContext
import com.quadevel.eprescription.data.source.ProductDataRepository
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.model.SubstitutionAnalyticsInfo
import com.quadevel.eprescription.domain.model.SwapOutcome
import com.quadevel.eprescription.domain.model.TemplateDosage
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.domain.usecase.UCFetchRecommendedTemplates
import com.quadevel.eprescription.domain.usecase.UCGetErxValidityInfo
import com.quadevel.eprescription.domain.usecase.UCGetPrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCRemovePrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCSaveErxValidityInfo
import com.quadevel.eprescription.domain.usecase.UCSavePrescriptionInfo
import com.quadevel.eprescription.model.ExpireDateValidityItem
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.model.RedeemCountValidityItem
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.eprescription.util.PrescriptionInfoDiff
import com.quadevel.eprescription.util.SwapEligibility
import com.quadevel.eprescription.util.filterProductEntriesCopy
import com.quadevel.eprescription.util.toPackagePrescriptions
import timber.log.Timber

/**
 * ViewModel for the medicine recommendation screen. Holds the prescription lines, the
 * recommended templates and the eRx validity state, and exposes them as [LiveData].
 */
@Suppress("TooManyFunctions", "TooGenericExceptionCaught", "DeprecatedCallableAddReplaceWith")
class MedicineRecommendationViewModel(
    private val useCaseHandler: UseCaseHandler,
    private val ucFetchRecommendedTemplates: UCFetchRecommendedTemplates?,
    private val ucGetPrescriptionInfo: UCGetPrescriptionInfo?,
    private val ucSavePrescriptionInfo: UCSavePrescriptionInfo?,
    private val ucRemovePrescriptionInfo: UCRemovePrescriptionInfo?,
    private val ucGetErxValidityInfo: UCGetErxValidityInfo?,
    private val ucSaveErxValidityInfo: UCSaveErxValidityInfo?,
    private val repository: IRecommendationRepository?
) : ViewModel() {

    // ---- LiveData streams ----

    private val _recommendedTemplates = MutableLiveData<List<RecommendedTemplate>?>()
    val recommendedTemplates: LiveData<List<RecommendedTemplate>?> = _recommendedTemplates

    /**
     * Holds only the product entries (via filterProductEntriesCopy); package lines live in
     * _packageLiveData, and deleteLine concatenates both. setErxTemplateEdited,
     * applyValidityItems, onLineEdited and isProductChanged read this value with !!, so it must be
     * set before they run.
     */
    private val _medicines = MutableLiveData<List<PrescriptionInfo>>()
    val medicines: LiveData<List<PrescriptionInfo>> = _medicines

    /**
     * `true` when the consultation already has medical recommendations (revise mode).
     */
    private val _isReviseRecemondation = MutableLiveData<Boolean>()
    /**
     * Exposes the same MutableLiveData as the backing field. deleteLine reads it to decide whether
     * to rerun the prefill merge.
     */
    val isReviseRecemondation: MutableLiveData<Boolean> = _isReviseRecemondation

    private val _erxValidityInfo = MutableLiveData<ErxValidityInfo?>()
    /**
     * Every update replaces the whole ErxValidityInfo instead of mutating it. setErxTemplateEdited
     * requires it to be non-null.
     */
    var erxValidityInfo: LiveData<ErxValidityInfo?> = _erxValidityInfo
        private set

    private val _mostValidatedPrimaryDiagnosisCode = MutableLiveData<String>()
    /**
     * Set by loadTemplates to the diagnosis code actually used for the template request, which may
     * come from the consultation notes.
     */
    var mostValidatedPrimaryDiagnosisCode: LiveData<String> = _mostValidatedPrimaryDiagnosisCode
        private set

    private val _shouldShowRecommendedTemplateTitleText = MutableLiveData<Boolean>()
    val shouldShowRecommendedTemplateTitleText: LiveData<Boolean> = _shouldShowRecommendedTemplateTitleText

    private val _shouldShowAddMedicineManually = MutableLiveData<Boolean?>()
    val shouldShowAddMedicineManually: LiveData<Boolean?> = _shouldShowAddMedicineManually

    private val _shouldShowAddMedicine = MutableLiveData<Boolean?>()
    val shouldShowAddMedicine: LiveData<Boolean?> = _shouldShowAddMedicine

    private val _shouldShowValiditySection = MutableLiveData<Boolean>()
    val shouldShowValiditySection: LiveData<Boolean> = _shouldShowValiditySection

    private val _isIterMode = MutableLiveData(false)
    /**
     * `true` when every prescription line of a mini consultation is iter-eligible.
     */
    val isIterMode: LiveData<Boolean> = _isIterMode

    /**
     * Carries both the enabled flag and the visibility of the done button; each visibility update
     * recomputes it from the current line list.
     */
    private val _shouldShowDoneButton = MutableLiveData<DoneButtonState>()
    val shouldShowDoneButton: LiveData<DoneButtonState> = _shouldShowDoneButton

    private val _shouldShowLoading = MutableLiveData<Boolean>()
    val shouldShowLoading: LiveData<Boolean> = _shouldShowLoading

    private val _shouldShowError = MutableLiveData<Boolean>()
    val shouldShowError: LiveData<Boolean> = _shouldShowError

    private val _shouldShowEmpty = MutableLiveData<Boolean>()
    val shouldShowEmpty: LiveData<Boolean> = _shouldShowEmpty

    private val _packageLiveData = MutableLiveData<List<PrescriptionInfo>>()
    val packageLiveData: LiveData<List<PrescriptionInfo>> = _packageLiveData

    /**
     * Set to true by either merge whenever local lines differ from server lines, and reset to
     * false on the paths that do not merge.
     */
    private val _hasPrefillDataChanged = MutableLiveData<Boolean>()
    val hasPrefillDataChanged: LiveData<Boolean> = _hasPrefillDataChanged

    private val _allergyRemovedFromTemplate = MutableLiveData<Int>()
    /**
     * Emits the number of allergen lines removed when a template is added.
     */
    val allergyRemovedFromTemplate: LiveData<Int> = _allergyRemovedFromTemplate

    private var reviseReason: String = ""

    // ---- Internal mutable state ----

    private var serverPrescriptionList: List<PrescriptionInfo> = listOf()
    /**
     * Set to true by both callbacks of loadRecommendations and never reset here. Until then,
     * updateValidityVisibility keeps iter mode off for a mini consultation. The validation load
     * does not set it.
     */
    private var consultationResolved: Boolean = false
    /**
     * Zero means no template is applied. It is set by loadTemplateLines and refreshed from stored
     * validity info. Only a non-zero id makes onLineEdited and updateValidityInfo update the
     * template-edited flag.
     */
    private var erxTemplateId: Int = 0
    /**
     * Passed to Prescription.isAidaPrescribed. When it is null, the iter update and reset methods
     * change only the iter-mode flag and write no validity info.
     */
    private var iterRecordId: String? = null
    private var isMiniConsultation: Boolean = false
    /**
     * Becomes true once deleteLine leaves the combined list empty; nothing in this class sets it
     * back to false.
     */
    var isAllMedDeleted = false
        private set
    /**
     * Server recommendations of the latest version, kept as the baseline that hasMedicinesChanged
     * compares the stored lines against.
     */
    private var medsListSent: List<PrescriptionInfo>? = emptyList()
    /**
     * When true, loadPrescriptionList tags the first loaded line with "back_pressed" instead of
     * the caller's fetch source.
     */
    private var isBackPressed = false

    /**
     * Tries to produce a soft-swap [Product] for [product] when swap eligibility passes.
     * Records the accepted swap outcome and fires the swap-shown analytics event.
     *
     * @param product The template product whose substitute we want to surface.
     * @param swappedProductIds Product IDs already swapped in this list pass.
     * @param currentConsultationId The consultation the template is added to.
     * @return a soft-swap [Product] when eligible, null otherwise.
     */
    @VisibleForTesting
    private fun trySwapTemplate(
        product: RecommendedTemplate.TemplateProduct,
        swappedProductIds: MutableSet<String>,
        currentConsultationId: String?
    ): Product? {
        // Soft swaps apply only to online consultations; otherwise the template product is used as
        // it is.
        if (!SwapEligibility.isOnlineConsultation()) return null

        // The repository's pair-revert cache and the outcome stash are keyed by consultation.
        val consultationId = currentConsultationId ?: return null

        // First substitute product, if any.
        val sub = product.computedSubstituteProducts?.firstOrNull()?.toDomainModel() ?: return null
        // A substitute without a product id cannot be deduplicated or recorded, so the original is
        // kept.
        val subId = sub.productId ?: return null

        // Per-list-pass dedup - drop duplicate substitutes.
        if (!swappedProductIds.add(subId)) return null

        // The repository comes from Injection on each call. Only a ProductDataRepository offers
        // the pair-revert check and the outcome stash, so any other implementation logs a warning
        // and skips the swap.
        val repository = Injection.provideProductRepository(PrescriptionConfig.instance.context)
        val productRepo = repository as? ProductDataRepository
            ?: run {
                Timber.w(
                    "[Swap] template swap skipped for productId=${product.productExternalId} " +
                        "\u2014 product repository unavailable"
                )
                return null
            }
        // A pair the doctor reverted earlier in this consultation is not swapped again. Its
        // substitute id was already added to swappedProductIds above, so the same substitute stays
        // blocked for the rest of this pass.
        if (productRepo.isPairReverted(consultationId, product.productExternalId, subId)) {
            return null
        }

        // Record the swap in the outcome stash as ACCEPTED.
        productRepo.recordOutcome(
            consultationId,
            SwapOutcome(
                originalProductId = product.productExternalId,
                originalProductName = product.productName,
                substituteProductId = subId,
                substituteProductName = sub.productName,
                entrySource = "template",
                finalState = SwapOutcome.State.ACCEPTED
            )
        )

        // Fires only after the outcome is recorded. reasonNudgeEnabled mirrors
        // SwapEligibility.isSwapEnabled at the moment of the swap.
        ErxAnalyticsLogger.trackSwapShown(
            context = SwapEventContext(
                consultationId = consultationId,
                doctorId = PrescriptionConfig.instance.doctorId,
                originalProductId = product.productExternalId,
                entrySource = "template",
                substituteProductId = subId,
                serviceType = PrescriptionConfig.instance.serviceType
            ),
            reasonNudgeEnabled = SwapEligibility.isSwapEnabled()
        )

        // The caller builds the line from this substitute, and mapTemplateProducts may then reset
        // its quantity.
        return sub
    }

    /**
     * Builds a [PrescriptionInfo] for a template [product] that was swapped to [sub].
     */
    private fun buildTemplatePrescriptionInfo(
        product: RecommendedTemplate.TemplateProduct,
        sub: Product
    ): PrescriptionInfo = PrescriptionInfo().apply {
        // Identity, price, units and dosage options come from the substitute. The dosage schedule
        // is zeroed (frequency 0, dose 0.0), and the template's own schedule survives only inside
        // substitutionInfo.
        productId = sub.productId
        productName = sub.productName
        // Takes the template quantity only if it parses to a positive integer, else 1: "3" gives
        // 3, while "0", "-2", "abc" or null give 1. resetSwapQuantity may still force it to 1.
        quantity = product.quantity?.toIntOrNull().takeIf { it != null && it > 0 } ?: 1
        sellingUnit = sub.sellingUnit
        basePrice = sub.basePrice
        frequencyValue = 0
        dosageQuantityValue = 0.0
        allowedDosages = sub.allowedDosages
        dosageERx = sub.dosageRXMC
        originalDosageRx = sub.dosageRXMC
        // The eRx dosage counts as selected only when the substitute has a non-empty dosageRXMC.
        isDosageErxSelected = !sub.dosageRXMC.isNullOrEmpty()
        productType = sub.productType ?: "product"
        productRisk = sub.productRisks
        allergicToPatient = sub.allergicToPatient
        iterEligible = sub.iterEligible
        // A swapped line is always marked available, unlike an unswapped line, which uses the
        // template's available flag with false as default.
        available = true
        isFromTemplate = true
        // Keeps the original template product and dosage for swap analytics.
        substitutionInfo = SubstitutionAnalyticsInfo(
            product.productExternalId,
            product.productName,
            product.basePrice ?: 0L,
            "Basket Page",
            true,
            templateProductToProduct(product),
            TemplateDosage(
                frequencyValue = product.frequencyValue?.toIntOrNull() ?: 0,
                frequencyMealLabels = product.frequencyMealLabel,
                frequencyTimeLabels = product.frequencyTimeLabel,
                dosageQuantityValue = product.dosePerQty?.toDoubleOrNull() ?: 0.0,
                dosageQuantityUnit = product.doseQtyUnit,
                comments = product.productNotes
            )
        )
    }

    /**
     * Maps the original template [product] into a [Product].
     */
    private fun templateProductToProduct(product: RecommendedTemplate.TemplateProduct): Product =
        Product().apply {
            // Missing or non-positive quantities map to 0 here, unlike the swapped line, which
            // falls back to 1. A null allergy flag becomes false, and the risk list is copied into
            // a new ArrayList.
            productId = product.productExternalId
            productName = product.productName
            productType = product.productType ?: "product"
            basePrice = product.basePrice ?: 0L
            quantity = product.quantity?.toIntOrNull()?.takeIf { it > 0 } ?: 0
            sellingUnit = product.sellingUnit
            allowedDosages = product.allowedDosages
            dosageRXMC = product.dosageRx
            allergicToPatient = product.allergicToPatient == true
            iterEligible = product.iterEligible
            productRisks = product.productRisk?.let { ArrayList(it) }
        }

    /**
     * Maps raw template products into prescription lines, applying a soft swap where one
     * is available.
     */
    fun mapTemplateProducts(
        data: List<RecommendedTemplate.TemplateProduct>,
        consultationId: String?
    ): List<PrescriptionInfo> {
        // One output line per template product, in input order; only its content depends on
        // whether a swap applied.
        val mappedList = ArrayList<PrescriptionInfo>(data.size)
        // Per-list-pass dedup - each substitute appears at most once in the basket.
        val swappedProductIds = mutableSetOf<String>()
        for (product in data) {
            // The same swappedProductIds set is shared across the loop. For example, two template
            // products whose first substitute is the same id get one swap; the second product
            // keeps its original line.
            val softSwap = trySwapTemplate(product, swappedProductIds, consultationId)
            val newItem = if (softSwap != null) {
                buildTemplatePrescriptionInfo(product, softSwap).also {
                    // Swapped lines get their quantity forced to 1 unless the consultation passes
                    // the affordability check.
                    resetSwapQuantity(it, consultationId)
                }
            } else {
                PrescriptionInfo().apply {
                    productId = product.productExternalId
                    productName = product.productName
                    // Non-numeric or missing quantity becomes 0; a numeric "-1" passes through as
                    // -1 because no range check applies on this path.
                    quantity = product.quantity?.toIntOrNull() ?: 0
                    sellingUnit = product.sellingUnit
                    basePrice = product.basePrice ?: 0L
                    substituteEmptyReason = product.substituteEmptyReason
                    frequencyValue = product.frequencyValue?.toIntOrNull() ?: 0
                    frequencyMealLabels = product.frequencyMealLabel
                    frequencyTimeLabels = product.frequencyTimeLabel
                    dosageQuantityUnit = product.doseQtyUnit
                    dosageQuantityValue = product.dosePerQty?.toDoubleOrNull() ?: 0.0
                    comments = product.productNotes
                    // A product without an availability flag is treated as unavailable, which
                    // later hides the done button via the none { !it.available } checks.
                    available = product.available ?: false
                    allowedDosages = product.allowedDosages
                    dosageERx = product.dosageRx
                    originalDosageRx = product.dosageRx
                    productType = product.productType ?: "product"
                    // Package sub-products become package prescriptions tied to the parent's
                    // external id; loadTemplateLines later drops the allergic ones.
                    subProducts = product.subProducts?.let { products ->
                        products.toPackagePrescriptions(
                            product.productExternalId
                        )
                    }
                    hasBenefit = product.hasBenefit
                    productRisk = product.productRisk
                    allergicToPatient = product.allergicToPatient
                    iterEligible = product.iterEligible
                    isFromTemplate = true
                }
            }
            mappedList.add(newItem)
        }
        return mappedList
    }

    /**
     * Rebuilds the validity info with the given edited flag, the current erxTemplateId and a
     * freshly computed inactive-products flag, keeping the other fields, then persists it. Both
     * _medicines and _erxValidityInfo must be non-null, or the !! throws.
     */
    private fun setErxTemplateEdited(consultationId: String, erxTemplateEdited: Boolean) {
        val mEditableMedicineList = _medicines.value!!
        // True if at least one line is unavailable; an empty list gives false.
        val containsInactiveProducts = mEditableMedicineList.any { !(it.available) }

        _erxValidityInfo.value = _erxValidityInfo.value!!.let { existing ->
            ErxValidityInfo(
                expireTimeValue = existing.expireTimeValue,
                expireTimeUnit = existing.expireTimeUnit,
                maxRedeemCount = existing.maxRedeemCount,
                erxTemplateEdited = erxTemplateEdited,
                erxTemplateId = erxTemplateId,
                containsInactiveProducts = containsInactiveProducts,
                excessMedicineReason = existing.excessMedicineReason,
                iter = existing.iter,
                repeatOptedOut = existing.repeatOptedOut
            )
        }

        // Persisted under the passed consultation id right after the LiveData update, so storage
        // matches what observers see.
        _erxValidityInfo.value?.let {
            ucSaveErxValidityInfo?.saveValidityInfo(consultationId, it)
        }
    }

    private fun isAidaPrescribed(): Boolean {
        // Whether the record is already prescribed is decided by Prescription for the current
        // iterRecordId, which may be null.
        return Prescription.isAidaPrescribed(iterRecordId)
    }

    private fun areAllIterEligible(medicinesList: List<PrescriptionInfo>): Boolean {
        // Returns false outright for non-mini consultations, a disabled iter configuration or an
        // empty list. Otherwise a null iterEligible counts as not eligible: [true, null] gives
        // false.
        if (!isMiniConsultation || !iterConfiguration().isEnabled() || medicinesList.isEmpty()) return false
        return medicinesList.all { it.iterEligible == true }
    }

    @VisibleForTesting
    fun resetSwapQuantity(swapped: PrescriptionInfo, consultationId: String?) {
        // Only ineligible consultations are clamped: a swapped line with quantity 4 drops to 1,
        // while an eligible one keeps 4.
        if (!AffordabilityEligibility.isEligible(consultationId)) {
            swapped.quantity = 1
        }
    }
    /**
     * Recomputes iter mode for a record not yet prescribed. It switches validity to the iter
     * defaults when all lines become eligible, and back to the plain defaults when they no longer
     * are. Each change is published and saved.
     */
    private fun updateIterValidity(medicinesList: List<PrescriptionInfo>) {
        val iterCfg = iterConfiguration()
        val repeatConsultationEligible = isMiniConsultation && areAllIterEligible(medicinesList)
        // Captured before the overwrite below so that a switch from iter to non-iter can be
        // detected in the else branch.
        val previousRepeatConsultationEligible = _isIterMode.value == true
        _isIterMode.value = repeatConsultationEligible

        // Without a record id or existing validity info, only the iter-mode flag changes.
        val recordId = iterRecordId ?: return
        val existing = _erxValidityInfo.value ?: return

        if (repeatConsultationEligible) {
            val alreadyIterOn = existing.iter
            val userExplicitlyOptedOutOfRepeat = existing.repeatOptedOut
            // Expiry is stored in days, taking 30 days per configured month: a default of 3 months
            // becomes "90" with unit "DAYS".
            val expireTimeValue = iterCfg.getDefaultValidityMonth().times(30).toString()
            val expireTimeUnit = ITER_UNIT
            // Skipped once iter is already on. Without an opt-out the iter defaults are applied.
            // With an opt-out they are applied only if the current expiry is not whole months:
            // opted out with "90" DAYS leaves it alone, but opted out with "7" DAYS becomes 90
            // days, one redeem, iter off.
            if (!alreadyIterOn && (!userExplicitlyOptedOutOfRepeat || !isWholeMonthExpiry(existing))) {
                val updated = if (userExplicitlyOptedOutOfRepeat) {
                    // The doctor opted out of repeat: a single redeem with iter off.
                    existing.copy(
                        expireTimeValue = expireTimeValue,
                        expireTimeUnit = expireTimeUnit,
                        maxRedeemCount = "1",
                        iter = false
                    )
                } else {
                    // Not opted out: the configured default redeem count turns repetition on.
                    existing.copy(
                        expireTimeValue = expireTimeValue,
                        expireTimeUnit = expireTimeUnit,
                        maxRedeemCount = iterCfg.getDefaultIter().toString(),
                        iter = true
                    )
                }
                // Published and persisted under the iter record id, not a consultation id.
                applyValidityInfo(recordId, updated)
            }
        } else if (isMiniConsultation &&
            (
                previousRepeatConsultationEligible ||
                    existing.iter ||
                    (existing.repeatOptedOut && isWholeMonthExpiry(existing))
                )
        ) {
            // Reverts to the plain default validity and keeps the template, inactive-product,
            // excess-reason and opt-out fields. This runs only for mini consultations that were in
            // iter mode, have iter set, or were opted out with a whole-month expiry.
            applyValidityInfo(
                recordId,
                ErxValidityInfo.getDefaultErxValidityInfo().copy(
                    erxTemplateEdited = existing.erxTemplateEdited,
                    erxTemplateId = existing.erxTemplateId,
                    containsInactiveProducts = existing.containsInactiveProducts,
                    excessMedicineReason = existing.excessMedicineReason,
                    repeatOptedOut = existing.repeatOptedOut
                )
            )
        }
    }

    /**
     * Turns iter mode off for an already prescribed record and resets an iter validity to
     * the default one unless every line is iter-eligible.
     */
    private fun resetIterValidity(medicinesList: List<PrescriptionInfo>) {
        // Iter mode is always turned off here. When every line is still iter-eligible, the stored
        // validity is left untouched.
        _isIterMode.value = false
        if (areAllIterEligible(medicinesList)) return
        val recordId = iterRecordId ?: return
        val existing = _erxValidityInfo.value ?: return
        // Only a validity that has iter set is replaced with the defaults; a non-iter validity
        // keeps its expiry and redeem count.
        if (existing.iter) {
            applyValidityInfo(
                recordId,
                ErxValidityInfo.getDefaultErxValidityInfo().copy(
                    erxTemplateEdited = existing.erxTemplateEdited,
                    erxTemplateId = existing.erxTemplateId,
                    containsInactiveProducts = existing.containsInactiveProducts,
                    excessMedicineReason = existing.excessMedicineReason,
                    repeatOptedOut = existing.repeatOptedOut
                )
            )
        }
    }

    /**
     * `true` when the expiry is a positive whole number of 30-day months.
     */
    private fun isWholeMonthExpiry(info: ErxValidityInfo): Boolean {
        // A non-numeric value gives false. "90" with unit "DAYS" (any case) gives true; "45" and
        // "0" give false, as does any other unit.
        val value = info.expireTimeValue.toIntOrNull() ?: return false
        return info.expireTimeUnit.equals(ITER_UNIT, ignoreCase = true) &&
            value > 0 &&
            value % 30 == 0
    }

    /**
     * Loads the consultation's prescription. When the consultation already has medical
     * recommendations (revise mode), the latest version of them is merged with the locally
     * stored lines; otherwise the stored lines, or the recommended templates, are shown.
     */
    fun loadRecommendations(
        consultationId: String,
        primaryDiagnosisCode: String,
        dcConsultationParentCategory: String,
        isProductRecommendation: Boolean
    ) {
        // Without a repository nothing is fetched and no state changes.
        val consultationRepository = repository ?: return

        consultationRepository.fetchConsultationSummary(
            id = consultationId,
            callback = object : IRecommendationRepository.IRecommendationRepositoryCallback<Consultation> {
                override fun onSuccess(consultation: Consultation?) {
                    // Set before the lines are applied so that updateMedicineState in this
                    // callback runs the full iter logic instead of the pre-resolution shortcut.
                    consultationResolved = true
                    val medicalRecommendationList =
                        consultation?.consultationNotes?.medicalRecommendationList
                    if (!medicalRecommendationList.isNullOrEmpty()) {
                        // Revise flow - highest-versioned subset of the recommendation list.
                        _isReviseRecemondation.value = true
                        // Missing versions count as 0. Versions [1, 2, 2, null] give a max of 2
                        // and a subset of the two version-2 entries.
                        val maxVersion =
                            medicalRecommendationList.maxOfOrNull { it.reviseVersion ?: 0 } ?: 0
                        val subset = medicalRecommendationList.filter {
                            (it.reviseVersion ?: 0) == maxVersion
                        }
                        medsListSent?.toMutableList()?.clear()
                        // Becomes the baseline that hasMedicinesChanged later compares the stored
                        // lines with.
                        medsListSent = MedicalRecommendation.toPrescriptionInfos(subset)
                        MedicalRecommendation.toPrescriptionInfos(subset)
                        // Kept so deleteLine can rerun the merge against the same server lines.
                        serverPrescriptionList = MedicalRecommendation.toPrescriptionInfos(subset)

                        // Locally stored lines for this consultation; they take precedence over
                        // server lines during the merge.
                        val prefilled = ucGetPrescriptionInfo?.getPrescriptionInfo(consultationId)
                        val finalList = mergePrefilledPrescriptions(
                            serverPrescriptionList,
                            prefilled,
                            consultationId,
                            primaryDiagnosisCode
                        )

                        // Applied before the validity fetch. An empty merged list triggers
                        // loadTemplates instead of changing _medicines.
                        applyMedicines(finalList, consultationId, primaryDiagnosisCode)
                        _erxValidityInfo.value = ucGetErxValidityInfo?.fetchErxValidityInfo(
                            consultationId,
                            dcConsultationParentCategory,
                            isProductRecommendation
                        )
                        // Keeps the current template id when no stored validity info or id is
                        // found.
                        erxTemplateId = _erxValidityInfo.value?.erxTemplateId ?: erxTemplateId
                        // Runs after the validity info is set, because updateValidityVisibility
                        // reads _erxValidityInfo to decide iter changes.
                        updateMedicineState(finalList)

                        // The merged result is written back so local storage reflects server plus
                        // local changes.
                        ucSavePrescriptionInfo?.savePrescriptionInfoList(
                            consultationId,
                            finalList,
                            dcConsultationParentCategory
                        )
                    } else {
                        // No recommendations yet: this is a new composition, so stored lines (or
                        // templates) are used and no prefill change is reported.
                        _isReviseRecemondation.value = false
                        _hasPrefillDataChanged.value = false
                        val prescriptionList =
                            ucGetPrescriptionInfo?.getPrescriptionInfo(consultationId)
                        applyMedicines(prescriptionList, consultationId, primaryDiagnosisCode)
                        _erxValidityInfo.value = ucGetErxValidityInfo?.fetchErxValidityInfo(
                            consultationId,
                            dcConsultationParentCategory,
                            isProductRecommendation
                        )
                        erxTemplateId = _erxValidityInfo.value?.erxTemplateId ?: erxTemplateId
                        updateMedicineState(prescriptionList)
                    }
                }

                // On a failed fetch the same local-only path runs as when there are no
                // recommendations.
                override fun onFailure(ucError: UCError) {
                    consultationResolved = true
                    _isReviseRecemondation.value = false
                    _hasPrefillDataChanged.value = false
                    // Fall back to the locally stored prescription.
                    val prescriptionList =
                        ucGetPrescriptionInfo?.getPrescriptionInfo(consultationId)
                    applyMedicines(prescriptionList, consultationId, primaryDiagnosisCode)
                    _erxValidityInfo.value = ucGetErxValidityInfo?.fetchErxValidityInfo(
                        consultationId,
                        dcConsultationParentCategory,
                        isProductRecommendation
                    )
                    erxTemplateId = _erxValidityInfo.value?.erxTemplateId ?: erxTemplateId
                    updateMedicineState(prescriptionList)
                }
            }
        )
    }

    /**
     * Loads the medical recommendations of a validation and merges their latest version with
     * the locally stored lines.
     */
    fun loadRecommendationsForValidation(
        primaryDiagnosisCode: String,
        dcConsultationParentCategory: String,
        validationId: String
    ) {
        // Mirrors loadRecommendations for a validation id, but leaves revise mode off even when
        // recommendations exist. It never sets consultationResolved, and it fetches validity
        // without the product-recommendation flag.
        val consultationRepository = repository ?: return

        consultationRepository.fetchConsultation(
            validationId,
            object : IRecommendationRepository.IRecommendationRepositoryCallback<Consultation> {
                override fun onSuccess(consultation: Consultation?) {
                    val medicalRecommendationList =
                        consultation?.consultationNotes?.medicalRecommendationList
                    if (!medicalRecommendationList.isNullOrEmpty()) {
                        _isReviseRecemondation.value = false
                        val maxVersion =
                            medicalRecommendationList.maxOfOrNull { it.reviseVersion ?: 0 } ?: 0
                        val subset = medicalRecommendationList.filter {
                            (it.reviseVersion ?: 0) == maxVersion
                        }
                        medsListSent?.toMutableList()?.clear()
                        medsListSent = MedicalRecommendation.toPrescriptionInfos(subset)
                        serverPrescriptionList = MedicalRecommendation.toPrescriptionInfos(subset)

                        // Stored lines are looked up under the validation id, and the result is
                        // saved under it too.
                        val prefilled = ucGetPrescriptionInfo?.getPrescriptionInfo(validationId)
                        // Uses the validation merge, which keeps the server dosage on lines the
                        // local copy changed.
                        val finalList = mergeValidatedPrescriptions(
                            serverPrescriptionList,
                            prefilled,
                            validationId,
                            primaryDiagnosisCode
                        )

                        applyMedicines(finalList, validationId, primaryDiagnosisCode)
                        _erxValidityInfo.value = ucGetErxValidityInfo?.fetchErxValidityInfo(
                            validationId,
                            dcConsultationParentCategory
                        )
                        erxTemplateId = _erxValidityInfo.value?.erxTemplateId ?: erxTemplateId
                        updateMedicineState(finalList)

                        ucSavePrescriptionInfo?.savePrescriptionInfoList(
                            validationId,
                            finalList,
                            dcConsultationParentCategory
                        )
                        // The early return skips the resets below, so hasPrefillDataChanged keeps
                        // whatever the merge set.
                        return
                    }
                    // Without recommendations only the flags are reset; no lines or templates are
                    // loaded.
                    _isReviseRecemondation.value = false
                    _hasPrefillDataChanged.value = false
                }

                override fun onFailure(ucError: UCError) {
                    _isReviseRecemondation.value = false
                    _hasPrefillDataChanged.value = false
                }
            }
        )
    }

    @VisibleForTesting
    fun updateMedicineState(prescriptionList: List<PrescriptionInfo>?) {
        // The done button is enabled only for a non-empty list, and shown only when no line is
        // unavailable. A null list gives enabled false, shown true, and null for both add-medicine
        // flags.
        val hasMedicines = prescriptionList?.isNotEmpty() == true
        val doneState = DoneButtonState(
            shouldEnableDoneButton = hasMedicines,
            shouldShowDoneButton = prescriptionList?.none { !it.available } ?: true
        )
        _shouldShowDoneButton.value = doneState
        // Validity visibility and iter handling run before the add-medicine flags are published.
        updateValidityVisibility(prescriptionList)
        _shouldShowAddMedicine.value = prescriptionList?.isNotEmpty()
        _shouldShowAddMedicineManually.value = prescriptionList?.isEmpty()
    }

    @VisibleForTesting
    fun applyMedicines(
        finalList: List<PrescriptionInfo>?,
        consultationId: String,
        primaryDiagnosisCode: String
    ) {
        // A non-empty list publishes its products to _medicines and its packages to
        // packageLiveData. An empty or null list instead requests templates and leaves _medicines
        // as it was.
        if (!finalList.isNullOrEmpty()) {
            _medicines.value = finalList.filterProductEntriesCopy()
            updatePackageLiveData(finalList)
            return
        }
        loadTemplates(consultationId, primaryDiagnosisCode)
    }

    /**
     * Fetches the recommended templates for the record.
     */
    fun loadTemplatesForRecord(recordId: String, primaryDiagnosisCode: String) {
        loadTemplates(recordId, primaryDiagnosisCode)
    }

    /**
     * Persists a single [prescriptionInfo] line for the consultation.
     */
    fun savePrescriptionLine(
        consultationId: String,
        prescriptionInfo: PrescriptionInfo?,
        dcConsultationParentCategory: String
    ) {
        prescriptionInfo?.let {
            // A null line is ignored, and nothing is saved when the save use case is missing.
            ucSavePrescriptionInfo?.savePrescriptionInfo(consultationId, it, dcConsultationParentCategory)
        }
    }

    /**
     * Clears the stored prescription of the consultation.
     */
    fun clearConsultationPrescription(consultationId: String) {
        // An empty id is ignored. The clear component comes from Injection and is skipped if it is
        // null.
        if (consultationId.isNotEmpty()) {
            val clearPrescription = com.quadevel.eprescription.Injection.provideClearPrescription(
                PrescriptionConfig.instance.context
            )
            clearPrescription?.clearPrescription(consultationId)
        }
    }

    /**
     * Sets the iter record id and whether this is a mini consultation.
     */
    fun setIterContext(iterRecordId: String?, isMiniConsultation: Boolean) {
        // Must be called before loading, since iter eligibility, validity visibility and the
        // validity writes all read these two values.
        this.iterRecordId = iterRecordId
        this.isMiniConsultation = isMiniConsultation
    }

    /**
     * Marks the screen as reopened after a back press; used as the source of the loaded list.
     */
    fun setBackPressed(isBackPressed: Boolean) {
        this.isBackPressed = isBackPressed
    }
    /**
     * A null id returns null, which loadPrescriptionList treats as nothing to show.
     */
    fun loadPrescriptionInfos(consultationId: String?): List<PrescriptionInfo>? {
        if (consultationId != null) {
            return Prescription.getPrescriptionInfos(consultationId)
        }
        return null
    }

    @VisibleForTesting
    fun updateValidityInfo(
        prescriptionInfoList: List<PrescriptionInfo>,
        consultationId: String,
        primaryDiagnosisCode: String,
        dcConsultationParentCategory: String,
        isProductRecommendation: Boolean
    ) {
        // After the last line is removed, validity falls back to a default: the
        // product-recommendation default when isProductRecommendation is true, the category
        // default when it is false and dcConsultationParentCategory is non-empty, else the eRx
        // default. A non-empty list with a template only sets the edited flag.
        if (prescriptionInfoList.isEmpty()) {
            // Use default validity info when medicines list is empty.
            val baseInfo = if (isProductRecommendation) {
                ErxValidityInfo.getDefaultProductRecommendationValidityInfo()
            } else {
                ErxValidityInfo.getDefaultErxValidityInfo()
            }
            val defaultErxValidityInfo = if (!isProductRecommendation && dcConsultationParentCategory.isNotEmpty()) {
                ErxValidityInfo.getDcErxValidityInfo(dcConsultationParentCategory)
            } else {
                baseInfo
            }
            // Keep the current repeat opt-out in the replacement.
            _erxValidityInfo.value = defaultErxValidityInfo.copy(
                repeatOptedOut = _erxValidityInfo.value?.repeatOptedOut == true
            )
            _erxValidityInfo.value?.let { info ->
                ucSaveErxValidityInfo?.saveValidityInfo(consultationId, info)
            }
            // With no lines left, templates are offered again.
            loadTemplates(consultationId, primaryDiagnosisCode)
        } else if (erxTemplateId != 0) {
            setErxTemplateEdited(consultationId, true)
        }
    }

    @VisibleForTesting
    fun applyValidityItems(
        expireDateValidityItem: ExpireDateValidityItem,
        redeemCountValidityItem: RedeemCountValidityItem
    ) {
        // Requires _medicines to be set; the !! throws otherwise.
        val mEditableMedicineList = _medicines.value!!
        val containsInactiveProducts = mEditableMedicineList.any { !(it.available) }

        val existing = _erxValidityInfo.value
        // A missing or non-numeric redeem count is treated as 1.
        val count = redeemCountValidityItem.maxRedeemCountValue?.toIntOrNull() ?: 1
        val iterModeOn = _isIterMode.value == true

        // In iter mode the redeem count decides iter and the repeat opt-out; otherwise the
        // existing values are kept (the opt-out only for an already prescribed record).
        val newIter: Boolean
        val newRepeatOptedOut: Boolean
        // In iter mode a count of 3 gives iter on with no opt-out, a count of 1 gives iter off
        // with the opt-out, and 0 gives both false.
        if (iterModeOn) {
            newIter = count > 1
            newRepeatOptedOut = count == 1
        } else {
            newIter = existing?.iter ?: false
            // Outside iter mode the opt-out survives only for an already prescribed record;
            // otherwise it is cleared.
            newRepeatOptedOut = if (isAidaPrescribed() && existing != null) existing.repeatOptedOut else false
        }

        // Marks the template as edited whatever changed. The info is only published here;
        // saveValidityItems persists it.
        _erxValidityInfo.value = ErxValidityInfo(
            expireTimeValue = expireDateValidityItem.expireTimeValue,
            expireTimeUnit = expireDateValidityItem.expireTimeUnit,
            maxRedeemCount = redeemCountValidityItem.maxRedeemCountValue,
            erxTemplateEdited = true,
            erxTemplateId = erxTemplateId,
            containsInactiveProducts = containsInactiveProducts,
            excessMedicineReason = existing?.excessMedicineReason,
            iter = newIter,
            repeatOptedOut = newRepeatOptedOut
        )
    }

    /**
     * Applies the validity items and persists the resulting validity info.
     */
    fun saveValidityItems(
        recordId: String,
        expireDateValidityItem: ExpireDateValidityItem,
        redeemCountValidityItem: RedeemCountValidityItem
    ) {
        applyValidityItems(expireDateValidityItem, redeemCountValidityItem)
        // Read back through the public LiveData, which wraps the same object that
        // applyValidityItems just set.
        val resolvedErxValidityInfo = erxValidityInfo.value
        if (resolvedErxValidityInfo != null) {
            ucSaveErxValidityInfo?.saveValidityInfo(
                recordId,
                resolvedErxValidityInfo
            )
        }
    }

    /**
     * Recomputes the add-medicine, validity and done-button visibility for [prescriptionInfoList].
     */
    @VisibleForTesting
    fun updateAddMedicineVisibility(prescriptionInfoList: List<PrescriptionInfo>) {
        // Unlike showPrescriptionLines, the add-medicine flags and done button here follow the
        // list's emptiness.
        updateValidityVisibility(prescriptionInfoList)
        _shouldShowAddMedicine.value = prescriptionInfoList.isNotEmpty()
        _shouldShowAddMedicineManually.value = prescriptionInfoList.isEmpty()
        val enabled = prescriptionInfoList.isNotEmpty()
        val visible = prescriptionInfoList.none { !it.available }
        _shouldShowDoneButton.value = DoneButtonState(enabled, visible)
    }

    /**
     * Shared by every visibility update. It decides whether the validity section shows and which
     * iter path runs, depending on whether the record is already prescribed.
     */
    private fun updateValidityVisibility(medicinesList: List<PrescriptionInfo>?) {
        val effectiveList = medicinesList ?: listOf()
        // Before the consultation is resolved, a mini consultation keeps iter mode off.
        if (isMiniConsultation && !consultationResolved) {
            _isIterMode.value = false
            // Before resolution the section shows for a non-empty list unless all lines are
            // iter-eligible, and no validity info is written.
            _shouldShowValiditySection.value = effectiveList.isNotEmpty() && !areAllIterEligible(effectiveList)
            return
        }
        // After resolution the section hides only for an already prescribed record whose lines are
        // all iter-eligible, or for an empty list.
        _shouldShowValiditySection.value = effectiveList.isNotEmpty() && (
            !isAidaPrescribed() ||
                !areAllIterEligible(effectiveList)
            )

        // Already prescribed records can only leave iter mode; records not yet prescribed may
        // enter or leave it.
        if (isAidaPrescribed()) {
            resetIterValidity(effectiveList)
            return
        }
        updateIterValidity(effectiveList)
    }

    /**
     * Shows [prescriptionInfoList] as the medicines and packages and updates the visibility state.
     */
    @VisibleForTesting
    fun showPrescriptionLines(prescriptionInfoList: List<PrescriptionInfo>) {
        // Products and packages are published separately from the same input list.
        _medicines.value = prescriptionInfoList.filterProductEntriesCopy()
        updatePackageLiveData(prescriptionInfoList)

        // Always shows add-medicine and enables the done button, even for an empty list; the done
        // button's visibility still depends on availability.
        _shouldShowAddMedicine.value = true
        _shouldShowAddMedicineManually.value = false
        updateValidityVisibility(prescriptionInfoList)
        val visible = prescriptionInfoList.none { !it.available }
        _shouldShowDoneButton.value = DoneButtonState(true, visible)
        // Once lines are shown, the recommended-template title is hidden.
        _shouldShowRecommendedTemplateTitleText.value = false
    }

    /**
     * Publishes the package lines of [medicinesList].
     */
    private fun updatePackageLiveData(medicinesList: List<PrescriptionInfo>) {
        // Any line whose productType equals "package", ignoring case, counts as a package.
        val packageInfoList =
            medicinesList.filter { it.productType.equals("package", ignoreCase = true) }
        _packageLiveData.value = packageInfoList
    }

    /**
     * Loads the stored prescription lines of the consultation, shows them and saves them back.
     */
    fun loadPrescriptionList(
        consultationId: String?,
        fetchSource: String? = "",
        dcConsultationParentCategory: String
    ) {
        val prescriptionInfoList = loadPrescriptionInfos(consultationId)
        if (!prescriptionInfoList.isNullOrEmpty()) {
            // Only the first line carries the source tag: "back_pressed" after
            // setBackPressed(true), otherwise the caller's fetchSource.
            prescriptionInfoList[0].source =
                if (isBackPressed) "back_pressed" else fetchSource
        }
        // A null result shows nothing. An empty list is still shown and saved, with the
        // add-medicine flag set to true.
        if (prescriptionInfoList != null) {
            showPrescriptionLines(prescriptionInfoList)
            if (consultationId != null) {
                ucSavePrescriptionInfo?.savePrescriptionInfoList(
                    consultationId,
                    prescriptionInfoList,
                    dcConsultationParentCategory
                )
            }
        }
    }

    /**
     * Applies a chosen template. It records its id, maps products with soft swaps, splits out
     * allergen lines and sub-products, then shows and saves the safe lines and marks the validity
     * as not edited. Analytics run last.
     */
    fun loadTemplateLines(
        consultationId: String,
        erxTemplateId: Int,
        data: List<RecommendedTemplate.TemplateProduct>,
        dcConsultationParentCategory: String,
        shouldPublishAnalytics: Boolean = false,
        skipAllergyStripping: Boolean = false
    ) {
        this.erxTemplateId = erxTemplateId

        // Swaps are recorded during mapping, before any allergen filtering.
        val mappedList = mapTemplateProducts(data, consultationId)

        // Allergen lines are split out unless stripping is skipped or disabled by configuration.
        val hardBlockEnabled = !skipAllergyStripping &&
            PrescriptionConfig.instance
                .composeConfigInfo
                ?.prescriptionComposeConfiguration
                ?.isAllergyHardBlockEnabled == true
        val templateItems: List<PrescriptionInfo>
        val allergenItems: List<PrescriptionInfo>
        // With the hard block on, top-level allergic lines are separated out. A null allergy flag
        // counts as safe.
        if (hardBlockEnabled) {
            templateItems = mappedList.filter { it.allergicToPatient != true }
            allergenItems = mappedList.filter { it.allergicToPatient == true }
        } else {
            templateItems = mappedList
            allergenItems = emptyList()
        }

        // Allergen sub-products are dropped from packages; a package left without any
        // sub-product is removed entirely.
        val safeLines = mutableListOf<PrescriptionInfo>()
        val fullyRemovedPackages = mutableListOf<PrescriptionInfo>()
        for (entry in templateItems) {
            // Package stripping runs whenever skipAllergyStripping is false, even if the hard
            // block config is off. A package with 3 sub-products, 1 allergic, is kept with 2; a
            // package with all 3 allergic is removed and counted.
            if (!skipAllergyStripping) {
                val subProducts = entry.subProducts
                if (!subProducts.isNullOrEmpty()) {
                    val safeSubs = subProducts.filter { it.allergicToPatient != true }
                    if (safeSubs.isEmpty()) {
                        fullyRemovedPackages.add(entry)
                    } else {
                        entry.subProducts = safeSubs
                        safeLines.add(entry)
                    }
                    continue
                }
            }
            safeLines.add(entry)
        }
        // The count adds top-level allergens and fully removed packages: 2 lines plus 1 package
        // emits 3.
        val finalAllergens = allergenItems + fullyRemovedPackages

        // Nothing is emitted when no allergens were removed, so observers never receive 0.
        if (finalAllergens.isNotEmpty()) {
            _allergyRemovedFromTemplate.value = finalAllergens.size
        }

        // Must run before setErxTemplateEdited, which reads _medicines with !!.
        showPrescriptionLines(safeLines)

        // A freshly applied template counts as unedited under the new erxTemplateId. This requires
        // validity info to exist already.
        setErxTemplateEdited(consultationId, false)

        ucSavePrescriptionInfo?.savePrescriptionInfoList(
            consultationId,
            safeLines,
            dcConsultationParentCategory
        )

        // Template selection analytics report kept and excluded counts; otherwise each kept line
        // is tracked individually.
        if (shouldPublishAnalytics) {
            ErxAnalyticsLogger.trackTemplateSelect(
                consultationId = consultationId,
                templateId = erxTemplateId.toString(),
                productCount = safeLines.size,
                excludedProductCount = finalAllergens.size
            )
        } else {
            trackLinesAdded(consultationId, safeLines)
        }
    }

    /**
     * Calls [track] once for each of [lines], flagging soft-swapped lines.
     * [track] defaults to [ErxAnalyticsLogger.trackAddProductToErx].
     */
    @VisibleForTesting
    fun trackLinesAdded(
        consultationId: String,
        lines: List<PrescriptionInfo>,
        track: (
            aidaConId: String,
            selectedProductId: String?,
            shouldTrackAcceptedColumn: Boolean
        ) -> Unit = ErxAnalyticsLogger::trackAddProductToErx
    ) {
        // Each line is tracked once, in list order; the third argument is true only for
        // soft-swapped lines.
        lines.forEach { info ->
            val isSelectedFromRecommendedTemplate =
                info.substitutionInfo?.isSoftSwap == true
            track(consultationId, info.productId, isSelectedFromRecommendedTemplate)
        }
    }

    fun onLineEdited(
        consultationId: String,
        prescriptionInfo: PrescriptionInfo?,
        dcConsultationParentCategory: String
    ) {
        // Requires a non-null line with a productKey and a loaded medicines list; the !! throws
        // otherwise.
        val checkedPrescriptionInfo = prescriptionInfo!!
        checkedPrescriptionInfo.isEditing = false
        val productKey = checkedPrescriptionInfo.productKey!!
        val mEditableMedicineList = medicines.value!!
        val pinfoEdit =
            findEditingLine(productKey, mEditableMedicineList)
        // While another line is still being edited, manual add and the done button are hidden and
        // disabled.
        _shouldShowAddMedicineManually.value = pinfoEdit == null
        _shouldShowDoneButton.value = DoneButtonState(
            shouldEnableDoneButton = pinfoEdit == null,
            shouldShowDoneButton = pinfoEdit == null
        )
        if (erxTemplateId != 0) {
            // The edited flag follows whether the passed line differs, by PrescriptionInfo
            // equality, from the list line with the same key. No matching key gives false.
            setErxTemplateEdited(consultationId, isProductChanged(checkedPrescriptionInfo))
        }
        savePrescriptionLine(
            consultationId = consultationId,
            prescriptionInfo = prescriptionInfo,
            dcConsultationParentCategory = dcConsultationParentCategory
        )
    }
    private fun findEditingLine(
        productKey: String,
        medicinesList: List<PrescriptionInfo>
    ): PrescriptionInfo? {
        return medicinesList.find {
            // Keys are compared ignoring case, and the line being saved is excluded by its key.
            !it.productKey.equals(productKey, ignoreCase = true) && it.isEditing
        }
    }
    private fun isProductChanged(prescriptionInfo: PrescriptionInfo): Boolean {
        val mEditableMedicineList = medicines.value!!
        return mEditableMedicineList.find {
            prescriptionInfo.productKey.equals(it.productKey, ignoreCase = true)
        }?.let {
            prescriptionInfo != it
        } ?: false
    }

    fun removePrescriptionInfo(recordId: String, productKey: String?) {
        // A null key removes nothing; the category argument is passed as null here.
        productKey?.let { ucRemovePrescriptionInfo?.remove(recordId, it, null) }
    }

    /**
     * Removes one line by key from the combined package and product list, then updates visibility
     * and validity and deletes the stored line. For online consultations it also records the swap
     * deletion and flags when the list becomes empty.
     */
    fun deleteLine(
        consultationId: String,
        primaryDiagnosisCode: String,
        productKey: String,
        productType: String?,
        dcConsultationParentCategory: String,
        isProductRecommendation: Boolean
    ) {
        // Snapshot of the line being deleted, taken from the packages and medicines lists.
        val deletedInfoSnapshot = (
            (_packageLiveData.value ?: emptyList()) +
                (_medicines.value ?: emptyList())
            ).firstOrNull { it.productKey.equals(productKey, ignoreCase = true) }

        val removedList: ArrayList<PrescriptionInfo>
        // Both branches remove the first key match from packages plus products. A package deletion
        // republishes only packages; a product deletion republishes only products.
        if (productType.equals("package", ignoreCase = true)) {
            removedList = removeLineByKey(
                arrayListOf<PrescriptionInfo>().also { list ->
                    _packageLiveData.value?.let { list.addAll(it) }
                    _medicines.value?.let { list.addAll(it) }
                },
                productKey
            )
            updatePackageLiveData(removedList)
        } else {
            removedList =
                removeLineByKey(
                    arrayListOf<PrescriptionInfo>().also { list ->
                        _packageLiveData.value?.let { list.addAll(it) }
                        _medicines.value?.let { list.addAll(it) }
                    },
                    productKey
                )
            _medicines.value = removedList.filterProductEntriesCopy()
        }

        // Visibility and validity are computed on the combined remaining list, so an empty result
        // resets validity and reloads templates.
        updateAddMedicineVisibility(removedList)
        updateValidityInfo(
            removedList,
            consultationId,
            primaryDiagnosisCode,
            dcConsultationParentCategory,
            isProductRecommendation
        )
        // Storage removal happens after the LiveData updates.
        ucRemovePrescriptionInfo?.remove(consultationId, productKey, dcConsultationParentCategory)

        // Swap bookkeeping: track the deletion and mark the swap outcome as DELETED.
        if (SwapEligibility.isOnlineConsultation()) {
            val deletedInfo = deletedInfoSnapshot
            val isSoftTagSwap = deletedInfo?.substitutionInfo?.isSoftSwap == true
            // wasSubstituted is true only when the deleted line carried soft-swap info.
            ErxAnalyticsLogger.trackBasketItemDeleted(
                consultationId = consultationId,
                doctorId = PrescriptionConfig.instance.doctorId,
                productId = deletedInfo?.productId,
                wasSubstituted = isSoftTagSwap,
                serviceType = PrescriptionConfig.instance.serviceType
            )

            val productRepo = com.quadevel.eprescription.Injection.provideProductRepository(
                PrescriptionConfig.instance.context
            ) as? ProductDataRepository
            // Marks the stashed outcome for this product as DELETED, replacing the ACCEPTED state
            // recorded at swap time.
            productRepo?.setOutcomeStateForProduct(
                consultationId,
                deletedInfo?.productId,
                SwapOutcome.State.DELETED
            )
            // Clear the per-session pair flag so a later add can re-open the swap.
            productRepo?.clearPairFromSwapSession(consultationId, deletedInfo?.productId)
        }

        // Set only when both packages and products are gone.
        if (removedList.isEmpty()) {
            isAllMedDeleted = true
        }
        // In revise mode the merge against the server list runs again, which sets
        // hasPrefillDataChanged when the remaining lines differ from the server lines.
        if (isReviseRecemondation.value == true) mergePrefilledPrescriptions(
            serverPrescriptionList,
            removedList,
            consultationId,
            primaryDiagnosisCode
        )
    }

    /**
     * Reloads the stored lines exactly as the non-revise load path does, then signals a composing
     * event.
     */
    fun refreshMedicines(
        consultationId: String,
        primaryDiagnosisCode: String,
        dcConsultationParentCategory: String,
        isProductRecommendation: Boolean
    ) {
        val prescriptionList =
            ucGetPrescriptionInfo?.getPrescriptionInfo(consultationId)
        applyMedicines(
            prescriptionList,
            consultationId,
            primaryDiagnosisCode
        )
        _erxValidityInfo.value = ucGetErxValidityInfo?.fetchErxValidityInfo(
            consultationId,
            dcConsultationParentCategory,
            isProductRecommendation
        )
        erxTemplateId = _erxValidityInfo.value?.erxTemplateId ?: erxTemplateId
        updateMedicineState(prescriptionList)
        // Skipped when no prescription config or event delegate is set.
        Prescription.prescriptionConfig?.recommendationEventDelegate
            ?.onTypingEvent("COMPOSING_MR", true)
    }

    private fun removeLineByKey(
        currentMedsList: ArrayList<PrescriptionInfo>,
        productKey: String
    ): ArrayList<PrescriptionInfo> {
        // Removes only the first match, ignoring case; an unknown key logs and returns the list
        // unchanged.
        val localIndex =
            currentMedsList.indexOfFirst { it.productKey.equals(productKey, ignoreCase = true) }
        if (localIndex != -1) {
            currentMedsList.removeAt(localIndex)
        } else {
            Timber.d("Prescription Info not found in local prescription info list")
        }

        return currentMedsList
    }

    /**
     * Publishes and persists together, so stored validity matches the LiveData.
     */
    private fun applyValidityInfo(consultationId: String, info: ErxValidityInfo) {
        _erxValidityInfo.value = info
        ucSaveErxValidityInfo?.saveValidityInfo(consultationId, info)
    }

    /**
     * Falls back to a default iter configuration when none is configured.
     */
    private fun iterConfiguration() =
        Prescription.prescriptionConfig?.composeConfigInfo
            ?.prescriptionComposeConfiguration
            ?.iterPrescriptionConfiguration
            ?: PrescriptionComposeConfiguration.IterPrescriptionConfiguration()

    /**
     * Merges the locally stored (prefilled) prescription lines into the server prescription list.
     */
    private fun mergePrefilledPrescriptions(
        prescriptionInfoList: List<PrescriptionInfo>,
        prefilledPrescriptionList: List<PrescriptionInfo>?,
        aidaConsId: String,
        primaryDiagnosisCode: String
    ): List<PrescriptionInfo> {
        // Drops server lines missing locally, replaces differing ones with the local version, and
        // appends local-only lines. Server [A, B] with local [B', C] gives [B', C] and flags a
        // change. An empty or null local list returns the server list unchanged.
        val mergedList = prescriptionInfoList.toMutableList()
        if (!prefilledPrescriptionList.isNullOrEmpty()) {
            // A size mismatch alone counts as a change, even before any product is compared.
            if (prefilledPrescriptionList.size != prescriptionInfoList.size) {
                // If the prefilled prescription list is not equal to the fresh prescription list
                // then there is a change in prefilled prescription list
                _hasPrefillDataChanged.value = true
            }
            // Remove the products from the fresh prescription list that are not present in the prefilled
            // prescription list
            prescriptionInfoList.forEach { ucPinfo ->
                val prefilledPrescriptionProductIndex =
                    prefilledPrescriptionList.indexOfFirst { it.productId == ucPinfo.productId }
                if (prefilledPrescriptionProductIndex == -1) {
                    // The line is removed through equality, matched by productId against the local
                    // list.
                    mergedList.remove(ucPinfo)
                    _hasPrefillDataChanged.value = true
                }
            }
            // Add the  products to the fresh prescription list that are present in the prefilled
            // prescription list along with their prices and substitute products
            prefilledPrescriptionList.forEach { pinfo ->
                val mergedListProductIndex =
                    mergedList.indexOfFirst { it.productId == pinfo.productId }
                if (mergedListProductIndex != -1) {
                    // A differing local line replaces the server one wholesale; a missing original
                    // dosage becomes "-".
                    if (PrescriptionInfoDiff.isDifferent(mergedList[mergedListProductIndex], pinfo)) {
                        mergedList[mergedListProductIndex] = pinfo
                        if (mergedList[mergedListProductIndex].originalDosageRx == null) {
                            mergedList[mergedListProductIndex].originalDosageRx = "-"
                        }
                        _hasPrefillDataChanged.value = true
                    }
                    // Price, substitutes and the template flag always come from the local line,
                    // even when it is not otherwise different.
                    mergedList[mergedListProductIndex].basePrice = pinfo.basePrice
                    mergedList[mergedListProductIndex].substituteProducts = pinfo.substituteProducts
                    mergedList[mergedListProductIndex].isFromTemplate = pinfo.isFromTemplate
                } else {
                    // A product that exists only locally is appended after the server lines.
                    mergedList.add(pinfo)
                    _hasPrefillDataChanged.value = true
                }
            }
        }
        return mergedList
    }

    /**
     * Same merge as [mergePrefilledPrescriptions], but a replaced line keeps the dosage of the
     * server line.
     */
    private fun mergeValidatedPrescriptions(
        prescriptionInfoList: List<PrescriptionInfo>,
        prefilledPrescriptionList: List<PrescriptionInfo>?,
        validationId: String,
        primaryDiagnosisCode: String
    ): List<PrescriptionInfo> {
        val mergedList = prescriptionInfoList.toMutableList()
        if (!prefilledPrescriptionList.isNullOrEmpty()) {
            if (prefilledPrescriptionList.size != prescriptionInfoList.size) {
                _hasPrefillDataChanged.value = true
            }
            // Remove the products that are not present in the prefilled prescription list
            prescriptionInfoList.forEach { ucPinfo ->
                val prefilledPrescriptionProductIndex =
                    prefilledPrescriptionList.indexOfFirst { it.productId == ucPinfo.productId }
                if (prefilledPrescriptionProductIndex == -1) {
                    mergedList.remove(ucPinfo)
                    _hasPrefillDataChanged.value = true
                }
            }
            prefilledPrescriptionList.forEach { pinfo ->
                val mergedListProductIndex =
                    mergedList.indexOfFirst { it.productId == pinfo.productId }
                if (mergedListProductIndex != -1) {
                    if (PrescriptionInfoDiff.isDifferent(mergedList[mergedListProductIndex], pinfo)) {
                        // The server's dosage is kept on a replaced line, and its original dosage
                        // fills in only when the local line has none, else "-".
                        val previousDosageERx = mergedList[mergedListProductIndex].dosageERx
                        val previousOriginalDosageRx = mergedList[mergedListProductIndex].originalDosageRx
                        mergedList[mergedListProductIndex] = pinfo
                        mergedList[mergedListProductIndex].dosageERx = previousDosageERx
                        if (mergedList[mergedListProductIndex].originalDosageRx == null) {
                            mergedList[mergedListProductIndex].originalDosageRx =
                                previousOriginalDosageRx ?: "-"
                        }
                        _hasPrefillDataChanged.value = true
                    }
                    mergedList[mergedListProductIndex].basePrice = pinfo.basePrice
                    mergedList[mergedListProductIndex].substituteProducts = pinfo.substituteProducts
                    mergedList[mergedListProductIndex].isFromTemplate = pinfo.isFromTemplate
                } else {
                    mergedList.add(pinfo)
                    _hasPrefillDataChanged.value = true
                }
            }
        }
        return mergedList
    }

    private fun loadTemplates(consultationId: String, primaryDiagnosisCode: String) {
        // Show loading before the templates are fetched.
        _shouldShowLoading.value = true
        // An empty code falls back to the primary diagnosis in the consultation notes, or to ""
        // when there is none.
        val diagCode = primaryDiagnosisCode.ifEmpty {
            Prescription.getNotesInfo(consultationId).icdDiagnosis.primaryDiagnosis?.code.orEmpty()
        }
        _mostValidatedPrimaryDiagnosisCode.value = diagCode

        // Without a fetch use case nothing is requested.
        val useCase = ucFetchRecommendedTemplates ?: return
        useCaseHandler.execute(
            useCase,
            UCFetchRecommendedTemplates.RequestValues(id = diagCode, consultationId = consultationId),
            object : UseCase.UseCaseCallback<UCFetchRecommendedTemplates.ResponseValue> {
                override fun onSuccess(response: UCFetchRecommendedTemplates.ResponseValue) {
                    // Templates are published before loading is hidden.
                    onTemplatesLoaded(response)
                    _shouldShowLoading.value = false
                }

                override fun onError(error: UCError) {
                    // On error, loading is hidden and the error state is shown; templates are left
                    // unchanged.
                    _shouldShowLoading.value = false
                    _shouldShowError.value = true
                }
            }
        )
    }

    @VisibleForTesting
    fun onTemplatesLoaded(responseValue: UCFetchRecommendedTemplates.ResponseValue?) {
        // A non-null empty response shows the empty state. A null response publishes null
        // templates and leaves the title flag as it was.
        if (responseValue != null && responseValue.data.isEmpty()) {
            _shouldShowEmpty.value = true
            _shouldShowRecommendedTemplateTitleText.value = false
        } else {
            _recommendedTemplates.value = responseValue?.data
            // A null response is treated as an empty template list.
            for (templateItem in responseValue?.data ?: emptyList()) {
                // Each iteration overwrites the flag, so the last template decides. Templates [X,
                // MINI_CONSULTATION] leave the title hidden.
                _shouldShowRecommendedTemplateTitleText.value =
                    (templateItem.icd10Code != "MINI_CONSULTATION")
            }
        }
    }

    /**
     * Compares product entries of the stored lines with the sent server lines, position by
     * position. An empty id gives false; a size difference, including one side being null, gives
     * true. A reordered list counts as changed when paired lines differ.
     */
    fun hasMedicinesChanged(consultationId: String, primaryDiagnosisCode: String): Boolean {
        if (consultationId.isEmpty()) {
            return false
        }
        val prescriptionInfoList =
            ucGetPrescriptionInfo?.getPrescriptionInfo(consultationId)?.filterProductEntriesCopy()
        val sentList = medsListSent?.filterProductEntriesCopy()
        if (sentList?.size != prescriptionInfoList?.size) {
            return true
        }

        if (sentList != null) {
            sentList.indices.forEach { position ->
                val prescriptionInfo = sentList[position]
                val revisedPrescriptionInfo = prescriptionInfoList?.get(position)
                if (revisedPrescriptionInfo != null &&
                    PrescriptionInfoDiff.isDifferent(prescriptionInfo, revisedPrescriptionInfo)
                ) {
                    return true
                }
            }
        }
        return false
    }

    private companion object {
        /**
         * Unit used for iter expiry values, which are counted in days at 30 per month.
         */
        const val ITER_UNIT = "DAYS"
    }
}
