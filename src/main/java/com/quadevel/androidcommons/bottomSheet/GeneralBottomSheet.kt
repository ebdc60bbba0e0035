/*
 * Shows a bottom sheet dialog fragment whose body is drawn with Compose. onCreateDialog registers
 * a show listener that, once the dialog appears, makes the sheet container transparent, expands it
 * and copies the cancelable flag onto the fragment. onCreateView returns a ComposeView that reads
 * the fragment's private fields into a GeneralBottomSheetData and hands it to
 * GeneralBottomSheetComposeLayout along with a dismiss action. The companion functions take the
 * fragment as a parameter, so they reach its state only through the instance passed to them.
 */
package com.quadevel.androidcommons.bottomSheet

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.compose.GeneralBottomSheetComposeLayout

class GeneralBottomSheet : BottomSheetDialogFragment() {

    private var mTitle: String? = null
    private var message: String? = null
    private var mPosBtnText: String? = null
    private var mNegBtnText: String? = null
    private var mListener: ICallback? = null
    private var mRequestCode: Int = 0
    private var mBundle: Bundle? = null
    private var isOneButtonBottomSheet: Boolean = false
    /**
     * Starts at -1 and goes to the layout unchanged.
     */
    private var messageImageDrawable: Int = -1

    /**
     * Read twice: at show time to set the fragment's isCancelable, and at composition as the
     * data's isCancelable.
     */
    private var isDialogCancelable = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val sheet = this
        // The sheet container is looked up in the show callback, after the dialog is on screen,
        // rather than here while the dialog is still being built.
        dialog.setOnShowListener {
            configureSheet(sheet, it)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val sheet = this
        val context = requireContext()
        return ComposeView(context).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the view is detached from its window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                renderContent(sheet)
            }
        }
    }

    companion object {
        // Makes the sheet container transparent, expands it fully and applies the cancelable flag.
        private fun configureSheet(
            sheet: GeneralBottomSheet,
            dialogInterface: DialogInterface,
        ) {
            // The cast holds only for the BottomSheetDialog that BottomSheetDialogFragment
            // creates; any other dialog type would throw ClassCastException here.
            val container = (dialogInterface as BottomSheetDialog)
                .findViewById<View>(R.id.design_bottom_sheet)
            // If the container is missing, the styling and expansion are skipped, but the
            // cancelable flag below is still applied.
            if (container != null) {
                container.setBackgroundColor(Color.TRANSPARENT)
                val behaviour = BottomSheetBehavior.from(container)
                // Opens the sheet at full height instead of its collapsed peek height.
                behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            }
            val mode = sheet.isDialogCancelable
            // The fragment's isCancelable controls whether back presses and outside touches
            // dismiss the dialog.
            sheet.isCancelable = mode
        }

        @Composable
        private fun renderContent(sheet: GeneralBottomSheet) {
            // Null texts become empty strings, so the layout receives non-null text even though
            // the data class allows null.
            val title = sheet.mTitle.orEmpty()
            val message = sheet.message.orEmpty()
            val positiveButton = sheet.mPosBtnText.orEmpty()
            val negativeButton = sheet.mNegBtnText.orEmpty()
            val requestCode = sheet.mRequestCode
            val isCancelable = sheet.isDialogCancelable
            // A missing bundle is replaced with a new empty Bundle, so the positive callback gets
            // a non-null bundle.
            val bundle = sheet.mBundle ?: Bundle()
            val messageImageDrawable = sheet.messageImageDrawable
            val listener = sheet.mListener
            val isOneButtonBottomSheet = sheet.isOneButtonBottomSheet

            val generalBottomSheetData =
                GeneralBottomSheetData(
                    title, message,
                    positiveButton, negativeButton,
                    requestCode, isCancelable,
                    bundle, messageImageDrawable, listener, isOneButtonBottomSheet
                )
            // The trailing lambda is the dismiss action that the layout calls.
            GeneralBottomSheetComposeLayout(generalBottomSheetData) {
                dismissSheet(sheet)
            }
        }

        private fun dismissSheet(sheet: GeneralBottomSheet) {
            sheet.dismiss()
        }
    }

    // Showing after the state is saved would throw, so it is skipped then.
    override fun show(fragment: FragmentManager, tag: String?) {
        val stateSaved = fragment.isStateSaved
        // When the state is already saved, the call does nothing, and the sheet is not shown
        // later.
        if (!stateSaved) {
            super.show(fragment, tag)
        }
    }

    /**
     * The positive click passes both the request code and the bundle; the negative click passes
     * only the request code.
     */
    interface ICallback {
        fun onPositiveButtonClick(requestCode: Int, bundle: Bundle?)
        fun onNegativeButtonClick(requestCode: Int)
    }

    class Builder {
        private var genericBottomSheet: GeneralBottomSheet? = null
        private var mTitle: String? = null
        private var message: String? = null
        private var mPosBtnText: String? = null
        private var mNegBtnText: String? = null
        private var mListener: ICallback? = null
        private var mRequestCode: Int = 0
        /**
         * Defaults match the fragment's: cancelable true, request code 0, image -1.
         */
        private var cancelable: Boolean = true
        private var mBundle: Bundle? = null
        private var isOneButtonBottomSheet: Boolean = false
        private var messageImageDrawable: Int = -1
    }
}
