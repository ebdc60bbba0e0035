/*
 * Shows a single-choice filter as a Compose modal bottom sheet inside a frameless, transparent
 * DialogFragment. onCreate reads the Filter from the arguments, onCreateView hosts the sheet in a
 * ComposeView, and onStart clears the window's background and dim. Picking an option reports the
 * filter, or null, to the listener, then hides the sheet before dismissing the fragment. A dismiss
 * request from outside the sheet closes the fragment at once.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.quadevel.h4ccommons.filters.presentation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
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
import com.quadevel.h4ccommons.compose.FilterRadioButtonBottomSheet
import com.quadevel.h4ccommons.filters.domain.Filter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SingleSelectionFilterBottomSheet : DialogFragment() {

    interface FilterActionListener {
        fun onFilterSelected(data: Filter?)
    }

    companion object {
        const val TAG = "SingleSelectionFilterBottomSheet"
        private const val ARG_FILTER = "arg_filter"
    }

    @Composable
    private fun renderSheet(sheet: SingleSelectionFilterBottomSheet) {
        // Skipping the partial state makes hide() end fully hidden, which the visibility check in
        // onSheetHidden relies on.
        val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val scope = rememberCoroutineScope()

        ModalBottomSheet(
            onDismissRequest = { onCloseRequested(sheet) },
            modifier = Modifier
                .statusBarsPadding()
                .padding(top = 8.dp)
                .testTag("sheetSurfaceRoot"),
            sheetState = state,
            containerColor = Color.Transparent,
            dragHandle = null,
            content = { renderFilterOptions(sheet) { dismissSheet(scope, state, sheet) } }
        )
    }

    @Composable
    private fun ColumnScope.renderFilterOptions(
        sheet: SingleSelectionFilterBottomSheet,
        function: () -> Unit
    ) {
        FilterRadioButtonBottomSheet(
            sheet.filter,
            { onOptionSelected(sheet, function) },
            { invokeCallback(function) }
        )
    }

    /**
     * Reports the filter only when it exists and has at least one selected option; a null filter,
     * a null option list or an empty one each report null. The listener is nullable, so with no
     * listener nothing is reported, yet function still runs and closes the sheet.
     */
    private fun onOptionSelected(
        sheet: SingleSelectionFilterBottomSheet,
        function: () -> Unit
    ) {
        val currentFilter = sheet.filter
        val selectedOptions = currentFilter?.selectedFilterOptions
        if (currentFilter != null && !selectedOptions.isNullOrEmpty()) {
            sheet.listener?.onFilterSelected(sheet.filter)
        } else {
            sheet.listener?.onFilterSelected(null)
        }
        function()
    }

    /**
     * Used for the option list's second callback: it closes the sheet without reporting anything
     * to the listener.
     */
    private fun invokeCallback(function: () -> Unit) {
        function()
    }

    /**
     * Hides the sheet first and checks for dismissal only when that coroutine completes, so the
     * hide animation plays before the fragment goes.
     */
    private fun dismissSheet(
        scope: CoroutineScope,
        state: SheetState,
        sheet: SingleSelectionFilterBottomSheet
    ) {
        scope.launch { state.hide() }
            .invokeOnCompletion { onSheetHidden(state, sheet, it) }
    }

    /**
     * Runs whether hide() finished or was cancelled; e is not read, and the fragment is dismissed
     * only when the sheet is no longer visible.
     */
    private fun onSheetHidden(
        state: SheetState,
        sheet: SingleSelectionFilterBottomSheet,
        e: Throwable?
    ) {
        if (!state.isVisible) {
            sheet.dismiss()
        }
    }

    private fun onCloseRequested(sheet: SingleSelectionFilterBottomSheet) {
        sheet.dismiss()
    }

    /**
     * Set from the arguments in onCreate; stays null when no filter was passed.
     */
    private var filter: Filter? = null
    private var listener: FilterActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filter = arguments?.getParcelable(ARG_FILTER)
        setStyle(STYLE_NO_FRAME, R.style.H4cTransparentBottomSheetHostTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { renderSheet(this@SingleSelectionFilterBottomSheet) }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, true)
            setBackgroundDrawableResource(android.R.color.transparent)
            // Zero dim and a transparent background leave only the sheet visible.
            setDimAmount(0f)
            statusBarColor = android.graphics.Color.TRANSPARENT
        }
    }
}
