/*
 * Runs the screen that edits or adds one medicine in a prescription. Launch arguments are parsed
 * in onCreateView; onViewCreated then wires view models and observers and asks MedicineViewModel
 * to load the medicine, whose LiveData result is bound into ComposerMedicineLayoutWidget. The
 * composer's save callback persists the item, sends analytics and hands off to
 * MedicineListActivity. Patient header and wrong-profile banner come from NotesViewModel fetches
 * or statics on DoctorNotesActivity. A soft swap (a substitute standing in for an original
 * product) can be reverted through a keep-original action that resolves the original from a cached
 * Product, a network fetch or a stub, then rebinds the composer.
 */
package com.quadevel.eprescription.presentation.compose

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.analytics.SwapEventContext
import com.quadevel.eprescription.data.source.ProductDataRepository
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.data.source.remote.RiskLevels
import com.quadevel.eprescription.data.source.remote.RiskType
import com.quadevel.eprescription.databinding.FragmentMedicineEditBinding
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.model.SubstitutionAnalyticsInfo
import com.quadevel.eprescription.domain.model.TemplateDosage
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.usecase.UCGetProductDetail
import com.quadevel.eprescription.presentation.compose.swap.keepOriginalLink
import com.quadevel.eprescription.presentation.compose.swap.swapBanner
import com.quadevel.eprescription.presentation.viewmodel.MedicineViewModel
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.SearchViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import com.quadevel.eprescription.ui.widget.ComposerMedicineLayoutWidget
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.eprescription.util.DateUtils
import com.quadevel.eprescription.util.PrescriptionTransporterLogger
import com.quadevel.eprescription.util.Result
import com.quadevel.eprescription.util.SwapEligibility
import com.quadevel.eprescription.util.ToolbarUtils
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.applyPregnancyRisk
import com.quadevel.eprescription.util.buildWrongProfileBanner
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Acts as both listener types of the composer widget, so composer edits and saves come back
 * through onPrescriptionUpdated and onMedicineSaved once handleSearchProductInfo has registered
 * this instance.
 */
