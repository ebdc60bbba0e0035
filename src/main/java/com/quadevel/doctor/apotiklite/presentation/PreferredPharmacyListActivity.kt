/*
 * Lists pharmacy availability results for one consultation, lets the user search them and pick
 * one, then routes to the cart or to a location screen depending on the delivery option chosen.
 * onCreate reads the consultation id, builds two adapters over mList and mSearchList, then
 * constructs the presenter, which calls setPresenter to start loading. The presenter answers
 * through the View callbacks: showAvailability appends pages to the main list and
 * showAvailabilityUpdate to the search list, while two endless scroll listeners ask for further
 * pages. Picking a row opens a bottom sheet of configured delivery options, whose button code is
 * checked against order amount limits before continuing; a PPDiscardEvent finishes the screen.
 */
package com.quadevel.doctor.apotiklite.presentation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.progressbar.showProgressBarView
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.ApotikLiteConfig
import com.quadevel.doctor.apotiklite.DeliveryOption
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.apotiklite.domain.model.ConsultationDetail
import com.quadevel.doctor.apotiklite.presentation.adapter.PPListAdapter
import com.quadevel.doctor.apotiklite.presentation.dialog.ConfirmationBottomSheetDialog
import com.quadevel.doctor.apotiklite.presentation.dialog.PPMinimumOrderDialog
import com.quadevel.doctor.apotiklite.presentation.events.PPDiscardEvent
import com.quadevel.doctor.apotiklite.presentation.presenter.PreferredPharmacyListPresenter
import com.quadevel.doctor.apotiklite.usecases.UCGetConsultationDetails
import com.quadevel.doctor.apotiklite.usecases.UCGetPreferredPharmacyList
import com.quadevel.doctor.apotiklite.usecases.UCSearchPreferredPharmacyList
import com.quadevel.doctor.databinding.ActivityPreferredPharmecyListActivityBinding
import com.quadevel.doctor.location.presentation.LocationClientActivity
import com.quadevel.doctor.ui.views.PPFulfilmentCardView
import com.quadevel.doctor.util.TextUtil

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class PreferredPharmacyListActivity : AppCompatActivity(), PPFulfilmentCardView.IPreferredPharmacyCallBacks, PreferredPharmacyListContract.View {
    private lateinit var binding: ActivityPreferredPharmecyListActivityBinding
    /**
     * Backs mPPAdapter and is only appended to in showAvailability, so every fetched page
     * accumulates; the failure overlay's OK button also checks it to decide whether to leave the
     * screen.
     */
    private val mList: MutableList<ProductAvailability.Result> = mutableListOf()
    /**
     * Backs mSearchAdapter and is appended to in showAvailabilityUpdate; clearing it goes through
     * mSearchAdapter.clearItems rather than this list directly.
     */
    private val mSearchList: MutableList<ProductAvailability.Result> = mutableListOf()

    /**
     * Stays "" when the extra is missing, and setPresenter then skips loading entirely.
     */
    private var mConsultationId = ""

    private lateinit var mPresenter: PreferredPharmacyListContract.Presenter
    private var mSource: String? = null
    /**
     * Copied from each page's nextPage flag; while false the main list's scroll listener requests
     * nothing.
     */
    private var mHasNextPage = true
    /**
     * Incremented before each further fetch, so the first load-more on the main list requests page
     * 2.
     */
    private var nextPageNumber = 1
    /**
     * Reset to 1 by hideLoading and by each new search. showAvailabilityUpdate treats page 1 as a
     * new result set.
     */
    private var searchPageNumber = 1
    /**
     * Copied from each search page's nextPage flag and gates the search list's scroll listener the
     * same way mHasNextPage gates the main one.
     */
    private var mSearchResultHasNextPage = true
    /**
     * Set in onPharmacySelected and read by validateSelectedOption, proceedWithOption and
     * isDeliveryBlocked; while null, validation passes and proceedWithOption does nothing.
     */
    private var mPreferredPharmacy: ProductAvailability.Result? = null
    private var currentPosition = 0
    private var searchKeyWord = ""

    /**
     * Holds the pending delayed search; it is cancelled on every text change and in onDestroy, so
     * only the last keystroke inside the delay window triggers a search.
     */
    private var searchJob: Job? = null

    private var mPPAdapter: PPListAdapter? = null

    private var mSearchAdapter: PPListAdapter? = null

    companion object {
        private val TAG = PreferredPharmacyListActivity::class.java.simpleName
        /**
         * Debounce delay in milliseconds before a typed query is sent.
         */
        private const val SEARCH_DELAY_INTERVAL = 300L

        /**
         *  @param consultationId: String consultationId
         * */
        @JvmStatic
        fun createIntent(context: Context, consultationId: String?, source: String?): Intent {
            // Either extra may be null; a null or empty consultation id makes readIntentExtras
            // finish the activity.
            return Intent(context, PreferredPharmacyListActivity::class.java).apply {
                putExtra("consultation_id", consultationId)
                putExtra("source", source)
            }
        }
    }

    /**
     * Replaces the search spinner with the clear icon once a search has finished or been
     * dismissed.
     */
    private fun showSearchIdle() {
        binding.searchBar.ivClearSearch.visibility = View.VISIBLE
        binding.searchBar.pbSearch.visibility = View.GONE
    }

    private fun hideProgressBar() {
        binding.progressBarView.visibility = View.GONE
    }

    /**
     * The presenter is not kept here; mPresenter is set only in setPresenter, and any use
     * of the lateinit field before that callback throws UninitializedPropertyAccessException.
     */
    private fun initPresenter() {
        // The presenter hands itself back through setPresenter
        val presenter = PreferredPharmacyListPresenter(
            Injection.provideUseCaseHandler(),
            UCGetPreferredPharmacyList(Injection.providePreferredPharmacyRepository(this)),
            UCGetConsultationDetails(Injection.providePreferredPharmacyRepository(this)),
            UCSearchPreferredPharmacyList(Injection.providePreferredPharmacyRepository(this)),
            this
        )
        Timber.d(presenter.toString())
    }

    /**
     * Returns the first option whose id equals btnCode exactly, with case counting, or null when
     * no options are configured or none match.
     */
    private fun findDeliveryOption(btnCode: String): DeliveryOption? {
        ApotikLiteConfig.getInstance().getDeliveryOptions()?.let {
            it.forEach { deliveryOption ->
                if (btnCode == deliveryOption.id) {
                    return deliveryOption
                }
            }
        }
        return null
    }

    private fun readIntentExtras() {
        // A missing extra becomes "". finish() does not stop onCreate, so the rest of setup still
        // runs, and setPresenter skips loading for an empty id.
        mConsultationId = intent?.getStringExtra("consultation_id") ?: ""
        mSource = intent?.getStringExtra("source")
        if (TextUtils.isEmpty(mConsultationId)) {
            Timber.d(" consultation is is empty , finishing activity ")
            finish()
        }
    }

    private fun setupClickListeners() {
        // With nothing loaded the button leaves the screen; otherwise it only hides the overlay so
        // the loaded list shows again.
        binding.inclLayoutPharmacyFailure.btnOk.setOnClickListener {
            if (mList.isEmpty()) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                binding.inclLayoutPharmacyFailure.preferredPharmacyFailure.visibility = View.GONE
            }
        }
        // Tapping the clear icon hands off to mPresenter.retry instead of clearing the field here.
        binding.searchBar.ivClearSearch.setOnClickListener {
            mPresenter.retry()
        }
    }

    /**
     * Returns true after showing an error dialog and false otherwise, and both bounds are strict:
     * with min 50 and max 500, a total of 40 shows the too-low dialog and returns true, while
     * exactly 500 or exactly 50 returns false. A null option or result also returns false.
     */
    private fun validateOrderSize(deliveryOption: DeliveryOption?, result: ProductAvailability.Result?): Boolean {
        deliveryOption?.let { option ->
            result?.let { res ->
                if (res.totalPrice > option.maxOrderAmount) {
                    showErrorDialog(getString(R.string.order_size_exceeds))
                    return true
                }

                if (res.totalPrice < option.minOrderAmount) {
                    showErrorDialog(getString(R.string.order_size_too_low))
                    return true
                }

                return false
            }
        }
        return false
    }

    /**
     * Swaps the clear icon for a spinner while a search runs.
     */
    private fun showSearchProgress() {
        binding.searchBar.ivClearSearch.setVisibility(View.GONE)
        binding.searchBar.pbSearch.setVisibility(View.VISIBLE)
    }

    /**
     * Returns true only when the order is blocked. Ids match case-insensitively, and if several
     * options share the id the last one wins. No selected pharmacy or no configured options never
     * blocks.
     */
    private fun validateSelectedOption(btnCode: String): Boolean {
        if (mPreferredPharmacy != null) {
            ApotikLiteConfig.getInstance().getDeliveryOptions()?.let {
                var selectedDeliveryOption: DeliveryOption? = null
                it.forEach { deliveryOption ->
                    if (deliveryOption != null && deliveryOption.id.equals(btnCode, true)) {
                        selectedDeliveryOption = deliveryOption
                    }
                }
                return validateOrderSize(selectedDeliveryOption, mPreferredPharmacy)
            }
            return false
        }
        return false
    }

    private fun openCart() {
        startActivity(CartActivity.createIntent(this, mConsultationId))
    }

    /**
     * Online searches go to the server starting from the first search page; offline searches filter
     * locally by area.
     */
    private fun searchPharmacies(searchText: String) {
        searchPageNumber = 1
        if (ConnectivityUtils.isNetworkAvailable(this))
            mPresenter.searchPreferredPharmacies(searchText, mConsultationId, searchPageNumber)
        else
            mPresenter.filterByArea(searchText)
    }

    /**
     * A "pickup" id, matched ignoring case, records a PICKUP order and opens the cart. Any other
     * id is treated as delivery: fulfilment status "none" shows the failure overlay, a total below
     * the option's minimum shows the minimum-order dialog, and otherwise a PP_DELIVERY order is
     * recorded and the location screen opens.
     */
    private fun proceedWithOption(selectedOption: DeliveryOption) {
        if ("pickup".equals(selectedOption.id, true)) {
            mPreferredPharmacy?.let {
                mPresenter.onProductAvailabilitySelected(OrderType.PICKUP, it)
                openCart()
            }
        } else {
            mPreferredPharmacy?.let {
                if ((it.fulFillmentStatus == "none")) {
                    binding.inclLayoutPharmacyFailure.preferredPharmacyFailure.visibility = View.VISIBLE
                } else {
                    if (it.totalPrice < selectedOption.minOrderAmount) {
                        showMinimumOrderDialog()
                        return
                    }
                    mPresenter.onProductAvailabilitySelected(OrderType.PP_DELIVERY, it)
                    openLocationClient()
                }
            }
        }
    }

    /**
     * Mirrors the delivery branches of proceedWithOption that keep the user on this screen. For
     * example, a delivery option with minimum 100 and a pharmacy total of 80 gives true, so the
     * caller does not go back; a pickup option always gives false.
     */
    private fun isDeliveryBlocked(option: DeliveryOption): Boolean =
        !"pickup".equals(option.id, true) && mPreferredPharmacy?.let {
            it.fulFillmentStatus == "none" || it.totalPrice < option.minOrderAmount
        } == true

    private fun setPpRecyclerViewVisibility(visibleFlag: Int) {
        binding.ppRecyclerView.visibility = visibleFlag
    }

    private fun setRvSearchVisibility(visibleFlag: Int) {
        binding.rvSearch.visibility = visibleFlag
    }

    private fun applyToolbarColor() {
        val toolbarBgDrawable = binding.toolbar.background
        // Any background that is not a plain colour passes 0 to setStatusBarColor.
        val toolbarColor = if (toolbarBgDrawable is ColorDrawable) toolbarBgDrawable.color else 0
        setStatusBarColor(this, binding.root, toolbarColor)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.select_pp_text)
        }
    }

    /**
     * The first configured option becomes the primary button and the second, if present, the
     * secondary one; further options are not offered. A null or empty list shows no sheet.
     */
    private fun showConfirmationDialog() {
        ApotikLiteConfig.getInstance().getDeliveryOptions()?.let {
            if (it.isEmpty()) {
                return
            }
            val primaryBtnCode = it[0].id
            val primaryBtnName = it[0].name
            val secondaryBtnCode = if (it.size > 1) it[1].id else null
            val secondaryBtnName = if (it.size > 1) it[1].name else null
            // Each button reports its own option code to the matching handler, and both handlers
            // then run the same checks.
            ConfirmationBottomSheetDialog(primaryBtnName, primaryBtnCode, secondaryBtnName, secondaryBtnCode, { buttonCode ->
                onConfirmDeliveryChoice(buttonCode)
            }, { buttonCode ->
                onAlternateDeliveryChoice(buttonCode)
            }).show(supportFragmentManager, "")
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity state was saved, at
     * the cost of the dialog not being restored later.
     */
    private fun showMinimumOrderDialog() {
        PPMinimumOrderDialog().also {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(it, TAG)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Any failure to build or show the dialog is logged and swallowed, so validation callers still
     * get their true result.
     */
    private fun showErrorDialog(message: String) = try {
        ConfirmationDialogFragment.newBuilder().setMessage(message)
            .setPositiveButtonText(getString(com.quadevel.qchat.R.string.button_ok))
            .setTheme(R.style.AppDialogStyle).build().also {
                it.show(supportFragmentManager, TAG)
            }
    } catch (throwable: Throwable) {
        Timber.d(TAG, throwable.message)
    }

    /**
     * OnPharmacySelected
     *
     * @param currentPosition   position in recyclerview
     * @param preferredPharmacy selected pharmacy
     */
    override fun onPharmacySelected(currentPosition: Int, preferredPharmacy: ProductAvailability.Result) {
        // The selection is stored before the dialog opens because the dialog's callbacks read
        // mPreferredPharmacy.
        mPreferredPharmacy = preferredPharmacy
        this.currentPosition = currentPosition
        showConfirmationDialog()
        // Clears the selection flag on every row except the selected pharmacy, in both lists.
        for (i in 0 until mList.size) {
            // Compares by identity, so an equal but separate copy of the selected row is still
            // cleared.
            if (mList[i] !== preferredPharmacy) {
                mList[i].hasPreferredPharmacySelected = false
            }
        }
        mPPAdapter?.notifyDataSetChanged()
        for (i in 0 until mSearchList.size) {
            if (mSearchList[i] !== preferredPharmacy) {
                mSearchList[i].hasPreferredPharmacySelected = false
            }
        }
        mSearchAdapter?.notifyDataSetChanged()
    }

    /**
     * @param position          position in recyclerview
     * @param preferredPharmacy deselected pharmacy
     */
    override fun onPharmacyDeselected(position: Int, preferredPharmacy: ProductAvailability.Result) {
        // Only redraws both lists; mPreferredPharmacy keeps the last selection.
        mPPAdapter?.notifyDataSetChanged()
        mSearchAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the quoted query in the result label, then the no-internet snackbar, then returns the
     * search bar to idle.
     */
    override fun showMessage(searchText: String) {
        showWarning(searchText)
        showNoInternetSnackBar()
        showSearchIdle()
    }

    /**
     * Returns the screen from search results to the main list; clearing the field also runs the
     * TextWatcher's empty-text branch.
     */
    override fun hideLoading() {
        binding.searchBar.actSearch.setText("")
        searchPageNumber = 1
        binding.inclLayoutPpFailure.layoutSearchFailure.visibility = View.GONE
        binding.tvSearchResult.text = getString(R.string.pp_text)
        setRvSearchVisibility(View.GONE)
        setPpRecyclerViewVisibility(View.VISIBLE)
        mSearchAdapter?.clearItems()
    }

    /**
     * Show Consultation
     *
     * @param consultationDetails consultationDetails object
     */
    override fun showConsultationDetail(consultationDetails: ConsultationDetail) {
        // Keeps the progress overlay visible, switching it to the still-loading message.
        Timber.d("showConsultationDetailsSuccess")
        showProgressBar(getString(R.string.still_loading))
    }

    /**
     * Show Fetch Error
     *
     * @param error ApiError
     */
    override fun showFetchError(error: ApiError) {
        // Shows the failure overlay, whose OK button either leaves the screen or just hides itself
        // depending on whether mList is empty.
        binding.inclLayoutPharmacyFailure.preferredPharmacyFailure.visibility = View.VISIBLE
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.select_pharmacy_text)
        hideProgressBar()
    }

    /**
     * Show Empty State
     *
     */
    override fun showEmptyState() {
        // Hides both lists so only the search failure layout is visible.
        binding.inclLayoutPpFailure.layoutSearchFailure.visibility = View.VISIBLE
        setRvSearchVisibility(View.GONE)
        setPpRecyclerViewVisibility(View.GONE)
        showSearchIdle()
    }

    /**
     * Show All Pharmacy List
     *
     * @param productAvailability ProductAvailability
     */
    override fun showAvailability(productAvailability: ProductAvailability) {
        binding.tvSearchResult.visibility = View.VISIBLE
        binding.searchBar.root.visibility = View.VISIBLE
        mHasNextPage = productAvailability.nextPage
        // A null resultList adds nothing, yet the adapter is still refreshed and the progress bar
        // hidden.
        mList.addAll(productAvailability.resultList ?: listOf())
        mPPAdapter?.notifyDataSetChanged()
        setRvSearchVisibility(View.GONE)
        binding.inclLayoutPpFailure.layoutSearchFailure.visibility = View.GONE
        binding.tvSearchResult.text = getString(R.string.pp_text)
        hideProgressBar()
    }

    override fun showProgress() {
        hideProgressBar()
        binding.inclLayoutPharmacyFailure.preferredPharmacyFailure.visibility = View.VISIBLE
    }

    fun openLocationClient() {
        startActivity(LocationClientActivity.createIntent(this, mConsultationId))
        // Zero animation resources turn off the transition to the location screen.
        overridePendingTransition(0, 0)
    }

    /**
     * Offline, only a snackbar is shown. Online, a blocked order size stops here; a matched option
     * is carried out, and the activity stays open if isDeliveryBlocked says it did not complete.
     * In every other case, including an unmatched code, it goes back.
     */
    fun onAlternateDeliveryChoice(buttonCode: String) {
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            if (validateSelectedOption(buttonCode)) return
            findDeliveryOption(buttonCode)?.let {
                proceedWithOption(it)
                if (isDeliveryBlocked(it)) return
            }
            onBackPressedDispatcher.onBackPressed()
        } else {
            showNoInternetSnackBar()
        }
    }

    /**
     * Same sequence as onAlternateDeliveryChoice; because validateSelectedOption matches ids
     * ignoring case but findDeliveryOption does not, a code differing only in case passes
     * validation, finds no option and goes straight back.
     */
    fun onConfirmDeliveryChoice(buttonCode: String) {
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            if (validateSelectedOption(buttonCode)) return
            findDeliveryOption(buttonCode)?.let {
                proceedWithOption(it)
                if (isDeliveryBlocked(it)) return
            }
            onBackPressedDispatcher.onBackPressed()
        } else {
            showNoInternetSnackBar()
        }
    }

    /**
     * On Presenter attached
     *
     * @param presenter PreferredPharmacyListContract.Presenter
     */
    override fun setPresenter(presenter: PreferredPharmacyListContract.Presenter) {
        // Assigned before anything else because loadConsultation below and later callbacks go
        // through mPresenter.
        mPresenter = presenter
        if (!TextUtil.isNullOrEmpty(mConsultationId)) {
            // Offline, the empty layout shows a network error and no load is requested.
            if (!ConnectivityUtils.isNetworkAvailable(this)) {
                binding.inclLayoutEmpty.containerEmpty.visibility = View.VISIBLE
                binding.inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.ic_network_error)
                binding.inclLayoutEmpty.emptyLayoutText.text = getString(R.string.no_network_message)
            } else {
                mPresenter.loadConsultation(mConsultationId)
                showProgressBar(getString(R.string.loading))
            }
        }
    }

    override fun showWarning(text: String) {
        // For the query apo the label becomes the search result text, a space, then "apo" in
        // quotes.
        val searchResultText = StringBuilder().append("\"").append(text).append("\"")
        binding.tvSearchResult.text = getString(com.quadevel.eprescription.R.string.search_result_text) + " " + searchResultText.toString()
        // Moves the search list back to its first row before new results arrive.
        binding.rvSearch.smoothScrollToPosition(0)
        showSearchProgress()
        setPpRecyclerViewVisibility(View.GONE)
    }

    fun cancelSearchJob() {
        searchJob?.cancel()
    }

    /**
     * @param productAvailability productAvailability
     */
    override fun showAvailabilityUpdate(productAvailability: ProductAvailability) {
        // Page 1 replaces earlier results; later pages from the search scroll listener are
        // appended.
        if (searchPageNumber == 1) {
            mSearchAdapter?.clearItems()
        }
        mSearchResultHasNextPage = productAvailability.nextPage
        mSearchList.addAll(productAvailability.resultList ?: listOf())
        mSearchAdapter?.notifyDataSetChanged()
        showSearchIdle()
        setRvSearchVisibility(View.VISIBLE)
        binding.inclLayoutPpFailure.layoutSearchFailure.visibility = View.GONE
    }

    protected fun setupSearchListeners() {
        binding.searchBar.actSearch.requestFocus()
        binding.searchBar.actSearch.setOnEditorActionListener { _, actionId, event ->
            var handled = false
            // Submitting via the IME search action or the Enter key searches at once, with no
            // delay. searchKeyWord is set here and in scheduleSearch, cleared on empty text, and the search
            // pager sends it with every later page.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                searchKeyWord = binding.searchBar.actSearch.text.toString().trim()
                searchPharmacies(searchKeyWord)
                KeyboardUtil.hideKeyboard(this, binding.searchBar.actSearch)
                handled = true
            }
            handled
        }
        binding.searchBar.actSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any text shows the clear icon; empty text also forgets the keyword so the search
                // pager no longer reuses it.
                if (s.isNotEmpty()) {
                    showSearchIdle()
                } else {
                    binding.searchBar.ivClearSearch.visibility = View.GONE
                    binding.searchBar.pbSearch.visibility = View.GONE
                    searchKeyWord = ""
                    mSearchAdapter?.clearItems()
                }
                // The length check uses the untrimmed text, so "ab" schedules nothing and "abc"
                // does; two spaces plus "a" also pass, and then "a" is searched. With one or two
                // characters the current view stays as it is.
                if (s.length >= 3) {
                    scheduleSearch(s.toString().trim())
                } else if (TextUtils.isEmpty(s)) {
                    setRvSearchVisibility(View.GONE)
                    setPpRecyclerViewVisibility(View.VISIBLE)
                    mSearchAdapter?.clearItems()
                    binding.tvSearchResult.text = getString(R.string.pp_text)
                    binding.inclLayoutPpFailure.layoutSearchFailure.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Hides search results before every edit.
                setRvSearchVisibility(View.GONE)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancels any pending search on each change, so typing "abcd" quickly leaves only
                // the job scheduled for "abcd".
                cancelSearchJob()
            }
        })
        binding.searchBar.actSearch.setOnClickListener {
            // If the system service is not an InputMethodManager the cast gives null and no
            // keyboard is requested.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(binding.searchBar.actSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun scheduleSearch(searchKeyword: String) {
        // The returned Job is kept so the next text change or onDestroy can cancel it.
        searchJob = delayOnLifeCycle(SEARCH_DELAY_INTERVAL) {
            // The keyword is stored only when the delayed search runs, so the search pager
            // requests further pages for the search that actually ran.
            searchKeyWord = searchKeyword
            searchPharmacies(searchKeyword)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreferredPharmecyListActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registration happens before readIntentExtras may call finish, and onDestroy unregisters
        // in every case.
        EventBus.getDefault().register(this)
        readIntentExtras()
        setupToolbar()
        applyToolbarColor()
        setupSearchListeners()

        val mLayoutManager = LinearLayoutManager(this).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        binding.ppRecyclerView.layoutManager = mLayoutManager

        val mLayoutManagerSearch = LinearLayoutManager(this).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        binding.rvSearch.layoutManager = mLayoutManagerSearch

        mPPAdapter = PPListAdapter(mList, this)
        binding.ppRecyclerView.adapter = mPPAdapter

        mSearchAdapter = PPListAdapter(mSearchList, this)
        binding.rvSearch.adapter = mSearchAdapter

        // Built after the binding, adapters and listeners exist, because setPresenter
        // updates views and starts loading.
        initPresenter()

        // The listener's page argument is ignored in favour of nextPageNumber, and offline
        // scrolling only shows a snackbar without advancing the counter.
        binding.ppRecyclerView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (mHasNextPage) {
                    if (ConnectivityUtils.isNetworkAvailable(this@PreferredPharmacyListActivity)) {
                        nextPageNumber += 1
                        mPresenter.fetchPreferredPharmacies(mConsultationId, nextPageNumber)
                    } else {
                        showNoInternetSnackBar()
                    }
                }
            }
        })

        // Further search pages reuse searchKeyWord, so they follow the last search that ran rather
        // than the current text in the field.
        binding.rvSearch.addOnScrollListener(object : EndlessRecyclerViewScrollListener(mLayoutManagerSearch) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (mSearchResultHasNextPage) {
                    if (ConnectivityUtils.isNetworkAvailable(this@PreferredPharmacyListActivity)) {
                        searchPageNumber += 1
                        mPresenter.searchPreferredPharmacies(searchKeyWord, mConsultationId, searchPageNumber)
                    } else {
                        showNoInternetSnackBar()
                    }
                }
            }
        })

        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending delayed search so it cannot run after the activity is destroyed.
        cancelSearchJob()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Registered through EventBus with its default thread mode, so it runs on the poster's thread
     * and closes this screen.
     */
    @Subscribe
    fun onMessageEvent(event: PPDiscardEvent) {
        Timber.d("PPDiscardEvent received $event")
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves exactly like the system back action.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showProgressBar(message: String) {
        binding.progressBarView.visibility = View.VISIBLE
        showProgressBarView(binding.progressBarView, message)
    }

    private fun showNoInternetSnackBar() {
        // The first child of the content frame is binding.root, set by setContentView in onCreate,
        // and it anchors the snackbar.
        val parentLayout = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val utilSnackBarshortTime = UtilSnackBar.Builder()
            .setRootView(parentLayout)
            .setActionName(getString(com.quadevel.qchat.R.string.button_ok))
            .setActionTextColor(ContextCompat.getColor(this, R.color.bottom_button_color))
            .setMessage(resources.getString(R.string.error_no_internet))
            .build()
        utilSnackBarshortTime.show()
    }
}
