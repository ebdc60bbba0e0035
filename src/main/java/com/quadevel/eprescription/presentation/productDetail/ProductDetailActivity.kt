/*
 * Shows the details of one product for the e-prescription flow. The product comes either from a
 * Product object passed in the launching Intent, or from a fetch by id through
 * ProductDetailViewModel, whose LiveData this screen observes. onCreate sets the call order: view
 * models and the observer first, then the Intent extras, then the optional patient header, then
 * the product load. Both load paths end in bindProductDetails, which fills the toolbar, price,
 * pharmacy, image and the per-section ProductDetailWidget rows, choosing the sections by whether
 * the product type is a package. The companion builds the launch Intents, and the add button
 * returns the chosen product to the caller through setResult.
 */
package com.quadevel.eprescription.presentation.productDetail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.androidcommons.progressbar.showProgressBarView
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.data.source.remote.RiskType
import com.quadevel.eprescription.databinding.ActivityProductDetailNewBinding
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.usecase.UCGetProductDetail
import com.quadevel.eprescription.presentation.compose.PatientDetailFragment
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.ProductDetailViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.widget.ProductDetailWidget
import com.quadevel.eprescription.util.DateUtils
import com.quadevel.eprescription.util.Result
import com.quadevel.eprescription.util.ToolbarUtils
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.getPregnancyRiskDescription
import com.quadevel.eprescription.util.getRiskClassificationStyle
import timber.log.Timber

/**
 * Holds all screen state in mutable fields that readIntentExtras fills once; later steps read
 * those fields rather than the Intent, so readIntentExtras must run before any of them.
 */
class ProductDetailActivity : AppCompatActivity() {
    private lateinit var viewModel: ProductDetailViewModel
    private lateinit var binding: ActivityProductDetailNewBinding
    private var productId: String? = null
    private var allowProductAddFlag: Boolean = false
    /**
     * Set from the parcelled extra, or replaced by the fetched product in onProductLoaded; the add
     * button reads this field at click time, so the caller receives whichever of the two is
     * current.
     */
    private var product: Product? = null
    private var isMedicineDictionary: Boolean = false
    private var showAvailable: Boolean = false
    private var notesViewModel: NotesViewModel? = null
    private var recordId: String? = null
    private var patientDetail: PatientDetailFragment? = null
    /**
     * Starts false to match the collapsed patient detail section; togglePatientDetailLayout flips
     * it on each tap of the patient name row.
     */
    private var isDropdownClicked = false
    /**
     * When non-empty, these ids replace the product's own merchantName with the names of the
     * matching locations, in the order the ids are listed.
     */
    private var merchantLocationIds: ArrayList<String>? = null
    /**
     * Stays null only if the Intent is null; getBooleanExtra otherwise yields false when the extra
     * is missing, so a false value can mean "not allergic" or "not passed".
     */
    private var allergicToPatient: Boolean? = null
    private var productRisk: ArrayList<ProductRisk>? = null
    /**
     * Assigned only in loadPatientInfo from PrescriptionConfig. The consultation fetch callback
     * never stores into it, so the allergy row in bindProductDetails reflects only the config
     * value.
     */
    private var prescriptionAcquirer: PrescriptionAcquirer? = null
    private var isForValidation: Boolean = false
    /**
     * Filled from the fetched consultation and used by showPatientDetailFragment only when
     * DoctorNotesActivity.formGroupSubmissionId is null.
     */
    private var formGroupSubmissionId: String? = null
    private var age: String? = null
    private var gender: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductDetailNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Created before the extras are read; its mId is set from recordId a few lines below,
        // before loadPatientInfo can call fetchConsultation.
        notesViewModel = ViewModelProvider(
            this,
            NotesViewModelFactory(this)
        ).get(NotesViewModel::class.java)

