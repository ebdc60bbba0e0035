/*
 * Runs a product search screen: typing three or more characters, or pressing search, queries the
 * view model page by page, and the matching products are listed. When the box is empty, products
 * picked earlier are listed instead. Text changes schedule a debounced performSearch, which stores
 * the keyword and calls executeSearch, then fetchProducts and the view model. The observed results
 * come back through handleSearchResult into searchMedicineAdapter. searchKeyWord, pageNumber and
 * hasNextPage are shared by typing, scrolling, retry and result handling. Picking a product adds
 * it to the prescription and records it through the view model, whose recent-suggestion data is
 * observed by handleRecentSuggestions.
 */
package com.quadevel.doctor.medicinedictionary.presentation.ui.activity

import android.content.Context
import android.content.Intent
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
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.ActivityProductSearchBinding
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion
import com.quadevel.doctor.medicinedictionary.domain.ProductSearchResult
import com.quadevel.doctor.medicinedictionary.presentation.adapter.SearchMedicineAdapter
import com.quadevel.doctor.medicinedictionary.presentation.viewmodel.ProductSearchViewModel
import com.quadevel.doctor.util.setVisibleOrGone
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.util.setupToolbar
import kotlinx.coroutines.Job
import timber.log.Timber

class ProductSearchActivity : AppCompatActivity() {

  private lateinit var ivClearSearch: ImageView
  private lateinit var pbSearch: ProgressBar
  private lateinit var actSearch: AutoCompleteTextView

  private var recentSuggestionAdapter: SearchMedicineAdapter? = null
  private var searchMedicineAdapter: SearchMedicineAdapter? = null
  private var searchJob: Job? = null
  /**
   * Last submitted keyword, reused by paging and by retry; it is set to empty when the input is
   * cleared.
   */
  private var searchKeyWord = ""

  /**
   * One-based page of the current query; every new query resets it to 1, so page 1 replaces the
   * list and later pages are appended.
   */
  private var pageNumber = 1
  /**
   * Copied from the last successful response and checked before loading another page; resetSearch
   * sets it to false.
   */
  private var hasNextPage: Boolean = false

