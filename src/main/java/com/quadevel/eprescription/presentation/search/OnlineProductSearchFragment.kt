/*
 * Hosts an online medicine search screen: the arguments set search flags, a query goes through
 * searchMedicines to searchViewModel, and the results come back through LiveData observers that
 * pick between a result list, a prescription-required empty state and a reset list. Tapping a
 * product runs an allergy check, then either saves it or fetches alternatives, which open a
 * Compose bottom sheet whose choices come back into onProductSelected. The fragment shares
 * pageNumber, searchKeyWord and recordId with its base class. The observers are registered before
 * setupViews creates the adapter, but LiveData only dispatches once the view lifecycle is started,
 * which happens after onViewCreated returns.
 */
package com.quadevel.eprescription.presentation.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.databinding.FragmentOnlineProductSearchBinding
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.usecase.UCSearchProduct
import com.quadevel.eprescription.presentation.search.compose.alternativeMedicineBottomSheetContent
import com.quadevel.eprescription.util.ToolbarUtils
import timber.log.Timber

class OnlineProductSearchFragment : ProductSearchBaseFragment() {
    /**
     * Inputs for the alternatives sheet, read while it composes; showAlternatives sets them before
     * it flips showAlternativeSheet, so a recomposition always sees the new list.
     */
    private var alternativeProducts: List<Product> = emptyList()
    private var alternativeIsSubstitute = false
    /**
     * Passed to the sheet as limitedStockThreshold; showAlternatives resets it to 0 each time it
     * opens the sheet.
     */
    private var alternativeOriginalPrice: Long = 0L
    /**
     * Compose state, so writing it recomposes AlternativeMedicineSheet and shows or hides the
     * ModalBottomSheet.
     */
    private val showAlternativeSheet = mutableStateOf(false)

    private var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener? = null
    private var searchMedicineAdapter: SearchMedicineAdapter? = null
    /**
     * Gates onLoadMore; showSearchResults sets it from its argument and resetSearchResults sets it
     * back to true.
     */
    private var hasNextPage = true
    /**
     * Points at the latest result page; the keyword row is appended through it, and since it is
     * the same list object that addProducts receives, that row reaches the adapter.
     */
    private var listTemp: MutableList<Product>? = null
    /**
     * Row position from the last onProductSelected call; the sheet callbacks prefer it over the
     * sheet's own position, so an alternative replaces the row that was first tapped.
     */
    private var searchPos: Int? = null
    private var _binding: FragmentOnlineProductSearchBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why hidePrescriptionRequiredView uses _binding directly.
     */
    private val binding get() = _binding!!
    private var isProductRecommendation = false
    private var consultationType: String? = null

