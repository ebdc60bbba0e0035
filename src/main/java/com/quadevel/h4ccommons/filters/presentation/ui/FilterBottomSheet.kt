/*
 * Hosts a filter-picking modal bottom sheet inside a DialogFragment. newInstance stores a
 * parcelable Filter in the arguments, and the view lifecycle reads it back and seeds the checked
 * set from its current selection before a ComposeView renders the sheet. The Compose content calls
 * back into applyFilters, cancelSelection or clearFilter, which update the shared Filter and
 * checkedFilters state and notify a FilterActionListener. The listener comes from the host context
 * when it implements the interface, or from setListener. Without a listener, apply and cancel
 * neither notify nor dismiss.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.quadevel.h4ccommons.filters.presentation.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import com.quadevel.h4ccommons.R
import com.quadevel.h4ccommons.compose.FilterBottomSheetContent
import com.quadevel.h4ccommons.filters.domain.Filter
import com.quadevel.h4ccommons.filters.domain.Filter.FilterOption
import kotlinx.coroutines.launch

/**
 * Bottom sheet fragment for displaying and managing filters
 *
 * This fragment provides a modal bottom sheet interface for:
 * - Displaying available filter options
 * - Managing selected filter states
 * - Handling filter application or cancellation
 * - Providing callbacks to parent components
 *
 * @property filter Filter object containing the filter options to display
 * @property listener Callback interface for filter action events
 */
class FilterBottomSheet : DialogFragment() {

    /**
     * onFilterApplied receives the Filter instance read from the arguments, with its
     * selectedFilterOptions replaced by the sheet's choice.
     */
    interface FilterActionListener {
        fun onFilterApplied(filter: Filter?)
        fun onFilterCancelled()
    }

    /**
     * Set from the arguments by loadFilterArgument. It stays null if no Filter was passed, and
     * SetupView then renders nothing.
     */
    private var filter: Filter? = null
    /**
     * Working copy of the selection. Because it is a set, running syncCheckedFilters again adds no
     * duplicates.
     */
    private var checkedFilters = mutableSetOf<FilterOption>()
    private var listener: FilterActionListener? = null

