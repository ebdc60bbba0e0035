/*
 * Serves product data by handing search, detail and preferred-medicine requests to a remote data
 * source, whose callbacks pass results and failures back to the caller unchanged. It also keeps a
 * local cache of preferred medicines and holds the last saved product in memory. Swap state for
 * each consultation is stored as one JSON value under the consultation id in SharedPreferences.
 * This state holds reverted pairs, reported pairs and a ledger of outcomes. Every swap method
 * reads the whole state, changes it and writes it back, so calls for the same consultation depend
 * on running one after another.
 */
package com.quadevel.eprescription.data.source

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.eprescription.PrescriptionApi
import com.quadevel.eprescription.data.source.local.ProductLocalDataSource
import com.quadevel.eprescription.data.source.remote.ProductRemoteDataSource
import com.quadevel.eprescription.domain.model.PreferredMedicine
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.model.SwapOutcome
import com.quadevel.eprescription.domain.model.SwapSessionState
import com.quadevel.eprescription.domain.repository.ProductRepository
import timber.log.Timber

/**
 * The constructor is private, so instances come only from getOrCreate in the companion object.
 */
class ProductDataRepository private constructor(
    private val productLocalDataSource: ProductLocalDataSource,
    private val productRemoteDataSource: ProductRemoteDataSource,
    private val swapSessionPreferences: SharedPreferences
) : ProductRepository() {

    /**
     * Used for serializing and parsing SwapSessionState, both through persistSwapSessionState and
     * readSwapSessionState.
     */
    private val swapSessionGson: Gson = Gson()
    /**
     * Kept only in memory, unlike the swap state: it is null until saveProduct runs and is gone
     * after the process restarts.
     */
    private var lastSelectedProduct: Product? = null

    // Per-consultation swap session state.
    // Key: consultationId
    // Value: JSON-serialized SwapSessionState — survives OS process kills via SharedPreferences.

    private fun persistSwapSessionState(consultationId: String, state: SwapSessionState) {
        // The core-ktx edit block applies by default, so a read that follows sees the new value at
        // once while the disk write finishes later.
        swapSessionPreferences.edit {
            putString(consultationId, swapSessionGson.toJson(state))
        }
    }

    /**
     * This never throws. A missing key, a null parse result or any parsing exception all give a
     * fresh default state, and the next persist overwrites the stored entry.
     */
    private fun readSwapSessionState(consultationId: String): SwapSessionState {
        return try {
            val json = swapSessionPreferences.getString(consultationId, null)
                ?: return SwapSessionState()
            swapSessionGson.fromJson(json, SwapSessionState::class.java) ?: SwapSessionState()
        } catch (e: Exception) {
            Timber.w("[Swap] readSwapSessionState parse failure for $consultationId — ${e.message}; starting fresh")
            SwapSessionState()
        }
    }

    /**
     * Null ids become empty, so ("A", "B") gives "A:B" and ("A", null) gives "A:". The order
     * matters: ("B", "A") is a different key.
     */
    private fun buildPairKey(productId: String?, substituteId: String?): String {
        return "${productId.orEmpty()}:${substituteId.orEmpty()}"
    }

    override fun clearCache() {
        productLocalDataSource.clearCache()
    }

    /**
     * The result is not written to the local cache here. Storing it is left to
     * savePreferredMedicines.
     */
    override fun getPreferredMedicines(
        pageNumber: Int,
        callback: ProductRepository.IProductRepoCallback<in List<PreferredMedicine>>,
        consultId: String?,
        isForValidation: Boolean
    ) {
        Timber.d("fetchPrefMedicines  pageNumber %d ", pageNumber)
        productRemoteDataSource.getPreferredMedicine(
            pageNumber,
            object : ProductRepository.IProductRepoCallback<List<PreferredMedicine>> {
                override fun onSuccess(
                    response: List<PreferredMedicine>,
                    hasNextPage: Boolean?
                ) {
                    Timber.d("fetchPrefMedicines onSuccess hasNextPage %s ", hasNextPage)
                    callback.onSuccess(response, hasNextPage)
                }

                override fun onFailure(error: UCError) {
                    callback.onFailure(error)
                }

            }, consultId, isForValidation)
    }

    /**
     * Fetches alternate products for productId from the remote source and passes the result
     * through unchanged.
     */
    override fun searchProducts(
        productId: String,
        consultationId: String,
        callback: ProductRepository.IProductRepoCallback<in List<Product>>
    ) {
        productRemoteDataSource.getAlternateProducts(
            productId, consultationId,
            object : ProductRepository.IProductRepoCallback<List<Product>> {
                override fun onSuccess(
                    response: List<Product>,
                    hasNextPage: Boolean?
                ) {
                    callback.onSuccess(response, hasNextPage)
                }

                override fun onFailure(error: UCError) {
                    callback.onFailure(error)
                }

            })
    }

    override fun getSelectedProduct(): Product? = lastSelectedProduct

    /**
     * Delegates to getOfflineProducts, with the search key, page and merchant location ids passed
     * through unchanged.
     */
    override fun getProductsByFilter(
        searchKey: String,
        pageNum: Int,
        merchantLocIds: ArrayList<String>,
        callback: ProductRepository.IProductRepoCallback<in List<Product>>,
        consultationId: String?
    ) {
        productRemoteDataSource.getOfflineProducts(
            searchKey,
            pageNum,
            merchantLocIds,
            object : ProductRepository.IProductRepoCallback<List<Product>> {
                override fun onSuccess(
                    response: List<Product>,
                    hasNextPage: Boolean?
                ) {
                    callback.onSuccess(response, hasNextPage)
                }

                override fun onFailure(error: UCError) {
                    callback.onFailure(error)
                }

            }, consultationId
        )
    }

    /**
     * pageNum is not used. A non-empty cache is returned whole, with hasNextPage set to false. An
     * empty cache calls neither callback method.
     */
    override fun getPreferredMedicinesPage(
        pageNum: Int,
        callback: ProductRepository.IProductRepoCallback<in List<PreferredMedicine>>
    ) {
        val prefProducts = productLocalDataSource.getPreferredMedicines()
        return if (prefProducts.isNotEmpty()) {
            callback.onSuccess(prefProducts, false)
        } else {
            PrescriptionApi.getInstance().doNothing()
        }
    }

    override fun saveProduct(product: Product) {
        lastSelectedProduct = product
    }

    override fun savePreferredMedicines(prefMedicineList: List<PreferredMedicine>) {
        productLocalDataSource.savePreferredMedicines(prefMedicineList)
    }

    /**
     * An expression body that forwards a single product result from getProductDataForId.
     */
    override fun getProductDetail(
        productId: String,
        consultationId: String,
        callback: ProductRepository.IProductRepoCallback<in Product>
    ): Unit = productRemoteDataSource.getProductDataForId(productId, consultationId,
        object : ProductRepository.IProductRepoCallback<Product> {
            override fun onSuccess(
                response: Product,
                hasNextPage: Boolean?
            ) {
                callback.onSuccess(response, hasNextPage)
            }

            override fun onFailure(error: UCError) {
                callback.onFailure(error)
            }

        }
    )

    /**
     * The search meta from the remote source is passed to the caller along with the products and
     * hasNextPage.
     */
    override fun searchProductsWithMeta(
        searchKey: String,
        pageNum: Int,
        callback: ProductRepository.IProductSearchCallback,
        consultId: String?,
        isForValidation: Boolean,
        isProductRecommendation: Boolean,
        consultationType: String?
    ) {
        productRemoteDataSource.searchProductsWithMeta(
            searchKey, pageNum,
            object : ProductRepository.IProductSearchCallback {
                override fun onSuccess(
                    products: List<Product>,
                    hasNextPage: Boolean?,
                    meta: ProductRepository.ProductSearchMeta
                ) {
                    callback.onSuccess(products, hasNextPage, meta)
                }

                override fun onFailure(error: UCError) {
                    callback.onFailure(error)
                }
            }, consultId, isForValidation, isProductRecommendation, consultationType
        )
    }

    companion object {
        /**
         * Holds the single repository instance for the process. It is not reset anywhere in this
         * class.
         */
        private var INSTANCE: ProductDataRepository? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getOrCreate(
            productLocalDataSource: ProductLocalDataSource,
            productRemoteDataSource: ProductRemoteDataSource,
            swapSessionPreferences: SharedPreferences
        ): ProductDataRepository {
            // Only the first call builds the instance. Later calls get that same instance back,
            // and the data sources and preferences they pass are ignored.
            if (INSTANCE == null) {
                INSTANCE = ProductDataRepository(productLocalDataSource, productRemoteDataSource, swapSessionPreferences)
            }
            return INSTANCE as ProductDataRepository
        }
    }

    // ─── Per-consultation swap report state ────

    /**
     * Clears all swap data stored for this consultation (revertedPairIds + ledger + savedReportedPairIds).
     */
    fun clearAllSwapData(consultationId: String) {
        Timber.d("[Swap] clearAllSwapData consultationId=$consultationId")
        // The whole session is one preferences key, so removing it drops the reverted pairs,
        // reported pairs and ledger together.
        swapSessionPreferences.edit { remove(consultationId) }
    }

    /**
     * Removes every pair containing [productId] from revertedPairIds and savedReportedPairIds while
     * preserving other pairs stored under the same consultationId.
     * Silent no-op if no such pair was stored.
     */
    fun clearPairFromSwapSession(consultationId: String, productId: String?) {
        // A null or empty productId returns before any read, so nothing is stored.
        if (productId.isNullOrEmpty()) return
        val state = readSwapSessionState(consultationId)
        // Splits at the first colon and matches either side. With productId "B", both "A:B" and
        // "B:C" match.
        val matchesProduct: (String) -> Boolean = { pairId ->
            val parts = pairId.split(":", limit = 2)
            parts.getOrNull(0) == productId || parts.getOrNull(1) == productId
        }
        // The two removeAll calls are separate statements, so both sets are always cleaned, even
        // when the first one removes something.
        val wasReverted = state.revertedPairIds.removeAll(matchesProduct)
        val wasSavedReported = state.savedReportedPairIds.removeAll(matchesProduct)
        if (!wasReverted && !wasSavedReported) return
        // Ledger entries are left untouched.
        persistSwapSessionState(consultationId, state)
    }

    /**
     * Returns all swap outcomes recorded for this consultation, then clears its session data.
     */
    fun drainSwapLedger(consultationId: String): List<SwapOutcome> {
        // The ledger values are copied into a list before the session is cleared. After this, a
        // pair that was reverted earlier can be offered again by resolveSwapCandidate.
        val result = readSwapSessionState(consultationId).ledger.values.toList()
        Timber.d("[Swap] drainSwapLedger: ${result.size} outcome(s) for consultationId=$consultationId")
        clearAllSwapData(consultationId)
        return result
    }

    /**
     * Returns true if the given pair was marked as reverted for this consultation.
     */
    fun isPairReverted(consultationId: String, productId: String?, substituteId: String?): Boolean {
        // Reads the stored state fresh on each call. Nothing is cached between calls.
        val state = readSwapSessionState(consultationId)
        val pairId = buildPairKey(productId, substituteId)
        return state.revertedPairIds.contains(pairId)
    }

    /**
     * Records that the swap for the given pair was reverted, by adding it to revertedPairIds.
     */
    fun markSwapReverted(consultationId: String, productId: String?, substituteId: String?) {
        Timber.d("[Swap] markSwapReverted: $productId→$substituteId consultationId=$consultationId")
        val state = readSwapSessionState(consultationId)
        val pairId = buildPairKey(productId, substituteId)
        // Adding a pair that is already present changes nothing, but the state is still written
        // back.
        state.revertedPairIds.add(pairId)
        persistSwapSessionState(consultationId, state)
    }

    /**
     * Marks a pair as reverted, sets its ledger outcome to REVERTED
     * and removes it from savedReportedPairIds.
     */
    fun revertSwap(consultationId: String, productId: String?, substituteId: String?) {
        // There are three separate read-write cycles, and each one reads the result of the one
        // before. The ledger becomes REVERTED only if recordOutcome has already created an entry
        // for this pair.
        markSwapReverted(consultationId, productId, substituteId)
        setOutcomeState(consultationId, productId, substituteId, SwapOutcome.State.REVERTED)
        val state = readSwapSessionState(consultationId)
        val pairId = buildPairKey(productId, substituteId)
        if (state.savedReportedPairIds.remove(pairId)) {
            persistSwapSessionState(consultationId, state)
        }
    }

    /**
     * Adds [outcome] to the consultation's ledger, or updates the final state of the
     * existing entry with the same pair key.
     */
    fun recordOutcome(consultationId: String, outcome: SwapOutcome) {
        val state = readSwapSessionState(consultationId)
        // Entries are keyed by outcome.pairKey. setOutcomeState looks entries up with
        // buildPairKey, so it finds only entries whose pairKey has that same form.
        val existing = state.ledger[outcome.pairKey]
        if (existing == null) {
            state.ledger[outcome.pairKey] = outcome
        } else {
            // For an existing entry, only finalState is copied over. The other fields of the new
            // outcome are discarded.
            existing.finalState = outcome.finalState
        }
        persistSwapSessionState(consultationId, state)
    }

    /**
     * Returns the first substitute of [original], or null if there is none
     * or the pair was already reverted in this consultation.
     */
    fun resolveSwapCandidate(consultationId: String, original: Product): Product? {
        // Only the first substitute is considered. A null or empty substitute list gives null.
        val substitute = original.substituteProducts?.firstOrNull() ?: return null
        if (isPairReverted(consultationId, original.productId, substitute.productId)) {
            Timber.d("[Swap] resolveSwapCandidate suppressed — pair already reverted: ${original.productId}→${substitute.productId}")
            return null
        }
        Timber.d("[Swap] resolveSwapCandidate resolved: ${original.productId}→${substitute.productId}")
        return substitute
    }

    /**
     * Marks a pair as "reported" for a specific consultation (in SharedPreferences).
     * Returns true if the pair was not reported before.
     */
    fun markSwapReported(consultationId: String, productId: String?, substituteId: String?): Boolean {
        val state = readSwapSessionState(consultationId)
        val pairKey = buildPairKey(productId, substituteId)
        // add returns false for a pair that is already stored, and in that case nothing is
        // written. This lets callers report each pair only once per consultation.
        val inserted = state.savedReportedPairIds.add(pairKey)
        if (inserted) {
            persistSwapSessionState(consultationId, state)
        }
        return inserted
    }

    /**
     * Updates the final state for a specific pair in the ledger, if it has an entry.
     */
    fun setOutcomeState(consultationId: String, productId: String?, substituteId: String?, state: SwapOutcome.State) {
        val sessionState = readSwapSessionState(consultationId)
        val pairKey = buildPairKey(productId, substituteId)
        // If there is no ledger entry for the pair, nothing changes, but the state is still
        // written back.
        sessionState.ledger[pairKey]?.let { outcome ->
            outcome.finalState = state
        }
        persistSwapSessionState(consultationId, sessionState)
    }

    /**
     * Updates the final state of the first ledger entry whose original or substitute product is [productId].
     * Returns false if [productId] is null or empty or no such entry exists.
     */
    fun setOutcomeStateForProduct(consultationId: String, productId: String?, state: SwapOutcome.State): Boolean {
        if (productId.isNullOrEmpty()) return false
        val sessionState = readSwapSessionState(consultationId)
        // Stops at the first match in ledger iteration order. If the product appears in several
        // entries, only one of them is updated.
        val outcome = sessionState.ledger.values.firstOrNull {
            it.originalProductId == productId || it.substituteProductId == productId
        } ?: return false
        outcome.finalState = state
        persistSwapSessionState(consultationId, sessionState)
        return true
    }
}
