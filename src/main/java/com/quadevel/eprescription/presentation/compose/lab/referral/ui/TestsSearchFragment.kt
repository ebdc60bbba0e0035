/*
 * Lets a user search lab tests and packages for a referral, showing diagnosis-based
 * recommendations above a paged result list and flagging items already in the cart. Each fetch
 * goes through fetchPackages into PackageListViewModel.fetchTests with the current page, search
 * text and diagnosis code. Results come back through testListResult: the success path sets banner
 * and empty-state visibility, flags cart items on an IO coroutine, then fills both adapters on the
 * main thread. Text changes and the search IME action reset paging to page 1 before fetching,
 * while scrolling to the bottom raises pageNumber and loads the next page. Cart adds and removals
 * go to LabReferralMainViewModel under the activity's consultation id, are reported to
 * updateCartListener and, for adds, are logged as analytics events.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.compose.runtime.Composable
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.FragmentTestsSearchBinding
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory
import com.quadevel.eprescription.presentation.compose.lab.referral.UpdateCartListener
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.PackageListAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.RecommendedProceduresListAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.TestListAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackageDomain
import com.quadevel.eprescription.presentation.compose.lab.referral.model.TestDomain
import com.quadevel.eprescription.presentation.compose.lab.referral.model.TestDomainWrapper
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

internal class TestsSearchFragment :
    BaseFragment(),
    TestListAdapter.TestClickListener,
    PackageListAdapter.PackageClickListener,
    ItemActionListener {

    /**
     * External ids of tests already in the cart, given by newInstance; tests and recommended tests
     * whose externalId is in this list get isItemAddedToCart set before display.
     */
    private var localTestList: List<String>? = null
    /**
     * External ids of packages already in the cart, matched against recommended packages only.
     */
    private var localPackageList: List<String>? = null
    private var _binding: FragmentTestsSearchBinding? = null
    private var viewModel: PackageListViewModel? = null
    private var referralViewModel: LabReferralMainViewModel? = null
    private lateinit var testListAdapter: TestListAdapter
    private lateinit var recommendedPackageListAdapter: RecommendedProceduresListAdapter
    /**
     * Page sent with every fetch; starts at 1, is raised by one per bottom scroll and goes back to
     * 1 in resetPagination.
     */
    private var pageNumber = 1
    /**
     * Empty when no diagnosis code was given, which hides both diagnosis banners in
     * updateBannerVisibility.
     */
    private var primaryDiagnosisCode: String = ""
    private var primaryDiagnosisName: String = ""
    private var updateCartListener: UpdateCartListener? = null
    private var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Pending delayed search-result tracking; a newer result cancels it so only the last result
     * within the debounce period is logged.
     */
    private var searchJob: Job? = null
    private val debouncePeriod: Long = 500
    /**
     * Comma-joined ids of the last recommended packages then tests, rebuilt on each successful
     * result and sent with recommended cart-add events; empty until the first result.
     */
    private var recommendedProceduresIdList = ""
    private var recommendedProceduresNameList = ""

    companion object {
        /**
         * Copies the inputs straight into fields on a new instance, turning null diagnosis name
         * and code into empty strings.
         */
        fun newInstance(
            updateCartListener: UpdateCartListener?,
            testList: List<String>?,
            packageList: List<String>?,
            primaryDiagnosisName: String?,
            primaryDiagnosisCode: String?
        ): TestsSearchFragment {
            val fragment = TestsSearchFragment()
            fragment.updateCartListener = updateCartListener
            fragment.localTestList = testList
            fragment.localPackageList = packageList
            fragment.primaryDiagnosisName = primaryDiagnosisName ?: ""
            fragment.primaryDiagnosisCode = primaryDiagnosisCode ?: ""
            return fragment
        }
    }

    /**
     * Both view models are scoped to this fragment and are created only when the activity and its
     * application are present; otherwise they stay null and every ?. call on them does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.application?.let {
            referralViewModel = ViewModelProvider(this, LabReferralViewModelFactory(it)).get(LabReferralMainViewModel::class.java)
            Injection.provideRecommendationRepositoryWithContext(context).let {
                viewModel = ViewModelProvider(this, RecommendationViewModelFactory(it))
                    .get(PackageListViewModel::class.java)
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // _binding is set here, so the binding getter can be used only after this call.
        _binding = FragmentTestsSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Fetches on each resume with the current search text and whatever pageNumber holds at that
     * moment.
     */
    override fun onResume() {
        super.onResume()
        fetchPackages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.testAcSearch.hint = getString(R.string.search_test_prompt)
        // The diagnosis name is put into string resources and the result is parsed as HTML, so
        // markup in those resources is rendered as styled text.
        binding.recommendedProceduresTitle.text = Html.fromHtml(
            getString(
                R.string.procedures_recommended_title,
                primaryDiagnosisName
            ),
            Html.FROM_HTML_MODE_LEGACY
        )
        binding.possibleDiagnosisBannerTitle.text = Html.fromHtml(
            getString(
                R.string.patients_diagnosis_title,
                primaryDiagnosisName
            ),
            Html.FROM_HTML_MODE_LEGACY
        )
        // Listeners and adapters are set up before observing, because the result handler uses
        // testListAdapter and recommendedPackageListAdapter, which are lateinit.
        setUpSearchActionListener()
        setUpRecyclerViews()
        observePackageListResult()
    }

    /**
     * Used before a new search: the scroll listener, the shown tests, the page number and the view
     * model's more-data flag all go back to their starting state so page 1 replaces the old
     * results.
     */
    private fun resetPagination() {
        endlessRecyclerViewScrollListener?.reset()
        testListAdapter.clearTests()
        pageNumber = 1
        viewModel?.resetHasMoreTestData()
    }

    private fun setUpRecyclerViews() {
        context?.let { context ->
            val linearLayoutManager = LinearLayoutManager(context)
            // Nested scrolling is turned off on both lists because paging follows the outer
            // NestedScrollView, not the RecyclerViews.
            binding.recommendedPackageRcView.setHasFixedSize(true)
            binding.recommendedPackageRcView.layoutManager = linearLayoutManager
            binding.recommendedPackageRcView.isNestedScrollingEnabled = false
            recommendedPackageListAdapter = RecommendedProceduresListAdapter(
                ArrayList(),
                ArrayList(),
                this,
                this
            )
            binding.recommendedPackageRcView.adapter = recommendedPackageListAdapter

            binding.testsRcView.setHasFixedSize(true)

            val testsRecyclerViewLayoutManager = LinearLayoutManager(context)
            binding.testsRcView.layoutManager = testsRecyclerViewLayoutManager
            binding.testsRcView.isNestedScrollingEnabled = false

            // Paging is driven by the outer scroll view's position, not by the RecyclerView scroll
            // listener.
            binding.recyclerViewScrollView.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
                    onScrollChanged(view, scrollY)
                }
            )
            // The adapter starts empty; handleTestListResult adds rows as pages arrive.
            testListAdapter = TestListAdapter(ArrayList(), false, this)
            binding.testsRcView.adapter = testListAdapter
        }
    }

    // Loads the next page once the scroll view reaches its bottom
    private fun onScrollChanged(
        view: NestedScrollView,
        scrollY: Int
    ) {
        // Nothing loads while the view model reports no further package data.
        if (viewModel?.getHasMorePackageData() == true) {
            // The bottom is reached when scrollY equals the content height minus the viewport
            // height, for example 2400 - 800 = 1600.
            if (scrollY == (view.getChildAt(0)?.measuredHeight!! - view.measuredHeight)) {
                if (ConnectivityUtils.isNetworkAvailable(requireContext())) {
                    // The page number is raised before the fetch, so fetchPackages requests the
                    // next page.
                    pageNumber++
                    fetchPackages()
                } else {
                    Timber.d("Unable to fetch next packages since internet is unavailable")
                }
            }
        }
    }

    private fun observePackageListResult() {
        viewModel?.testListResult?.observe(viewLifecycleOwner, Observer {
            handlePackageListResult(it)
        })
    }

    /**
     * Only "success" changes the UI; "error" is logged and "loading" is ignored.
     */
    private fun handlePackageListResult(result: Result<TestDomainWrapper>?) {
        result?.let {
            when (it.status) {
                "success" -> {
                    val testDomainWrapper = it.data
                    // True when the wrapper holds any recommended package or recommended test.
                    val hasRecommendations =
                        testDomainWrapper?.recommendedPackages.isNullOrEmpty().not() ||
                            testDomainWrapper?.recommendedTests.isNullOrEmpty().not()
                    val searchOn = !binding.testAcSearch.text.isNullOrEmpty()
                    // True when tests is non-empty, and also when tests or the wrapper is null;
                    // false only for an empty list.
                    val hasNoDetail = testDomainWrapper?.tests?.isNotEmpty() ?: true
                    updateBannerVisibility(hasRecommendations, searchOn, hasNoDetail)
                    // Only a non-null empty test list shows the empty state; a null list takes the
                    // other branch, and handleTestListResult then returns early without adding
                    // rows.
                    if (testDomainWrapper?.tests != null && testDomainWrapper.tests?.isEmpty() == true) {
                        setEmptySearchResultView()
                    } else {
                        // Recommendations are shown only while the search field is empty.
                        binding.recommendedPackageRcView.isVisible =
                            binding.testAcSearch.text.isNullOrEmpty()
                        binding.testsRcView.isVisible = true
                        binding.emptyResultComposeView.isVisible = false
                        Timber.d("fetchPackages : successful in frag")
                        (activity as? LabReferralActivity)?.consultationId?.let {
                            // The cart flags are set off the main thread; adapters are filled only
                            // when the activity is a LabReferralActivity with a consultation id.
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                                handleTestListResult(testDomainWrapper)
                            }
                        }
                    }
                }
                "error" -> {
                    Timber.d("fetchPackages : error in frag")
                }
                "loading" -> {
                }
            }
        }
    }

    /**
     * Runs on an IO coroutine: it flags cart items, rebuilds the recommendation strings used for
     * analytics and then switches to the main thread to update the adapters.
     */
    private suspend fun handleTestListResult(testDomainWrapper: TestDomainWrapper?) {
        if (testDomainWrapper == null) return
        // Without a test list nothing is flagged or shown, not even recommendations.
        val testList = testDomainWrapper.tests?.toMutableList() ?: return

        // Each flag is set on the item objects, which the mutable copy still shares with the
        // wrapper.
        localTestList?.let { addedTestList ->
            for (x in testList.indices) {
                if (addedTestList.contains(testList[x].externalId)) {
                    testList[x].isItemAddedToCart = true
                }
            }
        }
        val recommendedPackages = testDomainWrapper.recommendedPackages ?: listOf()
        val recommendedTests = testDomainWrapper.recommendedTests ?: listOf()

        // Packages come first, then tests, joined by a comma; packages "P1","P2" and test "T1"
        // give "P1,P2,T1", and with both lists empty the result is ",".
        recommendedProceduresIdList =
            "${recommendedPackages.map { it.externalId }.joinToString(",") { it.toString() }},${recommendedTests.map { it.externalId }.joinToString(",") { it.toString() }}"

        // Built in the same order as the id string, from package detail names and test titles.
        recommendedProceduresNameList =
            "${recommendedPackages.map { it.packageDetail?.name }.joinToString(",") { it.toString() }},${recommendedTests.map { it.title }.joinToString(",") { it.toString() }}"

        localPackageList?.let { addedPackageList ->
            for (x in recommendedPackages.indices) {
                if (addedPackageList.contains(recommendedPackages[x].externalId)) {
                    recommendedPackages[x].isItemAddedToCart = true
                }
            }
        }
        localTestList?.let { addedTestList ->
            for (x in recommendedTests.indices) {
                if (addedTestList.contains(recommendedTests[x].externalId)) {
                    recommendedTests[x].isItemAddedToCart = true
                }
            }
        }

        // Adapter changes must happen on the main thread; rows are de-duplicated by externalId
        // before they are added.
        withContext(Dispatchers.Main) {
            recommendedPackageListAdapter.addUniqueItems(
                recommendedPackages.distinctBy { it.externalId }.toMutableList(),
                recommendedTests.distinctBy { it.externalId }.toMutableList()
            )
            testListAdapter.addTests(testList.distinctBy { it.externalId }.toMutableList(), false)
            // The total count from the wrapper, not the size of this page, is passed on as the
            // number of results shown.
            onSearchResultShown(testDomainWrapper.totalCount.toString())
        }
    }

    /**
     * Tracks a result only while search text is present, after debouncePeriod with no newer
     * result.
     */
    private fun onSearchResultShown(resultCount: String) {
        if (!binding.testAcSearch.text.isNullOrEmpty()) {
            searchJob?.cancel()
            // Launched in the view lifecycle scope, so a pending event is dropped when the view is
            // destroyed.
            searchJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(debouncePeriod)
                trackSearchResult(resultCount)
            }
        }
    }

    /**
     * Chooses which of the two diagnosis banners, if either, is visible; both need a non-empty
     * diagnosis code.
     */
    private fun updateBannerVisibility(showRecommendations: Boolean, searchOn: Boolean, hasNoDetail: Boolean) {
        // With recommendations and an empty search field this banner stays hidden; otherwise it
        // shows when a diagnosis code exists and hasNoDetail is true.
        val showPossibleDiagnosisBanner = !(showRecommendations && !searchOn) && primaryDiagnosisCode.isNotEmpty() && hasNoDetail
        binding.possibleDiagnosisBanner.isVisible = showPossibleDiagnosisBanner

        // For example, recommendations present, no search text and a diagnosis code set show this
        // banner and the all-procedures title, and hide the other banner.
        val showRecommendedDiagnosisBanner = showRecommendations && !searchOn && primaryDiagnosisCode.isNotEmpty()
        binding.proceduresRecommendedBanner.isVisible = showRecommendedDiagnosisBanner
        binding.allProceduresTitle.isVisible = showRecommendedDiagnosisBanner
    }

    /**
     * Hides both lists and shows a Compose view with the no-results message and image.
     */
    private fun setEmptySearchResultView() {
        binding.testsRcView.isVisible = false
        binding.recommendedPackageRcView.isVisible = false
        binding.emptyResultComposeView.isVisible = true
        binding.emptyResultComposeView.setContent {
            renderEmptySearchResult()
        }
    }

    @Composable
    private fun renderEmptySearchResult() {
        EmptyLabReferralView(
            getString(R.string.no_results_found_title),
            getString(R.string.no_results_found_description),
            R.drawable.ic_no_search_results
        )
    }

    /**
     * Both the IME search action and typing can start a fresh search from page 1.
     */
    private fun setUpSearchActionListener() {
        binding.testAcSearch.setOnEditorActionListener { _, actionId, _ ->
            onSearchEditorAction(actionId)
        }
        binding.testAcSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                query: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Fetches when the text is cleared or reaches three or more characters, so "ab"
                // does not fetch but "abc" does; a null query does not fetch.
                if ((query != null && query.isEmpty()) || (query?.length ?: 0) >= 3) {
                    resetPagination()
                    fetchPackages()
                }
                // An empty field shows a search icon with a no-op click; any text shows a close
                // icon.
                if (query.isNullOrEmpty()) {
                    binding.ivSearchIcon.setImageDrawable(context?.getDrawable(com.quadevel.designsystem.R.drawable.hd_ic_search))
                    binding.ivSearchIcon.setOnClickListener { }
                } else {
                    binding.ivSearchIcon.setImageDrawable(context?.getDrawable(com.quadevel.designsystem.R.drawable.hd_ic_close))
                    binding.ivSearchIcon.setOnClickListener {
                        // Clearing the text fires onTextChanged with an empty query, which resets
                        // paging and fetches the unfiltered list.
                        binding.testAcSearch.setText("")
                    }
                }
            }
        })
    }

    /**
     * Returns true only for IME_ACTION_SEARCH, marking the action as handled after a page-1
     * search; other actions return false.
     */
    private fun onSearchEditorAction(actionId: Int): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            resetPagination()
            fetchPackages()
            true
        } else {
            false
        }
    }

    /**
     * Throws if read before onCreateView sets _binding.
     */
    private val binding: FragmentTestsSearchBinding
        get() = _binding!!

    // Defaults to the text currently entered in the search field
    fun fetchPackages(loadMore: String = binding.testAcSearch.text?.toString().orEmpty()) {
        // A null view model makes this a no-op.
        viewModel?.fetchTests(pageNumber, loadMore, primaryDiagnosisCode)
    }

    /**
     * Removal, like every cart change below, happens only when the host activity has a
     * consultation id; updateCart gets false for removals and true for adds.
     */
    override fun onTestRemoved(test: TestDomain, position: Int) {
        (activity as? LabReferralActivity)?.consultationId?.let {
            referralViewModel?.removeTestDomain(
                it,
                test
            )
            updateCartListener?.updateCart(false)
        }
    }

    override fun onPackageAdded(packageMain: PackageDomain, position: Int, isRecommended: Boolean) {
        (activity as? LabReferralActivity)?.consultationId?.let {
            referralViewModel?.addPackage(
                it,
                packageMain,
                isRecommended
            )
            updateCartListener?.updateCart(true)
            // Tracked only after the add request is passed to the view model.
            trackPackageCartAdd(packageMain, isRecommended)
        }
    }

    override fun onTestAdded(test: TestDomain, position: Int, isRecommended: Boolean) {
        (activity as? LabReferralActivity)?.consultationId?.let {
            referralViewModel?.addTest(
                it,
                test,
                isRecommended
            )
            updateCartListener?.updateCart(true)
            trackTestCartAdd(test, isRecommended)
        }
    }

    /**
     * Runs the callback with true on a background IO coroutine whenever a consultation id exists,
     * without checking the cart.
     */
    override fun confirmAdd(packageMain: PackageDomain, blockOnUserConfirm: (Boolean) -> Unit) {
        (activity as? LabReferralActivity)?.consultationId?.let {
            CoroutineScope(Dispatchers.IO).launch {
                blockOnUserConfirm(true)
            }
        }
    }

    override fun onPackageRemoved(packageMain: PackageDomain, position: Int) {
        (activity as? LabReferralActivity)?.consultationId?.let {
            referralViewModel?.removePackage(
                it,
                packageMain
            )
            updateCartListener?.updateCart(false)
        }
    }

    /**
     * Opens the detail screen with this fragment as the ItemActionListener, so changes made there
     * come back through onItemSelectionChanged and onItemToggled; nothing opens when externalId is
     * null.
     */
    override fun onPackageClicked(packageMain: PackageDomain, position: Int, isRecommended: Boolean) {
        (packageMain.externalId)?.let {
            (activity as? LabReferralActivity)?.showPackageOrTestDetail(
                it,
                packageMain.isItemAddedToCart,
                isRecommended,
                position,
                this
            )
        }
    }

    override fun onTestClicked(test: TestDomain, position: Int, isRecommended: Boolean) {
        (test.externalId)?.let {
            (activity as? LabReferralActivity)?.showPackageOrTestDetail(
                it,
                test.isItemAddedToCart,
                isRecommended,
                position,
                this
            )
        }
    }

    override fun confirmAdd(test: TestDomain, isAddedTest: (Boolean) -> Unit) {
        (activity as? LabReferralActivity)?.consultationId?.let {
            // The callback gets whether the test is in the cart already (the add is then dropped),
            // on the main thread, and only when a consultation id exists.
            CoroutineScope(Dispatchers.IO).launch {
                // A null view model counts as already in the cart.
                val isReferred = referralViewModel?.existsInCart(it, null, test.externalId, true) ?: true
                withContext(Dispatchers.Main) { isAddedTest(isReferred) }
            }
        }
    }

    /**
     * Package positions go to the recommended list adapter, and all other positions to the main
     * test list adapter.
     */
    override fun onItemSelectionChanged(position: Int, isPackage: Boolean) {
        if (isPackage) {
            recommendedPackageListAdapter.deselectItem(position)
        } else {
            testListAdapter.markRemoved(position)
        }
    }

    override fun onItemToggled(position: Int, isPackage: Boolean) {
        if (isPackage) {
            recommendedPackageListAdapter.selectItem(position)
        } else {
            testListAdapter.markAdded(position)
        }
    }

    /**
     * Logs the search terms, result count, diagnosis code and name, and doctor speciality as one
     * named event.
     */
    private fun trackSearchResult(resultProductCount: String) {
        val properties = HashMap<String, Any>()
        properties["listing_tab"] = "Test"
        properties["search_terms"] = binding.testAcSearch.text.toString()
        properties["results_shown"] = resultProductCount
        properties["icd-10 code"] = primaryDiagnosisCode
        properties["icd-10 name"] = primaryDiagnosisName
        properties["doctor_speciality"] =
            (activity as? LabReferralActivity)?.doctorSpeciality.orEmpty()
        Nias.trackNamedEvent(
            "lab_referral_search_result",
            properties,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * The recommended id and name strings are added only for recommended items and hold the values
     * from the last successful result.
     */
    private fun trackPackageCartAdd(packageMain: PackageDomain?, isRecommended: Boolean) {
        val eventProperties = HashMap<String, Any>()
        eventProperties["product_id"] = packageMain?.externalId.orEmpty()
        eventProperties["product_name"] =
            packageMain?.packageDetail?.name.orEmpty()
        eventProperties["product_type"] = "Package"
        eventProperties["icd-10 code"] = primaryDiagnosisCode
        eventProperties["icd-10 name"] = primaryDiagnosisName
        if (isRecommended) {
            eventProperties["recommended_test_id"] = recommendedProceduresIdList
            eventProperties["recommended_test_name"] = recommendedProceduresNameList
        }
        eventProperties["doctor_speciality"] =
            (activity as? LabReferralActivity)?.doctorSpeciality.orEmpty()
        Nias.trackNamedEvent(
            "lab_referral_cart_add",
            eventProperties,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Uses the same event name and property keys as trackPackageCartAdd, with the test title as
     * the product name and "Test" as the product type.
     */
    private fun trackTestCartAdd(test: TestDomain, isRecommended: Boolean) {
        val eventProperties = HashMap<String, Any>()
        eventProperties["product_id"] = test.externalId.orEmpty()
        eventProperties["product_name"] = test.title.orEmpty()
        eventProperties["product_type"] = "Test"
        eventProperties["icd-10 code"] = primaryDiagnosisCode
        eventProperties["icd-10 name"] = primaryDiagnosisName
        if (isRecommended) {
            eventProperties["recommended_test_id"] = recommendedProceduresIdList
            eventProperties["recommended_test_name"] = recommendedProceduresNameList
        }
        eventProperties["doctor_speciality"] =
            (activity as? LabReferralActivity)?.doctorSpeciality.orEmpty()
        Nias.trackNamedEvent(
            "lab_referral_cart_add",
            eventProperties,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }
}