class MedicineEditFragment :
    BaseFragment(),
    ComposerMedicineLayoutWidget.ComposerMedicineListener,
    ComposerMedicineLayoutWidget.AirBenderComposerListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so code that can run after the view is
     * gone, such as repository callbacks, checks it for null first.
     */
    private var binding: FragmentMedicineEditBinding? = null
    /**
     * Created once by showPatientDetailFragment and reused by any later call that replaces it into
     * the container.
     */
    private var patientDetail: PatientDetailFragment? = null
    /**
     * Open or closed state of the patient detail dropdown; starts false, so the first tap opens
     * it.
     */
    private var isDropdownClicked: Boolean = false
    private var notesViewModel: NotesViewModel? = null
    /**
     * Filled only on the fast path of loadConsultationData, from PrescriptionConfig.
     */
    private var prescriptionAcquirer: PrescriptionAcquirer? = null

    /**
     * A value of "medicine_search" makes onViewCreated load a fresh recommendation instead of an
     * existing prescription medicine, and an empty value makes shouldShowDosageRx defer to the
     * loaded item's own flag.
     */
    private var paramMedicineEdit: String? = ""
    private var paramMedicineProductId: String? = ""
    private var paramRecordId: String? = ""
    private var consultationStatus: String? = ""
    private var dosageErx: String? = ""
    /**
     * A value of "package_product" makes shouldShowDosageRx return false for a full online
     * consultation.
     */
    private var productType: String = ""
    private var packageId: String = ""

    /**
     * Together with the digital clinic check and validationId, this marks a consultation whose
     * dosage rules differ in shouldShowDosageRx and loadConsultationData.
     */
    private var isMiniConsultation: Boolean = false
    private var isDosageErxSelected: Boolean = false
    /**
     * Starts from DoctorNotesActivity.showDosageErx in onViewCreated and may be replaced by the
     * consultation's showDosage once it is fetched; it is passed to the composer on each bind.
     */
    private var allowDosageRx: Boolean = false
    /**
     * Copied onto every bound PrescriptionInfo; when true, shouldShowDosageRx returns the
     * isDosageErxSelected launch argument instead of deriving it.
     */
    private var savedPrescription: Boolean = false
    /**
     * Read from the activity-scoped SearchViewModel; it changes how dosage text is restored in
     * handleSearchedPrescription and marks swaps as "revise_reload".
     */
    private var isReviseFlow: Boolean = false

    // Analytic params
    private var source: String? = ""
    /**
     * The analytics arguments below are passed through to ErxAnalyticsLogger on save, and some of
     * them also override values on the bound item.
     */
    private var searchKeyWord: String? = null
    private var itemPosition: Int? = null
    /**
     * When non-null, it overwrites allergicToPatient on each bound item; renderOriginalInPlace
     * replaces it so a reverted original does not inherit the substitute's allergy flag.
     */
    private var allergicToPatient: Boolean? = null
    private var productRisk: List<ProductRisk>? = null
    private var gender: String?=null
    private var age: String?=null
    private var validationId: String?=null
    /**
     * Deep copy of the item as first bound, used by onPrescriptionUpdated to detect whether an
     * AI-generated item was changed by the user.
     */
    private var originalPrescriptionSnapshot: PrescriptionInfo? = null
    /**
     * Assigned in initViewModels; every path that reads it runs from onViewCreated or later.
     */
    private lateinit var viewModel: MedicineViewModel
    private var formGroupSubmissionId :String? = null
    // Lineage fields for soft swap model
    private var originalProductId: String? = null
    private var originalProductName: String? = null
    /**
     * Zero means the original price is unknown, as in the swapProductId fallback.
     */
    private var originalProductPrice: Long = 0L
    /**
     * Full original product when known; when it is null, performRevert either fetches it or
     * completeRevert falls back to a stub built from the id, name and price.
     */
    private var originalProduct: Product? = null
    /**
     * Dosage of the original template entry, reapplied to the original item on revert; it is never
     * passed in as an argument, only copied from substitutionInfo.
     */
    private var originalTemplateDosage: TemplateDosage? = null
    /**
     * True while a substitute is shown; drives the swap banner and keep-original link, the
     * substitution info attached on save, and the accepted-swap analytics.
     */
    private var isSoftSwap: Boolean = false
    /**
     * Price, selling unit and product id cached by applyRevertedPrice at revert time;
     * applyRevertedValues copies them onto the saved item when the composer's item lacks them.
     */
    private var revertedOriginalPrice: Long = 0L
    private var revertedOriginalSellingUnit: String? = null
    private var revertedOriginalProductId: String? = null
    /**
     * Holds the revert reason while the original product is fetched, so
     * handleOriginalProductResult can pass it on once the fetch finishes.
     */
    private var pendingRevertReasonText: String? = null
    /**
     * True only when the swap was detected from swapProductId without a cached product;
     * handleSearchProductInfo resets it on every bind.
     */
    private var isOriginalFetchableFromNetwork: Boolean = false
    /**
     * Elapsed-realtime stamp set only in readArguments for a soft-swap launch; it stays 0 for
     * swaps detected later, and swapDurationMs then reports 0.
     */
    private var swapShownAtMs: Long = 0L
    /**
     * Product id of the substitute as last bound; completeRevert reports it, falling back to the
     * medicine id argument when it is blank.
     */
    private var displayedSubstituteProductId: String? = null
    /**
     * Set by completeRevert so that a later save of the original is reported as a save after
     * revert.
     */
    private var didRevertSwapThisSession: Boolean = false

    /**
     * Scoped to the activity rather than this fragment, so its state (such as isReviseFlow) is
     * shared with other screens of the same activity.
     */
    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(requireActivity())[SearchViewModel::class.java]
    }


    /**
     * False when no prescription config is set; gates the patient header and patient detail panel.
     */
    private fun isConsultationTypeEnabled(): Boolean {
        return Prescription.prescriptionConfig
            ?.isGenerativeAiEnabledFor(DoctorNotesActivity.CONSULTATION_TYPE) == true
    }

    /**
     * Lazy so it reads the arguments on first use; it also works during setupToolbarAndActionBar,
     * which runs before readArguments.
     */
    private val isProductRecommendation: Boolean by lazy {
        arguments?.getBoolean(IS_PRODUCT_RECOMMENDATION, false) ?: false
    }

    /**
     * Keys must match those written by newInstance; missing string keys give null, except product
     * type and package id, which default to an empty string.
     */
    private fun readArguments() {
        arguments?.apply {
            paramRecordId = getString("prescription_record_id")
            paramMedicineEdit = getString("medicine_edit")
            paramMedicineProductId = getString("prescription_medicine_id")
            consultationStatus = getString("consultationStatus")
            dosageErx = getString("extra_dosage_erx")
            isMiniConsultation = getBoolean("isMiniConsultation", false)
            isDosageErxSelected = getBoolean("isDosageErxSelected", false)
            savedPrescription = getBoolean("saved_prescription", false)
            productType = getString("param_product_type", "")
            packageId = getString("param_package_id", "")
            // Analytic Params
            source = getString("KEY_SOURCE")
            searchKeyWord = getString("KEY_SEARCH_KEYWORD")
            // getInt yields 0 when absent, and newInstance also stores 0 for a null position, so a
            // null itemPosition never comes back.
            itemPosition = getInt("KEY_ITEM_POSITION")
            allergicToPatient = getBoolean("allergic_to_patient")
            // A missing key leaves productRisk null, which stops handleSearchProductInfo from
            // overriding the loaded item's risks.
            productRisk = getParcelableArrayList("pregnancy_risk")
            gender = getString("product_gender")
            age = getString("product_age")
            validationId = getString("validation_id")
            // Lineage params for soft swap
            originalProductId = getString("original_product_id")
            originalProductName = getString("original_product_name")
            originalProductPrice = getLong("original_product_price")
            originalProduct = getParcelable("original_product")
            isSoftSwap = getBoolean("is_soft_swap", false)

            // Starts the swap timer only for swaps passed in at launch; swapDurationMs measures
            // from this point.
            if (isSoftSwap) {
                swapShownAtMs = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Each observer ignores null emissions; it must run after initViewModels because it reads
     * viewModel.
     */
    private fun observeViewModel() {
        viewModel.searchedPrescriptionMedicineLiveData.observe(viewLifecycleOwner) {
            // Loaded or recommended medicine, which flows into the main binding path.
            handleSearchedPrescription(it ?: return@observe)
        }
        viewModel.savePrescriptionLiveData.observe(viewLifecycleOwner) {
            performSaveRedirect(it ?: return@observe)
        }
        // Price lookup for a reverted original, requested by applyRevertedPrice.
        viewModel.originalPriceForRevertLiveData.observe(viewLifecycleOwner) { product ->
            handleRevertedPriceProduct(product ?: return@observe)
        }
        viewModel.fetchOriginalProductLiveData.observe(viewLifecycleOwner) { result ->
            handleOriginalProductResult(result)
        }
    }

    /**
     * Handles only the "success" and "error" statuses; any other status, such as "loading",
     * changes nothing here and leaves the pending reason in place.
     */
    private fun handleOriginalProductResult(
        result: Result<UCGetProductDetail.ResponseValue?>,
    ) {
        when (result.status) {
            "success" -> {
                // The reason is taken and cleared before use, so a later emission of the same
                // LiveData cannot apply it a second time.
                val reason = pendingRevertReasonText
                pendingRevertReasonText = null
                val product = result.data?.getProduct()
                if (product != null) {
                    completeRevert(reason, product)
                } else {
                    showOriginalProductError(result.error)
                }
            }
            "error" -> {
                pendingRevertReasonText = null
                showOriginalProductError(result.error)
            }
        }
    }

    /**
     * Prepares a loaded item for binding: derives the dosage selection, marks saved state and, for
     * a full online revise, restores the original dosage text.
     */
    private fun handleSearchedPrescription(prescriptionInfo: PrescriptionInfo) {
        prescriptionInfo.isDosageErxSelected = shouldShowDosageRx(prescriptionInfo)
        prescriptionInfo.savedPrescription = savedPrescription
        val isOffline =
            Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
        // Applies only when the consultation is neither mini nor a digital clinic and the user is
        // revising.
        if (!isMiniConsultation && !isOffline && isReviseFlow) {
            // For example, originalDosageRx "1x1" replaces dosageERx, while null, "" or "-" clear
            // dosageERx to an empty string.
            if (!prescriptionInfo.originalDosageRx.isNullOrEmpty() && prescriptionInfo.originalDosageRx != "-"){
                prescriptionInfo.dosageERx = prescriptionInfo.originalDosageRx
            }else{
                prescriptionInfo.dosageERx = ""
            }

        }
        handleSearchProductInfo(prescriptionInfo)
    }

    /**
     * Reached once the view model reports a saved id; opens the medicine list with that id and the
     * risk flags the view model has gathered during binding.
     */
    private fun performSaveRedirect(savedId: String) {
        val context = context ?: return
        startActivity(
            MedicineListActivity.createIntent(
                paramRecordId,
                savedId,
                context,
                consultationStatus,
                false,
                viewModel.allergicToPatient,
                viewModel.pregnancyRisk,
                validationId,
                isProductRecommendation,
            )
        )
        // Finishing the host activity keeps this edit screen off the back stack after a save.
        activity?.finish()
    }

    /**
     * Decides whether the dosage option starts selected. Mini, digital clinic, validated or
     * "offline" consultations use the early branch; all others go through the saved, new-item,
     * package, template, allowed and age checks in order.
     */
    private fun shouldShowDosageRx(info: PrescriptionInfo): Boolean {
        val isOffline = Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
        // Any of these four conditions takes the early branch, which mostly returns the launch
        // flag.
        val invalidConsultation =
            isMiniConsultation || isOffline || !validationId.isNullOrEmpty() ||
                DoctorNotesActivity.CONSULTATION_TYPE == "offline"
        if (invalidConsultation) {
            // Only the "offline" type or the digital clinic check can reach here, and they keep
            // the launch flag.
            if (!isMiniConsultation && validationId.isNullOrEmpty()) {
                return isDosageErxSelected
            }
            if (savedPrescription) {
                return isDosageErxSelected
            }
            // For mini or validated consultations, an item that already has dosage text and is not
            // edited shows it selected.
            if (!info.dosageERx.isNullOrEmpty() && !info.isEdited) {
                return true
            }
            return isDosageErxSelected
        }
        // From here on the consultation is a full online one.
        if (savedPrescription) {
            return isDosageErxSelected
        }
        // A new item with no edit mode keeps the flag it was loaded with.
        if (paramMedicineEdit.isNullOrEmpty()) {
            return info.isDosageErxSelected
        }
        if (productType == "package_product") {
            return false
        }
        // A template item is selected only when it is a soft-swap substitute carrying dosage text.
        if (info.isFromTemplate) {
            val soft = info.substitutionInfo?.isSoftSwap == true
            return soft && !info.dosageERx.isNullOrEmpty()
        }
        // With no dosage text, or with dosage disallowed for the consultation, it is never
        // selected.
        if (info.dosageERx.isNullOrEmpty() || !allowDosageRx) {
            return false
        }
        // Age comes from the configured acquirer's date of birth; an unparsable age becomes -1, so
        // for example "11" and an unknown age give false while "12" gives true.
        val age = DateUtils.getAgeFromDateOfBirth(
            PrescriptionConfig.getInstance().prescriptionAcquirer,
        ).toIntOrNull() ?: -1
        return age >= 12
    }

    /**
     * Runs from onCreateView right after inflation, so binding is set; the title is set both on
     * the action bar and through ToolbarUtils.
     */
    private fun setupToolbarAndActionBar() {
        (activity as AppCompatActivity?)?.also {
            it.setSupportActionBar(binding!!.toolbar)
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)

            if (isProductRecommendation) {
                it.supportActionBar!!.setTitle(R.string.product_recommendation_title)
            } else {
                it.supportActionBar!!.setTitle(R.string.medicine_recommendation)
            }
            if(isProductRecommendation) {
                binding?.toolbar?.let { toolbar -> ToolbarUtils.setTitle(toolbar, it, R.string.product_recommendation_title) }
            } else {
                binding?.toolbar?.let { toolbar -> ToolbarUtils.setTitle(toolbar, it, R.string.medicine_recommendation) }
            }
            binding?.toolbar?.let { toolbar -> requireActivity().let { activity -> ToolbarUtils.setupNavigation(toolbar, activity) } }
        }
    }

    /**
     * The order matters: compose views and toolbar need the binding, and readArguments must finish
     * before onViewCreated reads the parsed fields.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMedicineEditBinding.inflate(
            inflater,
            container,
            false,
        )
        setupComposeViews()
        setupToolbarAndActionBar()
        readArguments()
        return binding!!.root
    }

    /**
     * Delivered on the main thread by EventBus and also called directly by loadConsultationData;
     * it does nothing unless the consultation type is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPatientInfoAvailable(acquirer: PrescriptionAcquirer?) {
        if (isConsultationTypeEnabled()) {

            binding?.patientNameConstraintLayoutMedineEdit?.visibility = View.VISIBLE
            binding?.patientDivider?.visibility = View.VISIBLE
            // Re-anchors the editor container below the newly shown patient name row.
            val params = binding?.containerMedineEdit?.layoutParams as? ConstraintLayout.LayoutParams
            params?.topToBottom =
                R.id.patientNameConstraintLayoutMedineEdit
            binding?.containerMedineEdit?.layoutParams = params
            binding?.patientsName?.text = acquirer?.name
            val age = DateUtils.getAgeFromDateOfBirth(acquirer)
            if (acquirer != null) {
                // The "more" label appears only when the acquirer carries extra info; otherwise it
                // keeps its layout state.
                if (with(Utils) { acquirer.hasAcquirerInfo() }) {
                    binding?.moreText?.visibility = View.VISIBLE
                    binding?.moreText?.text = getString(R.string.more)
                }
            }
            binding?.patientsGenderPill?.text = Utils.getLocalizedGender(context!!, acquirer?.gender)
            binding?.patientsAgePill?.text = "$age ${
                ContextCompat.getString(
                    requireContext(),
                    R.string.years,
                )
            }"
        }
    }

    /**
     * Only AI-generated items are checked: any difference from the first-bound snapshot hides the
     * assisted tag and marks the item as edited by the user.
     */
    override fun onPrescriptionUpdated(prescriptionInfo: PrescriptionInfo?) {
        if (prescriptionInfo?.airbenderGeneratedDocuments == true) {
            val isAIBenderEdited: Boolean =
                viewModel.isPrescriptionDifferent(originalPrescriptionSnapshot, prescriptionInfo)
            val layoutAidaTag =
                binding?.medicineComposer?.findViewById<RelativeLayout>(R.id.layoutAssistedByAida)
            // The flag is stored both on the item and on the view model; onMedicineSaved copies
            // the view-model value back, so it survives if the composer hands over a different
            // instance.
            prescriptionInfo.isEditedByUser = isAIBenderEdited
            viewModel.isAirBenderEditedByUser = isAIBenderEdited
            if (isAIBenderEdited) {
                layoutAidaTag?.visibility = View.GONE
            } else {
                layoutAidaTag?.visibility = View.VISIBLE
            }
        }
    }

    override fun onProductIdChanged(oldProductId: String) {
    }

    override fun onComposerRemoveRequested(prescriptionInfo: PrescriptionInfo) {
    }

    /**
     * Composer save callback: it fills in reverted price data, attaches swap lineage, saves
     * through the view model and sends analytics, all only when a record id exists.
     */
    override fun onMedicineSaved(prescriptionInfo: PrescriptionInfo) {
        // Must run before saving, so a stub original saved after a revert gets the price and
        // selling unit fetched for it.
        applyRevertedValues(prescriptionInfo)
        prescriptionInfo.isEditedByUser = viewModel.isAirBenderEditedByUser
        Timber.d("Save Prescription : record_id =$paramRecordId, productId = ${prescriptionInfo.productId} , productName = ${prescriptionInfo.productName}")
        PrescriptionTransporterLogger.getInstance().logProductMessage("edit medicine", paramRecordId!!,prescriptionInfo.productId!!,prescriptionInfo.productName!!, "save prescription")
        // An explicit source argument wins; otherwise a substituteAllowed string of exactly "true"
        // gives "product_substitution", and any other value gives "regular".
        val searchSource = when {
            !source.isNullOrEmpty() -> source!!
            prescriptionInfo.substituteAllowed == "true" -> "product_substitution"
            else -> "regular"
        }

        paramRecordId?.let { recordId ->
            val substInfo = if (isSoftSwap) {
                SubstitutionAnalyticsInfo(
                    originalProductId = originalProductId ?: "",
                    originalProductName = originalProductName ?: "",
                    originalProductPrice = originalProductPrice,
                    substitutionPage = if (source == "erx_template") "Basket Page" else "Search Page",
                    isSoftSwap = true,
                    originalProduct = originalProduct?.copyForSwapPersistence(),
                    originalTemplateDosage = originalTemplateDosage
                )
            } else {
                null
            }
            prescriptionInfo.substitutionInfo = substInfo
            // The view model's result comes back through savePrescriptionLiveData, which leads to
            // performSaveRedirect.
            viewModel.saveRevertedPrescription(recordId, prescriptionInfo, paramMedicineProductId, isProductRecommendation)

            // These two reports exclude each other: a reverted swap has isSoftSwap false, so it is
            // reported as a save of the original after revert.
            if (isSoftSwap) {
                trackSoftSwapAccepted(recordId, prescriptionInfo)
            } else if (didRevertSwapThisSession) {
                trackSaveOriginalAfterRevert(recordId)
            }

            ErxAnalyticsLogger.trackMedicineSave(
                recordId,
                prescriptionInfo.productName,
                searchSource,
                searchKeyWord,
                itemPosition,
                allergicToPatient,
                productRisk
            )
            // A missing medicine id means a new item rather than an edit, which is the only case
            // these add events are sent for.
            if (!isProductRecommendation && paramMedicineProductId.isNullOrEmpty()) {
                ErxAnalyticsLogger.trackAddProductToErx(
                    recordId, prescriptionInfo.productId, isSoftSwap
                )
            }
            // Only searchSource "erx_template", which can come only from the source argument, maps
            // to "template"; everything else counts as manual search.
            if (isProductRecommendation && paramMedicineProductId.isNullOrEmpty()) {
                val searchSrc = if (searchSource == "erx_template") "template" else "manual_search"
                ErxAnalyticsLogger.trackProductAdd(prescriptionInfo.productId, searchSrc)
            }
            // Sent for every product-recommendation save, new or edited.
            if (isProductRecommendation) {
                ErxAnalyticsLogger.trackUsageInstructionSave(
                    prescriptionInfo.productId,
                    prescriptionInfo.isDosageErxSelected,
                    !prescriptionInfo.comments.isNullOrBlank()
                )
            }
        }
    }

    /**
     * Runs after onCreateView, so paramRecordId is already parsed when initViewModels hands it to
     * NotesViewModel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModels()
        setupKeepOriginalResultListener()
        // Initial value from the activity static; loadConsultationData may replace it.
        allowDosageRx = DoctorNotesActivity.showDosageErx == true
        isReviseFlow = searchViewModel.isReviseFlow
        observeViewModel()
        // Validated consultations skip consultation loading, so no patient header is shown for
        // them.
        if (validationId.isNullOrEmpty()) {
            loadConsultationData()
        }
        loadConsultationNotes()
        // "medicine_search" asks for a new recommendation; any other mode loads the existing
        // medicine, and only when both the medicine id and the record id are present.
        if (!TextUtils.isEmpty(paramMedicineEdit) && paramMedicineEdit == "medicine_search") {
            viewModel.fetchMedicalRecommendation()
        } else {
            paramMedicineProductId?.let { productId ->
                paramRecordId?.let { recordId ->
                    viewModel.selectPrescriptionMedicine(productId, recordId, productType, packageId)
                }
            }
        }
    }
    /**
     * The medicine view model is scoped to this fragment; the notes view model gets the record id
     * it fetches for.
     */
    private fun initViewModels() {
        viewModel = ViewModelProvider(this).get(MedicineViewModel::class.java)
        notesViewModel = ViewModelProvider(
            this,
            NotesViewModelFactory(requireContext()),
        ).get(NotesViewModel::class.java)
        notesViewModel?.mId = paramRecordId
    }

    /**
     * Receives the reason chosen in the affordability dialog shown by onKeepOriginalClick; it is
     * bound to the view lifecycle, so results after onDestroyView are not delivered.
     */
    private fun setupKeepOriginalResultListener() {
        childFragmentManager.setFragmentResultListener(
            "affordability_reason_keep_original",
            viewLifecycleOwner,
        ) { _, result ->
            onKeepOriginalReasonResult(result)
        }
    }

    /**
     * Uses cached acquirer, form submission id and dosage flag when all three exist; otherwise it
     * fetches the consultation and fills those in.
     */
    private fun loadConsultationData() {
        prescriptionAcquirer = PrescriptionConfig.getInstance().prescriptionAcquirer
        val acquirer = prescriptionAcquirer
        // Fast path: no fetch, and the header is filled straight from the cached acquirer.
        if (acquirer != null && DoctorNotesActivity.formGroupSubmissionId != null && DoctorNotesActivity.showDosageErx!=null) {
            allowDosageRx =
                DoctorNotesActivity.showDosageErx ==true
            onPatientInfoAvailable(acquirer)
            if (isConsultationTypeEnabled()) {
                bindPatientHeader()
                showPatientDetailFragment()
            }
            return
        }

        notesViewModel?.fetchConsultation(
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                override fun onSuccess(consultation: Consultation?) {
                    // The callback can arrive after the view is destroyed, so it stops when the
                    // fragment is detached or has no binding.
                    if (!isAdded || view == null || binding == null) return
                    formGroupSubmissionId = consultation?.consultationNotes?.formGroupSubmissionId
                    // A missing showDosage counts as allowed.
                    val showAllowDosageErx = consultation?.showDosage ?: true
                    allowDosageRx = showAllowDosageErx
                    // Only the first fetch stores the flag on the activity and re-derives the
                    // dosage selection for the item already bound, taken from the composer's tag,
                    // because allowDosageRx has just changed.
                    if(DoctorNotesActivity.showDosageErx==null){
                    DoctorNotesActivity.showDosageErx = showAllowDosageErx
                    val isOffline = Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
                    val invalidConsultation =
                        isMiniConsultation || isOffline || DoctorNotesActivity.CONSULTATION_TYPE == "offline"
                    if (!invalidConsultation) {
                        val prescriptionInfoNEW =
                            binding?.medicineComposer?.tag as? PrescriptionInfo
                        if (prescriptionInfoNEW != null) {
                            prescriptionInfoNEW.isDosageErxSelected =
                                shouldShowDosageRx(prescriptionInfoNEW)
                            handleSearchProductInfo(prescriptionInfoNEW)
                        }
                    }
                }
                    consultation?.prescriptionAcquirer?.let {
                        onPatientInfoAvailable(it)
                    }
                    if (isConsultationTypeEnabled()) {
                        bindPatientHeader()
                        showPatientDetailFragment()
                    }
                }

                override fun onFailure(error: UCError?) {
                }
            },
        )
    }

    /**
     * Both the detail area and the name row toggle the dropdown.
     */
    private fun bindPatientHeader() {
        binding?.patientDetailLayoutsMedineEdit?.setOnClickListener {
            onDropdownClick()
        }
        binding?.patientNameConstraintLayoutMedineEdit?.setOnClickListener {
            onDropdownClick()
        }
    }

    /**
     * Reuses the existing detail fragment; the submission id prefers the activity static, then the
     * fetched value, then an empty string.
     */
    private fun showPatientDetailFragment() {
        if (patientDetail == null) {
            val consultationId = paramRecordId ?: ""
            val formGroupSubmissionId =
                DoctorNotesActivity.formGroupSubmissionId ?: this.formGroupSubmissionId ?: ""
            patientDetail = PatientDetailFragment.newInstance(
                consultationId,
                "consultationDetailFragment",
                null,
                false,
                formGroupSubmissionId,
                null,
                null,
                null
            )
        }
        // Skipped after onSaveInstanceState, because committing a transaction then throws
        // IllegalStateException.
        if (!this@MedicineEditFragment.isStateSaved) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null && patientDetail != null) {
                fragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentPatientDetailsMedicineMedineEdit,
                        patientDetail!!,
                    )
                    .commit()
                // Starts collapsed; onDropdownClick opens it.
                binding?.patientDetailLayoutsMedineEdit?.visibility = View.GONE
            }
        }
    }

    /**
     * Chooses the wrong-profile data source by consultation type: a fetch for
     * "pd_erx_consultation", hidden banner for any type other than "online", and for "online"
     * local notes first, then a fetch.
     */
    private fun loadConsultationNotes() {
        if (DoctorNotesActivity.CONSULTATION_TYPE == "pd_erx_consultation") {
            notesViewModel?.fetchConsultation(
                object : PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                    override fun onSuccess(consultation: Consultation?) {
                        if (!isAdded || view == null || binding == null) return
                        val notes = consultation?.consultationNotes
                        // Inverts the mismatch flag, so mismatch true gives isCorrect false, and a
                        // missing flag stays null, which keeps the banner hidden.
                        val isCorrect = notes?.consultationProfileMismatch?.let { !it }
                        updateWrongProfileBanner(
                            isCorrect = isCorrect,
                            name = notes?.consultedPatientName,
                            age = notes?.consultedPatientAge,
                            weight = notes?.consultedPatientWeight,
                        )
                    }

                    override fun onFailure(error: UCError?) {}
                },
            )
            return
        }

        if (DoctorNotesActivity.CONSULTATION_TYPE != "online") {
            binding?.wrongProfileReviewBanner?.visibility = View.GONE
            return
        }

        // Locally held notes for this record, if any, avoid a network call.
        val notesInfo = paramRecordId?.let {
            notesViewModel?.mUCAddEditNotes?.getNotesInfo(it)
        }

        // Only a known correctness value settles it; null falls through to fetching.
        if (notesInfo?.isProfileSelectedCorrect != null) {
            updateWrongProfileBanner(
                isCorrect = notesInfo.isProfileSelectedCorrect,
                name = notesInfo.consultedPatientName,
                age = notesInfo.consultedPatientAge,
                weight = notesInfo.consultedPatientWeight,
            )
            return
        }

        notesViewModel?.fetchConsultation(
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                override fun onSuccess(consultation: Consultation?) {
                    if (!isAdded || view == null || binding == null) return
                    // Takes the notes entry with the highest reviseVersion; for example, entries
                    // with versions 1 and 3 use version 3, and an empty list gives null, which
                    // hides the banner.
                    val latest = consultation?.consultationNotes?.notesInto?.maxByOrNull { it.reviseVersion }
                    val isCorrect = latest?.isProfileSelectedCorrect
                    updateWrongProfileBanner(
                        isCorrect = isCorrect,
                        name = latest?.consultedPatientName,
                        age = latest?.consultedPatientAge,
                        weight = latest?.consultedPatientWeight,
                    )
                }

                override fun onFailure(error: UCError?) {}
            },
        )
    }

    /**
     * Shows the banner and the composer's dosage warning only for an explicit false with non-blank
     * name and age; weight may be missing. Every other case hides both.
     */
    private fun updateWrongProfileBanner(
        isCorrect: Boolean?,
        name: String?,
        age: String?,
        weight: String?,
    ) {
        if (isCorrect == false && !name.isNullOrBlank() && !age.isNullOrBlank()) {
            binding?.wrongProfileReviewBannerText?.let {
                it.text = it.context.buildWrongProfileBanner(name, age, weight)
            }
            binding?.wrongProfileReviewBanner?.visibility = View.VISIBLE
            binding?.medicineComposer?.findViewById<View>(R.id.layoutWrongProfileDosageWarning)?.visibility =
                View.VISIBLE
        } else {
            binding?.wrongProfileReviewBanner?.visibility = View.GONE
            binding?.medicineComposer?.findViewById<View>(R.id.layoutWrongProfileDosageWarning)?.visibility =
                View.GONE
        }
    }

    /**
     * The new state is computed before the field flips, so tracking fires only when the panel
     * opens.
     */
    private fun onDropdownClick() {
        val clickedState = isDropdownClicked.not()
        binding?.patientDetailLayoutsMedineEdit?.visibility = if (clickedState) {
            View.VISIBLE
        } else {
            View.GONE
        }
        isDropdownClicked = !isDropdownClicked
        if (clickedState) {
            // send patient detail tapped event to notes
            notesViewModel?.trackComponentView(
                paramRecordId?:""
            )
            notesViewModel?.trackPatientDrawerClick(
                paramRecordId?:"",
                "erx_page",
                DoctorNotesActivity.CONSULTATION_TYPE,
                DoctorNotesActivity.dcConsultationParentCategory
            )
        }
    }

    /**
     * Hands the save button's compose view to the composer, which owns its content.
     */
    private fun setupComposeViews() {
        val b = binding ?: return
        b.medicineComposer.setComposeContent(b.composeViewSave)
    }

    /**
     * Runs at the end of every bind, so the swap banner and keep-original link follow the current
     * isSoftSwap.
     */
    private fun bindSwapUi() {
        val b = binding
        val composeViewSwapBanner: ComposeView? = b?.medicineComposer?.findViewById(R.id.composeViewSwapBanner)
        val composeViewKeepOriginal: ComposeView? = b?.composeViewKeepOriginal

        // Both compose views are disposed when the view tree's lifecycle is destroyed.
        if (isSoftSwap) {
            composeViewSwapBanner?.also { compose ->
                compose.visibility = View.VISIBLE
                compose.setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                )
                compose.setContent {
                    swapBanner(originalProductName = originalProductName ?: "")
                }
            }
            composeViewKeepOriginal?.also { compose ->
                compose.visibility = View.VISIBLE
                compose.setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                )
                compose.setContent {
                    val fetchState by viewModel.fetchOriginalProductLiveData.observeAsState()
                    // The link shows loading while the original product is fetched over the
                    // network by performRevert.
                    val isLoading = fetchState?.status == "loading"
                    keepOriginalLink(
                        onClick = { onKeepOriginalClick() },
                        isLoading = isLoading,
                    )
                }
            }
        } else {
            composeViewSwapBanner?.visibility = View.GONE
            composeViewKeepOriginal?.visibility = View.GONE
        }
    }

    /**
     * Finishes a revert: records the revert in the repository, reports it, then rebinds the
     * original item.
     */
    private fun completeRevert(reason: String?, originalProduct: Product?) {
        // Read at save time to choose the save-after-revert analytics.
        didRevertSwapThisSession = true
        // A blank or missing displayed substitute id falls back to the medicine id argument.
        val substituteProductId = displayedSubstituteProductId
            ?.takeIf { it.isNotBlank() }
            ?: paramMedicineProductId
        // Revert memory is written only when the repository is a ProductDataRepository and a
        // record id exists; otherwise the gap is logged.
        val repo = Injection.provideProductRepository(context) as? ProductDataRepository
        val consultationIdForLookup = paramRecordId
        if (repo != null && consultationIdForLookup != null) {
            repo.revertSwap(consultationIdForLookup, originalProductId, substituteProductId)
        } else {
            Timber.w("completeRevert: repository unavailable (repository=$repo, consultationId=$consultationIdForLookup) — revert-memory and ledger not updated for this pair")
        }
        // Must run before renderOriginalInPlace, which clears originalProductId and resets
        // isOriginalFetchableFromNetwork that getSwapSource reads.
        ErxAnalyticsLogger.trackSwapReverted(
            SwapEventContext(
                consultationId = paramRecordId,
                doctorId = PrescriptionConfig.getInstance().doctorId,
                originalProductId = originalProductId,
                entrySource = getSwapSource(),
                substituteProductId = substituteProductId,
                serviceType = PrescriptionConfig.getInstance().serviceType,
            ),
            swapDurationMs(),
            SwapEligibility.isRevertReasonEnabled(),
            revertReasonText = reason,
        )
        renderOriginalInPlace(reason, originalProduct)
    }

    /**
     * Shows a generic error snackbar, with the status code and message of the error when one is
     * given.
     */
    private fun showOriginalProductError(exception: UCError?) {
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = getString(com.quadevel.androidcommons.R.string.something_went_wrong),
                source = MedicineEditFragment::class.java.simpleName,
                errorCode = exception?.statusCode,
                errorMessage = "fetchOriginalProductForSwap failed for Keep Original revert with error: ${exception?.message} code: ${exception?.code}",
                errorCategory = ErrorCategory.API_ERROR,
            ),
        )
    }

    /**
     * For example, shown at 10000 ms and called at 25500 ms gives 15500; an unset stamp gives 0.
     */
    private fun swapDurationMs(): Long =
        if (swapShownAtMs == 0L) 0L else SystemClock.elapsedRealtime() - swapShownAtMs

    /**
     * Reports an accepted swap when swaps are enabled; the repository deduplicates by record,
     * original and saved product.
     */
    private fun trackSoftSwapAccepted(recordId: String, saved: PrescriptionInfo) {
        if (!SwapEligibility.isSwapEnabled()) return
        val repo = Injection.provideProductRepository(context) as? ProductDataRepository
        if (repo != null) {
            // markSwapReported returning false means this pair was already reported, so nothing is
            // sent.
            if (!repo.markSwapReported(recordId, originalProductId, saved.productId)) {
                Timber.d("[Swap] substitution_swap_saved already reported for ${originalProductId}:${saved.productId} — not re-reporting")
                return
            }
        } else {
            Timber.w("trackSoftSwapAccepted: product repository unavailable — reporting substitution_swap_saved ungated for recordId=$recordId")
        }
        ErxAnalyticsLogger.trackSwapSaved(
            SwapEventContext(
                consultationId = recordId,
                doctorId = PrescriptionConfig.getInstance().doctorId,
                originalProductId = originalProductId,
                entrySource = getSwapSource(),
                substituteProductId = saved.productId,
                serviceType = PrescriptionConfig.getInstance().serviceType,
            ),
            swapDurationMs(),
        )
    }

    /**
     * Reports that the original was saved after a revert; this is skipped when swaps are disabled.
     */
    private fun trackSaveOriginalAfterRevert(recordId: String) {
        if (!SwapEligibility.isSwapEnabled()) return
        ErxAnalyticsLogger.trackSaveOriginalAfterRevert(
            recordId,
            PrescriptionConfig.getInstance().doctorId,
            originalProductId,
            PrescriptionConfig.getInstance().serviceType,
        )
    }

    /**
     * A network-fetchable original or a revise counts as "revise_reload" before the template
     * source is checked, then "search" is the default.
     */
    private fun getSwapSource(): String {
        return if (isOriginalFetchableFromNetwork || isReviseFlow) {
            "revise_reload"
        } else if (source == "erx_template") {
            "template"
        } else {
            "search"
        }
    }

    /**
     * Binds an item into the composer: detects swap lineage, applies analytics overrides and risk
     * markers, takes the snapshot, binds and attaches listeners, then refreshes the swap UI.
     */
    private fun handleSearchProductInfo(prescriptionInfo: PrescriptionInfo) {
        if (isSoftSwap) {
            displayedSubstituteProductId = prescriptionInfo.productId
        }
        // Reset on every bind; only the swapProductId fallback below sets it again.
        isOriginalFetchableFromNetwork = false
        // Lineage stored in substitutionInfo replaces any lineage already held.
        prescriptionInfo.substitutionInfo?.let { subInfo ->
            if (subInfo.isSoftSwap) {
                val wasAlreadySoftSwap = isSoftSwap
                isSoftSwap = true
                displayedSubstituteProductId = prescriptionInfo.productId
                originalProductId = subInfo.originalProductId
                originalProductName = subInfo.originalProductName
                originalProductPrice = subInfo.originalProductPrice
                originalProduct = subInfo.originalProduct
                originalTemplateDosage = subInfo.originalTemplateDosage
                // The shown event fires only when the swap first turns on here, not for launch
                // swaps or rebinds.
                if (!wasAlreadySoftSwap) {
                    logSwapShown(prescriptionInfo)
                }
            }
        }
        // Fallback when substitutionInfo gave no swap: only the original id and name are known, so
        // a revert must fetch the original product.
        if (!isSoftSwap) {
            val opid = prescriptionInfo.swapProductId
            if (!opid.isNullOrBlank()) {
                isSoftSwap = true
                displayedSubstituteProductId = prescriptionInfo.productId
                originalProductId = opid
                originalProductName = prescriptionInfo.swapProductName
                originalProductPrice = 0L
                originalProduct = null
                originalTemplateDosage = null
                isOriginalFetchableFromNetwork = true
            }
        }
        Timber.d("Add Medicine From Search: record_id =$paramRecordId, productId = ${prescriptionInfo.productId} , productName = ${prescriptionInfo.productName}")
        PrescriptionTransporterLogger.getInstance().logProductMessage(
            "edit medicine",
            paramRecordId!!,
            prescriptionInfo.productId!!,
            prescriptionInfo.productName!!,
            "add medicine from search"
        )
        // Non-null launch values overwrite the item's own values.
        allergicToPatient?.let { prescriptionInfo.allergicToPatient = it }
        productRisk?.let { prescriptionInfo.productRisk = it }
        gender?.let { prescriptionInfo.gender = it }
        age?.let { prescriptionInfo.age = it }
        // The warning appears when either gender or age is set.
        binding?.medicineComposer?.findViewById<View>(R.id.genderAgeWarningTv)?.visibility =
            if (prescriptionInfo.gender == null && prescriptionInfo.age == null) View.GONE else View.VISIBLE
        if (prescriptionInfo.allergicToPatient == true) {
            binding?.medicineComposer?.findViewById<View>(R.id.allergyRisktv)?.visibility = View.VISIBLE
            // The view-model flag is only ever set to true here, so it stays true for the rest of
            // the session.
            viewModel.allergicToPatient = true
        } else {
            binding?.medicineComposer?.findViewById<View>(R.id.allergyRisktv)?.visibility = View.GONE
        }
        // Airbender Composer UI Setup
        if (prescriptionInfo.airbenderGeneratedDocuments == true && !prescriptionInfo.isEditedByUser) {
            binding?.medicineComposer?.findViewById<RelativeLayout>(R.id.layoutAssistedByAida)?.visibility =
                View.VISIBLE
        } else {
            binding?.medicineComposer?.findViewById<RelativeLayout>(R.id.layoutAssistedByAida)?.visibility =
                View.GONE
        }

        // Uses the first risk whose type matches PREGNANCY ignoring case; every level other than A
        // also marks the view model, which forwards it on save.
        if (!prescriptionInfo.productRisk.isNullOrEmpty()) {
            val pregnencyRisk =
                prescriptionInfo.productRisk?.find { it.type.equals(RiskType.PREGNANCY.value, true) }
            pregnencyRisk?.let {
                binding?.medicineComposer?.findViewById<TextView>(R.id.pregnancyRisktv)?.visibility =
                    View.VISIBLE
                binding!!.medicineComposer.findViewById<TextView>(R.id.pregnancyRisktv)?.applyPregnancyRisk(
                    requireContext(),
                    it.level
                )
                if (!it.level.equals(RiskLevels.A.value, true)) {
                    viewModel.pregnancyRisk = true
                }
            }
        }
        // A Gson round trip yields an independent copy, so edits to the bound item do not reach
        // the snapshot; on failure the previous snapshot is kept.
        try {
            val gson = Gson()
            val jsonString = gson.toJson(prescriptionInfo)
            originalPrescriptionSnapshot = gson.fromJson(jsonString, PrescriptionInfo::class.java)
        } catch (_: Throwable) {
        }
        // The tag holds the current item, which loadConsultationData reads when the dosage
        // permission arrives later.
        binding!!.medicineComposer.tag = prescriptionInfo
        binding?.medicineComposer?.setFragmentManager(childFragmentManager)
        // Bound with the mini flag, whether a validation id exists, and the current dosage
        // permission.
        binding!!.medicineComposer.bindPrescription(
            prescriptionInfo,
            isMiniConsultation,
            !validationId.isNullOrEmpty(),
            allowDosageRx
        )
        binding!!.medicineComposer.setOnComposerMedicineListener(this)
        binding!!.medicineComposer.setAirBenderComposerListener(this)
        binding!!.medicineComposer.findViewById<View>(R.id.btn_remove)?.visibility = View.GONE

        // Must come last, after isSoftSwap has been settled for this item.
        bindSwapUi()
    }
    /**
     * Reports the swap as shown from the basket edit entry, only when swaps are enabled.
     */
    private fun logSwapShown(prescriptionInfo: PrescriptionInfo) {
        if (!SwapEligibility.isSwapEnabled()) return
        ErxAnalyticsLogger.trackSwapShown(
            SwapEventContext(
                consultationId = paramRecordId,
                doctorId = PrescriptionConfig.getInstance().doctorId,
                originalProductId = originalProductId,
                entrySource = "basket_edit",
                substituteProductId = prescriptionInfo.productId,
                serviceType = PrescriptionConfig.getInstance().serviceType,
            ),
            SwapEligibility.isRevertReasonEnabled(),
        )
    }

    /**
     * Reverts a soft swap to the original product, asking for a reason first when required.
     */
    fun onKeepOriginalClick() {
        // The affordability path waits for the dialog's fragment result; otherwise a reason sheet
        // is shown when reasons are enabled, or the revert happens at once with no reason.
        if (!isSoftSwap) return
        if (AffordabilityEligibility.isEligible(paramRecordId)) {
            AffordabilityReasonDialog.showIfAbsent(childFragmentManager, "keep_original_reason_dialog") {
                AffordabilityReasonDialog.newInstance(AffordabilityReasonDialog.ReasonType.KEEP_ORIGINAL)
            }
            return
        }
        if (SwapEligibility.isRevertReasonEnabled()) {
            val sheet = RevertReasonBottomSheet.newInstance(PrescriptionConfig.getInstance().revertReasonMinLength)
            sheet.setOnSubmit { reason -> performRevert(reason) }
            sheet.show(childFragmentManager, "revert_reason_bottom_sheet")
        } else {
            performRevert(null)
        }
    }

    /**
     * Fetches the original when only its id is known and it can be fetched from the network;
     * otherwise it completes with the cached product, which may be null.
     */
    private fun performRevert(pendingReason: String? = null) {
        // The fetch result arrives at handleOriginalProductResult, which then calls completeRevert
        // with the stored reason.
        if (originalProduct == null && isOriginalFetchableFromNetwork) {
            val originalId = originalProductId
            val consultationIdForLookup = paramRecordId
            if (originalId == null || consultationIdForLookup == null) {
                Timber.w("performRevert: cannot fetch original — originalProductId=$originalId consultationId=$consultationIdForLookup")
                showOriginalProductError(exception = null)
                return
            }
            // Kept until the fetch result arrives.
            pendingRevertReasonText = pendingReason
            viewModel.fetchOriginalProductDetail(originalId, consultationIdForLookup)
            return
        }
        completeRevert(pendingReason, originalProduct)
    }

    /**
     * Builds the original item from the given or cached product, or a stub of id, name and price,
     * clears the swap lineage, and rebinds.
     */
    private fun renderOriginalInPlace(reason: String?, originalProduct: Product?) {
        val fetchedNetwork = isOriginalFetchableFromNetwork
        val resolved = originalProduct ?: this.originalProduct
        Timber.d("[Swap] renderOriginalInPlace path=${if (resolved != null) "full-product" else "stub"} originalProductId=$originalProductId reasonProvided=${!reason.isNullOrBlank()}")
        val original: PrescriptionInfo = if (resolved != null) {
            val mapped = resolved.toMedicalRecommendation(PrescriptionConfig.getInstance())
            // Risk and allergy overrides switch to the original, so the rebind does not show the
            // substitute's values.
            allergicToPatient = resolved.allergicToPatient
            productRisk = resolved.productRisks
            mapped
        } else {
            val stubId = originalProductId
            if (stubId == null) {
                Timber.w("onKeepOriginalClick: no originalProduct and no originalProductId, cannot revert")
                return
            }
            // A stub has an empty selling unit, so applyRevertedPrice always asks for its price
            // when ids exist.
            PrescriptionInfo().apply {
                productId = stubId
                productName = originalProductName
                basePrice = originalProductPrice
                sellingUnit = ""
            }.also {
                allergicToPatient = null
                productRisk = null
            }
        }
        // Reapplies the template dosage before lineage is cleared.
        originalTemplateDosage?.applyTo(original)
        // Lineage is cleared before rebinding so bindSwapUi hides the swap UI.
        isSoftSwap = false
        originalProductId = null
        originalProductName = null
        originalProductPrice = 0L
        this.originalProduct = null
        originalTemplateDosage = null
        original.savedPrescription = savedPrescription
        // Derived from the normal dosage rules first; an original fetched from the network that
        // carries dosage text is then forced to selected.
        original.isDosageErxSelected = shouldShowDosageRx(original)
        if (fetchedNetwork && !original.dosageERx.isNullOrEmpty()) {
            original.isDosageErxSelected = true
        }
        if (!reason.isNullOrBlank()) {
            original.productSwapRejectionReason = reason
        }
        // Caches the original's price data, and may fetch it, before the rebind.
        applyRevertedPrice(original)
        handleSearchProductInfo(original)
    }

    /**
     * Result of the affordability dialog; a bundle with no reason string does not revert.
     */
    fun onKeepOriginalReasonResult(result: Bundle) {
        val reason = result.getString("reason")
        if (reason != null) performRevert(reason)
    }

    /**
     * Fills only a non-positive price and a blank selling unit, and only for the reverted product
     * id; for example, a stub saved with price 0 after a fetched price of 4500 is saved at 4500.
     */
    fun applyRevertedValues(prescriptionInfo: PrescriptionInfo) {
        val revertedId = revertedOriginalProductId ?: return
        if (prescriptionInfo.productId != revertedId) return

        if (prescriptionInfo.basePrice <= 0L && revertedOriginalPrice > 0L) {
            prescriptionInfo.basePrice = revertedOriginalPrice
        }
        if (prescriptionInfo.sellingUnit.isNullOrBlank() && !revertedOriginalSellingUnit.isNullOrBlank()) {
            prescriptionInfo.sellingUnit = revertedOriginalSellingUnit
        }
    }

    /**
     * Caches price, unit and id for applyRevertedValues.
     */
    private fun applyRevertedPrice(original: PrescriptionInfo) {
        val productId = original.productId
        val consultationIdForLookup = paramRecordId
        revertedOriginalPrice = original.basePrice
        revertedOriginalSellingUnit = original.sellingUnit
        revertedOriginalProductId = productId
        if (productId.isNullOrBlank() || consultationIdForLookup.isNullOrBlank()) return
        // No fetch is needed when a positive price and a selling unit are already known.
        if (original.basePrice > 0L && !original.sellingUnit.isNullOrBlank()) return
        viewModel.fetchOriginalPriceForRevert(productId, consultationIdForLookup)
    }

    /**
     * Ignores results for any product other than the one last reverted, such as a late response
     * from an earlier revert.
     */
    private fun handleRevertedPriceProduct(product: Product) {
        if (product.productId != revertedOriginalProductId) return
        revertedOriginalPrice = product.basePrice
        revertedOriginalSellingUnit = product.sellingUnit
    }

    /**
     * The binding is dropped after the view is destroyed; callbacks that check for it stop early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val IS_PRODUCT_RECOMMENDATION = "isProductRecommendation"

        /**
         * Writes the same keys readArguments reads; a null item position is stored as 0 and a null
         * allergy flag as false.
         */
        fun newInstance(
            prescriptionRecordId: String?,
            medicineEdit: String?,
            prescriptionMedicineId: String?,
            consultationStatus: String?,
            dosageERx: String?,
            isMiniConsultation: Boolean,
            isDosageErxSelected: Boolean,
            saved_prescription: Boolean,
            productType: String,
            packageId: String,
            source: String?,
            searchKeyword: String?,
            itemPosition: Int?,
            allergicToPatient: Boolean? = false,
            pregnancyRisk: List<ProductRisk>?,
            productGender: String?,
            productAge: String?,
            validationId: String?,
            originalProductId: String? = null,
            originalProductName: String? = null,
            originalProductPrice: Long = 0L,
            originalProduct: Product? = null,
            isSoftSwap: Boolean = false,
            isProductRecommendation: Boolean = false,
        ): MedicineEditFragment {
            return MedicineEditFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_PRODUCT_RECOMMENDATION, isProductRecommendation)
                    putString("prescription_record_id", prescriptionRecordId)
                    putString("medicine_edit", medicineEdit)
                    putString("prescription_medicine_id", prescriptionMedicineId)
                    putString("consultationStatus", consultationStatus)
                    putString("extra_dosage_erx", dosageERx)
                    putBoolean("isMiniConsultation", isMiniConsultation)
                    putBoolean("isDosageErxSelected", isDosageErxSelected)
                    putBoolean("saved_prescription", saved_prescription)
                    putString("param_product_type", productType)
                    putString("param_package_id", packageId)
                    putString("KEY_SOURCE", source)
                    putString("KEY_SEARCH_KEYWORD", searchKeyword)
                    putInt("KEY_ITEM_POSITION", itemPosition ?: 0)
                    putBoolean("allergic_to_patient", allergicToPatient ?: false)
                    putString("validation_id", validationId)
                    putParcelableArrayList("pregnancy_risk", pregnancyRisk as ArrayList<ProductRisk>?)
                    putString("product_gender", productGender)
                    putString("product_age", productAge)
                    putString("original_product_id", originalProductId)
                    putString("original_product_name", originalProductName)
                    putLong("original_product_price", originalProductPrice)
                    putParcelable("original_product", originalProduct)
                    putBoolean("is_soft_swap", isSoftSwap)
                }
            }
        }
    }
}
