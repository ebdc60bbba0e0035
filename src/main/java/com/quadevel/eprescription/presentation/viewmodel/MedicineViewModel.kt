package com.quadevel.eprescription.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.usecase.UCGetPrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCGetProduct
import com.quadevel.eprescription.domain.usecase.UCGetProductDetail
import com.quadevel.eprescription.domain.usecase.UCRemovePrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCSavePrescriptionInfo
import com.quadevel.eprescription.util.PrescriptionInfoDiff
import com.quadevel.eprescription.util.Result
import timber.log.Timber

/**
 * Screen state for editing a record's prescription lines. Every use case can be injected, and
 * otherwise comes from Injection on first use.
 */
class MedicineViewModel constructor(
    private val injectedUCGetProduct: UCGetProduct? = null,
    private val prescriptionConfig: PrescriptionConfig = Injection.providePrescriptionConfig(),
    private val injectedUCSavePrescriptionInfo: UCSavePrescriptionInfo? = null,
    private val injectedUCGetPrescriptionInfo: UCGetPrescriptionInfo? = null,
    private val injectedUCRemovePrescriptionInfo: UCRemovePrescriptionInfo? = null,
    private val injectedUCGetProductDetail: UCGetProductDetail? = null,
    private val mUseCaseHandler: UseCaseHandler = Injection.provideUseCaseHandler(),
) : BaseViewModel(AppCoroutineContextProvider) {

    // Use cases are resolved lazily, falling back to Injection when none was injected.
    private val getProductUseCase: UCGetProduct? by lazy {
        // PrescriptionConfig.instance is only read when a use case is first used, not at
        // construction.
        injectedUCGetProduct
            ?: Injection.provideGetProduct(PrescriptionConfig.instance.context)
    }
    private val savePrescriptionInfoUseCase: UCSavePrescriptionInfo? by lazy {
        injectedUCSavePrescriptionInfo
            ?: Injection.provideSavePrescriptionInfo(PrescriptionConfig.instance.context)
    }
    private val getPrescriptionInfoUseCase: UCGetPrescriptionInfo? by lazy {
        injectedUCGetPrescriptionInfo
            ?: Injection.provideGetPrescriptionInfo(PrescriptionConfig.instance.context)
    }
    private val removePrescriptionInfoUseCase: UCRemovePrescriptionInfo? by lazy {
        injectedUCRemovePrescriptionInfo
            ?: Injection.provideRemovePrescriptionInfo(PrescriptionConfig.instance.context)
    }

    private val productDetailUseCase: UCGetProductDetail? by lazy {
        injectedUCGetProductDetail
            ?: Injection.provideGetProductDetail(PrescriptionConfig.instance.context)
    }

    /**
     * Receives loading, then success or error, from fetchOriginalProductDetail.
     */
    val fetchOriginalProductLiveData = MutableLiveData<Result<UCGetProductDetail.ResponseValue?>>()

    // Original product, used to revert a deleted or substituted product back to its original price.
    val originalPriceForRevertLiveData = MutableLiveData<Product?>()

    val searchedPrescriptionMedicineLiveData = MutableLiveData<PrescriptionInfo?>()
    val savePrescriptionLiveData = MutableLiveData<String?>()
    var prescriptionInfoList = listOf<PrescriptionInfo>()

    var isAirBenderEditedByUser: Boolean = false

    var allergicToPatient: Boolean = false
    var pregnancyRisk: Boolean = false

    // opened item, can also be a package product
    private var mPrescriptionInfo: PrescriptionInfo? = null

    // product IDs of the record before the doctor's edits, compared against in applyRevision
    private var reviseOriginalProductIds: List<String> = emptyList()

    /**
     * A missing side never counts as a change, so null on either side returns false.
     */
    fun isPrescriptionDifferent(original: PrescriptionInfo?, incoming: PrescriptionInfo?): Boolean {
        if (original == null || incoming == null) return false
        return PrescriptionInfoDiff.isDifferent(original, incoming)
    }

    fun fetchMedicalRecommendation() {
        // Does nothing when the use case or its product is null. Otherwise the recommendation
        // becomes the opened item.
        val recommendation = getProductUseCase?.getProduct()?.toMedicalRecommendation(prescriptionConfig)
        recommendation?.let {
            it.isEditing = true
            mPrescriptionInfo = it
            searchedPrescriptionMedicineLiveData.setValue(it)
        }
    }

    // Saves the reverted prescription line; when it replaces another product, the previous line
    // is removed first.
    fun saveRevertedPrescription(
        paramRecordId: String,
        prescriptionInfo: PrescriptionInfo,
        previousProductId: String?,
        forceSave: Boolean,
    ) {
        // Cleared before saving so the line is not stored still marked as editing.
        prescriptionInfo.isEditing = false
        // Removal happens only when the previous ID is non-blank and differs. Re-saving the same
        // product never removes its own line.
        if (!previousProductId.isNullOrBlank() && previousProductId != prescriptionInfo.productId) {
            // drop the old line by product ID. Swallow — a failed removal must not block the save below.
            try {
                removePrescriptionInfoUseCase?.remove(paramRecordId, previousProductId, null)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to remove previous line before saving reverted original")
            }
        }
        // Runs even when the removal above threw.
        savePrescriptionInfoUseCase?.savePrescriptionInfo(
            paramRecordId,
            prescriptionInfo,
            null,
            forceSave
        )
        // Reached even when savePrescriptionInfoUseCase is null, so this does not confirm a save
        // happened.
        savePrescriptionLiveData.setValue("")
    }

    // Marks the record's first line as saved and every line as reviewed, then persists the record.
    fun markPrescriptionSaved(recordId: String?) {
        // A null recordId does nothing.
        recordId?.let {
            val stored = Prescription.getPrescriptionInfos(it)
            if (stored.isNotEmpty()) {
                // Only the first line gets the "saved" source. The other lines keep theirs.
                stored[0].source = "saved"
                if (stored.isNotEmpty() && stored.any { it.isReviewed == false }) stored.forEach {
                    it.isReviewed = true
                }
            }
            // Runs for an empty record as well, persisting an empty list.
            savePrescriptionInfoUseCase?.savePrescriptionInfoList(it, stored, null)
        }
    }

    // Stamps reviseReason onto every line of the record, then clears and re-persists it.
    // When isRevise is set, returns the counts of added and removed products versus the pre-edit list.
    fun applyRevision(
        recordId: String?,
        reviseReason: String,
        isRevise: Boolean,
    ): Pair<Int, Int> {
        // A null record returns (0, 0) without reading or writing storage.
        if (recordId == null) return Pair(0, 0)

        val currentProducts = Prescription.getPrescriptionInfos(recordId)
        // Like markPrescriptionSaved, only the first line is marked saved. An empty record is
        // allowed.
        currentProducts.firstOrNull()?.source = "saved"
        currentProducts.forEach {
            it.reviseReason = reviseReason
        }

        val revisedProductCount: Int
        val deletedProductCount: Int
        // If loadReviseOriginalProductIds was never called, the snapshot is empty. Every current
        // product then counts as added and none as deleted.
        if (isRevise) {
            // Lines without a product ID are ignored. Duplicates are counted each time. Example:
            // the pre-edit list is [A, B] and the current list is [B, C, C]. That gives 2 added (C
            // twice) and 1 deleted (A).
            val currentProductIds = currentProducts.mapNotNull { product -> product.productId }
            // products the doctor added vs the pre-edit list
            revisedProductCount = currentProductIds.count { id -> id !in reviseOriginalProductIds }
            // products deleted vs the pre-edit list
            deletedProductCount = reviseOriginalProductIds.count { id -> id !in currentProductIds }
        } else {
            revisedProductCount = 0
            deletedProductCount = 0
        }
        // Clearing comes before the save. In the other order the fresh save would be cleared. If
        // no clear use case is provided, the save still runs.
        Injection.provideClearPrescription(PrescriptionConfig.instance.context)
            ?.clearPrescription(recordId)
        savePrescriptionInfoUseCase?.savePrescriptionInfoList(recordId, currentProducts, null)

        return Pair(revisedProductCount, deletedProductCount)
    }

    // Snapshot of given prescribed products before the doctor makes edits, used to determine revised products
    fun loadReviseOriginalProductIds(recordId: String?) {
        // A null recordId keeps the previous snapshot.
        if (recordId == null) return
        reviseOriginalProductIds = parsePrescriptionList(recordId)
            .mapNotNull { product -> product.productId }
    }

    // Fetches the original product's detail and posts its product for reverting the price.
    fun fetchOriginalPriceForRevert(originalProductId: String, consultationId: String) {
        // Without a use case nothing is requested and observers get no result.
        val useCase = productDetailUseCase ?: return
        val requestValues =
            UCGetProductDetail.RequestValues(originalProductId, consultationId)
        mUseCaseHandler.execute(useCase, requestValues, object : UseCase.UseCaseCallback<UCGetProductDetail.ResponseValue?> {
            override fun onSuccess(response: UCGetProductDetail.ResponseValue?) {
                // A null response or product leaves the live data unchanged.
                response?.getProduct()?.let { originalPriceForRevertLiveData.setValue(it) }
            }

            // Errors only go to the log, so observers keep any earlier product.
            override fun onError(e: UCError?) {
                Timber.w("fetchOriginalPriceForRevert failed for $originalProductId: ${e?.message}")
            }
        })
    }

    // Posts loading, then the success or error result of fetching the original product's detail.
    fun fetchOriginalProductDetail(originalProductId: String, consultationId: String) {
        // This returns before loading is signalled, so with no use case observers never see
        // loading.
        val useCase = productDetailUseCase ?: return
        val requestValues =
            UCGetProductDetail.RequestValues(originalProductId, consultationId)
        // Set before execute so loading always precedes the result.
        fetchOriginalProductLiveData.setValue(
            Result.loading()
        )
        mUseCaseHandler.execute(useCase, requestValues, object : UseCase.UseCaseCallback<UCGetProductDetail.ResponseValue?> {
            override fun onSuccess(response: UCGetProductDetail.ResponseValue?) =
                fetchOriginalProductLiveData.setValue(
                    Result.success(response)
                )

            override fun onError(e: UCError?) = fetchOriginalProductLiveData.setValue(Result.error(e))
        })
    }

    // Opens the matching saved medicine (or the matching sub product of a package) for editing
    fun selectPrescriptionMedicine(
        productId: String,
        paramRecordId: String,
        productType: String,
        packageId: String,
    ) {
        // A missing use case is treated as a record with no lines.
        val headerItems = getPrescriptionInfoUseCase?.getPrescriptionInfo(paramRecordId).orEmpty()
        for (item in headerItems) {
            // This is case-insensitive and the same on every iteration.
            val isPackageProduct = productType.equals(
                "package_product",
                ignoreCase = true,
            )
            val subProduct = if (isPackageProduct) {
                // A sub product must match both the product ID and the package ID.
                item.subProducts?.find { it.productId == productId && it.packageId == packageId }
            } else {
                null
            }
            val isTarget = if (isPackageProduct) {
                // && binds tighter than ||. The header matches when both IDs match, or when a sub
                // product matched.
                productId == item.productId && packageId == item.packageId || subProduct != null
            } else {
                productId == item.productId
            }
            if (isTarget) {
                // A matched sub product is opened in place of its package header.
                val prescriptionInfo = subProduct ?: item
                selectForEditing(prescriptionInfo)
                // Only the first matching line is opened.
                break
            }
        }
    }

    private fun selectForEditing(info: PrescriptionInfo) {
        info.isEditing = true
        searchedPrescriptionMedicineLiveData.setValue(info)
    }

    private fun parsePrescriptionList(recordId: String): List<PrescriptionInfo> {
        return Prescription.getPrescriptionInfos(recordId)
    }
}
