/*
 * Drives a product search screen: each query goes to searchViewModel.performOfflineSearch only
 * when a network is available, and results come back through two LiveData observers that fill
 * either the search result list or the preferred medicine list. Each page of results is added to
 * SearchMedicineAdapter with one extra product built from the quoted keyword at its end. The
 * endless scroll listener bumps the shared pageNumber while hasNextPage is true. The preferred
 * pharmacy filter fills mMerchantLocationIds, which every later search sends along. Callbacks
 * check isFragmentAdded before touching views, and binding is only usable between onCreateView and
 * onDestroyView.
 */
package com.quadevel.eprescription.presentation.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.databinding.FragmentOfflineProductSearchBinding
import com.quadevel.eprescription.domain.model.PreferredMedicine
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.usecase.UCFetchPrefMedicine
import com.quadevel.eprescription.domain.usecase.UCOfflineSearchProduct
import com.quadevel.eprescription.util.Result
import com.quadevel.eprescription.util.ToolbarUtils
import com.quadevel.androidcommons.arch.UCError
import timber.log.Timber
import java.util.ArrayList
import java.util.HashSet

class OfflineProductSearchFragment :
    ProductSearchBaseFragment(),
    PreferredPharmacyDialog.IPPFilterListener {

    /**
     * Created in setupSearchMedicineListView; the !! uses elsewhere depend on onCreateView having
     * run first.
     */
    private var searchMedicineAdapter: SearchMedicineAdapter? = null
    private var _binding: FragmentOfflineProductSearchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!
    /**
     * Created alongside the adapter, and reset whenever the list is restarted from page 1.
     */
    private var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener? = null

    /*
     Whether more search result pages can be loaded.
     */
    private var hasNextPage = true

    /**
     * Sent with every offline search; filled from checked pharmacies at setup and replaced as a
     * whole by onFilterApplied.
     */
    private var mMerchantLocationIds: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Precondition: the fragment must be created with a non-null record id, or this !! throws.
        recordId = arguments?.getString(ARGS_RECORD_ID)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOfflineProductSearchBinding.inflate(
            inflater,
            container,
            false
        )
        val baseView = binding.root
        bindViews(baseView)
        setupViews()
        // Runs after the views and adapter are set up, so the restored selection has a list and
        // toolbar to land in.
        restoreSelectedProduct(savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // isFragmentAdded is refreshed on every view change, so late callbacks can check it before
        // touching views.
        isFragmentAdded = isAdded
        // Dropped so the binding does not outlive the view; binding reads after this throw.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the observers are registered, so the first delivered value already sees the
        // current flag.
        isFragmentAdded = isAdded
        observeViewModel()
    }

    private fun observeViewModel() {

        searchViewModel.prefMedicineLiveData.observe(
            viewLifecycleOwner
        ) { responseHandler ->
            when {
                // A value carrying an error goes to the error path; any other value is treated as
                // success, and a null value would make the !! below throw.
                responseHandler != null && responseHandler.error != null -> {
                    onPrefMedicineError(responseHandler.error!!)
                }
                else -> {
                    onPrefMedicineSuccess(responseHandler!!)
                }
            }
        }

        searchViewModel.offlineSearchProductLiveData.observe(
            viewLifecycleOwner
        ) { responseHandler ->
            when {
                // Same split as the preferred medicine observer: error first, everything else as a
                // result page.
                responseHandler != null && responseHandler.error != null -> {
                    onSearchError(responseHandler.error!!)
                }
                else -> {
                    onSearchSuccess(responseHandler!!)
                }
            }
        }
    }

    private fun setupViews() {
        setupSearchMedicineListView()
        setupToolbar()
        setupFilter()
    }

    override fun onProductSelected(drug: Product, position: Int, adapterType: Int, isSubstitutionMode: Boolean) {
        // For a product flagged as allergic, an enabled hard block in the compose config stops the
        // selection: a red snackbar is shown, the block is logged as "individual", the keyboard is
        // hidden and no detail screen opens. With no config or the flag off, selection goes on as
        // usual.
        if (drug.allergicToPatient) {
            val config = PrescriptionConfig.getInstance().awaitComposeConfigInfo()
            config?.let {
                if (it.prescriptionComposeConfiguration?.isAllergyHardBlockEnabled == true) {
                    showRedSnackBar(getString(R.string.allergy_hard_block_message))
                    ErxAnalyticsLogger.trackAllergyBlockTriggered(
                        searchViewModel.mId,
                        drug.productName,
                        "individual"
                    )
                    activity?.let { KeyboardUtil.hideKeyboard(it, actSearch) }
                    return
                }
            }
        }
        // The current filter ids travel with the product to the detail screen.
        openProductDetail(drug, position, mMerchantLocationIds, isSubstitutionMode)
        activity?.let { KeyboardUtil.hideKeyboard(it, actSearch) }
    }

    override fun setSearchResultVisibility(visibility: Int) {
        Timber.d(" setProductListVisibility ")
        binding.rvSearchMedicine.visibility = visibility
    }

    override fun setSearchPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    /**
     * Unavailable products skip the allergy check and go straight to the detail screen.
     */
    override fun onUnavailableProductClicked(drug: Product, position: Int, isSubstitute: Boolean) {
        openProductDetail(drug, position, mMerchantLocationIds, isSubstitute)
    }

    override fun searchMedicines(searchKeyWord: String, page: Int) {
        // Without an activity or a network, no request is sent and only a connection message is
        // shown.
        if (activity != null && ConnectivityUtils.isNetworkAvailable(activity?.applicationContext)) {
            searchViewModel.performOfflineSearch(searchKeyWord, page, mMerchantLocationIds)
        } else {
            showConnectionError()
        }
    }

    override fun onSearchCleared() {
        searchMedicineAdapter!!.clearProducts()
    }

    /**
     * Used after a search error: paging restarts at page 1, loading more is enabled again, and the
     * list keeps only the keyword entry, e.g. keyword paracetamol leaves a single Product built
     * from the text "paracetamol" with its quotes.
     */
    private fun resetSearch() {
        hasNextPage = true
        pageNumber = 1
        searchMedicineAdapter!!.clearProducts()
        endlessRecyclerViewScrollListener!!.reset()

        val manualProduct = Product(null, quoteKeyword(searchKeyWord), null, null, null)
        val manualProductList = arrayListOf(manualProduct)
        searchMedicineAdapter!!.addProducts(manualProductList)
        showClearIconAndHideProgress()
    }

    private fun onSearchError(error: UCError) {
        Timber.d(" performSearch onError ")
        // Skips all work when the fragment was not added at its last view change.
        if (isFragmentAdded) {
            resetSearch()
            // Checks run in this order and the first match wins; any other error leaves the reset
            // list with no message.
            when {
                ErrorUtils.isSslError(error) -> {
                    showGenericError()
                }
                ErrorUtils.isSlowNetworkError(error) -> {
                    showWeakNetworkError()
                }
                ErrorUtils.isNetworkError(error) -> {
                    showConnectionError()
                }
                else -> {}
            }
        }
    }

    private fun onSearchSuccess(
        products: Result<UCOfflineSearchProduct.ResponseValue>
    ) {
        // Late results after the view is gone are ignored.
        if (isFragmentAdded.not()) {
            return
        }
        // A missing or empty product list changes nothing: the current list and visibilities stay
        // as they are.
        if (products.data?.productList?.isNotEmpty() == true) {
            Timber.d(" performSearch onSuccess ")
            setPreferredMedicineListVisibility(View.GONE)
            setSearchResultVisibility(View.VISIBLE)
            // hasNextPage is always passed as false here, so once a page arrives onLoadMore stops
            // asking for more until resetSearch sets it back to true.
            showSearchProducts(
                products.data.productList as MutableList<Product>,
                products.data.pageNumber,
                false
            )
        }
    }

    private fun onPrefMedicineError(error: UCError) {
        hidePreferredMedicineLoader()
        // A 404 is taken as no preferred medicines and shows no error; other codes go to
        // onLoadPrefMedicineError, and the loader is hidden either way.
        if (error.statusCode != 404) {
            onLoadPrefMedicineError(error)
        }
        Timber.d("Error fetching PrefMedicine pageNumber: $pageNumber. Clearing PrefMedicine.")
    }

    private fun onPrefMedicineSuccess(prefMedicine: Result<UCFetchPrefMedicine.ResponseValue>) {
        // The preferred list is only updated and shown while there is no search keyword; the
        // paging at the end still runs either way.
        if (hasSearchKeyword().not()) {
            val localPreferredMedicineList: List<PreferredMedicine>? = prefMedicine.data?.response
            // Page 1, or a missing page number, starts the stored list over; later pages append,
            // e.g. pages 1 and 2 with 3 and 2 products leave 5 entries.
            if ((prefMedicine.data?.pageNumber ?: 1) == 1) {
                searchViewModel.mPreferredMedicineList.clear()
            }
            // Entries without a product are skipped.
            localPreferredMedicineList?.forEach { prefMedicine ->
                prefMedicine.product?.let { product ->
                    searchViewModel.mPreferredMedicineList.add(product)
                }
            }
            if (searchViewModel.mPreferredMedicineList.isNotEmpty()) {
                Timber.d(" getPrefMedicine onSuccess ")
                setSearchResultVisibility(View.GONE)
                setPreferredMedicineListVisibility(View.VISIBLE)
                setPreferredMedicineList(
                    preferredMedicineList = searchViewModel.mPreferredMedicineList,
                    totalItems = pageNumber,
                    hasNextPage = prefMedicine.data?.hasNextPage ?: false
                )
            }
        }

        // Pages are fetched one after another: each success with hasNextPage asks for the next
        // page number, and the loader is hidden only after the last page.
        if (prefMedicine.data?.hasNextPage == true) {
            searchViewModel.fetchPrefMedicine(prefMedicine.data.pageNumber + 1)
        } else {
            hidePreferredMedicineLoader()
        }
    }

    private fun showSearchProducts(products: MutableList<Product>, totalResults: Int, hasNextPage: Boolean) {
        Timber.d(" setSearchProductList ")
        this.hasNextPage = hasNextPage
        // On page 1 the list and scroll state start over before adding; on later pages products
        // are appended.
        if (pageNumber == 1) {
            searchMedicineAdapter!!.clearProducts()
            endlessRecyclerViewScrollListener!!.reset()
        }

        // The passed list itself gets the keyword entry, so each appended page ends with its own
        // quoted-keyword product.
        val manualProduct = Product(null, quoteKeyword(searchKeyWord), null, null, null)
        products.add(manualProduct)
        searchMedicineAdapter!!.addProducts(products)
        showClearIconAndHideProgress()
    }

    private fun setupToolbar() {
        // Precondition: the host activity must be an AppCompatActivity, or these casts throw.
        if (activity != null) {
            (activity as AppCompatActivity).setSupportActionBar(binding.toolbar)
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
            (activity as AppCompatActivity).supportActionBar!!.setTitle(R.string.add_medicine_text)
            ToolbarUtils.setupToolbar(binding.toolbar, activity as AppCompatActivity, R.drawable.ic_arrow_back)
            ToolbarUtils.applyToolbarTintIfDark(binding.toolbar, requireActivity())
        }
    }

    private fun setupSearchMedicineListView() {
        val layoutManager = LinearLayoutManager(context)
        binding.rvSearchMedicine.layoutManager = layoutManager
        searchMedicineAdapter = SearchMedicineAdapter(requireContext(), ArrayList(), 0)
        searchMedicineAdapter?.setSearchMedicineListener(this)
        binding.rvSearchMedicine.adapter = searchMedicineAdapter

        // Each load-more bumps pageNumber before performSearch, so the request asks for the
        // following page; while hasNextPage is false, scrolling to the end does nothing.
        endlessRecyclerViewScrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (hasNextPage) {
                    pageNumber++
                    performSearch(searchKeyWord)
                }
            }
        }
        setRecyclerTouchListener(binding.rvSearchMedicine)
    }

    private fun showGenericError() {
        ErrorUtils.showErrorSnackBar(context, null, null)
    }

    fun showConnectionError() {
        showMessageSnackBar(getString(R.string.connection_error))
    }

    fun showWeakNetworkError() {
        if (isAdded) {
            showMessageSnackBar(getString(CommonsR.string.weak_network_message))
        }
    }

    private fun setupFilter() {
        val apotikLiteDelegate = PrescriptionConfig.getInstance()
            .apotikLiteDelegate
        val preferredPharmacy = apotikLiteDelegate?.getPreferredPharmacy()
        val resultList = preferredPharmacy?.resultList
        // The filter icon shows only when the delegate returns a non-empty preferred pharmacy
        // list, and only then are checked pharmacies collected into mMerchantLocationIds.
        if ((resultList != null) && (apotikLiteDelegate != null) && resultList.isNotEmpty() == true) {
            binding.ivFilter.visibility = View.VISIBLE
            collectMerchantLocationIds()
        } else {
            binding.ivFilter.visibility = View.GONE
        }
        // The click listener is set whether or not the icon is visible.
        binding.ivFilter.setOnClickListener {
            onFilterClicked()
        }
    }

    private fun onFilterClicked() {
        showPreferredPharmacyDialog()
    }

    private fun showPreferredPharmacyDialog() {
        val preferredPharmacyDialog = PreferredPharmacyDialog.newInstance()
        // The dialog is added by tag through the child fragment manager; commit schedules the add
        // rather than running it at once, so the listener set right after is in place before the
        // dialog can report a choice.
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(preferredPharmacyDialog, logTag)
        transaction.commit()
        preferredPharmacyDialog.setFilterListener(this)
    }

    /**
     * Replaces the filter rather than merging it: ids are cleared first, a null or empty set
     * leaves no filter, and the search restarts from page 1 with the current keyword.
     */
    override fun onFilterApplied(selectedPharmacyIdList: HashSet<String>?) {
        mMerchantLocationIds.clear()
        selectedPharmacyIdList?.let {
            if (selectedPharmacyIdList.isNotEmpty()) {
                selectedPharmacyIdList.forEach {
                    mMerchantLocationIds.add(it)
                    Timber.d("Merchant loc id$it")
                }
            }
        }
        pageNumber = 1
        // Goes through searchMedicines, so the connectivity check applies here too.
        searchMedicines(searchKeyWord, 1)
    }

    private fun collectMerchantLocationIds() {
        // Merchant location ids of checked pharmacies are appended to the existing ids without
        // clearing them.
        PreferredPharmacyDialog.mPreferredFilteredList?.let {
            // Reads the dialog's shared list, so the ids reflect whatever it holds when the views
            // are set up.
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    if (item.isPharmacyChecked) {
                        mMerchantLocationIds.add(item.details.merchantLocationId)
                    }
                }
            }
        }
    }

    /**
     * Wraps the keyword in double quotes, e.g. abc becomes "abc".
     */
    private fun quoteKeyword(keyword: String): String = "\"$keyword\""

    companion object {

        private const val ARGS_RECORD_ID = "ARGS_RECORD_ID"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment OfflineProductSearchFragment.
         */
        fun newInstance(recordId: String?): OfflineProductSearchFragment {
            // The record id travels as an argument, so onCreate can read it back after the
            // fragment is recreated.
            val offlineProductSearchFragment = OfflineProductSearchFragment()
            val args = Bundle()
            args.putString(ARGS_RECORD_ID, recordId)
            offlineProductSearchFragment.arguments = args
            return offlineProductSearchFragment
        }
    }
}
