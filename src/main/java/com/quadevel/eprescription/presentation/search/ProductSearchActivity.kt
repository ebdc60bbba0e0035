/*
 * Hosts the medicine search and medicine edit screens for one prescription record inside a single
 * activity. onCreate reads the launch intent extras into activity fields. Those fields decide
 * whether an offline or online search fragment, chosen by the configured service type, or
 * MedicineEditFragment goes into the sub-fragment container. searchProducts may first run
 * resolveSoftSwap, which looks up a substitute for the current product, saves it, records an
 * accepted outcome and logs analytics before the edit screen opens in swap mode. Back presses pop
 * fragments until one back-stack entry is left and then finish, while onStart and onStop report a
 * typing state to an optional delegate.
 */
package com.quadevel.eprescription.presentation.search

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.analytics.SwapEventContext
import com.quadevel.eprescription.data.source.ProductDataRepository
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.databinding.ActivityMedicineSearchBinding
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.model.SwapOutcome
import com.quadevel.eprescription.domain.usecase.UCSaveProduct
import com.quadevel.eprescription.presentation.compose.MedicineEditFragment
import com.quadevel.eprescription.presentation.viewmodel.SearchViewModel
import com.quadevel.eprescription.util.ActivityUtils
import com.quadevel.eprescription.util.SwapEligibility
import timber.log.Timber

/**
 * Most of the fields below are filled by readIntentExtras and then forwarded unchanged to
 * MedicineEditFragment.newInstance, so they must be set before any edit fragment is built.
 */
class ProductSearchActivity : AppCompatActivity() {
    private var isMiniConsultation: Boolean = false
    private var recordId: String? = null
    private var consultationStatus: String? = null
    private var paramMedicineEdit: String? = null
    private var allergicToPatient: Boolean = false
    private var dosageErx: String? = null
    private val MEDICINE_EDIT_FRAGMENT = "MED_EDIT_FRAG"
    /**
     * The initializer value true never reaches a fragment, because readIntentExtras always
     * overwrites it and falls back to false when the extra is missing.
     */
    private var isDosageErxSelected: Boolean = true
    private var productType: String = ""
    private var packageId: String = ""
    private var paramProductId: String? = null
    private var source: String? = null
    private var savedPrescription: Boolean = false
    private var productRisk: ArrayList<ProductRisk>? = null
    private var validationId: String? = null
    private var originalProductId: String? = null
    private var isProductRecommendation = false
    private var consultationType: String? = null

