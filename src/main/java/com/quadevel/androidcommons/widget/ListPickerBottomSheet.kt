/*
 * Shows a bottom sheet whose content is a Compose list picker with a title, items, and Done and
 * Cancel buttons. The title and items are held in Compose state objects that the composable reads.
 * Taps on items update the current selection. Done reports that selection to the host context, if
 * it implements ListItemSelectedListener, and then closes the sheet, while Cancel only closes it.
 */
package com.quadevel.androidcommons.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.tooling.preview.Preview
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.ListPickerBottomSheetView
import timber.log.Timber

class ListPickerBottomSheet: BottomSheetDialogFragment() {

    private lateinit var selectedItem: String
    /**
     * Starts as a list holding a single empty string, so it is never empty unless it is cleared.
     */
    private var itemList = mutableStateListOf("")
    private var listTitle = mutableStateOf("")
    private var listItemSelectedListener: ListItemSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host context implements the interface; otherwise Done
        // just closes the sheet.
        if (context is ListItemSelectedListener) {
            listItemSelectedListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val createdDialog = super.onCreateDialog(savedInstanceState)
        createdDialog.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
        return createdDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return context?.let { context ->
            ComposeView(context).apply {
                // Disposes the composition when the view tree's lifecycle is destroyed, which ties
                // it to the fragment's view.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    setUpView()
                }
            }
        }
    }

    @Preview
    @Composable
    private fun setUpView() {
        // Reading listTitle.value and itemList here makes the composable recompose when those
        // states change, and toList passes a snapshot copy.
        ListPickerBottomSheetView(
            listTitle.value, itemList.toList(),
            onItemSelectedListener = {
                setSelectedItem(it)
            },
            buttonDoneClick = {
                confirmSelection()
            },
            buttonCancelClick = {
                dismissSheet()
            }
        )
    }

    private fun setSelectedItem(item: String) {
        selectedItem = item
    }

    private fun confirmSelection() {
        // selectedItem is a lateinit property; onViewCreated assigns it before any button can be
        // tapped.
        listItemSelectedListener?.onItemSelected(selectedItem)
        Timber.d("Selected Relation: $selectedItem")
        dismiss()
    }

    private fun dismissSheet() {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults the selection to the first item, so Done without a tap reports the first item,
        // which is an empty string for the initial list.
        selectedItem = if (itemList.isNotEmpty()) itemList[0] else ""
    }

    interface ListItemSelectedListener {
        fun onItemSelected(item: String)
    }

    class Builder {
        private var title: String = ""
        private var list: List<String> = listOf()
        private var itemSelectedListener: ListItemSelectedListener? = null
    }
}
