/*
 * Presents a Material bottom sheet that hosts a Compose date picker, set up either through its
 * Builder or from a restored arguments Bundle. build() calls the secondary constructor, which
 * copies the Builder's values into fields and also into arguments under the ARG_ keys. When the
 * system recreates the fragment with the no-argument constructor, onCreate reads those keys back.
 * Listeners are not stored in the Bundle, so onAttach takes them from the host context when it
 * implements the interfaces. onCreateDialog makes the window edge-to-edge and expands the sheet on
 * show, and onCreateView renders BuildContent, whose close callback dismisses the sheet.
 */
package com.quadevel.androidcommons.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quadevel.androidcommons.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.compose.view.DatePickerBottomSheetComposeLayout
import com.quadevel.androidcommons.compose.view.DatePickerBottomSheetData

class DatePickerBottomSheet() : BottomSheetDialogFragment() {

    /**
     * These fragment defaults apply only when neither the Builder nor the arguments set a value.
     * isFutureDateSelectionDisabled defaults to false here but to true in the Builder.
     */
    private var selectedDate: String? = null
    private var isTitleVisible: Boolean = true
    private var titleText: String? = null
    private var selectedDateFormat: String? = null
    private var datePickerListener: IDatePickerListener? = null
    private var dismissListener: DismissPickerListener? = null
    private var isExpiryDateFlow: Boolean = false
    private var isFutureDateSelectionDisabled: Boolean = false

    /**
     * Runs after the constructor, so a host context that implements either interface replaces any
     * listener given through the Builder. This is the only way listeners come back after the
     * fragment is recreated, since they are not in arguments.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is IDatePickerListener) {
            datePickerListener = context
        }
        if (context is DismissPickerListener) {
            dismissListener = context
        }
    }

    /**
     * Called on cancel paths such as a back press or a touch outside the sheet. dismissSheet uses
     * dismiss(), which does not go through onCancel, so this notification is not sent from there.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onDismiss()
    }

    /**
     * Fields are set here for immediate use and also written to arguments. The framework recreates
     * fragments with the no-argument constructor, and only the arguments survive that.
     */
    @SuppressLint("ValidFragment")
    constructor(builder: Builder) : this() {
        selectedDate = builder.getSelectedDate()
        isTitleVisible = builder.isTitleVisible()
        titleText = builder.getTitleText()
        selectedDateFormat = builder.getSelectedDateFormat()
        datePickerListener = builder.getDatePickerListener()
        dismissListener = builder.getDismissListener()
        isExpiryDateFlow = builder.isExpiryDateFlow()
        isFutureDateSelectionDisabled = builder.isFutureDateSelectionDisabled()
        arguments = Bundle().apply {
            putString(ARG_SELECTED_DATE, selectedDate)
            putBoolean(ARG_IS_TITLE_VISIBLE, isTitleVisible)
            putString(ARG_TITLE_TEXT, titleText)
            putString(ARG_SELECTED_DATE_FORMAT, selectedDateFormat)
            putBoolean(ARG_IS_EXPIRY_DATE_FLOW, isExpiryDateFlow)
            putBoolean(
                ARG_IS_FUTURE_DATE_SELECTION_DISABLED,
                isFutureDateSelectionDisabled
            )
        }
    }

    class Builder {
        // Initial date
        private var selectedDate: String? = null

        // Title
        private var titleText: String? = null
        private var isTitleVisible: Boolean = true
        /**
         * Defaults to true, unlike the fragment field, so a sheet made through build() disables
         * future dates unless setFutureDateSelectionDisabled(false) is called.
         */
        private var isFutureDateSelectionDisabled = true

        // Format of the initial selected date
        private var selectedDateFormat: String? = null

        private var datePickerListener: IDatePickerListener? = null
        private var dismissListener: DismissPickerListener? = null
        private var isExpiryDateFlow: Boolean = false

        /**
         * Each setter returns this so that calls can be chained before build().
         */
        fun setExpiryDateFlow(isExpiryDateFlow: Boolean): Builder {
            this.isExpiryDateFlow = isExpiryDateFlow
            return this
        }

        fun setFutureDateSelectionDisabled(isFutureDateSelectionDisabled: Boolean): Builder {
            this.isFutureDateSelectionDisabled = isFutureDateSelectionDisabled
            return this
        }

        fun setTitleVisible(isTitleVisible: Boolean): Builder {
            this.isTitleVisible = isTitleVisible
            return this
        }

        fun setDatePickerListener(listener: IDatePickerListener): Builder {
            this.datePickerListener = listener
            return this
        }

        fun setDismissListener(listener: DismissPickerListener): Builder {
            this.dismissListener = listener
            return this
        }