    /**
     * Created on first access, which is the isReviseFlow assignment in readIntentExtras;
     * ViewModelProvider scopes it to this activity, so it survives configuration changes.
     */
    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java)
    }

    companion object
    /**
     * Builds or reuses the edit screen and adds it to the sub-fragment container. Fixed arguments
     * come from activity fields, and per-call arguments come from the parameters; unset parameters
     * default to null, an entryType of 0 and a unitPrice of 0.
     */
    private fun showMedicineEditFragment(
        recordId: String?,
        fragmentManager: FragmentManager,
        container: String,
        searchKey: String? = null,
        entryType : Int? = 0,
        allergicToPatient: Boolean? = null,
        productRisks: List<ProductRisk>? = null,
        entrySource: String? = null,
        entryChannel: String? = null,
        originalProductId: String? = null,
        healthFacilityName: String? = null,
        unitPrice: Long = 0,
        productProduct: Product? = null,
        isEditingSwappedProduct: Boolean = false,
    ) {
        // If a fragment with this tag already exists and is a MedicineEditFragment, it is reused
        // as is and newInstance is skipped, so the searchKey, risks and swap values of this call
        // are not applied to it.
        val existingFragment = fragmentManager.findFragmentByTag(container)
        val medicineEditFragment = (existingFragment as? MedicineEditFragment)
            ?:
            MedicineEditFragment.newInstance(
                recordId,
                paramMedicineEdit,
                paramProductId,
                consultationStatus,
                dosageErx,
                isMiniConsultation,
                isDosageErxSelected,
                saved_prescription = savedPrescription,
                productType = productType,
                packageId = packageId,
                source = this.source,
                searchKeyword = searchKey,
                itemPosition = entryType,
                allergicToPatient = allergicToPatient,
                pregnancyRisk = productRisks,
                productGender = entrySource,
                productAge = entryChannel,
                validationId = validationId,
                originalProductId = originalProductId,
                originalProductName = healthFacilityName,
                originalProductPrice = unitPrice,
                originalProduct = productProduct,
                isSoftSwap = isEditingSwappedProduct,
                isProductRecommendation = isProductRecommendation
                )
        // Whichever fragment was chosen, new or reused, is handed to ActivityUtils.addFragment
        // with the sub_frag_container id.
        ActivityUtils.addFragment(
            supportFragmentManager,
            medicineEditFragment,
            R.id.sub_frag_container
        )
    }

    /**
     * Copies launch extras into fields and then chooses the first screen. It runs at the end of
     * onCreate, after setContentView, so sub_frag_container already exists in the view hierarchy.
     */
    private fun readIntentExtras() {
        recordId = intent.getStringExtra("prescription_record_id")
        paramMedicineEdit = intent.getStringExtra("medicine_edit")
        paramProductId = intent.getStringExtra("prescription_medicine_id")
        consultationStatus = intent.getStringExtra("consultationStatus")
        dosageErx = intent.getStringExtra("extra_dosage_erx")
        isMiniConsultation = intent.getBooleanExtra("isMiniConsultation", false)
        isDosageErxSelected = intent.getBooleanExtra("isDosageErxSelected", false)
        savedPrescription = intent.getBooleanExtra("saved_prescription", false)
        // A missing product type becomes "product", and a missing package id becomes the empty
        // string, so both fields stay non-null.
        productType = intent.getStringExtra("param_product_type") ?: "product"
        packageId = intent.getStringExtra("param_package_id") ?: ""
        source = intent.getStringExtra("KEY_SOURCE")
        allergicToPatient = intent.getBooleanExtra("allergic_to_patient", false)
        // Null when the extra is absent; it is passed on as productRisks only for the edit screen
        // opened below.
        productRisk = intent.getParcelableArrayListExtra("product_risk")
        validationId = intent.getStringExtra("validation_id")
        originalProductId = intent.getStringExtra("original_product_id")
        // This is the first touch of the lazy searchViewModel, so the view model is created here.
        searchViewModel.isReviseFlow = intent.getBooleanExtra("isReviseFlow", false)
        isProductRecommendation = intent.getBooleanExtra("is_product_recommendation", false)
        consultationType = intent.getStringExtra("CONSULTATION_TYPE")

        // Only the exact value "medicine_search" opens a search screen; any other value, including
        // null, opens the edit screen.
        if (paramMedicineEdit == "medicine_search") {
            val existingFragment = supportFragmentManager.findFragmentById(R.id.sub_frag_container)
            // After recreation the FragmentManager restores the previous fragment, so a new search
            // fragment is added only when the container is empty or holds something else, which
            // prevents a duplicate.
            if (existingFragment == null ||
                (existingFragment !is OnlineProductSearchFragment &&
                    existingFragment !is OfflineProductSearchFragment)
            ) {
                // A service type string of "offline_consultations" selects the offline search,
                // which gets only recordId; every other value selects the online search, which
                // also gets the validation, recommendation and consultation-type values.
                val productSearchFragment = if (PrescriptionConfig.getInstance().serviceType == "offline_consultations") {
                    OfflineProductSearchFragment.newInstance(recordId)
                } else {
                    OnlineProductSearchFragment.newInstance(
                        recordId,
                        validationId,
                        isProductRecommendation,
                        consultationType
                    )
                }
                // The fragment is added only when newInstance returned a non-null value.
                productSearchFragment?.let {
                    ActivityUtils.addFragment(supportFragmentManager, it, R.id.sub_frag_container)
                }
            }
        } else if (supportFragmentManager.findFragmentById(R.id.sub_frag_container) !is MedicineEditFragment) {
            // The same restore guard as above applies to the edit screen; only the allergy flag,
            // risks and original product id come from the intent here.
            showMedicineEditFragment(
                recordId,
                supportFragmentManager,
                MEDICINE_EDIT_FRAGMENT,
                allergicToPatient = allergicToPatient,
                productRisks = productRisk,
                originalProductId = originalProductId,
                productProduct = null,
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityMedicineSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Applies only on API level VANILLA_ICE_CREAM and above, where the window is laid out
        // behind the system bars.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val colorWhite = ContextCompat.getColor(this, R.color.white)
            val windowInsetsController =
                WindowCompat.getInsetsController(window, window.decorView)
            // Dark status-bar icons keep them readable against the white background set below.
            windowInsetsController.isAppearanceLightStatusBars = true

            // Pads the root by the status- and navigation-bar heights so content is not drawn
            // under them. Only top and bottom are padded, and the insets are returned so children
            // still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view: View, insetsCompat: WindowInsetsCompat ->
                val systemBars =
                    insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
                insetsCompat.getInsets(WindowInsetsCompat.Type.ime())

                view.setBackgroundColor(colorWhite)
                binding.root.setPadding(0, systemBars.top, 0, systemBars.bottom)
                insetsCompat
            }

            // Paints the decor view white so the area behind the bars matches the content
            // background.
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                view.setBackgroundColor(colorWhite)
                insets
            }
        }

        // Back presses go through popFragmentOrFinish instead of the default finish.
        addBackPressCallback {
            popFragmentOrFinish()
        }

        // When the activity is shown as a floating window, a touch outside it finishes the
        // activity.
        setFinishOnTouchOutside(true)
        readIntentExtras()
    }

    /**
     * Sends the same false typing signal as onStop when the delegate is present.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (PrescriptionConfig.getInstance().recommendationEventDelegate != null) {
            PrescriptionConfig.getInstance().recommendationEventDelegate?.onTypingEvent(
                "COMPOSING_MR",
                false
            )
        }
    }

    /**
     * Pops only while more than one back-stack entry exists. For example, a count of 2 pops to 1,
     * while a count of 1 or 0 finishes the activity.
     */
    private fun popFragmentOrFinish() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Routes the Up button through the dispatcher, so it runs the same back callback as a hardware
     * back press. It returns true for every item, marking all menu items as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return true
    }

    /**
     * Reports that composing started while the activity is visible; onStop reports false, so the
     * two calls pair up across visibility changes.
     */
    override fun onStart() {
        super.onStart()
        if (PrescriptionConfig.getInstance().recommendationEventDelegate != null) {
            PrescriptionConfig.getInstance().recommendationEventDelegate?.onTypingEvent(
                "COMPOSING_MR",
                true
            )
        }
    }

    override fun onStop() {
        super.onStop()
        if (PrescriptionConfig.getInstance().recommendationEventDelegate != null) {
            PrescriptionConfig.getInstance().recommendationEventDelegate?.onTypingEvent(
                "COMPOSING_MR",
                false
            )
        }
    }

    // ── Swap Eligibility ──

    /**
     * Holds an original → substitute Product pair for a soft swap.
     *
     * @property original Product currently in the prescription being edited.
     * @property substitute Alternative product chosen for the swap.
     */
    private data class SoftSwapPair(val original: Product, val substitute: Product)

    /**
     * Resolves a swap candidate for the current product when eligible, saves it,
     * records the accepted outcome and logs the swap.
     * - Returns null  → swap is ineligible or no alternative found; caller skips directly to search.
     * - Returns pair  → the original and its substitute.
     */
    private fun resolveSoftSwap(): SoftSwapPair? {
        /**
         * No swap is tried outside online consultations or without a record id.
         */
        if (!SwapEligibility.isOnlineConsultation()) return null
        val consultId = recordId ?: return null

        /**
         * Any missing dependency, whether the product getter, the product or a repository of a
         * different type, ends the swap attempt with null.
         */
        val originalProduct = Injection.provideGetProduct(this)?.getProduct() ?: return null
        val repo = Injection.provideProductRepository(this) as? ProductDataRepository ?: return null

        /**
         * The candidate lookup runs only when SwapEligibility allows it; otherwise alternative
         * stays null and the method returns.
         */
        val alternative = if (SwapEligibility.isSwapEligible()) {
            repo.resolveSwapCandidate(consultId, originalProduct)
        } else {
            null
        }
        if (alternative == null) return null

        Timber.d(
            "[Swap] resolveSoftSwap: swapping ${originalProduct.productId} → ${alternative.productId} " +
                "consultationId=$consultId"
        )
        /**
         * The substitute is saved before the outcome is recorded, so the stored product is already
         * the alternative when the edit screen opens.
         */
        Injection.provideSaveProduct(this)?.saveProduct(UCSaveProduct.RequestValues(alternative))
        /**
         * The outcome is recorded as ACCEPTED as soon as a substitute is found, with entrySource
         * "search"; null product ids are stored as empty strings.
         */
        repo.recordOutcome(
            consultationId = consultId,
            outcome = SwapOutcome(
                originalProductId = originalProduct.productId ?: "",
                originalProductName = originalProduct.productName,
                substituteProductId = alternative.productId ?: "",
                substituteProductName = alternative.productName,
                entrySource = "search",
                finalState = SwapOutcome.State.ACCEPTED,
            ),
        )

        val config = PrescriptionConfig.getInstance()
        /**
         * Analytics gets the consultation, doctor, both product ids and the service type, and
         * reasonNudgeEnabled is taken from SwapEligibility.isSwapEnabled.
         */
        ErxAnalyticsLogger.trackSwapShown(
            SwapEventContext(
                consultationId   = recordId,
                doctorId         = config.doctorId,
                originalProductId = originalProduct.productId,
                entrySource = "search",
                substituteProductId = alternative.productId,
                serviceType = config.serviceType,
            ),
            reasonNudgeEnabled = SwapEligibility.isSwapEnabled(),
        )

        return SoftSwapPair(original = originalProduct, substitute = alternative)
    }

    // ── Search ─────────────────────────────────────────────────────────────────
    /**
     * Navigates to [MedicineEditFragment] for filling medicine details.
     * Tries a soft swap first unless [skipSwap] is set.
     *
     * @param searchKeyWord Search string passed to the edit screen.
     * @param entryType    Caller context.
     * @param source       Search source, stored on the activity.
     * @param allergicToPatient True if selected product triggers allergy alert.
     * @param skipSwap When true, bypasses [resolveSoftSwap].
     * @param entrySource  Origin of the add flow.
     * @param entryChannel Channel through which the search was performed.
     */
    fun searchProducts(
        searchKeyWord: String,
        entryType: Int,
        source: String?,
        allergicToPatient: Boolean?,
        productRisk: List<ProductRisk>?,
        skipSwap: Boolean,
        entrySource: String?,
        entryChannel: String?
    ) {
        // 1. Resolve source context
        this.source = source

        // 2. Check eligibility and determine if we should pre-generate a swap pair
        val resolvedSwap = if (skipSwap) {
            // With skipSwap set, no substitute is saved, recorded or logged.
            null
        } else {
            resolveSoftSwap()
        }

        // 3. If a swap pair is ready, open the edit screen in swap mode
        if (resolvedSwap != null) {
            // In swap mode, allergy and risk data come from the substitute, while the id, name,
            // price and object passed as original describe the product being replaced; entrySource
            // and entryChannel are not forwarded.
            showMedicineEditFragment(
                recordId = recordId,
                fragmentManager = supportFragmentManager,
                container = MEDICINE_EDIT_FRAGMENT,
                searchKey = searchKeyWord,
                entryType = entryType,
                allergicToPatient = resolvedSwap.substitute.allergicToPatient,
                productRisks = resolvedSwap.substitute.productRisks,
                originalProductId = resolvedSwap.original.productId,
                healthFacilityName = resolvedSwap.original.productName,
                unitPrice = resolvedSwap.original.basePrice,
                productProduct = resolvedSwap.original,
                isEditingSwappedProduct = true
            )
            // Returning here keeps the standard flow from adding a second edit fragment.
            return
        }

        // 4. No swap available or eligible → Standard search flow
        showMedicineEditFragment(
            recordId = recordId,
            fragmentManager = supportFragmentManager,
            container = MEDICINE_EDIT_FRAGMENT,
            searchKey = searchKeyWord,
            entryType = entryType,
            allergicToPatient = allergicToPatient,
            productRisks = productRisk,
            entrySource = entrySource,
            entryChannel = entryChannel,
        )
    }

}
