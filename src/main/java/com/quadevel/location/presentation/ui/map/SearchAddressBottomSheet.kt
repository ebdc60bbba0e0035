/*
 * Shows a bottom-sheet dialog whose Compose screen lets the user choose an address by typing a
 * search, tapping an address-book entry or choosing to pick on the map. All screen data lives in
 * one observable uiState; the UI reads it, and its callbacks go through sheetActions into fragment
 * methods that either replace uiState with an updated copy or notify the host listener. Each query
 * change cancels the pending search and, for long enough queries, starts a debounced coroutine
 * that fetches predictions on the IO dispatcher and stores them. Arguments read in onCreate choose
 * the address-book source and whether the sheet may be dismissed, a flag that the dialog, onStart
 * and several actions check. onCreate must run before onCreateView, because observing the address
 * book uses the view model created there.
 */
package com.quadevel.location.presentation.ui.map

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.location.HDLocationService
import com.quadevel.location.Injection
import com.quadevel.location.analytics.AnalyticsLogger
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.presentation.ViewModelFactory
import com.quadevel.location.presentation.model.AddressBookItem
import com.quadevel.location.presentation.ui.map.compose.MIN_SEARCH_QUERY_LENGTH
import com.quadevel.location.presentation.ui.map.compose.SearchAddressSheetActions
import com.quadevel.location.presentation.ui.map.compose.SearchAddressSheetContent
import com.quadevel.location.presentation.ui.map.compose.SearchAddressSheetUiState
import com.quadevel.location.presentation.utils.Helper
import com.quadevel.location.presentation.viewmodels.LocationViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class SearchAddressBottomSheet : BottomSheetDialogFragment() {
    /**
     * Callbacks to the host; the listener is set only when the attaching context implements this,
     * so otherwise every call is skipped. onBackPressedBlocked has an empty default so hosts need
     * not override it.
     */
    interface ISearchAddressBottomSheetListener {
        fun onPickOnMap()
        fun onAddressSuggestionPicked(result: GeoCodeResultApi.Result)
        fun onAddressBookItemSelected(addressBookItem: AddressBookItem?)
        fun onSheetDismissed()
        fun onBackPressedBlocked() {}
    }

    private lateinit var locationViewModel: LocationViewModel
    private var listener: ISearchAddressBottomSheetListener? = null
    /**
     * Latest debounced search; it is cancelled before each new query and when the view is
     * destroyed.
     */
    private var job: Job? = null
    private var isFromAddAddress = false
    private var sourceValue: String? = null

    /**
     * Compose snapshot state: each new copy assigned here recomposes SearchAddressSheetContent.
     */
    @get:VisibleForTesting
    var uiState by mutableStateOf(SearchAddressSheetUiState())
        private set

    @VisibleForTesting
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Blocking lookup run off the main thread; it may return null or throw, and startSearchTimer
     * handles both.
     */
    @VisibleForTesting
    val predictionsProvider: (Context, CharSequence) -> List<GeoCodeResultApi.Result>? =
        HDLocationService::getAutoCompletePredictionsSync

    companion object {
        /**
         * Milliseconds to wait after the last keystroke; keys typed 200 ms apart cancel each
         * earlier timer, so a single request fires 500 ms after the final key.
         */
        private const val SEARCH_DELAY_INTERVAL = 500L

        fun newInstance() = SearchAddressBottomSheet()
    }

    /**
     * Routes UI events back into the fragment; clearing the search closes the sheet only when it
     * is dismissible.
     */
    private val sheetActions = object : SearchAddressSheetActions {
        override fun onQueryChanged(query: String) = this@SearchAddressBottomSheet.onQueryChanged(query)

        override fun onSelectOnMap() = this@SearchAddressBottomSheet.onSelectOnMap()

        override fun onSuggestionSelected(suggestion: GeoCodeResultApi.Result) =
            this@SearchAddressBottomSheet.onSuggestionSelected(suggestion)

        override fun onSavedAddressSelected(item: AddressBookItem) = handleAddressBookItem(item)

        override fun onClearSearch() {
            dismissIfDismissible()
        }
    }

    private val isDismissible: Boolean
        get() = uiState.isDismissible

    /**
     * Every branch passes the item to the listener, and the branches differ only in the analytics
     * event. A saved address reports its lowercased label and skips the event when the label is
     * null.
     */
    private fun handleAddressBookItem(item: AddressBookItem) {
        when (item.addressType) {
            "current_address" -> {
                listener?.onAddressBookItemSelected(item)
                sendAnalyticsEvent("use_current_location")
            }
            "saved_address" -> {
                item.label?.also {
                    sendAnalyticsEvent(it.lowercase())
                }

                listener?.onAddressBookItemSelected(item)
            }
            else -> {
                sendAnalyticsEvent("past_transaction_address")
                listener?.onAddressBookItemSelected(item)
            }
        }
    }

    private fun dismissIfDismissible() {
        if (isDismissible) {
            dismiss()
        }
    }

    /**
     * Reads state through the passed sheet so recomposition follows uiState.
     */
    @Composable
    private fun SearchAddressContent(sheet: SearchAddressBottomSheet) {
        SearchAddressSheetContent(
            state = sheet.uiState,
            actions = sheet.sheetActions
        )
    }

    /**
     * The old search is cancelled first so a stale result cannot overwrite newer suggestions. The
     * query is stored for any input; below MIN_SEARCH_QUERY_LENGTH no search runs, loading is
     * cleared and existing suggestions are left as they are.
     */
    private fun onQueryChanged(query: String) {
        cancelSearchJob()
        setUiState(uiState.copy(query = query))

        if (query.length >= MIN_SEARCH_QUERY_LENGTH) {
            setUiState(uiState.copy(isSuggestionLoading = true))
            startSearchTimer(query)
        } else {
            setUiState(uiState.copy(isSuggestionLoading = false))
        }
    }

    /**
     * Both the dismissible check and the rapid-click guard must pass, otherwise the tap is
     * ignored.
     */
    private fun onSelectOnMap() {
        if (isDismissible) {
            if (!Helper.isRapidClick()) {
                listener?.onPickOnMap()
                sendAnalyticsEvent("select_on_map")
            }
        }
    }

    private fun onSuggestionSelected(result: GeoCodeResultApi.Result) {
        listener?.onAddressSuggestionPicked(result)
    }

    private fun sendAnalyticsEvent(event: String) {
        AnalyticsLogger.getInstance().trackAddressClicked(event)
    }

    @JvmName("updateUiState")
    private fun setUiState(newState: SearchAddressSheetUiState) {
        uiState = newState
    }

    /**
     * When getAddressListFor returns null nothing is observed and the address list stays as it
     * was.
     */
    private fun observeAddressBook() {
        Timber.d("Starting to fetch the Addressbook data from DB")
        locationViewModel.getAddressListFor(isFromAddAddress)?.observe(viewLifecycleOwner, { list ->
            buildAddressList(list)
        })
    }

    /**
     * The current-location entry goes first, but only when it exists and is not near a saved
     * address. For example, a current item plus two stored entries gives three items with current
     * at index 0, and a null list gives only the current item or nothing.
     */
    private fun buildAddressList(list: List<AddressBookItem>?) {
        val addresses = mutableListOf<AddressBookItem>()
        val item = locationViewModel.getCurrentLocationItem()
        if (item != null && !HDUserLocation.requireInstance().isCurrentLocationIsNearBySavedAddress()) {
            addresses.add(item)
        }
        list?.let {
            addresses.addAll(it)
        }
        setUiState(uiState.copy(addressBookItems = addresses))
    }

    fun startSearchTimer(searchKeyword: String) {
        Timber.d(" startSearchTimer ")
        // Returns without searching when the fragment is detached; the job is tied to the view
        // lifecycle, so destroying the view also stops it.
        val context = context ?: return
        val applicationContext = context.applicationContext ?: return

        job = viewLifecycleOwner.lifecycleScope.launch {
            // Debounce typing before requesting predictions
            delay(SEARCH_DELAY_INTERVAL)
            // Cancellation is rethrown so a cancelled search stops without touching state; any
            // other exception is logged and becomes null so loading still clears.
            val result = withContext(ioDispatcher) {
                try {
                    predictionsProvider(applicationContext, searchKeyword)
                } catch (cancellationException: CancellationException) {
                    throw cancellationException
                } catch (exception: Exception) {
                    Timber.e(exception, "Address predictions request failed")
                    null
                }
            }
            // A null or empty result keeps the previous suggestions and skips search analytics;
            // the loading flag clears either way.
            if (!result.isNullOrEmpty()) {
                setUiState(uiState.copy(suggestions = result))
                AnalyticsLogger.getInstance().trackSearch(searchKeyword)
            }
            setUiState(uiState.copy(isSuggestionLoading = false))
        }
    }

    fun cancelSearchJob() {
        job?.cancel("onDestroy Job cancelled")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ISearchAddressBottomSheetListener) listener = context
    }

    /**
     * Without arguments the flags keep their defaults and uiState keeps its default
     * dismissibility.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = ViewModelFactory(
            Injection.createLocationRepository(), Injection.getLocationConfig()
        )
        locationViewModel = ViewModelProvider(this, factory).get(LocationViewModel::class.java)
        arguments?.let {
            isFromAddAddress = it.getBoolean("extra_from_add_address", false)
            sourceValue = it.getString("source")
            setUiState(uiState.copy(isDismissible = it.getBoolean("is_dismissible", true)))
        }
    }

    /**
     * Back passes through only when dismissible; otherwise the host is told and the dialog stays
     * open.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                if (isDismissible) {
                    super.onBackPressed()
                } else {
                    listener?.onBackPressedBlocked()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on each view creation, so observation and source analytics restart with every new
        // view.
        observeAddressBook()
        sourceValue?.let {
            Helper.setSourceValue(it)
            AnalyticsLogger.getInstance().trackScreenView()
        }

        return ComposeView(requireContext()).apply {
            // Drops touches delivered while another window covers this view.
            filterTouchesWhenObscured = true
            // Disposes the composition when the view tree's lifecycle is destroyed, matching the
            // fragment view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SearchAddressContent(this@SearchAddressBottomSheet)
            }
        }
    }

    /**
     * The search is cancelled before the host is notified, so no late result updates state after
     * dismissal is reported.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelSearchJob()
        listener?.onSheetDismissed()
    }

    /**
     * Forces the sheet fully expanded at full height; a non-dismissible sheet also cannot be
     * swiped away, cancelled by back or closed by touching outside.
     */
    override fun onStart() {
        super.onStart()
        val sheetContainer = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        if (sheetContainer != null) {
            val behavior = BottomSheetBehavior.from(sheetContainer)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            sheetContainer.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            if (!isDismissible) {
                behavior.isHideable = false
            }
        }
        if (!isDismissible) {
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * When the manager's state is already saved the show is silently skipped, since committing
     * then would throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!manager.isStateSaved) {
            super.show(manager, tag)
        }
    }
}
