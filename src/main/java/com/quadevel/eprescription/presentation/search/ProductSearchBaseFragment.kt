/*
 * Base fragment for a medicine search screen that subclasses complete through abstract hooks for
 * paging, running the search, showing results and reacting to a cleared query. Typing three or
 * more characters starts a 300 ms debounced search, and each new keystroke cancels the pending
 * one. The Enter or search key searches at once. While there is no keyword, a paged list of
 * preferred medicines from SearchViewModel is shown instead. Tapping a product opens
 * ProductDetailActivity through ActivityForResultHelper, and an OK result is saved to the
 * prescription unless its productId is already present, then passed to ProductSearchActivity. A
 * subclass must call bindViews, which creates the adapter and scroll listener, before
 * preferred-medicine pages are delivered to setPreferredMedicineList.
 */
package com.quadevel.eprescription.presentation.search

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.PrescriptionConstants
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.domain.usecase.UCGetPrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCSaveProduct
import com.quadevel.eprescription.presentation.productDetail.ProductDetailActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.dialog.compose.VisualCueDialogContent
import com.quadevel.eprescription.util.ActivityForResultHelper
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.presentation.viewmodel.SearchViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import timber.log.Timber

abstract class ProductSearchBaseFragment :
    BaseFragment(),
    SearchMedicineAdapter.SearchMedicineListener,
    View.OnClickListener {

    /**
     * Called with 0 by the text watcher before every edit of the search field, separately from the
     * pageNumber field below.
     */
    abstract fun setSearchPageNumber(pageNumber: Int)

    /**
     * Invoked only from performSearch, after the UI has switched to result mode, with the
     * submitted keyword and the current pageNumber.
     */
    abstract fun searchMedicines(search: String, pageNumber: Int)

    abstract fun setSearchResultVisibility(visibility: Int)

    lateinit var searchViewModel: SearchViewModel

    @JvmField
    protected var pageNumber: Int = 1

    @JvmField
    protected var prefMedicineAdapter: SearchMedicineAdapter? = null

    lateinit var prescriptionConfig: PrescriptionConfig

    /**
     * Copied into searchViewModel.mId by loadPrescriptionData and also sent to the detail screen,
     * so it must be set before onViewCreated runs.
     */
    var recordId: String = ""

    /**
     * Forwarded to every preferred-medicine fetch and to the detail screen intent.
     */
    var isForValidation: Boolean = false

    /**
     * performSearch does nothing while this is false, so a subclass must set it for any search to
     * run.
     */
    var isFragmentAdded: Boolean = false

    /**
     * Page counter for preferred medicines; when it equals 1, an incoming page replaces the list
     * instead of being appended, and the scroll listener increments it.
     */
    private var prefMedicinePageNumber = 1

    private var mUCGetPrescriptionInfo: UCGetPrescriptionInfo? = null

    /**
     * Taken from the last delivered page; once false, the endless scroll listener stops requesting
     * more.
     */
    private var hasPrefMedicineNextPage = true

    private var endlessPrefMedicineRecyclerViewScrollListener: EndlessRecyclerViewScrollListener? = null

    /**
     * Non-null exactly while the loader created here is showing, which prevents a second dialog
     * from stacking.
     */
    private var progressDialog: ProgressDialog? = null

    private var rvPrefMedicine: RecyclerView? = null

    protected lateinit var tvSearchResult: TextView

    protected lateinit var tvYourPreferredMedicines: TextView

    protected lateinit var progressBarSearch: ProgressBar

    protected lateinit var imgClearSearch: ImageView

    protected lateinit var actSearch: AutoCompleteTextView

    /**
     * Root view used to anchor snackbars; showRedSnackBar returns silently while it is null.
     */
    private var container: View? = null

    @JvmField
    protected var searchKeyWord: String = ""

    /**
     * Pending debounced search started by startSearchTimer.
     */
    private var job: Job? = null

    private var ucSaveProduct: UCSaveProduct? = null

    /**
     * Product whose detail screen is open; a detail result is ignored unless this is set, and it
     * survives state saving.
     */
    private var selectedProduct: ProductViewModel? = null

    /**
     * Set by openProductDetail to "product_substitution" or "regular" and passed on when the
     * product is saved.
     */
    private var source: String? = null

    /**
     * List position of the last opened product; 0 is used when saving if it was never set.
     */
    private var selectedPositions: Int? = null

    private val helper = ActivityForResultHelper(null, this)

    companion object {
        // Debounce in milliseconds between the last keystroke and the search.
        private const val SEARCH_DELAY_INTERVAL = 300L

        private const val SELECTED_PRODUCT = "selected_product"

        private val TAG = ProductSearchBaseFragment::class.java.simpleName
        val logTag: String get() = TAG
    }

    /**
     * Needs an attached context, which is why onViewCreated calls it; prescriptionConfig must be
     * set before saveProductToPrescription uses it.
     */
    private fun initDependencies() {
        mUCGetPrescriptionInfo = Injection.provideGetPrescriptionInfo(context)
        prescriptionConfig = Injection.providePrescriptionConfig()
        ucSaveProduct = Injection.provideSaveProduct(context)
    }

    /**
     * Calling setText("") first triggers the watcher's empty-text branch, which already hides the
     * result label and calls onSearchCleared, so onSearchCleared runs there and again here.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.iv_clear_search) {
            actSearch.setText("")
            tvSearchResult.visibility = View.GONE
            onSearchCleared()
        }
    }

    private fun setupViews() {
        setupPrefMedicineListView()
        setupSearchInput()
    }

    abstract fun onSearchCleared()

    /**
     * The preferred list is restored only if the view model already holds items; otherwise it
     * stays hidden.
     */
    private fun onSearchTextCleared() {
        if (!hasSearchKeyword()) {
            setSearchResultVisibility(View.GONE)
            if (searchViewModel.mPreferredMedicineList.isNotEmpty()) {
                setPreferredMedicineListVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Handles the search action or Enter by searching immediately, which skips both the debounce
     * and the three-character minimum. performSearch only requires non-empty text, so "ab"
     * searches here. Returning true consumes the event.
     */
    private fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (
                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                )
        ) {
            // Trimming with <= ' ' removes spaces and control characters from both ends.
            searchKeyWord = actSearch.text.toString().trim { searchText -> searchText <= ' ' }
            performSearch(searchKeyWord)
            context?.let { KeyboardUtil.hideKeyboard(it, actSearch) }
            return true
        }
        return false
    }

    /**
     * Registers the callback that receives the result of the product detail screen.
     */
    private fun registerActivityResult() {
        // Registered in onViewCreated before any product can be opened, so the first launch
        // already has a receiver.
        helper.registerCallback(PrescriptionConstants.RequestCodes.PRODUCT_INFO) { result ->
            handleProductActivityResult(result)
        }
    }

    /**
     * Accepts only RESULT_OK while a product is selected. It reads the returned Product, using the
     * typed getParcelableExtra on Android 13 and later and a cast below that, then copies allergy,
     * age, gender and risk extras onto it. If the result carries no product, the originally
     * selected one is saved instead.
     */
    private fun handleProductActivityResult(result: ActivityResult?) {
        if (result != null && result.resultCode == Activity.RESULT_OK &&
            selectedProduct != null
        ) {
            val product = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getParcelableExtra(
                    "intent_product",
                    Product::class.java,
                )
            } else {
                @Suppress("DEPRECATION")
                result.data?.getParcelableExtra<Parcelable>(
                    "intent_product",
                ) as? Product
            }
            val allergicToPatient =
                result.data?.getBooleanExtra("ALLERGY_TO_PATIENT", false)
            // Risks replace the product's list only when the extra is present; a missing extra
            // keeps the existing list.
            val productRisk = result.data
                ?.getParcelableArrayListExtra<ProductRisk>("PRODUCT_RISK")
            product?.allergicToPatient = allergicToPatient ?: false
            product?.age = result.data?.getStringExtra("product_age")
            product?.gender = result.data?.getStringExtra("product_gender")
            productRisk?.let {
                product?.productRisks = it
            }
            // The selection's flag wins when it is non-null; for example, a selected value of true
            // and a returned value of false give true, while a selected null keeps the returned
            // value.
            product?.iterEligible = selectedProduct?.iterEligible ?: product?.iterEligible
            when {
                product != null -> saveProductToPrescription(
                    product,
                    selectedPositions ?: 0,
                )

                selectedProduct != null -> saveProductToPrescription(
                    selectedProduct!!.product,
                    selectedPositions ?: 0,
                )
            }
            // Clearing the selection means a later duplicate result is ignored.
            selectedProduct = null
        }
    }

    /**
     * Allergic products are hard-blocked only outside "pd_erx_consultation" and digital-clinic
     * consultations, and only when isAllergyHardBlockEnabled is true. A blocked product shows a
     * red snackbar, logs analytics and does not open. Every other product opens its detail screen
     * with an empty merchant location list.
     */
    override fun onUnavailableProductClicked(product: Product, position: Int, isSubstitute: Boolean) {
        val isPrescriberSwitchLive =
            DoctorNotesActivity.CONSULTATION_TYPE.equals("pd_erx_consultation", ignoreCase = true)
        val isDigitalClinic =
            Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
        if (product.allergicToPatient && !isPrescriberSwitchLive && !isDigitalClinic) {
            val enableHardBlockCheck = PrescriptionConfig.instance.awaitComposeConfigInfo().prescriptionComposeConfiguration?.isAllergyHardBlockEnabled == true
            if (enableHardBlockCheck) {
                showRedSnackBar(getString(R.string.allergy_hard_block_message))
                ErxAnalyticsLogger.trackAllergyBlockTriggered(
                    searchViewModel.mId,
                    product.productName,
                    "individual",
                )
                return
            }
        }
        openProductDetail(product, position, ArrayList(), isSubstitute)
    }

    override fun onProductViewed(product: Product, position: Int) {
        super.onProductViewed(product, position)
    }

    /**
     * When the counter is 1, the adapter is cleared and the scroll listener reset before adding.
     * For example, page 1 with 20 items replaces the list, and a later page appends to it.
     */
    fun setPreferredMedicineList(
        preferredMedicineList: MutableList<Product>,
        totalItems: Int,
        hasNextPage: Boolean,
    ) {
        Timber.d(" setPreferredMedicineList ")
        hasPrefMedicineNextPage = hasNextPage
        if (prefMedicinePageNumber == 1) {
            prefMedicineAdapter!!.clearProducts()
            endlessPrefMedicineRecyclerViewScrollListener!!.reset()
        }
        prefMedicineAdapter!!.addProducts(preferredMedicineList)
    }

    /**
     * Shows or hides the list and its heading together.
     */
    fun setPreferredMedicineListVisibility(visibility: Int) {
        Timber.d(" setPreferredMedicineListVisibility ")
        rvPrefMedicine!!.visibility = visibility
        tvYourPreferredMedicines.visibility = visibility
    }

    /**
     * The endless listener is attached to the same layout manager the RecyclerView uses, and it
     * fetches the next page only while hasPrefMedicineNextPage is true.
     */
    private fun setupPrefMedicineListView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rvPrefMedicine!!.layoutManager = linearLayoutManager
        prefMedicineAdapter = SearchMedicineAdapter(
            requireContext(),
            ArrayList(),
            1,
        )
        prefMedicineAdapter!!.setSearchMedicineListener(this)
        rvPrefMedicine!!.adapter = prefMedicineAdapter
        endlessPrefMedicineRecyclerViewScrollListener =
            object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    if (hasPrefMedicineNextPage) {
                        prefMedicinePageNumber++
                        fetchPreferredMedicinePage()
                    }
                }
            }
        rvPrefMedicine!!.addOnScrollListener(endlessPrefMedicineRecyclerViewScrollListener!!)
    }

    /**
     * Requests the page held in prefMedicinePageNumber, which the scroll listener has already
     * incremented.
     */
    private fun fetchPreferredMedicinePage() {
        searchViewModel.fetchPrefMedicine(
            prefMedicinePageNumber,
            isForValidation,
        )
    }

    /**
     * Passes the error's statusCode and message into the snackbar attributes, while the user sees
     * only a generic message.
     */
    fun onLoadPrefMedicineError(error: UCError) {
        val errorMessage = resources.getString(R.string.failed_to_load_pref_meds)
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = errorMessage,
                source = javaClass.simpleName,
                errorCode = error.statusCode,
                errorMessage = "showErrorToast, error message " +
                    "${error.message} error code ${error.code}, message: $errorMessage",
                errorCategory = ErrorCategory.API_ERROR,
            ),
        )
    }

    fun showClearIconAndHideProgress() {
        imgClearSearch.visibility = View.VISIBLE
        progressBarSearch.visibility = View.GONE
    }

    /**
     * Creates the dialog only when a context exists and none is showing; exceptions are logged and
     * ignored.
     */
    fun showPreferredMedicineLoader() {
        try {
            if (context != null) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(
                        context, "",
                        getString(R.string.preferred_medicine_loader),
                    )
                }
            }
        } catch (ex: Exception) {
            Timber.d("Exception in showing preferred medicine dialog")
        }
    }

    /**
     * Clearing the reference lets the next showPreferredMedicineLoader create a fresh dialog.
     */
    fun hidePreferredMedicineLoader() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        } catch (ex: Exception) {
            Timber.d("Exception in hiding preferred medicine dialog")
        }
    }

    /**
     * The snackbar stays until the user taps OK; its action label comes from PrescriptionConfig's
     * context, not from this fragment.
     */
    protected fun showMessageSnackBar(msg: String?) {
        UtilSnackBar.builder()
            .setActionName(PrescriptionConfig.instance.context?.resources?.getString(R.string.button_ok))
            .setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
            .setRootView(container)
            .setMessage(msg)
            .build()
            .show()
    }

    /**
     * After showing the error, this finishes the host activity.
     */
    private fun showMedicineAlreadyAddedError() {
        val message = resources.getString(com.quadevel.eprescription.R.string.medicine_already_added)
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = message,
                source = javaClass.simpleName,
                errorMessage = "showMedicineAlreadyAddedToast, message: $message",
                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
            ),
        )
        activity?.finish()
    }

    /**
     * Loads the items already on the prescription for this record, which saveProductToPrescription
     * uses for its duplicate check, then shows the loader and requests preferred-medicine page 1.
     */
    fun loadPrescriptionData() {
        searchViewModel.mId = recordId
        val prescriptionInfo =
            mUCGetPrescriptionInfo?.getPrescriptionInfo(searchViewModel.mId) ?: emptyList()
        searchViewModel.prescriptionInfoList = prescriptionInfo as ArrayList<PrescriptionInfo>
        showPreferredMedicineLoader()
        searchViewModel.fetchPrefMedicine(1, isForValidation)
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
    }

    /**
     * Overwrites job; the watcher's onTextChanged has already cancelled the previous one, so only
     * the last edit within 300 ms searches.
     */
    fun startSearchTimer(search: String) {
        Timber.d(" startSearchTimer ")
        job =
            delayOnLifeCycle(SEARCH_DELAY_INTERVAL) { performSearch(search) }
    }

    /**
     * The cancelled job is dropped so a later call does nothing.
     */
    fun cancelSearchTimer() {
        job?.let {
            it.cancel("onDestroy Job cancelled")
            job = null
        }
    }

    /**
     * Empty text or a fragment not yet marked as added is ignored. Otherwise the results replace
     * the preferred list and the clear icon turns into a spinner. The label reads the
     * search_result_text string followed by the quoted term, for example "para" in quotes.
     */
    protected fun performSearch(search: String) {
        Timber.d(" performSearch ")
        if (!TextUtils.isEmpty(search) && isFragmentAdded) {
            setSearchResultVisibility(View.VISIBLE)
            setPreferredMedicineListVisibility(View.GONE)
            showSearchProgress()
            searchKeyWord = search
            tvSearchResult.visibility = View.VISIBLE
            tvSearchResult.text = StringBuilder(
                "${getString(R.string.search_result_text)} \"$search\"",
            )
            searchMedicines(search, pageNumber)
        }
    }

    private fun showSearchProgress() {
        imgClearSearch.visibility = View.GONE
        progressBarSearch.visibility = View.VISIBLE
    }

    /**
     * The position is stored before the offline check, and when offline only a snackbar is shown.
     * Analytics use the position as the search rank. A product with a null id or an id starting
     * with "EPS" is logged but never opened and never selected.
     */
    protected fun openProductDetail(
        product: Product,
        position: Int,
        products: ArrayList<String>?,
        isSubstitute: Boolean,
    ) {
        selectedPositions = position
        if (ErrorUtils.isOffline(activity)) {
            UtilSnackBar.builder()
                .setActionName(getString(R.string.button_ok))
                .setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
                .setRootView(view)
                .setMessage(getString(R.string.connection_error))
                .build()
                .show()
            return
        }
        // Substitution applies if either the product allows it or the caller marks it as a
        // substitute.
        source = if (product.allowSubstitution || isSubstitute) {
            "product_substitution"
        } else {
            "regular"
        }
        ErxAnalyticsLogger.trackProductView(
            consultationId = searchViewModel.mId,
            productName = product.productName,
            source = source.orEmpty(),
            searchKeywords = searchKeyWord,
            searchResultRank = position,
        )
        val productId = product.productId
        if (productId != null && !productId.startsWith("EPS")) {
            selectedProduct = ProductViewModel(product)
            activity?.let { hostActivity ->
                val intent: Intent = ProductDetailActivity.createSearchProductIntent(
                    hostActivity, productId,
                    allowAddProduct = true,
                    isMedicineDictionary = false,
                    merchantLocationIds = products,
                    substituteProduct = isSubstitute,
                    searchKey = searchKeyWord,
                    searchPositionProduct = position,
                    recordId = recordId,
                    allergicToPatient = product.allergicToPatient,
                    productRisks = product.productRisks,
                    isForValidation = isForValidation,
                    gender = product.gender,
                    age = product.age,
                )
                helper.launch(intent, PrescriptionConstants.RequestCodes.PRODUCT_INFO)
            }
        }
    }

    /**
     * The listener returns false, so after hiding the keyboard the RecyclerView still receives the
     * touch for scrolling and clicks.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected fun setRecyclerTouchListener(rvView: RecyclerView?) {
        rvView?.setOnTouchListener(this::hideKeyboardOnTouch)
    }

    private fun hideKeyboardOnTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        view?.let { KeyboardUtil.hideKeyboard(context, it) }
        return false
    }

    /**
     * Returns true only if the trimmed text is non-empty; for example, "  " gives false.
     */
    fun hasSearchKeyword(): Boolean {
        actSearch?.text?.toString()?.trim { it <= ' ' }?.takeUnless { it.isEmpty() }?.let {
            return it.isNotEmpty()
        }
        return false
    }

    /**
     * The dialog's decor view is outside the fragment's view tree, so it gets the lifecycle,
     * ViewModelStore and SavedStateRegistry owners that ComposeView needs. The composition is
     * disposed when the fragment's view lifecycle is destroyed. Any exception is only logged.
     */
    open fun showVisualCueDialog() {
        try {
            val dialog = Dialog(requireContext())
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            val composeView = ComposeView(requireContext()).apply {
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                )
                setContent {
                    VisualCueDialogContent({
                        dialog.dismiss()
                    })
                }
            }
            dialog.setContentView(composeView)
            dialog.window?.decorView?.let { decorView ->
                decorView.setViewTreeLifecycleOwner(viewLifecycleOwner)
                decorView.setViewTreeViewModelStoreOwner(this)
                decorView.setViewTreeSavedStateRegistryOwner(this)
            }
            dialog.show()
        } catch (ex: Exception) {
            Timber.d("Exception in showing visual cue dialog $ex")
        }
    }

    /**
     * Always asks the input method to show for actSearch, with SHOW_IMPLICIT.
     */
    private fun showKeyboard(view: View) {
        context?.let {
            val imm = it.getSystemService(
                Context.INPUT_METHOD_SERVICE,
            ) as InputMethodManager
            imm.showSoftInput(actSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Shows a red snackbar with white text at the top of the container, with 16dp margins on every
     * side and a fade animation.
     */
    protected fun showRedSnackBar(message: String?) {
        if (this.container == null) {
            return
        }
        val snackbar: Snackbar =
            Utils.makeColoredSnackbar(
                context,
                container!!, message, R.drawable.snackbar_background_red,
                Color.WHITE,
            )
        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
        val marginSize16 = resources.getDimensionPixelSize(com.quadevel.androidcommons.R.dimen.margin_16dp)
        params.gravity = Gravity.TOP
        params.setMargins(marginSize16, marginSize16, marginSize16, marginSize16)
        snackbar.view.layoutParams = params
        snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
        snackbar.show()
    }

    /**
     * Keeping the selection lets a detail result that arrives after recreation still be handled;
     * subclasses restore it with restoreSelectedProduct.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (selectedProduct != null) {
            outState.putParcelable(SELECTED_PRODUCT, selectedProduct)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * A null bundle leaves the current selection unchanged.
     */
    protected fun restoreSelectedProduct(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            selectedProduct =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(SELECTED_PRODUCT, ProductViewModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable<Parcelable>(SELECTED_PRODUCT) as? ProductViewModel
                }
        }
    }

    /**
     * Saving stops with an error and finishes the activity if the product's productId matches any
     * item loaded by loadPrescriptionData. Otherwise the product is saved through UCSaveProduct
     * and the keyword, position, source, allergy, risk, gender and age are passed to
     * ProductSearchActivity.searchProducts.
     */
    fun saveProductToPrescription(product: Product, position: Int, isAlternativeProduct: Boolean = false) {
        val medicalRecommendation = product.toMedicalRecommendation(prescriptionConfig)
        medicalRecommendation.isEditing = true
        val prescriptionInfoList: List<PrescriptionInfo> =
            searchViewModel.prescriptionInfoList
        for (i in prescriptionInfoList.indices) {
            if (medicalRecommendation.productId == prescriptionInfoList[i].productId) {
                showMedicineAlreadyAddedError()
                return
            }
        }
        val requestValues = UCSaveProduct.RequestValues(product)
        // The regex removes only a leading and a trailing quote; for example, "\"Ibuprofen\""
        // becomes Ibuprofen, and inner quotes stay.
        if (product.productName?.contains("\"") == true) {
            product.productName = product.productName?.replace("^\"|\"$".toRegex(), "")
        }
        if (ucSaveProduct != null) {
            ucSaveProduct!!.saveProduct(requestValues)
        }
        (activity as ProductSearchActivity).searchProducts(
            searchKeyWord,
            position,
            source,
            product.allergicToPatient,
            product.productRisks,
            isAlternativeProduct,
            product.gender,
            product.age,
        )
    }

    /**
     * Each edit resets the subclass page to 0, cancels the pending search and resets pageNumber to
     * 1. The three-character check uses the untrimmed length, so "ab " starts a search for "ab".
     * Emptying the field hides the clear icon, spinner and result label, clears searchKeyWord,
     * calls onSearchCleared and may restore the preferred list.
     */
    private fun setupSearchInput() {
        actSearch.requestFocus()
        actSearch.setOnEditorActionListener(this::onSearchEditorAction)
        actSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                setSearchPageNumber(0)
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                cancelSearchTimer()
            }

            override fun afterTextChanged(editable: Editable) {
                when (editable.isNotEmpty()) {
                    true -> showClearIconAndHideProgress()
                    else -> {
                        imgClearSearch.visibility = View.GONE
                        progressBarSearch.visibility = View.GONE
                        searchKeyWord = ""
                        tvSearchResult.visibility = View.GONE
                        onSearchCleared()
                    }
                }
                pageNumber = 1
                when {
                    editable.length >= 3 -> startSearchTimer(editable.toString().trim { it <= ' ' })
                    TextUtils.isEmpty(editable) -> onSearchTextCleared()
                }
            }
        })
        actSearch.setOnClickListener { v: View -> showKeyboard(v) }
    }

    /**
     * Dependencies and the view model must exist before loadPrescriptionData, and the result
     * callback is registered first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerActivityResult()
        initDependencies()
        initViewModel()
        loadPrescriptionData()
    }

    /**
     * The subclass calls this with its inflated layout, and it must be called before any search
     * field or preferred-list method is used.
     */
    fun bindViews(view: View) {
        container = view.rootView
        rvPrefMedicine = view.findViewById(R.id.rv_pref_medicine)
        actSearch = view.findViewById(R.id.act_search)
        imgClearSearch = view.findViewById(R.id.iv_clear_search)
        progressBarSearch = view.findViewById(R.id.pb_search)
        tvYourPreferredMedicines = view.findViewById(R.id.tv_your_preferred_medicines)
        tvSearchResult = view.findViewById(R.id.tv_search_result)
        setRecyclerTouchListener(rvPrefMedicine)
        imgClearSearch.setOnClickListener(this)
        setupViews()
    }
}