        // Edge-to-edge handling applies only on API 35 and above; older versions keep the default
        // window fitting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val backgroundColor = ContextCompat.getColor(this, R.color.white)
            val windowInsetsController =
                WindowCompat.getInsetsController(window, window.decorView)
            windowInsetsController.isAppearanceLightStatusBars = true
            // Pads the root by the top and bottom system bar insets so the toolbar and content are
            // not drawn under the status and navigation bars. It returns the insets unconsumed so
            // child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                view.setBackgroundColor(backgroundColor)
                binding.root.setPadding(0, systemBars.top, 0, systemBars.bottom)
                binding.toolbar.setBackgroundResource(R.drawable.toolbar_bg)
                binding.toolbar.setTitleTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black_title_color
                    )
                )
                insets
            }

            val decorBackgroundColor = ContextCompat.getColor(this, R.color.white)
            // Paints the decor view white on every inset pass, so the area behind the transparent
            // system bars stays white.
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                view.setBackgroundColor(decorBackgroundColor)
                insets
            }
        }


        // initViewModel must precede observeProductDetail, because viewModel is lateinit and
        // observing it before assignment would throw UninitializedPropertyAccessException.
        initViewModel()
        observeProductDetail()
        readIntentExtras()
        notesViewModel?.mId = recordId
        // The patient header is skipped in medicine dictionary and validation modes.
        // prescriptionAcquirer then stays null, so the allergy row is never filled.
        if (!isMedicineDictionary && !isForValidation) {
            loadPatientInfo()
        }
        loadProductDetail()
    }

    /**
     * Missing extras fall back to null or false, except recordId, which becomes an empty string so
     * that later isNullOrEmpty checks treat "absent" and "blank" alike.
     */
    private fun readIntentExtras() {
        product = intent.getParcelableExtra(EXTRA_PRODUCT)
        productId = intent.getStringExtra(EXTRA_PRODUCT_ID)
        allowProductAddFlag = intent?.getBooleanExtra(EXTRA_ALLOW_ADD_PRODUCT, false) ?: false
        isMedicineDictionary = intent?.getBooleanExtra(EXTRA_IS_MEDICINE_DICTIONARY, false) ?: false
        merchantLocationIds = intent?.getStringArrayListExtra(EXTRA_MERCHANT_LOCATIONS)
        // Pharmacy availability is shown only outside dictionary mode; bindMerchantName hides the
        // row whenever this is false.
        showAvailable = !isMedicineDictionary
        recordId = intent?.getStringExtra(EXTRA_RECORD_ID) ?: ""
        allergicToPatient = intent?.getBooleanExtra(ALLERGIC_TO_PATIENT, false)
        productRisk = intent?.getParcelableArrayListExtra(PRODUCT_RISK)
        isForValidation = intent?.getBooleanExtra(IS_FOR_VALIDATION, false) ?: false
        age = intent?.getStringExtra(AGE)
        gender = intent?.getStringExtra(GENDER)
    }

    private fun observeProductDetail() {
        // Results carrying an error only hide the progress bar and bind nothing, so the screen
        // stays on its initial layout.
        viewModel.productDetailForIdLiveData.observe(this) { result ->
            if (result.error != null) {
                hideProgressBar()
            } else {
                onProductLoaded(result)
            }
        }
    }

    private fun onProductLoadStarted() {
        showProgressBar()
    }

    /**
     * A parcelled Product takes priority and is bound immediately without any network call. With
     * neither a product nor a non-empty id, nothing is bound, and even the toolbar is never set
     * up.
     */
    private fun loadProductDetail() {
        product?.let {
            bindProductDetails(it)
            return
        }

        if (!productId.isNullOrEmpty()) {
            showProgressBar()
            // The double-bang is valid because the non-empty check above rules out null. The
            // result is handled by the observer registered in observeProductDetail.
            viewModel.fetchProductDetail(productId!!, recordId ?: "")
        }
    }

    private fun onProductLoaded(result: Result<UCGetProductDetail.ResponseValue?>) {
        hideProgressBar()
        product = result.data?.getProduct()
        // Overlays the caller's allergy flag and risk list on the fetched product, because these
        // come from the launching Intent and not from the product response.
        product?.allergicToPatient = allergicToPatient == true
        product?.productRisks = productRisk
        bindProductDetails(result.data?.getProduct())
    }

    /**
     * The fragment is created once and reused on later calls. Its submission id prefers the static
     * DoctorNotesActivity value, then the one stored from the consultation fetch, then an empty
     * string.
     */
    private fun showPatientDetailFragment() {
        if (patientDetail == null) {
            val likeIds = recordId ?: ""
            val formSubmissionId =
                DoctorNotesActivity.formGroupSubmissionId ?: formGroupSubmissionId ?: ""
            patientDetail = PatientDetailFragment.newInstance(
                likeIds, "consultationDetailFragment",
                null, false, formSubmissionId, null, null, null
            )
        }
        // Skips the transaction after onSaveInstanceState. Once the fragment is placed, the detail
        // section is collapsed so that it opens only through the patient name toggle.
        if (!supportFragmentManager.isStateSaved) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.fragmentPatientDetailsProductDetail,
                patientDetail ?: return
            ).commitAllowingStateLoss()
            binding.patientDetailLayouts.visibility = View.GONE
        }
    }

    /**
     * Null input binds nothing. Rows are hidden or shown per field through bindDescriptionWidget,
     * so a product missing a text field simply loses that section.
     */
    private fun bindProductDetails(product: Product?) {
        product?.let { product ->
            setupToolbar(product)
            allergicToPatient?.let { product.allergicToPatient = it }
            productRisk?.let { product.productRisks = it }
            val isAllergic = allergicToPatient == true
            val hasRisk = productRisk?.isNotEmpty() == true
            // The caution icon shows when the patient is allergic or at least one risk exists. For
            // example, allergicToPatient false with one pregnancy risk gives hasRisk true, so the
            // icon is VISIBLE.
            if (!isAllergic && !hasRisk) {
                binding.cautionImage.visibility = View.GONE
            } else {
                binding.cautionImage.visibility = View.VISIBLE
            }
            binding.tvProductPrice.text = CurrencyFormatter.format(
                getString(R.string.rp),
                product.basePrice
            )
            // Falls back to the default dosage form string when sellingUnit is null or empty.
            binding.tvProductDetailSub.text = if (TextUtils.isEmpty(product.sellingUnit)) {
                getString(R.string.default_dosage_form)
            } else {
                product.sellingUnit
            }
            binding.tvProductDetailName.text = product.productName ?: ""

            // Any non-empty id list overwrites merchantName, even when no location matches. In
            // that case the name becomes "" and bindMerchantName hides the pharmacy row.
            merchantLocationIds?.let {
                if (!it.isNullOrEmpty()) {
                    product.merchantName = buildMerchantNames(it, product)
                }
            }
            bindMerchantName(product)
            setupAddProductButton()

            // Errors thrown while building or starting the image request are logged and the view
            // keeps its previous drawable. A null imageUrl shows the placeholder directly.
            try {
                product.imageUrl?.let {
                    ImageLoader.create()
                        .load(Configurations.ImageUrlConfig(it))
                        .placeholder(Configurations.PlaceHolderUrlConfig(R.drawable.ic_product_placeholder))
                        .error(Configurations.ErrorUrlConfig(R.drawable.ic_product_placeholder))
                        .format(Configurations.FormatConfig(IImageLoader.Formats.fitCenter))
                        .into(binding.ivProductDetail)
                } ?: run {
                    binding.ivProductDetail.setImageResource(R.drawable.ic_product_placeholder)
                }
            } catch (illArgExp: IllegalArgumentException) {
                Timber.e(illArgExp.toString())
            } catch (illStateExp: IllegalStateException) {
                Timber.e(illStateExp.toString())
            }

            // The match is case-sensitive and on the prefix only, so "package" and "package_x"
            // both take the package layout. Package products show category, description and usage
            // recommendation, and relabel how-to-use as directions.
            if (product.productType?.startsWith("package") == true) {
                val categoryName = product.digitalClinicSubCategoryName
                bindDescriptionWidget(
                    categoryName,
                    binding.pdCategory
                )
                bindDescriptionWidget(
                    product.description,
                    binding.pdDescription
                )
                bindDescriptionWidget(
                    product.usageRecommendation,
                    binding.pdUsageRecommendation
                )
                bindDescriptionWidget(product.howToUse, binding.pdHowToUse)
                bindDescriptionWidget(product.dosage, binding.pdDosage)
                bindDescriptionWidget(product.composition, binding.pdComposition)
                bindDescriptionWidget(product.packaging, binding.pdPackage)
                binding.pdHowToUse.setTitle(getString(R.string.directions))
                // These five rows are hidden outright for packages, whatever values the product
                // holds.
                binding.pdDrugInteraction.visibility = View.GONE
                binding.pdSideEffects.visibility = View.GONE
                binding.pdWarnings.visibility = View.GONE
                binding.pdSellingUnit.visibility = View.GONE
                binding.pdGeneralIndication.visibility = View.GONE
            } else {
                bindDescriptionWidget(product.composition, binding.pdComposition)
                bindDescriptionWidget(
                    product.drugsInteraction,
                    binding.pdDrugInteraction
                )
                bindDescriptionWidget(product.sideEffects, binding.pdSideEffects)
                bindDescriptionWidget(product.warning, binding.pdWarnings)
                // Passing an empty string always hides the selling unit row for non-package
                // products.
                bindDescriptionWidget("", binding.pdSellingUnit)
                bindDescriptionWidget(
                    product.generalIndication,
                    binding.pdGeneralIndication
                )
                bindDescriptionWidget(product.dosage, binding.pdDosage)
                bindDescriptionWidget(product.howToUse, binding.pdHowToUse)
                // Only the first allergy in the list is displayed.
                prescriptionAcquirer?.allergies?.let {
                    if (it.isNotEmpty()) {
                        binding.pdAllergy.visibility = View.VISIBLE
                        bindDescriptionWidget(it[0], binding.pdAllergy)
                    }
                }
                // Every risk whose type equals the pregnancy value, ignoring case, binds into the
                // same widget, so with several such risks the last one is what stays on screen.
                product.productRisks?.let {
                    if (it.isNotEmpty()) {
                        it.forEach { risk ->
                            if (risk.type.equals(
                                    RiskType.PREGNANCY.value,
                                    ignoreCase = true
                                )
                            ) {
                                bindPregnancyRisk(risk, binding.pdPregnancy)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs an outer loop over ids and an inner loop over locations, comparing ids
     * case-insensitively and joining matched names with ", ". For example, ids ["a", "B"] and
     * locations (A→X, b→Y) give "X, Y". A duplicated id appends its name twice, and a null or
     * empty location list returns "".
     */
    private fun buildMerchantNames(ids: ArrayList<String>, product: Product): String {
        val result = StringBuilder("")
        val locations = product.merchantLocations
        if (!locations.isNullOrEmpty()) {
            for (id in ids) {
                for (location in locations) {
                    if (id.equals(location.id, ignoreCase = true)) {
                        if (result.isEmpty()) {
                            result.append(location.name)
                        } else {
                            result.append(", ").append(location.name)
                        }
                    }
                }
            }
        }
        return result.toString()
    }

    private fun bindMerchantName(product: Product?) {
        // Hidden when there is no product, no merchant name, or the screen is in dictionary mode.
        if (product == null || product.merchantName.isNullOrEmpty() || !showAvailable) {
            binding.rlAvailablePharmacy.visibility = View.GONE
        } else {
            binding.rlAvailablePharmacy.visibility = View.VISIBLE
            binding.tvAvailablePharmacies.text = product.merchantName
        }
    }

    /**
     * The result Intent uses its own literal keys for the product, allergy and risk, while gender
     * and age reuse the companion keys. Callers must read the result with these exact keys.
     */
    private fun setupAddProductButton() {
        if (allowProductAddFlag) {
            binding.btAddProduct.visibility = View.VISIBLE
            binding.btAddProduct.setOnClickListener {
                val addedProduct = product
                val intent = Intent()
                intent.putExtra("intent_product", addedProduct)
                intent.putExtra("ALLERGY_TO_PATIENT", allergicToPatient)
                intent.putExtra("PRODUCT_RISK", productRisk)
                intent.putExtra(GENDER, gender)
                intent.putExtra(AGE, age)
                setResult(RESULT_OK, intent)
                finish()
            }
        } else {
            binding.btAddProduct.visibility = View.GONE
        }
    }

    /**
     * The parameter named binding shadows the activity's view binding, so this.binding is used to
     * reach pdPregnancy for visibility, while the parameter widget receives the content.
     */
    private fun bindPregnancyRisk(risk: ProductRisk?, binding: ProductDetailWidget) {
        this.binding.pdPregnancy.visibility = View.VISIBLE
        val level = risk?.level
        val classification = risk?.classification
        // Destructured in the order the style helper returns its components: background, icon
        // resource, then label text.
        val (background, iconRes, label) = getRiskClassificationStyle(
            this,
            classification
        )
        val description = getPregnancyRiskDescription(this, level)
        // The pregnancy level is localized through Utils.localizeUnknown before being put into the
        // title format string.
        val title = getString(
            R.string.pregnacy_risk_category,
            Utils.localizeUnknown(this, level)
        )
        binding.setTitle(title)
        binding.setDescription(description)
        binding.showPregnancySafetyLabel(label, background, iconRes)
    }

    /**
     * Null or empty text hides the widget. Whitespace-only text counts as non-empty and is shown.
     * A null widget makes every call here a no-op.
     */
    private fun bindDescriptionWidget(description: String?, binding: ProductDetailWidget?) {
        if (description != null && description.isNotEmpty()) {
            binding?.visibility = View.VISIBLE
            binding?.setDescription(description)
        } else {
            binding?.visibility = View.GONE
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[ProductDetailViewModel::class.java]
    }

    private fun showProgressBar() {
        binding.flProgressBar.visibility = View.VISIBLE
        showProgressBarView(binding.progressBar)
    }

    private fun hideProgressBar() {
        binding.flProgressBar.visibility = View.GONE
    }

    /**
     * Re-run on every bind. The dictionary title wins; otherwise the title depends on
     * isPackageAvailable, not on the productType prefix used for the section layout.
     */
    private fun setupToolbar(product: Product) {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ToolbarUtils.applyToolbarTintIfDark(binding.toolbar, this)
        supportActionBar?.setTitle(
            if (isMedicineDictionary) {
                getString(R.string.epres_med_dictionary)
            } else {
                product.isPackageAvailable().let {
                    if (it) {
                        getString(R.string.package_detail_toolbar)
                    } else {
                        getString(R.string.product_detail)
                    }
                }
            }
        )
    }

    /**
     * Returns true for every item, so no menu selection falls through to the superclass; only Up
     * triggers back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
        }
        return true
    }

    private fun setupPatientNameClickListener() {
        binding.patientNameConstraintLayout.setOnClickListener {
            togglePatientDetailLayout(it)
        }
    }

    /**
     * Public so it can be called with acquirer data. With the consultation flow enabled it fills
     * the name, gender and age pills above a collapsible section; otherwise it shows the ID card
     * and binds it only for a non-null acquirer.
     */
    fun onPatientInfoAvailable(prescriptionAcquirer: PrescriptionAcquirer?) {
        val loadPatientName = isConsultationFlowEnabled()
        if (loadPatientName) {
            binding.patientNameConstraintLayout.visibility = View.VISIBLE
            binding.patientsName.text = prescriptionAcquirer?.name
            val age = DateUtils.getAgeFromDateOfBirth(prescriptionAcquirer)
            binding.patientsGenderPill.text =
                Utils.getLocalizedGender(this, prescriptionAcquirer?.gender)
            // Age is computed from the acquirer's date of birth and suffixed with the localized
            // years string; a null acquirer still gets whatever DateUtils returns for it.
            binding.patientsAgePill.text = "$age " + ContextCompat.getString(this, R.string.years)
            if (prescriptionAcquirer != null && Utils.isAcquirerEmpty(prescriptionAcquirer)) {
                binding.moreText.visibility = View.VISIBLE
            }
            if (prescriptionAcquirer != null && Utils.isAcquirerEmpty(prescriptionAcquirer)) {
                binding.moreText.text = getString(R.string.more)
            }
            binding.idCard.visibility = View.GONE
        } else {
            binding.idCard.visibility = View.VISIBLE
            prescriptionAcquirer?.let { binding.idCard.bindPatient(it) }
        }
    }

    /**
     * Defaults to false when no prescription config is set.
     */
    private fun isConsultationFlowEnabled(): Boolean {
        return Prescription.prescriptionConfig?.isGenerativeAiEnabledFor(
            DoctorNotesActivity.CONSULTATION_TYPE
        ) ?: false
    }

    private fun loadPatientInfo() {
        prescriptionAcquirer = PrescriptionConfig.getInstance().prescriptionAcquirer
        // Fetches the consultation only when a record id exists and either the config acquirer or
        // the static submission id is missing. Otherwise it uses the config acquirer directly,
        // which may be null.
        if (!recordId.isNullOrEmpty() && (prescriptionAcquirer == null || DoctorNotesActivity.formGroupSubmissionId == null)) {
            notesViewModel?.fetchConsultation(object :
                PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                override fun onSuccess(result: Consultation?) {
                    // Stores the submission id before showPatientDetailFragment runs, so that the
                    // fragment can fall back to it.
                    formGroupSubmissionId = result?.consultationNotes?.formGroupSubmissionId
                    result?.prescriptionAcquirer?.let { onPatientInfoAvailable(it) }
                    if (isConsultationFlowEnabled()) {
                        setupPatientNameClickListener()
                        showPatientDetailFragment()
                    }
                }

                // Failures leave the patient header in its initial layout state, with no fragment
                // attached and no click listener.
                override fun onFailure(ucError: UCError?) {
                }
            })
        } else {
            onPatientInfoAvailable(prescriptionAcquirer)
            if (isConsultationFlowEnabled()) {
                setupPatientNameClickListener()
                showPatientDetailFragment()
            }
        }
    }

    /**
     * Each tap flips the flag: the first tap shows the section, the next hides it.
     */
    private fun togglePatientDetailLayout(view: View) {
        isDropdownClicked = !isDropdownClicked
        binding.patientDetailLayouts.visibility =
            if (isDropdownClicked) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Keys for the incoming Intent; readIntentExtras must read with the same constants that
         * the factory methods write.
         */
        private const val EXTRA_PRODUCT = "eprescription.product"
        private const val EXTRA_PRODUCT_ID = "eprescription.productId"
        private const val EXTRA_ALLOW_ADD_PRODUCT = "eprescription.allowAddProduct"
        private const val EXTRA_IS_MEDICINE_DICTIONARY = "eprescription.isMedicineDictionary"
        private const val EXTRA_MERCHANT_LOCATIONS = "eprescription.merchantLocations"
        private const val EXTRA_SUBSTITUTE_PRODUCT = "extra_substitute_product"
        private const val EXTRA_SEARCH_PRODUCT = "extra_search_product"
        private const val EXTRA_SEARCH_POSITION_PRODUCT = "extra_search_position_product"
        private const val EXTRA_RECORD_ID = "extra_record_id"
        private const val ALLERGIC_TO_PATIENT = "allergic_to_patient"
        private const val PRODUCT_RISK = "product_risk"
        private var IS_FOR_VALIDATION = "is_for_validation"
        private const val AGE = "product_age"
        private const val GENDER = "product_gender"

        /**
         * Passes a full Product, so the screen binds without fetching. No record id is set, so
         * recordId becomes "" and loadPatientInfo uses the config acquirer.
         */
        @JvmStatic
        fun createProductIntent(
            context: Context,
            product: Product,
            allowAddProduct: Boolean,
            isMedicineDictionary: Boolean
        ): Intent {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT, product)
            intent.putExtra(EXTRA_ALLOW_ADD_PRODUCT, allowAddProduct)
            intent.putExtra(EXTRA_IS_MEDICINE_DICTIONARY, isMedicineDictionary)
            return intent
        }

        /**
         * Launches by id so that the product is fetched. The default empty merchant id list leaves
         * the product's own merchantName untouched.
         */
        @JvmStatic
        fun createProductIdIntent(
            context: Context,
            productId: String,
            allowAddProduct: Boolean = false,
            isMedicineDictionary: Boolean = false,
            merchantLocationIds: ArrayList<String>? = arrayListOf(),
            productRisks: ArrayList<ProductRisk>? = null,
            allergicToPatient: Boolean? = null
        ): Intent {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT_ID, productId)
            intent.putExtra(EXTRA_ALLOW_ADD_PRODUCT, allowAddProduct)
            intent.putExtra(EXTRA_IS_MEDICINE_DICTIONARY, isMedicineDictionary)
            intent.putExtra(EXTRA_MERCHANT_LOCATIONS, merchantLocationIds)
            intent.putExtra(PRODUCT_RISK, productRisks)
            intent.putExtra(ALLERGIC_TO_PATIENT, allergicToPatient)
            return intent
        }

        /**
         * The most complete launcher: it adds record id, validation mode and the patient's age and
         * gender, which the add button later echoes back in the result.
         */
        @JvmStatic
        fun createSearchProductIntent(
            context: Context,
            productId: String,
            allowAddProduct: Boolean,
            isMedicineDictionary: Boolean,
            merchantLocationIds: ArrayList<String>?,
            substituteProduct: Boolean,
            searchKey: String,
            searchPositionProduct: Int?,
            recordId: String?,
            allergicToPatient: Boolean,
            productRisks: ArrayList<ProductRisk>?,
            isForValidation: Boolean,
            gender: String?,
            age: String?
        ): Intent {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT_ID, productId)
            intent.putExtra(EXTRA_ALLOW_ADD_PRODUCT, allowAddProduct)
            intent.putExtra(EXTRA_IS_MEDICINE_DICTIONARY, isMedicineDictionary)
            intent.putExtra(EXTRA_MERCHANT_LOCATIONS, merchantLocationIds)
            intent.putExtra(EXTRA_SUBSTITUTE_PRODUCT, substituteProduct)
            intent.putExtra(EXTRA_SEARCH_PRODUCT, searchKey)
            intent.putExtra(EXTRA_SEARCH_POSITION_PRODUCT, searchPositionProduct)
            intent.putExtra(EXTRA_RECORD_ID, recordId)
            intent.putExtra(ALLERGIC_TO_PATIENT, allergicToPatient)
            intent.putExtra(PRODUCT_RISK, productRisks)
            intent.putExtra(IS_FOR_VALIDATION, isForValidation)
            intent.putExtra(AGE, age)
            intent.putExtra(GENDER, gender)
            return intent
        }
    }
}
