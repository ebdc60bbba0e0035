/*
 * Shows a bottom sheet, built with Compose, that asks the user to log in, configured only through
 * the arguments set by newInstance. When the non-dismissable flag is set, the back key and taps
 * outside the sheet cannot close it. The login action logs analytics, starts OTP login for
 * LOGIN_REQUEST_CODE and dismisses the sheet. A hosting activity that implements
 * BottomSheetDismissListener is told of a dismissal only when login was not tapped.
 */
package com.quadevel.flores.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R
import com.quadevel.flores.Flores
import com.quadevel.flores.analytics.AnalyticsLogger

class LoginRedirectionBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in startLogin before dismiss, so that onDismiss can tell a login exit from a plain
     * close.
     */
    private var isLoginBtnClicked = false

    /**
     * Lazy, so it is first read in onCreate once arguments exist; missing arguments or a missing
     * key give false.
     */
    private val nonDismissable: Boolean by lazy {
        arguments?.getBoolean(ARG_NON_DISMISSABLE, false) ?: false
    }

    private var onBottomSheetDismissListener: BottomSheetDismissListener? = null

    interface BottomSheetDismissListener {
        fun onSheetDismissed()
    }

    companion object {
        private const val ARG_CATEGORY = "arg_category"
        private const val ARG_SOURCE = "arg_source"
        private const val ARG_NON_DISMISSABLE = "nonDismissable"
        const val LOGIN_REQUEST_CODE: Int = 1234

        /**
         * A null nonDismissable is stored as false, so the flag is always present in the bundle.
         */
        fun newInstance(
            source: String? = null,
            category: String? = null,
            nonDismissable: Boolean? = false
        ): LoginRedirectionBottomSheet {
            val args = Bundle().apply {
                putString(ARG_SOURCE, source)
                putString(ARG_CATEGORY, category)
                putBoolean(ARG_NON_DISMISSABLE, nonDismissable ?: false)
            }
            return LoginRedirectionBottomSheet().apply {
                arguments = args
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity receives the dismiss callback
        if (context is BottomSheetDismissListener) {
            onBottomSheetDismissListener = activity as BottomSheetDismissListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
        // Non-cancelable blocks the back key and outside taps for the fragment's dialog.
        isCancelable = !nonDismissable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            if (nonDismissable) {
                setCanceledOnTouchOutside(false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, not when the
            // view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LoginRedirectionBottomSheetContent(
                    { startLogin() },
                    { dismiss() },
                )
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        onBottomSheetDismissListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Only a close without login reaches the listener.
        if (!isLoginBtnClicked) {
            onBottomSheetDismissListener?.onSheetDismissed()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.getInstance().sendLoginPromptView()
    }

    private fun startLogin() {
        isLoginBtnClicked = true
        AnalyticsLogger.getInstance().sendLoginButtonClick()
        Flores.startOtpLogin(requireActivity(), LOGIN_REQUEST_CODE)
        // Dismissing after setting the flag keeps onDismiss from sending the dismiss callback.
        dismiss()
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        // Once state is saved, committing the show transaction would throw, so the call is skipped
        // instead.
        if (!manager.isStateSaved) {
            super.show(manager, tag)
        }
    }
}