    companion object {
        private const val ARGS_RECORD_ID = "ARGS_RECORD_ID"
        private const val ARGS_IS_PRODUCT_RECOMMENDATION = "ARGS_IS_PRODUCT_RECOMMENDATION"
        private const val ARGS_CONSULTATION_TYPE = "ARGS_CONSULTATION_TYPE"
        private const val VALIDATION_ID = "validation_id"

        /**
         * Puts the values in the arguments Bundle, so they are restored when the system recreates
         * the fragment and read again in onCreate.
         */
        fun newInstance(
            recordId: String?,
            validationId: String?,
            isProductRecommendation: Boolean,
            consultationType: String?
        ): OnlineProductSearchFragment {
            val fragment = OnlineProductSearchFragment()
            val args = Bundle().apply {
                putString(ARGS_RECORD_ID, recordId)
                putString(VALIDATION_ID, validationId)
                putBoolean(ARGS_IS_PRODUCT_RECOMMENDATION, isProductRecommendation)
                putString(ARGS_CONSULTATION_TYPE, consultationType)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing record id becomes an empty string rather than null.
        recordId = arguments?.getString(ARGS_RECORD_ID) ?: ""
        // Validation mode only depends on whether a validation id was passed; a null or empty id
        // means false.
        isForValidation = arguments?.getString(VALIDATION_ID).isNullOrEmpty().not()
        isProductRecommendation = arguments?.getBoolean(ARGS_IS_PRODUCT_RECOMMENDATION) ?: false
        consultationType = arguments?.getString(ARGS_CONSULTATION_TYPE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOnlineProductSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refreshed on view creation and again on destruction, so isFragmentAdded reflects the
        // fragment's current state.
        isFragmentAdded = isAdded
        val rootView = binding.root
        bindViews(rootView)
        observeViewModel()
        setupViews()
        restoreSelectedProduct(savedInstanceState)
        // The sheet lives in its own ComposeView added as the last child of the root, so it draws
        // above the layout; this disposal strategy tears the composition down with the fragment's
        // view tree.
        val composeView = ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AlternativeMedicineSheet() }
        }
        (view as ViewGroup).addView(composeView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isFragmentAdded = isAdded
        // Drops the view references so that the destroyed view hierarchy is not held while the
        // fragment instance lives on.
        _binding = null
    }

    private fun observeViewModel() {
        // Preferred medicines arrive one page per emission. A 404 counts as having none and shows
        // no error. Page 1 (or a missing page number) clears the accumulated list, and later pages
        // append to it. The list is only displayed when no keyword is typed, so a late page cannot
        // replace search results.
        searchViewModel.prefMedicineLiveData.observe(viewLifecycleOwner) { result ->
            val error = result?.error
            if (error != null) {
                hidePreferredMedicineLoader()
                if (error.statusCode != 404) {
                    onLoadPrefMedicineError(error)
                }
                Timber.w("Error fetching PrefMedicine pageNumber: $pageNumber. Clearing PrefMedicine.")
            } else {
                result!!
                if (hasSearchKeyword().not()) {
                    val list = result.data?.response ?: arrayListOf()
                    if ((result.data?.pageNumber ?: 1) == 1) searchViewModel.mPreferredMedicineList
                        .clear()
                    list.forEach { pm ->
                        pm.product?.let { searchViewModel.mPreferredMedicineList.add(it) }
                    }
                    val pmList = searchViewModel.mPreferredMedicineList
                    if (pmList.isNotEmpty()) {
                        Timber.d(" getPrefMedicine onSuccess ")
                        setSearchResultVisibility(View.GONE)
                        setPreferredMedicineListVisibility(View.VISIBLE)
                        setPreferredMedicineList(
                            pmList,
                            pageNumber,
                            result.data?.hasNextPage ?: false
                        )
                    }
                }
                // Keep loading the following pages until the last one arrives
                if (result.data?.hasNextPage == true) {
                    searchViewModel.fetchPrefMedicine(
                        result.data.pageNumber + 1, isForValidation
                    )
                } else {
                    hidePreferredMedicineLoader()
                }
            }
        }
        // Errors are always handled, but a success only touches the UI while isFragmentAdded is
        // true. Both analytics calls fire for every success, including empty ones with a count of
        // 0.
        searchViewModel.onlineSearchLiveData.observe(viewLifecycleOwner) { result ->
            val error = result?.error
            if (error != null) {
                onSearchError(error)
            } else if (isFragmentAdded) {
                val response = result?.data
                val productResults = response?.productList
                val resultCount = productResults?.size ?: 0

                ErxAnalyticsLogger.trackSearchResult(recordId, searchKeyWord, resultCount)
                ErxAnalyticsLogger.trackProductSearch(recordId, searchKeyWord, resultCount, isProductRecommendation)

                if (response != null &&
                    productResults != null &&
                    productResults.isNotEmpty()
                ) {
                    Timber.d(" performSearch onSuccess ")
                    hidePrescriptionRequiredView()
                    setPreferredMedicineListVisibility(View.GONE)
                    setSearchResultVisibility(View.VISIBLE)
                    showSearchResults(
                        productResults as MutableList<Product>,
                        response.pageNumber,
                        false
                    )
                } else if (isProductRecommendation &&
                    response?.resolveSearchResultState() == UCSearchProduct.SearchResultState.PRESCRIPTION_ONLY_EMPTY
                ) {
                    showPrescriptionRequiredEmptyState()
                } else {
                    hidePrescriptionRequiredView()
                    resetSearchResults()
                    if (isProductRecommendation) {
                        ErxAnalyticsLogger.trackProductSearchEmptyState(searchKeyWord)
                    }
                }
            }
        }

        // The loader hidden first here was shown by onProductSelected before it fetched
        // alternatives.
        searchViewModel.alternateProductsLiveData.observe(viewLifecycleOwner) { result ->
            hidePreferredMedicineLoader()
            val error = result?.error
            if (error != null) {
                onAlternateError(error)
            } else {
                val alternativeProducts: List<Product>? = result?.data?.product
                // A null list shows a snackbar, while an empty list reaches showAlternatives and
                // silently opens nothing.
                if (alternativeProducts != null) {
                    showAlternatives(alternativeProducts)
                } else {
                    showMessageSnackBar("No Alternate products found")
                }
            }
        }
    }

    private fun onSearchError(error: UCError) {
        Timber.d(" performSearch onError ")
        // Leaves an error result that arrives after the view is gone without touching any views.
        if (!isFragmentAdded) return
        hidePrescriptionRequiredView()
        // A failed search still resets the list, so results from an earlier query do not stay on
        // screen under the new keyword.
        resetSearchResults()
        handleCommonError(error)
    }

    private fun onAlternateError(error: UCError) {
        Timber.d("Alternate medicine onError :${error.message}")
        handleCommonError(error)
    }

    private fun setupViews() {
        setupSearchMedicineListView()
        setupToolbar()
        setupRecommendationBanner()
    }

    private fun setupRecommendationBanner() {
        // The banner view keeps its layout visibility unless this is a product recommendation
        // search.
        if (!isProductRecommendation) return
        binding.productRecommendationInfoBannerComposeView.apply {
            visibility = View.VISIBLE
            setContent {
                ProductRecommendationInfoBannerComposable()
            }
        }
    }

    private fun setupToolbar() {
        activity?.let {
            (it as AppCompatActivity).apply {
                setSupportActionBar(binding.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setTitle(R.string.add_medicine_text)
            }

            ToolbarUtils.setupToolbar(
                binding.toolbar,
                it as AppCompatActivity,
                R.drawable.ic_arrow_back
            )

            ToolbarUtils.applyToolbarTintIfDark(binding.toolbar, requireActivity())
        }
    }

    private fun setupSearchMedicineListView() {
        val layoutManager = LinearLayoutManager(context)
        binding.rvSearchMedicine.layoutManager = layoutManager

        searchMedicineAdapter = SearchMedicineAdapter(
            requireContext(),
            arrayListOf(),
            0
        ).apply {
            setSearchMedicineListener(this@OnlineProductSearchFragment)
        }
        searchMedicineAdapter?.consultationId = recordId
        binding.rvSearchMedicine.adapter = searchMedicineAdapter

        endlessRecyclerViewScrollListener =
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                // Moves to the next page and repeats the same keyword search; the result goes
                // through onlineSearchLiveData as usual.
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    if (hasNextPage) {
                        pageNumber += 1
                        performSearch(searchKeyWord)
                    }
                }
            }
        setRecyclerTouchListener(binding.rvSearchMedicine)
    }

    private fun handleCommonError(error: UCError) {
        // The first matching check wins, so an SSL error gets the generic snackbar even if it
        // would also count as a network error; any other error shows nothing here.
        when {
            ErrorUtils.isSslError(error) -> showGenericError()
            ErrorUtils.isSlowNetworkError(error) -> showWeakNetworkError()
            ErrorUtils.isNetworkError(error) -> showConnectionError()
        }
    }

    private fun showGenericError() {
        ErrorUtils.showErrorSnackBar(context, null, null)
    }

    override fun onProductSelected(
        product: Product,
        searchPos: Int,
        adapterType: Int,
        isSubstitutionMode: Boolean
    ) {
        // Stored before the allergy check, so even a blocked tap updates the position that the
        // sheet callbacks will reuse.
        this.searchPos = searchPos

        // Allergic products are blocked when the hard block is enabled, except for PD consultations
        if (product.allergicToPatient) {
            val isAllergyHardBlockEnabled = PrescriptionConfig.getInstance()
                .awaitComposeConfigInfo()?.prescriptionComposeConfiguration?.isAllergyHardBlockEnabled ?: false
            if (isAllergyHardBlockEnabled && consultationType != "pd_erx_consultation") {
                showRedSnackBar(getString(R.string.allergy_hard_block_message))
                ErxAnalyticsLogger.trackAllergyBlockTriggered(
                    searchViewModel.mId, product.productName, "individual"
                )
                return
            }
        }

        // Substitutable products are not saved directly: their alternatives are fetched and come
        // back through alternateProductsLiveData to the bottom sheet. A null product id is sent as
        // an empty string.
        if (product.allowSubstitution) {
            showPreferredMedicineLoader()
            ErxAnalyticsLogger.trackAlternativeSelected(
                searchViewModel.mId,
                product.productName
            )
            searchViewModel.fetchAlternateProducts(product.productId ?: "", searchViewModel.mId)
        } else {
            if (isSubstitutionMode) {
                ErxAnalyticsLogger.trackSubstitutionClick(searchViewModel.mId, product.productName, searchPos)
            }
            saveProductToPrescription(product, searchPos, isSubstitutionMode)
        }
        // Runs for both the save path and the alternatives path, but not after an allergy block.
        activity?.let { KeyboardUtil.hideKeyboard(it, actSearch) }
    }

    override fun searchMedicines(query: String, pageNumber: Int) {
        // When offline, no request is made, so onlineSearchLiveData does not emit and the current
        // list stays as it is.
        if (ConnectivityUtils.isNetworkAvailable(activity?.applicationContext)) {
            searchViewModel.performSearch(
                query, pageNumber, searchViewModel.mId, isForValidation,
                isProductRecommendation, consultationType
            )
        } else {
            showConnectionError()
        }
    }

    fun showConnectionError() {
        // Reads the text from the PrescriptionConfig context rather than the fragment's; with no
        // context, the snackbar gets an empty message.
        val message =
            PrescriptionConfig.getInstance().context?.getString(R.string.connection_error)
                .orEmpty()
        showMessageSnackBar(message)
    }

    fun showWeakNetworkError() {
        // Unlike showConnectionError, this returns early when the fragment is not attached.
        if (!isAdded) return
        val message = PrescriptionConfig.getInstance().context
            ?.getString(com.quadevel.androidcommons.R.string.weak_network_message).orEmpty()
        showMessageSnackBar(message)
    }

    override fun setSearchResultVisibility(visibilityValue: Int) {
        Timber.d(" setProductListVisibility ")
        binding.rvSearchMedicine.visibility = visibilityValue
    }

    override fun setSearchPageNumber(pageNumberToShow: Int) {
        // Lets the base class set the page counter that showSearchResults and onLoadMore rely on.
        pageNumber = pageNumberToShow
    }

    private fun showSearchResults(
        productList: MutableList<Product>,
        pageNumber: Int,
        hasNextPage: Boolean
    ) {
        Timber.d(" setSearchProductList ")
        this.hasNextPage = hasNextPage
        // Uses the fragment's page counter, not the pageNumber argument, to decide whether to
        // clear the list and reset the scroll listener before adding rows.
        if (this.pageNumber == 1) {
            searchMedicineAdapter!!.clearProducts()
            endlessRecyclerViewScrollListener!!.reset()
        }
        listTemp = productList
        // A placeholder row that only carries the quoted keyword is appended after the results: a
        // search for amox adds a row with "amox" after the products.
        val product = Product(null, quoteKeyword(searchKeyWord), null, null, null, null, null, false)
        listTemp?.add(product)
        searchMedicineAdapter!!.addProducts(productList)
        showClearIconAndHideProgress()
    }

    /**
     * Wraps the keyword in double quotes through a string template, so a null keyword becomes the
     * text null in quotes.
     */
    private fun quoteKeyword(keyword: String?): String = "\"$keyword\""

    private fun hidePrescriptionRequiredView() {
        // Uses the nullable binding so it can be called without checking whether the view still
        // exists.
        _binding?.prescriptionRequiredEmptyStateComposeView?.visibility = View.GONE
    }

    private fun showPrescriptionRequiredEmptyState() {
        // Hides both lists so that only the compose empty state is visible.
        setPreferredMedicineListVisibility(View.GONE)
        setSearchResultVisibility(View.GONE)
        val specialty = PrescriptionConfig.getInstance().doctorSpecialty

        binding.prescriptionRequiredEmptyStateComposeView.apply {
            visibility = View.VISIBLE
            // The doctor's specialty is read once from PrescriptionConfig and passed to the
            // composable and to analytics.
            setContent {
                PrescriptionRequiredEmptyStateComposable(specialty = specialty)
            }
        }

        if (isProductRecommendation) {
            ErxAnalyticsLogger.trackPrescriptionEmptyState(searchKeyWord, specialty)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun AlternativeMedicineSheet() {
        // Skipping the partially expanded state means the sheet opens fully expanded.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // The composable always runs, but the ModalBottomSheet is only emitted while the flag is
        // true; dismissing sets it back to false.
        if (showAlternativeSheet.value) {
            ModalBottomSheet(
                onDismissRequest = { showAlternativeSheet.value = false },
                sheetState = sheetState,
                containerColor = colorResource(R.color.white)
            ) {
                alternativeMedicineBottomSheetContent(
                    products = alternativeProducts,
                    isSubstitute = alternativeIsSubstitute,
                    limitedStockThreshold = alternativeOriginalPrice,
                    onItemClicked = { product, position, isSubstitute ->
                        onProductSelected(product, searchPos ?: position, 2, isSubstitute)
                        showAlternativeSheet.value = false
                        Unit
                    },
                    onInfoClicked = { product, position, isSubstitute ->
                        onUnavailableProductClicked(product, searchPos ?: position, isSubstitute)
                        showAlternativeSheet.value = false
                        Unit
                    },
                    onVisualCueClicked = { showVisualCueDialog() },
                    onSubstituteClicked = { product, pos -> onProductViewed(product, pos) }
                )
            }
        }
    }

    private fun showAlternatives(products: List<Product>) {
        // Does nothing for an empty list or while a sheet is already showing, so a second result
        // cannot replace the open list.
        if (products.isEmpty() || showAlternativeSheet.value) return
        alternativeProducts = products
        alternativeIsSubstitute = false
        alternativeOriginalPrice = 0L
        showAlternativeSheet.value = true
    }

    private fun resetSearchResults() {
        // Returns paging to page 1 and clears the adapter, leaving only the quoted keyword row,
        // for example "amox" after an empty search.
        hasNextPage = true
        // clear data
        pageNumber = 1
        searchMedicineAdapter!!.clearProducts()
        endlessRecyclerViewScrollListener!!.reset()
        val product = Product(null, quoteKeyword(searchKeyWord), null, null, null, null, null, false)
        val productList = mutableListOf<Product>()
        productList.add(product)
        searchMedicineAdapter!!.addProducts(productList)
        showClearIconAndHideProgress()
    }

    override fun onSearchCleared() {
        // Only empties the adapter; pageNumber, hasNextPage and the scroll listener state stay as
        // they were until the next search.
        searchMedicineAdapter!!.clearProducts()
    }
}