        fun setSelectedDate(selectedDate: String): Builder {
            this.selectedDate = selectedDate
            return this
        }

        fun setSelectedDateFormat(selectedDateFormat: String): Builder {
            this.selectedDateFormat = selectedDateFormat
            return this
        }

        fun setTitleText(titleText: String): Builder {
            this.titleText = titleText
            return this
        }

        fun getSelectedDate(): String? {
            return this.selectedDate
        }

        fun isTitleVisible(): Boolean {
            return this.isTitleVisible
        }

        fun isFutureDateSelectionDisabled(): Boolean {
            return this.isFutureDateSelectionDisabled
        }

        fun getDatePickerListener(): IDatePickerListener? {
            return this.datePickerListener
        }

        fun getTitleText(): String? {
            return this.titleText
        }

        fun getSelectedDateFormat(): String? {
            return this.selectedDateFormat
        }

        fun isExpiryDateFlow(): Boolean {
            return this.isExpiryDateFlow
        }

        fun getDismissListener(): DismissPickerListener? {
            return this.dismissListener
        }

        /**
         * Each call creates a new fragment from the Builder's current values, so the same Builder
         * can be built again.
         */
        fun build(): DatePickerBottomSheet {
            return DatePickerBottomSheet(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog builds the dialog, or the theme does not apply.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.BottomSheetDialogStyle
        )
        // Each read falls back to the current field value, so a missing key keeps the Builder
        // value or the field default. For example, arguments without ARG_TITLE_TEXT leave
        // titleText null, and BuildContent then shows the date_of_birth string.
        arguments?.let {
            selectedDate = it.getString(ARG_SELECTED_DATE, selectedDate)
            isTitleVisible = it.getBoolean(ARG_IS_TITLE_VISIBLE, isTitleVisible)
            titleText = it.getString(ARG_TITLE_TEXT, titleText)
            selectedDateFormat = it.getString(ARG_SELECTED_DATE_FORMAT, selectedDateFormat)
            isExpiryDateFlow = it.getBoolean(ARG_IS_EXPIRY_DATE_FLOW, isExpiryDateFlow)
            isFutureDateSelectionDisabled = it.getBoolean(
                ARG_IS_FUTURE_DATE_SELECTION_DISABLED, isFutureDateSelectionDisabled
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            // Lets content draw under the system bars. SOFT_INPUT_ADJUST_RESIZE resizes the window
            // when the keyboard opens, so the picker is not covered.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // The expansion runs in the show listener rather than here, so that it acts on the sheet
        // once the dialog is shown.
        dialog.setOnShowListener { expandBottomSheet(it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                BuildContent()
            }
        }
    }

    /**
     * Committing a show after the manager has saved state throws IllegalStateException. Here the
     * call is skipped instead, so the sheet simply does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    @Composable
    @Suppress("DEPRECATION")
    private fun BuildContent() {
        // Passes both listeners through to the layout, so a date selection is reported from inside
        // the Compose view. The trailing lambda is the layout's close callback.
        DatePickerBottomSheetComposeLayout(
            DatePickerBottomSheetData(
                selectedDate,
                isTitleVisible,
                titleText ?: getString(R.string.date_of_birth),
                selectedDateFormat,
                isExpiryDateFlow,
                isFutureDateSelectionDisabled,
                datePickerListener,
                dismissListener,
            )
        ) {
            dismissSheet()
        }
    }

    private fun dismissSheet() {
        dismiss()
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog in
        // onCreateDialog. If the Material container view is not found, the sheet keeps its default
        // state.
        val bottomSheetDialog = dialogInterface as BottomSheetDialog

        bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it).apply {
                // Opens the sheet fully instead of at its peek height, while still letting the
                // user drag it down.
                peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
                state = BottomSheetBehavior.STATE_EXPANDED
                isDraggable = true
            }
        }
    }

    interface IDatePickerListener {
        fun onDateSelected(date: String)
    }

    interface DismissPickerListener {
        fun onDismiss()
    }

    /**
     * Keys shared by the secondary constructor and onCreate; both must use the same constant for a
     * value to survive recreation.
     */
    private companion object {
        private const val ARG_SELECTED_DATE = "arg_selected_date"
        private const val ARG_IS_TITLE_VISIBLE = "arg_is_title_visible"
        private const val ARG_TITLE_TEXT = "arg_title_text"
        private const val ARG_SELECTED_DATE_FORMAT = "arg_selected_date_format"
        private const val ARG_IS_EXPIRY_DATE_FLOW = "arg_is_expiry_date_flow"
        private const val ARG_IS_FUTURE_DATE_SELECTION_DISABLED = "arg_is_future_date_selection_disabled"
    }
}