  private var productSearchViewModel: ProductSearchViewModel? = null
  private lateinit var binding: ActivityProductSearchBinding
  /**
   * Holds only the stored suggestions whose JSON parsed; whether it is empty decides if the recent
   * list may be shown.
   */
  private var recentProductSearchSuggestion: MutableList<ProductRecentSearchSuggestion?>? =
    ArrayList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityProductSearchBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Back press hides the keyboard and finishes instead of using the default behaviour.
    addBackPressCallback { closeSearch() }
    // Must run before the setup calls below, because they touch the lateinit views it assigns.
    bindViews()
    setupToolbarTitle()
    observeViewModel()
    setRecyclerView()
    setupSearchInput()
    setupRecentSuggestions()
    setupClearListener()
    setupHint()
  }

  private fun setupClearListener() {
    ivClearSearch.setOnClickListener { resetSearch() }
  }

  private fun setupHint() {
    actSearch.hint = getString(R.string.medicine_name_or_disease)
  }

  private fun setupRecentSuggestions() {
    // The true flag routes picks from this list through the id-based add in onProductSelected.
    recentSuggestionAdapter =
      SearchMedicineAdapter(arrayListOf(), { _, product -> onProductSelected(product, true) })
    binding.rvRecentSearchSuggestions.apply {
      adapter = recentSuggestionAdapter
      layoutManager = LinearLayoutManager(this@ProductSearchActivity, LinearLayoutManager.VERTICAL, false)
    }
  }

  private fun resetSearch() {
    // Emptying the text also triggers afterTextChanged; the steps below additionally reset paging
    // and the footer.
    actSearch.setText("")
    clearSearchMedicineAdapter()
    pageNumber = 1
    clearFooter()
    hasNextPage = false
    updateRecentSuggestions()
  }

  private fun bindViews() {
    ivClearSearch = findViewById(R.id.iv_clear_search)
    pbSearch = findViewById(R.id.pb_search)
    actSearch = findViewById(R.id.act_search)
  }

  override fun onDestroy() {
    super.onDestroy()
    cancelSearchTimer()
  }

  private fun setRecyclerView() {
    searchMedicineAdapter = SearchMedicineAdapter(
      arrayListOf(), { _, product -> onProductSelected(product) },
      { retrySearch() })
    binding.rvMedicineDictionary.apply {
      adapter = searchMedicineAdapter
      layoutManager = LinearLayoutManager(this@ProductSearchActivity, LinearLayoutManager.VERTICAL, false)
      // Requests the next result page while the last response reported more pages
      addOnScrollListener(
        object : EndlessRecyclerViewScrollListener(layoutManager as LinearLayoutManager) {
          override fun onLoadMore(
            page: Int,
            totalItemsCount: Int,
            recyclerView: RecyclerView,
          ) {
            // For example, with pageNumber 1 and hasNextPage true, the log prints page 1,
            // pageNumber becomes 2, and the stored keyword is searched again for page 2.
            if (hasNextPage) {
              Timber.d("Going to fetch page $pageNumber")
              pageNumber += 1
              performSearch(searchKeyWord)
            }
          }
        },
      )
      // Returns false so the list still receives the touch and scrolls, while the keyboard is
      // hidden on any touch.
      setOnTouchListener { v, _ ->
        KeyboardUtil.hideKeyboard(this@ProductSearchActivity, v)
        false
      }
    }
  }

  /**
   * Re-runs the current pageNumber unchanged, so a failed page 3 is requested again as page 3.
   */
  private fun retrySearch() {
    clearFooter()
    executeSearch()
  }

  /**
   * A null or empty keyword sends no request.
   */
  private fun fetchProducts(searchKeyWord: String?, pageNumber: Int) {
    if (!searchKeyWord.isNullOrEmpty()) {
      Timber.d("Fetching products for $searchKeyWord and page $pageNumber")
      productSearchViewModel?.search(searchKeyWord, pageNumber)
    }
  }

  /**
   * Does not touch pageNumber; callers reset it for new queries, and onLoadMore advances it before
   * calling.
   */
  private fun performSearch(searchKeyWord: String) {
    Timber.d(" performSearch ")
    if (!TextUtils.isEmpty(searchKeyWord)) {
      showLoadingIndicator()
      this.searchKeyWord = searchKeyWord
      binding.tvSearchResult.visibility = View.VISIBLE
      updateSearchResultText()
      executeSearch()
    }
  }

  /**
   * When offline with results already listed, the error footer offers a retry in place; with an
   * empty list, a no-internet snack bar is shown instead.
   */
  private fun executeSearch() {
    if (ConnectivityUtils.isNetworkAvailable(this)) {
      showLoadingState()
      fetchProducts(searchKeyWord, pageNumber)
    } else {
      showSearchIdle()
      // Despite its name, this holds the adapter's item list, not a count.
      val listSize = getSearchMedicineItems()
      if (!listSize.isNullOrEmpty()) {
        showFooterError()
      } else {
        val errorMessage = getString(com.quadevel.eprescription.R.string.connection_error)
        val errorSnackBarAttributes = ErrorSnackBar.SnackBarAttributes(
          userShownMessage = errorMessage,
          source = ProductSearchActivity::class.java.simpleName,
          errorMessage = "performSearchAction()",
          errorCategory = ErrorCategory.NO_INTERNET_ERROR
        )
        ActivityLifecycleCallbacks.showErrorSnackBar(errorSnackBarAttributes)
      }
    }
  }

  private fun showLoadingState() {
    toggleRecentList(false)
    updateSearchResultText()
  }

  private fun getSearchMedicineItems() = searchMedicineAdapter?.getItems()

  private fun clearSearchMedicineAdapter() = searchMedicineAdapter?.clearItems()

  private fun clearFooter() {
    searchMedicineAdapter?.hideFooter()
  }

  private fun showFooterError() {
    searchMedicineAdapter?.showErrorFooter()
  }

  /**
   * Exactly one of the two lists is visible at a time.
   */
  private fun toggleRecentList(showRecent: Boolean) {
    binding.rvMedicineDictionary.setVisibleOrGone(!showRecent)
    binding.rvRecentSearchSuggestions.setVisibleOrGone(showRecent)
  }

  private fun saveRecentSearch(product: Product) {
    // The product is stored as JSON with the current time in milliseconds as a string;
    // parseProduct reverses this when suggestions arrive.
    val productJson = Gson().toJson(product)
    if (!productJson.isNullOrEmpty()) {
      val suggestion = ProductRecentSearchSuggestion(
        productJson,
        System.currentTimeMillis().toString()
      )
      productSearchViewModel?.recordSelection(suggestion, product)
    }
  }

  private fun setupSearchInput() {
    actSearch.requestFocus()
    actSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Accepts either the keyboard search action or a hardware Enter key; returning true
        // consumes the event.
        return if (actionId == EditorInfo.IME_ACTION_SEARCH ||
          event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
        ) {
          // The trimmed text becomes the keyword and the page resets to 1, so the results replace
          // the current list.
          searchKeyWord = actSearch.text.toString().trim()
          pageNumber = 1
          performSearch(searchKeyWord)
          KeyboardUtil.hideKeyboard(this@ProductSearchActivity, actSearch)
          true
        } else {
          false
        }
      }
    })
    actSearch.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        Timber.d("")
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Every edit cancels the pending debounced search, so only the text left after the last
        // keystroke is searched.
        cancelSearchTimer()
      }

      override fun afterTextChanged(s: Editable) {
        // Empty text hides both the clear icon and the spinner, drops the keyword and results, and
        // falls back to recent suggestions.
        if (s.isNotEmpty()) {
          showSearchIdle()
        } else {
          ivClearSearch.visibility = View.GONE
          pbSearch.visibility = View.GONE
          searchKeyWord = ""
          clearSearchMedicineAdapter()
          updateRecentSuggestions()
        }
        pageNumber = 1
        // The length check uses the untrimmed text: "asp" starts the timer, "as" does nothing, and
        // "ab " starts it with the keyword "ab".
        if (s.length >= 3) {
          startSearchTimer(s.toString().trim())
        } else if (TextUtils.isEmpty(s)) {
          clearSearchMedicineAdapter()
        }
      }
    })
    actSearch.setOnClickListener {
      val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
      imm.showSoftInput(actSearch, InputMethodManager.SHOW_IMPLICIT)
    }
  }

  // Debounces typing: the search runs once input has been idle for 300 ms
  private fun startSearchTimer(searchKeyWord: String) {
    Timber.d(" startSearchTimer ")
    searchJob = delayOnLifeCycle(300L) { performSearch(searchKeyWord) }
  }

  private fun cancelSearchTimer() {
    searchJob?.cancel()
  }

  private fun showSearchIdle() {
    ivClearSearch.visibility = View.VISIBLE
    pbSearch.visibility = View.GONE
  }

  private fun observeViewModel() {
    // The view model is built here with the repository from Injection; both observers follow this
    // activity's lifecycle.
    productSearchViewModel = ProductSearchViewModel(Injection.provideMedicineDictionaryRepository())
    productSearchViewModel?.getSearchResults()?.observe(this) { handleSearchResult(it) }
    productSearchViewModel?.getRecentSuggestions()?.observe(this) { handleRecentSuggestions(it) }
  }

  private fun showEmptyView() {
    binding.llEmptyView.visibility = View.VISIBLE
  }

  private fun hideEmptyView() {
    binding.llEmptyView.visibility = View.GONE
  }

  private fun closeSearch() {
    KeyboardUtil.hideKeyboard(this@ProductSearchActivity, actSearch)
    finish()
  }

  /**
   * Page 1 responses, success or error, replace the list; later pages keep what is already shown.
   */
  private fun clearIfFirstPage() {
    if (pageNumber == 1) {
      searchMedicineAdapter?.clearItems()
    }
  }

  private fun showLoadingIndicator() {
    ivClearSearch.visibility = View.GONE
    pbSearch.visibility = View.VISIBLE
  }

  private fun showErrorMessage(errorMessage: String) {
    // If the content view has no child, no message is shown.
    getRootView()?.let {
      UtilSnackBar.builder().setActionName(getString(com.quadevel.eprescription.R.string.button_ok))
        .setDuration(-2)
        .setRootView(it).setMessage(errorMessage)
        .build().show()
    }
  }

  private fun handleSearchResult(result: ProductSearchResult?) {
    when (result) {
      is ProductSearchResult.ProductSearch -> handleSearchSuccess(result)
      is ProductSearchResult.Error -> handleSearchError(result)
      else -> Timber.d("")
    }
  }

  /**
   * Each list from the view model rebuilds the recent list, keeping a suggestion only if its
   * stored JSON is non-empty and parses. For example, three entries with one blank and one
   * malformed show a single product. If none parse, the adapter keeps its old items, but the
   * emptied suggestion list stops the recent view from being shown.
   */
  private fun handleRecentSuggestions(list: List<ProductRecentSearchSuggestion>?) {
    if (list != null) {
      val medicineList = ArrayList<Product>()
      medicineList.clear()
      recentProductSearchSuggestion?.clear()
      list.forEach {
        if (it.productDetails.isNotEmpty()) {
          val product = parseProduct(it.productDetails)
          if (product != null) {
            medicineList.add(product)
            recentProductSearchSuggestion?.add(it)
          }
        }
      }
      if (medicineList.isNotEmpty()) {
        recentSuggestionAdapter?.clearItems()
        recentSuggestionAdapter?.updateItems(medicineList)
      }
      updateRecentSuggestions()
    }
  }

  private fun handleSearchError(result: ProductSearchResult.Error) {
    // A 404 on page 1 counts as "no results" and shows the empty view. Other errors on page 1 show
    // a snack bar. Any failure on a later page shows the footer error, and its retry re-requests
    // that page.
    if (result.error?.statusCode == 404 && pageNumber == 1) {
      Timber.d("No results found for medicine dictionary search")
      showEmptyView()
    } else {
      if (pageNumber == 1) {
        showErrorMessage(getString(R.string.generic_error_message))
      } else
        showFooterError()
    }
    clearIfFirstPage()
    showSearchIdle()
  }

  /**
   * hasNextPage is stored before the adapter update, so the adapter and the scroll listener see
   * the same flag.
   */
  private fun handleSearchSuccess(result: ProductSearchResult.ProductSearch) {
    val list = result.products
    Timber.d("Medicine dictionary search success with list size " + list?.size.toString())
    hideEmptyView()
    hasNextPage = result.hasNextPage
    clearIfFirstPage()
    searchMedicineAdapter?.updateItems(result.products, hasNextPage)
    showSearchIdle()
  }

  private fun setSearchResultVisibility(visibility: Int) {
    binding.tvSearchResult.visibility = visibility
  }

  /**
   * With keyword "aspirin", the text is the search_result_text string followed by a space and
   * "aspirin" in double quotes.
   */
  private fun buildSearchResultText(): StringBuilder {
    val customResultText = StringBuilder(getString(com.quadevel.eprescription.R.string.search_result_text)).apply {
      append(" \"")
      append(searchKeyWord)
      append("\"")
    }
    return customResultText
  }

  private fun setSearchResultText(resultText: String) {
    binding.tvSearchResult.text = resultText
  }

  private fun updateRecentSuggestions() {
    // Recent suggestions are shown only when some exist and the result list is empty; if the
    // adapter is null, the size check matches neither branch and nothing changes.
    if (!recentProductSearchSuggestion.isNullOrEmpty() && getSearchMedicineItems()?.size == 0) {
      toggleRecentList(true)
      hideEmptyView()
      setSearchResultVisibility(View.VISIBLE)
      setSearchResultText(getString(R.string.app_recent_list))
    } else if (getSearchMedicineItems()?.size == 0) {
      setSearchResultVisibility(View.GONE)
    }
  }

  private fun updateSearchResultText() {
    val resultText = buildSearchResultText().toString()
    setSearchResultText(resultText)
  }

  /**
   * Any parse failure is logged and yields null, so callers skip that entry.
   */
  private fun parseProduct(productJson: String): Product? {
    return try {
      Gson().fromJson(productJson, Product::class.java)
    } catch (e: Exception) {
      Timber.e(e)
      null
    }
  }

  /**
   * A recent suggestion is added by its id, which needs the network, and nothing is added if the
   * id is null. A fresh result is added as the whole product. In every case the product is then
   * recorded as a recent search, even when the offline snack bar was shown.
   */
  private fun onProductSelected(product: Product, isRecentSuggestion: Boolean = false) {
    if (isRecentSuggestion) {
      if (ConnectivityUtils.isNetworkAvailable(this)) {
        product.productId?.let {
          Prescription.addProductById(it, this, true)
        }
      } else {
        val errorMessage = getString(com.quadevel.eprescription.R.string.connection_error)
        val errorSnackBarAttributes = ErrorSnackBar.SnackBarAttributes(
          userShownMessage = errorMessage,
          source = ProductSearchActivity::class.java.simpleName,
          errorMessage = "onItemClick()",
          errorCategory = ErrorCategory.NO_INTERNET_ERROR
        )
        ActivityLifecycleCallbacks.showErrorSnackBar(errorSnackBarAttributes)
      }
    } else {
      Prescription.addProduct(product, this, true)
    }
    saveRecentSearch(product)
  }

  private fun getRootView(): View? {
    // Takes the first child of the content frame, which is the root of the layout set in onCreate.
    return (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
  }

  private fun setupToolbarTitle() {
    binding.medicineDictionaryToolbar.setupToolbar(
      this,
      getString(R.string.medicine_dictionary)
    )
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      // The toolbar home button goes through the back dispatcher, so the same close callback runs
      // as for a back press.
      onBackPressedDispatcher.onBackPressed()
    }
    return super.onOptionsItemSelected(item)
  }

  companion object {
    /**
     * The intent carries no extras; the screen always starts with an empty search box.
     */
    fun newIntent(
      context: Context,
    ): Intent {
      return Intent(context, ProductSearchActivity::class.java)
    }
  }
}
