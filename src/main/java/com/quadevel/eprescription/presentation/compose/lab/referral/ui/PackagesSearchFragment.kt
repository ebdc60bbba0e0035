/*
 * Shows a searchable, paged list of lab packages together with a list of recommended packages and
 * tests for the patient's primary diagnosis, and passes cart adds and removals on to a view model.
 * Typing (empty text or at least three characters) or the search IME action resets paging and asks
 * PackageListViewModel for page 1, and scrolling the outer scroll view to its exact bottom asks
 * for the next page while the view model reports more data. The observed result sets banner
 * visibility and the empty state. On a background coroutine, it then marks items already in the
 * cart and appends them to both adapters on the main thread. Adapter callbacks flow into
 * LabReferralMainViewModel, UpdateCartListener and named analytics events, and the host activity
 * is cast to LabReferralActivity throughout.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.FragmentPackagesSearchBinding
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory
import com.quadevel.eprescription.presentation.compose.lab.referral.UpdateCartListener
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.PackageListAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.RecommendedProceduresListAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.TestListAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackageDomain
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackageDomainWrapper
import com.quadevel.eprescription.presentation.compose.lab.referral.model.TestDomain
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralMainViewModel
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralViewModelFactory
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.PackageListViewModel
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class PackagesSearchFragment : BaseFragment(), ItemActionListener,
    PackageListAdapter.PackageClickListener, TestListAdapter.TestClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window, so every listener that reads it must only run while the view exists.
     */
    private var _binding: FragmentPackagesSearchBinding? = null
    private val binding: FragmentPackagesSearchBinding get() = _binding!!

    /**
     * Pending debounced search-analytics coroutine; each new scheduleSearchResultShown cancels it,
     * so only the last result within the debounce window is tracked.
     */
    private var searchJob: Job? = null
    private val debouncePeriod = 500L
    /**
     * Stays null when the repository injection yields null in onAttach, in which case every fetch
     * call quietly does nothing.
     */
    private var viewModel: PackageListViewModel? = null
    private var referralViewModel: LabReferralMainViewModel? = null
    private lateinit var packageListAdapter: PackageListAdapter
    private lateinit var recommendedPackageListAdapter: RecommendedProceduresListAdapter
    private var updateCartListener: UpdateCartListener? = null
    /**
     * Page index sent to the view model, starting at 1; scrolling to the bottom raises it by one
     * and resetPagination puts it back to 1.
     */
    private var pageNumber: Int = 1
    private var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * External ids of tests and packages already in the cart, compared with externalId to pre-mark
     * items as added.
     */
    private var localTestsList: List<String>? = null
    private var localPackageList: List<String>? = null
    /**
     * Comma-joined ids and names of the recommended packages followed by the recommended tests
     * from the latest result; sent with cart-add events when the added item is a recommended one.
     */
    private var recommendedProceduresIdList: String = ""
    private var recommendedProceduresNameList: String = ""
    private var primaryDiagnosisName: String = ""
    private var primaryDiagnosisCode: String = ""

    companion object {
        /**
         * Null diagnosis name or code become empty strings, and an empty name makes
         * updateBannerVisibility treat the patient as having no diagnosis.
         */
        fun newInstance(
            updateCartListener: UpdateCartListener?, localPackageList: List<String>?,
            localTestsList: List<String>?, primaryDiagnosisName: String?, primaryDiagnosisCode: String?
        ) = PackagesSearchFragment().apply {
            this.updateCartListener = updateCartListener
            this.localPackageList = localPackageList
            this.localTestsList = localTestsList
            this.primaryDiagnosisName = primaryDiagnosisName.orEmpty()
            this.primaryDiagnosisCode = primaryDiagnosisCode.orEmpty()
        }
    }

    /**
     * Both view models are scoped to this fragment; they are created only when the activity has an
     * application, and PackageListViewModel also needs a non-null repository.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.application?.let {
            referralViewModel = ViewModelProvider(
                this, LabReferralViewModelFactory(it)
            )[LabReferralMainViewModel::class.java]
            Injection.provideRecommendationRepositoryWithContext(context)?.let { repository ->
                viewModel =
                    ViewModelProvider(this, RecommendationViewModelFactory(repository))
                        .get(PackageListViewModel::class.java)
            }
        }
    }

    /**
     * Must run before a fresh page-1 fetch so new results are not mixed with old rows; the view
     * model's more-data flag is reset so scroll paging can resume.
     */
    private fun resetPagination() {
        endlessRecyclerViewScrollListener?.reset()
        packageListAdapter.clearPackages()
        pageNumber = 1
        viewModel?.resetHasMorePackageData()
    }


    /**
     * The default key is read from the search field at each call, so it touches the binding; null
     * text becomes an empty key, and the diagnosis code is always sent along.
     */
    private fun fetchPackages(key: String? = binding.packageAcSearch.text?.toString()) {
        viewModel?.fetchPackages(
            pageNumber, key.orEmpty(), primaryDiagnosisCode
        )
    }

    /**
     * Runs off the main thread from the observer; a null result or null package list returns
     * early, so neither adapter nor the recommended id and name strings change. Packages and
     * recommended packages are marked as added from localPackageList, and recommended tests from
     * localTestsList. Adapter updates are then switched to the main thread, with duplicates by
     * externalId dropped within this batch.
     */
    private suspend fun handlePackageSearchResult(searchResult: PackageDomainWrapper?) {
        if (searchResult == null) return
        val packages = searchResult.packages ?: return
        localPackageList?.let { localPackages ->
            packages.forEach {
                if (localPackages.contains(it.externalId))
                    it.isItemAddedToCart = true
            }
        }
        val recommendedPackages = searchResult.recommendedPackages.orEmpty()
        val recommendedTests = searchResult.recommendedTests.orEmpty()
        // Packages P1 and P2 with test T1 give "P1,P2,T1"; with no packages and test T1 this gives
        // ",T1"; with nothing recommended it is just ",".
        val externalIds = recommendedPackages.map { it.externalId }
            .joinToString(",") { it.formatProductId() } + "," +
                recommendedTests.map { it.externalId } .joinToString(",") { it.formatRecommendedTestId() }
        recommendedProceduresIdList = externalIds

        // A package with no detail or name passes null to formatPackageCode, which yields the text
        // "null" in the list.
        val packageNames = recommendedPackages.map { it.packageDetail?.name }
            .joinToString(",") { it.formatPackageCode() } + "," +
                recommendedTests.map { it.title }.joinToString(",") { it.formatRecommendedTestName() }
        recommendedProceduresNameList = packageNames
        localPackageList.let {
            recommendedPackages.forEach { recommendedPackage ->
                if (it?.contains(recommendedPackage.externalId) == true) {
                    recommendedPackage.isItemAddedToCart = true
                }
            }
        }
        localTestsList.let {
            recommendedTests.forEach { recommendedTest ->
                if (it?.contains(recommendedTest.externalId) == true) {
                    recommendedTest.isItemAddedToCart = true
                }
            }
        }
        // Adapter changes touch views, so they must run on the main thread rather than the IO
        // dispatcher that called this.
        withContext(Dispatchers.Main) {
            recommendedPackageListAdapter.addUniqueItems(
                recommendedPackages.distinctBy { it.externalId }.toMutableList(),
                recommendedTests.distinctBy { it.externalId }.toMutableList()
            )
            packageListAdapter.addPackages(packages.distinctBy { it.externalId }.toMutableList(), false)
            // A missing totalCount is reported as "0".
            scheduleSearchResultShown(searchResult.totalCount?.toString() ?: "0")
        }
    }

    /**
     * Each format helper returns the value's toString, so a null id or name becomes the text
     * "null".
     */
    private fun String?.formatProductId(): CharSequence {
        return this.toString()
    }

    private fun String?.formatPackageCode(): CharSequence {
        return this.toString()
    }

    private fun String?.formatRecommendedTestId(): CharSequence {
        return this.toString()
    }

    private fun String?.formatRecommendedTestName(): CharSequence {
        return this.toString()
    }
    /**
     * Both lists have nested scrolling turned off so the outer NestedScrollView scrolls them, and
     * paging is driven by that scroll view's listener instead of a RecyclerView listener.
     */
    private fun setUpRecyclerViews() {
        context?.let {
            binding.recommendedPackageRcView.setHasFixedSize(true)
            binding.recommendedPackageRcView.layoutManager = LinearLayoutManager(it)
            binding.recommendedPackageRcView.isNestedScrollingEnabled = false
            recommendedPackageListAdapter = RecommendedProceduresListAdapter(
                mutableListOf(), mutableListOf(), this, this
            )
            binding.recommendedPackageRcView.adapter = recommendedPackageListAdapter
            binding.recyclerViewScrollView.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                    if (viewModel?.getHasMorePackageData() == true) {
                        // The bottom is reached when scrollY equals child height minus viewport
                        // height; with content 3000 px and viewport 1200 px this fires only at
                        // exactly scrollY 1800.
                        val diff = v.getChildAt(0)?.measuredHeight!!
                        if (scrollY == diff - v.measuredHeight) {
                            // When offline, pageNumber is not raised, so the next scroll to the
                            // bottom retries the same page.
                            if (ConnectivityUtils.isNetworkAvailable(requireContext())) {
                                pageNumber += 1
                                fetchPackages()
                            } else {
                                Timber.d("Unable to fetch next packages since internet is unavailable")
                            }
                        }
                    }
                }
            )
            binding.packageRcView.setHasFixedSize(true)
            binding.packageRcView.layoutManager = LinearLayoutManager(it)
            binding.packageRcView.isNestedScrollingEnabled = false
            packageListAdapter = PackageListAdapter(mutableListOf(), false, this)
            binding.packageRcView.adapter = packageListAdapter
        }
    }

    /**
     * Bound to viewLifecycleOwner, so delivery stops when the view is destroyed; status is matched
     * as a plain string and unknown values are ignored.
     */
    private fun observePackageListResult() {
        viewModel?.packageListResult?.observe(viewLifecycleOwner) { result ->
            when (result?.status) {
                "success" -> {
                    Timber.d("fetchPackages : successful in frag")
                    val searchResult = result.data as PackageDomainWrapper?
                    val recommendedPackages = searchResult?.recommendedPackages
                    val recommendedTests = searchResult?.recommendedTests
                    val isRecommendedProceduresAvailable = !recommendedPackages.isNullOrEmpty() ||
                            !recommendedTests.isNullOrEmpty()
                    val isSearching = !binding.packageAcSearch.text.isNullOrEmpty()
                    // A null package list counts as available, so it alone does not bring the
                    // diagnosis banner back.
                    val areProceduresAvailable = searchResult?.packages?.isNotEmpty() ?: true
                    // Hiding the recommended package banners if there are no elements in recommended package list
                    updateBannerVisibility(
                        isRecommendedProceduresAvailable,
                        isSearching,
                        areProceduresAvailable
                    )

                    // Only an empty, non-null list shows the empty state; a null list takes the
                    // else branch and is then dropped by handlePackageSearchResult.
                    if (searchResult?.packages?.isEmpty() == true) {
                        showEmptyResultView()
                    } else {
                        // The recommended list is hidden whenever search text is present, so
                        // recommendations show only for the unfiltered list.
                        binding.recommendedPackageRcView.isGone = !binding.packageAcSearch.text.isNullOrEmpty()
                        binding.packageRcView.isVisible = true
                        binding.emptyResultComposeView.isVisible = false

                        (activity as LabReferralActivity).consultationId?.let {
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                                handlePackageSearchResult(searchResult)
                            }
                        }
                    }
                }

                "error" -> Timber.d("fetchPackages : error in frag")
                "loading" -> {}
            }
        }
    }

    /**
     * Builds the cart-add event; for a recommended package it attaches the whole recommended id
     * and name strings from the last result, not only this package.
     */
    private fun trackPackageCartAdd(
        packageMain: PackageDomain?, isRecommendedProcedure: Boolean
    ) {
        val map = HashMap<String, Any>()
        map["product_id"] = packageMain?.externalId.orEmpty()
        map["product_name"] = packageMain?.packageDetail?.name.orEmpty()
        map["icd-10 code"] = primaryDiagnosisCode
        map["icd-10 name"] = primaryDiagnosisName
        if (isRecommendedProcedure) {
            map["recommended_test_id"] = recommendedProceduresIdList
            map["recommended_test_name"] = recommendedProceduresNameList
        }
        map["product_type"] = "Package"
        map["doctor_speciality"] = (activity as LabReferralActivity).doctorSpeciality ?: ""

        Nias.trackNamedEvent(
            "lab_referral_cart_add",
            map,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Same event as for packages but with product type Test and the test title as name; the
     * recommended lists are attached only when the added test came from the recommended list.
     */
    private fun trackTestCartAdd(
        test: TestDomain, isRecommendedTestAdded: Boolean
    ) {
        val map = HashMap<String, Any>()
        map["product_id"] = test.externalId.orEmpty()
        map["product_name"] = test.title.orEmpty()
        map["product_type"] = "Test"
        map["icd-10 code"] = primaryDiagnosisCode
        map["icd-10 name"] = primaryDiagnosisName
        if (isRecommendedTestAdded) {
            map["recommended_test_id"] = recommendedProceduresIdList
            map["recommended_test_name"] = recommendedProceduresNameList
        }
        map["doctor_speciality"] = (activity as LabReferralActivity).doctorSpeciality ?: ""

        Nias.trackNamedEvent(
            "lab_referral_cart_add",
            map,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Tracks only while search text is non-empty; results arriving within 500 ms of each other
     * produce a single event with the last count.
     */
    private fun scheduleSearchResultShown(resultCount: String) {
        if (!binding.packageAcSearch.text.isNullOrEmpty()) {
            searchJob?.cancel()
            searchJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(debouncePeriod)
                trackSearchResult(resultCount)
            }
        }
    }

    /**
     * The top banner and the all-procedures title show only with recommendations, no search text
     * and a diagnosis name. The diagnosis banner shows only when there is a diagnosis name,
     * packages are available, and either there are no recommendations or a search is active.
     * Example: recommendations present, no text, name "X" → banners shown, diagnosis banner gone.
     */
    private fun updateBannerVisibility(
        isRecommendedProceduresAvailable: Boolean,
        isSearching: Boolean,
        areProcedurePackagesAvailable: Boolean
    ) {
        val isPrimaryDiagnosisNamePresent = primaryDiagnosisName.isNotEmpty()

        val showSearchingBanners = isRecommendedProceduresAvailable
                && !isSearching && isPrimaryDiagnosisNamePresent
        binding.proceduresRecommendedBanner.isVisible = showSearchingBanners
        binding.allProceduresTitle.isVisible = showSearchingBanners

        val showPatientBanner = (isRecommendedProceduresAvailable
                && !isSearching) || !isPrimaryDiagnosisNamePresent || !areProcedurePackagesAvailable
        binding.possibleDiagnosisBanner.isGone = showPatientBanner
    }

    /**
     * Hides both lists and sets the Compose content again on each call.
     */
    private fun showEmptyResultView() {
        binding.packageRcView.isGone = true
        binding.recommendedPackageRcView.isGone = true
        binding.emptyResultComposeView.isVisible = true
        binding.emptyResultComposeView.setContent {
            renderEmptySearchResult()
        }
    }

    @Composable
    private fun renderEmptySearchResult() {
        EmptyLabReferralView(
            title = getString(R.string.no_results_found_title),
            subtitle = getString(R.string.no_results_found_description),
            imageRes = R.drawable.ic_no_search_results
        )
    }

    /**
     * Text that is empty or at least three characters long resets paging and refetches; one or two
     * characters do not fetch. The close icon clears the text, which fires this watcher again with
     * empty text and reloads the full list. Empty text swaps in the search icon and a no-op click
     * listener that replaces the clear action.
     */
    private fun setUpSearchActionListener() {
        binding.packageAcSearch.setOnEditorActionListener { view, actionId, event ->
            onSearchEditorAction(view, actionId, event)
        }

        binding.packageAcSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.isEmpty() == true || (s?.length ?: 0) >= 3) {
                    resetPagination()
                    fetchPackages()
                }
                if (s.isNullOrEmpty()) {
                    binding.ivSearchIcon.setImageDrawable(
                        context?.getDrawable(com.quadevel.designsystem.R.drawable.hd_ic_search)
                    )
                    binding.ivSearchIcon.setOnClickListener { }
                } else {
                    binding.ivSearchIcon.setImageDrawable(
                        context?.getDrawable(com.quadevel.designsystem.R.drawable.hd_ic_close)
                    )
                    binding.ivSearchIcon.setOnClickListener {
                        binding.packageAcSearch.setText("")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    /**
     * Consumes only the search action, which resets and fetches even for one or two characters;
     * other actions return false so the default handling still runs.
     */
    private fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            resetPagination()
            fetchPackages()
            return true
        }
        return false
    }

    /**
     * Search terms are read when the debounced job fires, so they reflect the text at that moment
     * rather than when the result arrived.
     */
    private fun trackSearchResult(resultCount: String) {
        val map = HashMap<String, Any>()
        map["listing_tab"] = "Package"
        map["search_terms"] = binding.packageAcSearch.text.toString()
        map["results_shown"] = resultCount
        map["icd-10 code"] = primaryDiagnosisCode
        map["icd-10 name"] = primaryDiagnosisName
        map["doctor_speciality"] = (activity as LabReferralActivity).doctorSpeciality ?: ""

        Nias.trackNamedEvent(
            "lab_referral_search_result",
            map,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPackagesSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Each resume refetches the current text at the current pageNumber.
     */
    override fun onResume() {
        super.onResume()
        fetchPackages()
    }


    /**
     * The diagnosis name is placed into HTML string resources for both banner titles. Listeners
     * and adapters are set up before the observer so the adapters exist when a result is
     * delivered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.packageAcSearch.hint = getString(R.string.search_package_prompt)
        binding.recommendedProceduresTitle.text =
            Html.fromHtml(getString(R.string.procedures_recommended_title, primaryDiagnosisName), Html.FROM_HTML_MODE_LEGACY)
        binding.possibleDiagnosisBannerTitle.text =
            Html.fromHtml(getString(R.string.patients_diagnosis_title, primaryDiagnosisName), Html.FROM_HTML_MODE_LEGACY)

        setUpSearchActionListener()
        setUpRecyclerViews()
        observePackageListResult()
    }

    /**
     * Position refers to the recommended list or the main list, depending on the flag.
     */
    override fun onItemSelectionChanged(position: Int, isRecommendedTest: Boolean) {
        if (isRecommendedTest) {
            recommendedPackageListAdapter.deselectItem(position)
        } else {
            packageListAdapter.markRemoved(position)
        }
    }

    /**
     * Calls existsInCart with the package id, no test id and flag false. The callback runs on the
     * main thread and only when the view model exists and returns a value; otherwise it is never
     * called.
     */
    private suspend fun checkCommonTestsForPackageAsync(consultationId: String, packageDomain: PackageDomain, callback: (Boolean) -> Unit) {
        val hasCommonTests = referralViewModel?.existsInCart(consultationId, packageDomain.externalId, null, false)
        withContext(Dispatchers.Main) {
            hasCommonTests?.let {
                callback.invoke(it)
            }
        }
    }

    /**
     * Same as the package check but passes the test id with flag true.
     */
    private suspend fun checkCommonTestsForTestAsync(consultationId: String, testDomain: TestDomain, callback: (Boolean) -> Unit) {
        val hasCommonTests = referralViewModel?.existsInCart(consultationId, null, testDomain.externalId, true)
        withContext(Dispatchers.Main) {
            hasCommonTests?.let {
                callback.invoke(it)
            }
        }
    }

    /**
     * Does nothing without a consultationId; the check starts on the IO dispatcher in a new scope,
     * and the callback is then delivered on the main thread.
     */
    override fun confirmAdd(test: TestDomain, callback: (Boolean) -> Unit) {
        (activity as LabReferralActivity).consultationId?.let { consultationId ->
            CoroutineScope(Dispatchers.IO).launch {
                checkCommonTestsForTestAsync(consultationId, test, callback)
            }
        }
    }

    override fun confirmAdd(packageMain: PackageDomain, callback: (Boolean) -> Unit) {
        (activity as LabReferralActivity).consultationId?.let { consultationId ->
            CoroutineScope(Dispatchers.IO).launch {
                checkCommonTestsForPackageAsync(consultationId, packageMain, callback)
            }
        }
    }

    /**
     * Marks the item at position as added in the matching adapter, mirroring
     * onItemSelectionChanged.
     */
    override fun onItemToggled(position: Int, isRecommendedTest: Boolean) {
        if (isRecommendedTest) {
            recommendedPackageListAdapter.selectItem(position)
        } else {
            packageListAdapter.markAdded(position)
        }
    }

    /**
     * Adds only when a consultationId exists; the cart listener is told of the addition and a
     * cart-add event is tracked.
     */
    override fun onTestAdded(test: TestDomain, position: Int, isRecommendedTestAdded: Boolean) {
        (activity as LabReferralActivity).consultationId?.let { consultationId ->
            referralViewModel?.addTest(consultationId, test, isRecommendedTestAdded)
            updateCartListener?.updateCart(true)
            trackTestCartAdd(test, isRecommendedTestAdded)
        }
    }

    /**
     * Removal tells the cart listener false and sends no analytics event.
     */
    override fun onTestRemoved(test: TestDomain, position: Int) {
        (activity as LabReferralActivity).consultationId?.let { consultationId ->
            referralViewModel?.removeTestDomain(consultationId, test)
            updateCartListener?.updateCart(false)
        }
    }

    /**
     * Clicks on items without an externalId are ignored; this fragment is passed as the detail
     * screen's listener, so add and remove there come back through these callbacks.
     */
    override fun onTestClicked(test: TestDomain, position: Int, isRecommended: Boolean) {
        test.externalId?.let {
            (activity as LabReferralActivity).showPackageOrTestDetail(
                it, test.isItemAddedToCart, isRecommended, position, this
            )
        }
    }

    override fun onPackageClicked(
        packageMain: PackageDomain, position: Int, isRecommended: Boolean
    ) {
        packageMain.externalId?.let {
            (activity as LabReferralActivity).showPackageOrTestDetail(
                it, packageMain.isItemAddedToCart, isRecommended, position, this
            )
        }
    }

    /**
     * Mirrors onTestAdded for packages, passing the recommended flag to both the view model and
     * analytics.
     */
    override fun onPackageAdded(
        packageMain: PackageDomain, position: Int, isRecommended: Boolean
    ) {
        (activity as LabReferralActivity).consultationId?.let { consultationId ->
            referralViewModel?.addPackage(consultationId, packageMain, isRecommended)
            updateCartListener?.updateCart(true)
            trackPackageCartAdd(packageMain, isRecommended)
        }
    }

    /**
     * Mirrors onTestRemoved for packages; no event is tracked.
     */
    override fun onPackageRemoved(packageMain: PackageDomain, position: Int) {
        (activity as LabReferralActivity).consultationId?.let { consultationId ->
            referralViewModel?.removePackage(consultationId, packageMain)
            updateCartListener?.updateCart(false)
        }
    }
}