    /**
     * Uses the typed getParcelable on API 33 and later and the untyped call with a safe cast below
     * that. A missing or non-Filter value yields null.
     */
    private fun loadFilterArgument() {
        filter = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(PARAM_FILTER, Filter::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(PARAM_FILTER) as? Filter
            }
        }
    }

    /**
     * The checked set is replaced first, so getCheckedFilterList returns exactly the passed
     * options; for example, passing [A, C] while B was checked leaves [A, C]. The filter is
     * written and reported, and the sheet dismissed, only when a listener is set.
     */
    private fun applyFilters(selectedFilterList: List<FilterOption>, dismissSheet: () -> Unit) {
        replaceCheckedFilters(selectedFilterList)
        listener?.let {
            filter?.selectedFilterOptions = getCheckedFilterList()
            it.onFilterApplied(filter)
            dismissSheet()
        }
    }

    /**
     * Only the Filter's selection is nulled; checkedFilters is left as it is until the next apply.
     */
    private fun clearFilter() {
        filter?.selectedFilterOptions = null
    }

    /**
     * Leaves the filter and the checked set unchanged.
     */
    private fun cancelSelection(dismissSheet: () -> Unit) {
        listener?.let {
            it.onFilterCancelled()
            dismissSheet()
        }
    }

    @Composable
    fun SetupView(dismissSheet: () -> Unit) {
        // The three lambdas route apply, cancel and clear back to this fragment, and dismissSheet
        // is the animated dismiss from sheetContent.
        filter?.let {
            FilterBottomSheetContent(
                it,
                { selectedFilterList -> applyFilters(selectedFilterList, dismissSheet) },
                { cancelSelection(dismissSheet) },
                { clearFilter() },
                filter?.filterName
            )
        }
    }

    /**
     * Adds each option in filterOptions that also appears in selectedFilterOptions. Selected
     * entries missing from filterOptions are ignored, and nothing is removed, so earlier checks
     * are kept.
     */
    private fun syncCheckedFilters() {
        val selectedFilterOptionList = filter?.selectedFilterOptions

        filter?.filterOptions?.forEach { filterOption ->
            if (selectedFilterOptionList?.contains(filterOption) == true) {
                checkedFilters.add(filterOption)
            }
        }
    }

    private fun replaceCheckedFilters(selectedFilterList: List<FilterOption>) {
        checkedFilters.clear()
        selectedFilterList.forEach { selectedFilterOption ->
            checkedFilters.add(selectedFilterOption)
        }
    }

    /**
     * toList copies, so later changes to checkedFilters don't alter the list already assigned to
     * the Filter.
     */
    private fun getCheckedFilterList() = checkedFilters.toList()

    /**
     * If the context does not implement the interface, a listener given earlier through
     * setListener is kept.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FilterActionListener) {
            this.listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with the transparent host theme leaves the ModalBottomSheet as the
        // visible surface.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.H4cTransparentBottomSheetHostTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments are read and the checked set seeded before the composition is created, so the
        // first frame sees them.
        loadFilterArgument()
        syncCheckedFilters()

        // Returns null when the fragment has no context.
        return context?.let {
            ComposeView(it).apply {
                // Disposes the composition when the view tree's lifecycle is destroyed rather than
                // when the view is detached.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    sheetContent()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, when the dialog window exists, and makes the window transparent and
        // undimmed behind the Compose sheet.
        dialog?.window?.run {
            WindowCompat.setDecorFitsSystemWindows(this, true)
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(0f)
            @Suppress("DEPRECATION")
            statusBarColor = android.graphics.Color.TRANSPARENT
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Repeats the load and sync from onCreateView; with unchanged arguments the sync adds
        // nothing new.
        loadFilterArgument()
        syncCheckedFilters()
    }

    /**
     * Passing null clears the listener, after which apply and cancel no longer dismiss the sheet.
     */
    fun setListener(listener: FilterActionListener?) {
        this.listener = listener
    }

    @Composable
    private fun sheetContent() {
        // skipPartiallyExpanded makes the sheet open straight to full height.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val coroutineScope = rememberCoroutineScope()

        // Removes the fragment at once, without animating the sheet; used for onDismissRequest.
        fun dismissSheetNow() {
            dismiss()
        }

        // Animates the sheet down, then dismisses the fragment only if it really ended hidden, and
        // not if the hide was interrupted while the sheet was still visible.
        fun dismissSheetAnimated() {
            coroutineScope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                if (!sheetState.isVisible) {
                    dismiss() // cleanup after hide
                }
            }
        }

        // safeDrawingPadding plus 8dp keeps the sheet clear of system bars. The transparent
        // container and null drag handle leave all visuals to the content, and the test tag lets
        // UI tests find the surface.
        ModalBottomSheet(
            onDismissRequest = { dismissSheetNow() },
            modifier = Modifier
                .safeDrawingPadding()
                .padding(
                    top = 8.dp
                )
                .testTag("sheetSurfaceRoot"),
            sheetState = sheetState,
            containerColor = Color.Transparent,
            dragHandle = null,
            content = { SetupView { dismissSheetAnimated() } }
        )
    }

    companion object {

        @JvmField
        val TAG: String = FilterBottomSheet::class.java.simpleName

        private val PARAM_FILTER = "filter"

        /**
         * Creates a new instance of FilterBottomSheet with required parameters
         *
         * @param filter Filter object containing filter options
         * @return FilterBottomSheet A new instance of FilterBottomSheet
         */
        fun newInstance(filter: Filter) = FilterBottomSheet().apply {
            // Stored under the same key that loadFilterArgument reads.
            arguments = Bundle().apply {
                putParcelable(PARAM_FILTER, filter)
            }
        }
    }
}
